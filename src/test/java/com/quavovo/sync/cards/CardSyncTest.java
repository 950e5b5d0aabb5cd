package com.quavovo.sync.cards;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.quavovo.TestSupport;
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

/** The sync rules: per-user versions, "changed since" lists, module removals, reset on an empty list. */
@RunWith(RobolectricTestRunner.class)
public class CardSyncTest {

	CardDatabase db;
	String user;

	@Before
	public void signIn() throws Exception {
		TestSupport.startServer();
		TestSupport.signIn("13800000001", "secret1");
		db = QuavovoApplication.getDatabase();
		user = UserSession.getCurrentUserId();
	}

	@After
	public void stopServer() {
		StandInServer.stop();
	}

	long serverVersion() {
		return StandInServer.versions.get(user);
	}

	@Test
	public void firstSyncStoresEverythingAndTheVersionsOfThisUser() {
		// A full sync followed by a card sync should bring in two folders and six cards, each
		// returning code 0.
		assertEquals(0, new SyncAllTask().execute(null).getCode());
		assertEquals(0, new CardModifySyncTask().execute(null).getCode());
		assertEquals(2, db.getFilters().size());
		assertEquals(6, db.getCards(null).size());
		for (int type : new int[] { 105, 5, 102, 2 }) {
			assertEquals(serverVersion(), db.getSyncValue(user, type));
		}
		// Versions are keyed by user, so another user id stays at 0 for the same type.
		assertEquals(0, db.getSyncValue("100003", 105));
	}

	@Test
	public void laterSyncsFetchOnlyWhatChangedSinceTheStoredVersion() {
		new CardModifySyncTask().execute(null);
		CardInfo local = db.getCards(null).get(0);
		local.setName("Changed here");
		db.saveCard(local);
		StandInServer.Card added = new StandInServer.Card();
		added.userId = user;
		added.fields.put("cardid", "300009");
		added.fields.put("101", "New Card");
		added.fields.put("ownertype", 2);
		added.fields.put("cardtype", 0);
		// bump raises this user's server version and returns it, so the new card is newer than the
		// version stored by the first sync.
		added.version = StandInServer.bump(user);
		StandInServer.cards.put("300009", added);

		new CardModifySyncTask().execute(null);
		assertEquals(7, db.getCards(null).size());
		// The locally renamed card keeps its local name, so the changed-since list held only the
		// new card and did not overwrite it.
		assertEquals("Changed here", db.getNameByCardId(local.getCardId()));
		assertEquals("New Card", db.getNameByCardId("300009"));
		assertEquals(serverVersion(), db.getSyncValue(user, 102));
	}

	@Test
	public void theModuleSyncRemovesWhatTheServerRemoved() {
		new CardModifySyncTask().execute(null);
		StandInServer.Card gone = StandInServer.cards.get("300001");
		// The card stays in the server map, flagged deleted with a newer version, so the module
		// sync sees its removal as a change.
		gone.deleted = true;
		gone.version = StandInServer.bump(user);

		new ModuleSyncTask(2).execute(null);
		assertNull(db.getNameByCardId("300001"));
		assertEquals(5, db.getCards(null).size());
		assertEquals(serverVersion(), db.getSyncValue(user, 2));
	}

	@Test
	public void anEmptyFolderListResetsItsVersionSoTheNextSyncAsksForAll() {
		new CategorySyncTask().execute(null);
		db.deleteFilter("400001");
		// With one folder deleted locally, this second sync gets an empty list since its stored
		// version and sets version 105 back to 0. The third sync then asks from 0 and restores
		// both folders.
		new CategorySyncTask().execute(null);
		assertEquals(0, db.getSyncValue(user, 105));
		new CategorySyncTask().execute(null);
		assertEquals(2, db.getFilters().size());
	}

	@Test
	public void aFailedSyncLeavesTheLocalDataAsItWas() {
		new CardModifySyncTask().execute(null);
		long version = db.getSyncValue(user, 102);
		StandInServer.stop();
		// With the server stopped, the task returns a failure code and changes neither the six
		// cards nor the stored version.
		assertEquals(-10003, new CardModifySyncTask().execute(null).getCode());
		assertEquals(6, db.getCards(null).size());
		assertEquals(version, db.getSyncValue(user, 102));
	}
}
