package com.quavovo.sync.cards;

import static com.quavovo.TestSupport.run;
import static com.quavovo.TestSupport.signIn;
import static com.quavovo.TestSupport.waitForTasks;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.quavovo.AppState;
import com.quavovo.app.QuavovoApplication;
import com.quavovo.card.CardDataSource;
import com.quavovo.entity.CardInfo;
import com.quavovo.entity.SyncRequest;
import com.quavovo.stub.StandInServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CardTasksTest {

	@Before
	public void signInAsDemoUser() throws Exception {
		AppState.reset();
		QuavovoApplication.setServerUrl(StandInServer.start(0));
		waitForTasks();
		signIn("13800000001", "secret1");
	}

	@After
	public void stopServer() {
		StandInServer.stop();
	}

	static JSONObject generic(long value) throws Exception {
		SyncRequest request = new SyncRequest();
		request.setType(102);
		request.setValue(value);
		return (JSONObject) run(new RequestTask(request)).getData();
	}

	@Test
	public void theGenericRequestAnswersWhatChangedSinceAVersion() throws Exception {
		JSONObject all = generic(0);
		assertEquals(102, all.getInt("type"));
		assertEquals(2, all.getJSONArray("list").length());
		// Asking again from the version just returned gets a reply with no list, since nothing
		// changed in between.
		assertFalse("unchanged since", generic(all.getLong("version")).has("list"));
	}

	@Test
	public void cardOpTaskKeepsItsModeAndSendsItsRemoteRequest() throws Exception {
		CardInfo card = new CardInfo();
		card.setCardId("200003");
		long version = generic(0).getLong("version");

		// Mode 1 only looks locally: the card is not stored yet, so the data is null and the
		// server version is unchanged.
		assertNull("mode 1: local only, not stored", run(new CardOpTask(card, 1)).getData());
		assertEquals("nothing sent", version, generic(0).getLong("version"));

		// Mode 2 sends the request, stores the card locally and raises the server version by
		// exactly one. After that, mode 1 finds the card.
		assertTrue(run(new CardOpTask(card, 2)).getData() instanceof CardDataSource);
		assertEquals("saved on the server", version + 1, generic(0).getLong("version"));
		assertEquals("Mail User", QuavovoApplication.getDatabase().getNameByCardId("200003"));
		assertNotNull("mode 1 now finds it", run(new CardOpTask(card, 1)).getData());
	}
}
