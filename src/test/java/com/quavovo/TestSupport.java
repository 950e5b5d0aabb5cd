package com.quavovo;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.quavovo.app.QuavovoApplication;
import com.quavovo.request.AccountActions;
import com.quavovo.session.UserSession;
import com.quavovo.stub.StandInServer;

import java.util.function.BooleanSupplier;

/** Shared test steps: a fresh app on a fresh stand-in server, sign-in, waiting for task results. */
public class TestSupport {

	/** Runs the main looper until the condition holds: task results come back through it. */
	public static void waitUntil(BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** Forgets the last test's app state, starts the stand-in and signs in as the user. */
	public static void signIn(String account, String password) throws Exception {
		AppState.reset();
		QuavovoApplication.setSettingValue(StandInServer.start(0));
		AccountActions.login((code, result) -> { }, account, password, true);
		waitUntil(() -> !UserSession.getSessionId().isEmpty());
	}
}
