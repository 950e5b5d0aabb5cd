package com.quavovo.sync.startup;

import static com.quavovo.TestSupport.run;
import static com.quavovo.TestSupport.signIn;
import static com.quavovo.TestSupport.waitForTasks;
import static com.quavovo.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.melmerix.net.ServerLocator;
import com.quavovo.AppState;
import com.quavovo.app.QuavovoApplication;
import com.quavovo.entity.Account;
import com.quavovo.session.UserSession;
import com.quavovo.stub.StandInServer;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The hosts mapping names the stand-in before the application starts, as in the README's start. */
@RunWith(RobolectricTestRunner.class)
public class StartupSyncTaskTest {

	static String url;

	@BeforeClass
	public static void mapTheDomain() throws Exception {
		url = StandInServer.start(0);
		map();
	}

	static void map() {
		System.setProperty(ServerLocator.HOSTS_PROPERTY, "cardapp.example=" + url.replaceAll("http://|/mi/", ""));
	}

	@AfterClass
	public static void unmap() {
		System.clearProperty(ServerLocator.HOSTS_PROPERTY);
		StandInServer.stop();
	}

	@Before
	public void reset() throws Exception {
		AppState.reset();
	}

	@Test
	public void theStartLocatesTheServerThatLaterRequestsReach() throws Exception {
		// The application's start locates the server in the background, so the test polls until
		// the located URL matches before signing in.
		waitUntil(() -> url.equals(QuavovoApplication.getServerUrl()));
		waitForTasks();
		signIn("mail@cardapp.example", "secret3");
		assertEquals("mail@cardapp.example", UserSession.getAccountName());
	}

	@Test
	public void aFailedSyncLooksTheServerUpAgainAndLogsInAgain() throws Exception {
		waitForTasks();
		signIn("mail@cardapp.example", "secret3");
		String oldSid = UserSession.getSessionId();
		// Nothing answers on port 1 of loopback, so the sync's first request fails. The task must
		// look the server up again through the mapping, log in with a new session id, and save
		// that id to the stored account.
		QuavovoApplication.setServerUrl("http://127.0.0.1:1/mi/");

		assertEquals(0, run(new StartupSyncTask()).getCode());
		assertEquals(url, QuavovoApplication.getServerUrl());
		assertNotEquals(oldSid, UserSession.getSessionId());
		Account saved = QuavovoApplication.getCommonDatabase().getAllAccounts().get(0);
		assertEquals("mail@cardapp.example", saved.getAccount());
		assertEquals(UserSession.getSessionId(), saved.getSessionId());
	}

	@Test
	public void withoutServerOrNetworkNothingIsSent() throws Exception {
		waitForTasks();
		System.clearProperty(ServerLocator.HOSTS_PROPERTY);
		try {
			// With no mapping and an empty URL, the task fails and keeps the URL empty. Removing
			// the active network afterwards makes it fail with a different code.
			QuavovoApplication.setServerUrl("");
			assertEquals(-10001, run(new StartupSyncTask()).getCode());
			assertEquals("", QuavovoApplication.getServerUrl());

			ConnectivityManager cm = (ConnectivityManager) QuavovoApplication.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
			shadowOf(cm).setActiveNetworkInfo(null);
			assertEquals(-10003, run(new StartupSyncTask()).getCode());
		} finally {
			map();
		}
	}
}
