package com.quavovo;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;

import com.melmerix.emipianxwt.R;
import com.quavovo.activity.BaseActivity;
import com.quavovo.app.QuavovoApplication;
import com.quavovo.request.AccountActions;
import com.quavovo.session.UserSession;
import com.quavovo.stub.StandInServer;

import org.robolectric.Robolectric;

import java.util.function.BooleanSupplier;

/** Starting the stand-in server, signing in, hosting a fragment and waiting for task results. */
public class TestSupport {

	/** A plain screen for one fragment, as the main screen hosts its tabs. */
	public static class Host extends BaseActivity {
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			setTheme(R.style.AppTheme);
			super.onCreate(savedInstanceState);
		}
	}

	public static void startServer() throws Exception {
		AppState.reset();
		QuavovoApplication.setSettingValue(StandInServer.start(0));
	}

	public static void signIn(String account, String password) throws InterruptedException {
		AccountActions.login(null, account, password, true);
		waitUntil(() -> !UserSession.getSessionId().isEmpty());
	}

	public static Host host(Fragment fragment) {
		Host host = Robolectric.buildActivity(Host.class).setup().get();
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
		return host;
	}

	/** Runs the main looper until the condition holds: task results come back through it. */
	public static void waitUntil(BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}
}
