package com.quavovo;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.melmerix.net.ServerLocator;
import com.quavovo.app.QuavovoApplication;
import com.quavovo.stub.StandInServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The app's start (README): this starts the stand-in server and maps the app's domain to it (ServerLocator's hosts
 * mapping); Robolectric, the host here, creates QuavovoApplication, whose start-up sync locates the server; then
 * this launches the manifest's launcher activity and writes a screenshot of its screen to target/start.png.
 * Run on its own: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@BeforeClass
	public static void startServer() throws Exception {
		String host = StandInServer.start(0).replaceAll("http://|/mi/", "");
		System.setProperty(ServerLocator.HOSTS_PROPERTY, QuavovoApplication.domain + "=" + host);
	}

	@Test
	public void start() throws Exception {
		TestSupport.waitUntil(() -> !QuavovoApplication.getServerUrl().isEmpty());
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
		screenshot(activity, "target/start.png");
		System.out.println("Started " + launcher.getName() + " against " + QuavovoApplication.getServerUrl() + "; screenshot: target/start.png");
		StandInServer.stop();
	}

	public static void screenshot(Activity activity, String file) throws Exception {
		View root = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
