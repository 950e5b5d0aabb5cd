package com.quavovo.sync.profile;

import static com.quavovo.TestSupport.run;
import static com.quavovo.TestSupport.signIn;
import static com.quavovo.TestSupport.waitForTasks;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.database.DatabaseUtils;

import com.quavovo.AppState;
import com.quavovo.app.QuavovoApplication;
import com.quavovo.database.CardDatabase;
import com.quavovo.session.UserSession;
import com.quavovo.stub.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ProfileLoadTaskTest {

	@Before
	public void signInAsMailUser() throws Exception {
		AppState.reset();
		QuavovoApplication.setServerUrl(StandInServer.start(0));
		waitForTasks();
		signIn("mail@cardapp.example", "secret3");
	}

	@After
	public void stopServer() {
		StandInServer.stop();
	}

	@Test
	public void theProfileIsStoredUnderTheSignedInUser() throws Exception {
		CardDatabase db = QuavovoApplication.getDatabase();
		assertEquals(-1, run(new ProfileLoadTask(424242)).getCode());
		assertEquals("nothing stored", "", db.getSetting(122).getValue());

		assertEquals(0, run(new ProfileLoadTask(0)).getCode());
		// stringForQuery returns the first column of the first row and throws when no row matches,
		// so this also proves the row exists.
		assertEquals("100003", DatabaseUtils.stringForQuery(db.getReadableDatabase(),
				"SELECT value FROM update_status WHERE user_id = ? AND type = 108", new String[] { UserSession.getCurrentUserId() }));
		assertEquals("Mail User", db.getSetting(122).getValue());
		assertFalse(db.getSetting(1058).getValue().isEmpty());
	}
}
