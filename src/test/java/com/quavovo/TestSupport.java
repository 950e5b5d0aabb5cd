package com.quavovo;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.quavovo.app.QuavovoApplication;
import com.quavovo.request.AccountActions;
import com.quavovo.stub.StandInServer;

import java.util.function.BooleanSupplier;

/** Test helpers: a fresh app with the stand-in server, waiting for task results, signing in. */
public class TestSupport {

	public static void startServer() throws Exception {
		AppState.reset();
		QuavovoApplication.countryCode = "86";
		QuavovoApplication.setSettingValue(StandInServer.start(0));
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

	/** Logs in as the login screen does; returns the result code. */
	public static int login(String account, String password) throws InterruptedException {
		final int[] code = { Integer.MIN_VALUE };
		AccountActions.login((id, result) -> code[0] = result.getCode(), account, password, true);
		waitUntil(() -> code[0] != Integer.MIN_VALUE);
		return code[0];
	}
}
