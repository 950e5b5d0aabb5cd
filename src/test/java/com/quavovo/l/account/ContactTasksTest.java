/*
 * Runs the contact removal task, the batch removal task and the share-URL fetch against the
 * StandInServer for a phone user with two locally saved cards, one of which has a note row in
 * card_record. Each test checks the result code and that local cards and notes go away only when
 * the server accepted the removal.
 */
package com.quavovo.l.account;

import static com.quavovo.TestSupport.run;
import static com.quavovo.TestSupport.signIn;
import static com.quavovo.TestSupport.waitForTasks;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.database.DatabaseUtils;

import com.quavovo.AppState;
import com.quavovo.app.QuavovoApplication;
import com.quavovo.database.CardDatabase;
import com.quavovo.entity.CardInfo;
import com.quavovo.session.UserSession;
import com.quavovo.stub.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** Demo User (13800000001) has the cards of Phone User (200002) and Mail User (200003) on the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ContactTasksTest {

	CardDatabase db;

	@Before
	public void signInWithTwoCards() throws Exception {
		AppState.reset();
		// Each test gets its own server on a free port, and the app is pointed at it before
		// sign-in.
		QuavovoApplication.setServerUrl(StandInServer.start(0));
		waitForTasks();
		signIn("13800000001", "secret1");
		db = QuavovoApplication.getDatabase();
		for (String id : new String[] { "200002", "200003" }) {
			CardInfo card = new CardInfo();
			card.setCardId(id);
			card.setName("card " + id);
			db.saveCard(card);
		}
		// Gives card 200002 a note, so removal can be shown to clear the card's card_record rows
		// as well.
		db.getWritableDatabase().execSQL("INSERT INTO card_record (card_id, note) VALUES ('200002', 'met at a fair')");
	}

	@After
	public void stopServer() {
		StandInServer.stop();
	}

	long records() {
		// Counts every row in card_record, for any card.
		return DatabaseUtils.queryNumEntries(db.getReadableDatabase(), "card_record");
	}

	@Test
	public void removingAContactRemovesItsCardLocally() throws Exception {
		// A removal the server accepts returns 0, deletes the local card and its note, and leaves
		// the other card alone.
		assertEquals(0, run(new ContactRemoveTask("200002")).getCode());
		assertNull(db.getNameByCardId("200002"));
		assertEquals(0, records());
		assertEquals("card 200003", db.getNameByCardId("200003"));
		assertEquals("gone on the server", -1011, run(new ContactRemoveTask("200002")).getCode());
	}

	@Test
	public void aFailedRemovalLeavesTheLocalDataUnchanged() throws Exception {
		// An id the user does not hold is refused with -1011.
		assertEquals(-1011, run(new ContactRemoveTask("999999")).getCode());
		StandInServer.stop();
		// With the server stopped the task returns -10003, and the card and its note must both
		// still be there.
		assertEquals(-10003, run(new ContactRemoveTask("200002")).getCode());
		assertEquals("card 200002", db.getNameByCardId("200002"));
		assertEquals(1, records());
	}

	@Test
	public void aBatchWithOneUnknownKeyStillRemovesTheOthers() throws Exception {
		// The batch task takes the session's token explicitly.
		String token = UserSession.getCurrent().getToken();
		// The unknown 999999 in the middle of the list does not fail the batch: it returns 0, and
		// both known cards are removed.
		assertEquals(0, run(new ItemListTask(Arrays.asList("200002", "999999", "200003"), token)).getCode());
		assertNull(db.getNameByCardId("200002"));
		assertNull(db.getNameByCardId("200003"));
		assertEquals("gone on the server", -1011, run(new ContactRemoveTask("200003")).getCode());
	}

	@Test
	public void aRefusedShareUrlFetchPassesNoUrlOn() throws Exception {
		com.manager.task.base.TaskResult refused = run(new AccountFetchTask("999999"));
		assertEquals(-1040, refused.getCode());
		// A refused fetch has no data in its result.
		assertNull(refused.getData());
	}

	@Test
	public void aRefusedBatchLeavesTheLocalDataUnchanged() throws Exception {
		// A wrong token makes the server refuse the whole batch with -905, and neither card is
		// removed.
		assertEquals(-905, run(new ItemListTask(Arrays.asList("200002", "200003"), "wrong token")).getCode());
		assertEquals("card 200002", db.getNameByCardId("200002"));
		assertEquals("card 200003", db.getNameByCardId("200003"));
	}
}
