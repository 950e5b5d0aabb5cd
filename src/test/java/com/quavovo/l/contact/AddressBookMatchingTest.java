/*
 * Checks matching of the phone's address book against the server. A ContentProvider registered
 * under the contacts authority serves two phone numbers; AccountActions.syncContacts matches them,
 * stores the matches in the local contact table and announces new friends with a
 * new_friend_contacts broadcast, which the test counts. A second test runs ContactUploadTask
 * directly to show that numbers on a locally saved card are answered without asking the server.
 */
package com.quavovo.l.contact;

import static com.quavovo.TestSupport.run;
import static com.quavovo.TestSupport.waitForTasks;
import static org.junit.Assert.assertEquals;

import android.content.BroadcastReceiver;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;

import com.quavovo.TestSupport;
import com.quavovo.app.QuavovoApplication;
import com.quavovo.entity.CardInfo;
import com.quavovo.entity.CardSaveResult;
import com.quavovo.fragment.main.SpaceFragment;
import com.quavovo.entity.ContactRecord;
import com.quavovo.l.account.ContactRemoveTask;
import com.quavovo.request.AccountActions;
import com.quavovo.stub.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Demo User's address book holds Phone User (13800000002, a user on the stand-in) and a number nobody uses. */
@RunWith(RobolectricTestRunner.class)
public class AddressBookMatchingTest {

	/** The phone's contacts provider, with two numbers written as people write them. */
	public static class AddressBook extends ContentProvider {
		public static int reads;

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
			reads++;
			// The cursor takes whatever columns the caller asks for, but each row supplies one
			// value, so addRow throws unless exactly one column is requested.
			MatrixCursor cursor = new MatrixCursor(projection);
			// Numbers are written with a +86 prefix, spaces and dashes; the stored match shows the
			// first one normalised to 13800000002.
			cursor.addRow(new Object[] { "+86 138-0000-0002" });
			cursor.addRow(new Object[] { "139 1111 2222" });
			return cursor;
		}

		public boolean onCreate() { return true; }
		public String getType(Uri uri) { return null; }
		public Uri insert(Uri uri, ContentValues values) { return null; }
		public int delete(Uri uri, String s, String[] a) { return 0; }
		public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
	}

	/**
	 * Number of new_friend_contacts broadcasts received during the test.
	 */
	int broadcasts;

	@Before
	public void signIn() throws Exception {
		TestSupport.startServer();
		waitForTasks();
		TestSupport.signIn("13800000001", "secret1");
		// Serves the contacts authority from AddressBook for this test.
		Robolectric.setupContentProvider(AddressBook.class, ContactsContract.AUTHORITY);
		// The receiver only counts broadcasts; what they carry is not checked.
		RuntimeEnvironment.getApplication().registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				broadcasts++;
			}
		}, new IntentFilter("new_friend_contacts"));
	}

	@After
	public void stopServer() {
		StandInServer.stop();
	}

	/** The stored matches, "phone name status" each. */
	static List<String> contacts() {
		List<String> rows = new ArrayList<>();
		Cursor c = QuavovoApplication.getDatabase().getReadableDatabase().rawQuery("SELECT phone, name, status FROM contact", null);
		while (c.moveToNext()) {
			rows.add(c.getString(0) + " " + c.getString(1) + " " + c.getInt(2));
		}
		c.close();
		return rows;
	}

	@Test
	public void matchingFindsTheOneUserAndTellsWhenTheyAreNew() throws Exception {
		// syncContacts takes a hosted fragment; the task wait and the idle let its background work
		// and posted callbacks finish.
		AccountActions.syncContacts(TestSupport.host(new SpaceFragment()));
		waitForTasks();
		TestSupport.idle();
		// Only Phone User matches; the 139 number belongs to nobody, so it stores no row.
		assertEquals(List.of("13800000002 Phone User 1"), contacts());
		assertEquals("already a contact: nothing new", 0, broadcasts);

		assertEquals(0, run(new ContactRemoveTask("200002")).getCode());
		AccountActions.syncContacts(TestSupport.host(new SpaceFragment()));
		waitForTasks();
		TestSupport.idle();
		// Once the contact is removed, the same number is stored with status 0 and counts as new,
		// giving one broadcast.
		assertEquals(List.of("13800000002 Phone User 0"), contacts());
		assertEquals(1, broadcasts);
	}

	@Test
	public void numbersWithALocalCardAreAnsweredLocallyAndTheRestAsked() throws Exception {
		CardInfo card = new CardInfo();
		card.setCardId("300009");
		card.setName("Local Friend");
		card.setMobile("13700000009");
		QuavovoApplication.getDatabase().saveCard(card);
		ArrayList<String> numbers = new ArrayList<>(Arrays.asList("13700000009", "13800000002", "13911112222"));

		// The locally saved card answers its number first, then the server supplies Phone User;
		// the unused number gives no name.
		assertEquals(List.of("Local Friend", "Phone User"), names(run(new ContactUploadTask(numbers))));
		// Only the match the server supplied is written to the contact table, with status -951.
		assertEquals(List.of("13800000002 Phone User -951"), contacts());
		StandInServer.stop();
		assertEquals("no server: only the local card", List.of("Local Friend"), names(run(new ContactUploadTask(numbers))));
	}

	static List<String> names(com.manager.task.base.TaskResult result) {
		List<String> names = new ArrayList<>();
		// The task's data is a CardSaveResult, and the names come from its records in order.
		for (ContactRecord record : ((CardSaveResult) result.getData()).getCards()) {
			names.add(record.name);
		}
		return names;
	}
}
