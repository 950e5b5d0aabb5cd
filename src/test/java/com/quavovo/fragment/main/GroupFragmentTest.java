/*
 * Drives the group tab of a signed-in phone user against the StandInServer. Before each test a
 * fresh GroupFragment is hosted, and the test waits for its first page of 20 groups. The tests
 * then page by moving the list's selection, open a chat, delete and create groups, and check the
 * empty state. They read the fragment's adapter, loading and hasMore fields directly, so they poll
 * with waitUntil until loading clears before asserting, because requests finish off the main
 * thread.
 */
package com.quavovo.fragment.main;

import static com.quavovo.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.manager.task.base.TaskResult;
import com.melmerix.emipianxwt.R;
import com.quavovo.TestSupport;
import com.quavovo.app.QuavovoApplication;
import com.quavovo.dialog.ConfirmDialog;
import com.quavovo.entity.AccountInfo;
import com.quavovo.request.AccountActions;
import com.quavovo.stub.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class GroupFragmentTest {

	GroupFragment fragment;
	TestSupport.Host host;
	ListView list;

	/**
	 * The order matters: the server must be up before signIn, and host must attach the fragment
	 * before getView is non-null.
	 */
	@Before
	public void openTheGroupTab() throws Exception {
		TestSupport.startServer();
		TestSupport.signIn("13800000001", "secret1");
		fragment = new GroupFragment();
		host = TestSupport.host(fragment);
		list = (ListView) fragment.getView().findViewById(R.id.group_lv);
		// The first page holds 20 rows; waiting on loading as well keeps a test from starting
		// while that request is still in flight.
		waitUntil(() -> fragment.adapter.getCount() == 20 && !fragment.loading);
	}

	@After
	public void stopServer() {
		StandInServer.stop();
	}

	/**
	 * Casts the adapter's row; only valid for positions below getCount.
	 */
	AccountInfo group(int position) {
		return (AccountInfo) fragment.adapter.getItem(position);
	}

	/**
	 * Passes a null convertView so a new row view is inflated and bound for that position alone,
	 * with no recycled icon state.
	 */
	View adminIcon(int position) {
		return fragment.adapter.getView(position, null, list).findViewById(R.id.iv_groupadmin);
	}

	@Test
	public void twentyGroupsThenTwentyFiveAfterScrollingToTheEnd() throws Exception {
		assertTrue(fragment.hasMore);
		// Row 19 is the last of the first page; selecting it is what makes the fragment ask for
		// the next page.
		list.setSelection(19);
		waitUntil(() -> fragment.adapter.getCount() == 25 && !fragment.loading);
		// a short page is the last one: scrolling on asks for nothing more
		assertFalse(fragment.hasMore);
		list.setSelection(24);
		// Runs everything queued on the main looper, so a scroll-triggered request would have
		// started by now; loading staying false shows none was made.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(fragment.loading);
		assertEquals(25, fragment.adapter.getCount());
		// newest first; the delete icon only where the user is admin
		assertEquals("Friends", group(0).groupName);
		assertEquals(View.VISIBLE, adminIcon(0).getVisibility());
		assertEquals("5001", group(24).groupId);
		assertEquals(View.INVISIBLE, adminIcon(24).getVisibility());
	}

	@Test
	public void aPageThatFailedComesWithTheNextScroll() throws Exception {
		String base = StandInServer.url();
		QuavovoApplication.setServerUrl("http://127.0.0.1:1/mi/");	// no server there: a network error
		list.setSelection(19);
		TextView error = (TextView) fragment.getView().findViewById(R.id.empty_iv);
		waitUntil(() -> fragment.getString(R.string.t_error_networkerror).equals(error.getText().toString()));
		QuavovoApplication.setServerUrl(base);
		// Moving to row 0 first makes the next selection of row 19 a real change of position
		// again.
		list.setSelection(0);
		shadowOf(Looper.getMainLooper()).idle();
		list.setSelection(19);
		// Either condition ends the wait, whether the page arrived or paging stopped; the
		// assertion below tells the two apart.
		waitUntil(() -> fragment.adapter.getCount() > 20 || !fragment.hasMore);
		assertEquals(25, fragment.adapter.getCount());
	}

	@Test
	public void aTappedGroupOpensItsChat() {
		// Position 0 is the newest group, Friends, whose id 5025 must reach the chat screen as the
		// groupid extra.
		list.performItemClick(null, 0, 0);
		Intent chat = shadowOf(host).getNextStartedActivity();
		assertEquals("com.quavovo.activity.GroupSessionActivity", chat.getComponent().getClassName());
		assertEquals("5025", chat.getStringExtra("groupid"));
		assertEquals("Friends", chat.getStringExtra("group_name"));
	}

	@Test
	public void anAdminDeletesAGroupAfterConfirming() throws Exception {
		adminIcon(0).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The confirm dialog is found by its place in the fragment manager's list, so another
		// fragment added before it would shift this index.
		ConfirmDialog confirm = (ConfirmDialog) fragment.getFragmentManager().getFragments().get(1);
		((AlertDialog) confirm.getDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();	// "ok"
		// 20 rows minus the deleted one.
		waitUntil(() -> fragment.adapter.getCount() == 19);
		// gone on the server too: a refresh (pull) brings the next one up
		fragment.onRefresh();
		waitUntil(() -> !fragment.loading);
		// Of 25 groups one is deleted, leaving 24; the reloaded first page still takes 20 of them,
		// and 5025 being gone puts 5024 at row 0.
		assertEquals(20, fragment.adapter.getCount());
		assertEquals("5024", group(0).groupId);
	}

	@Test
	public void plusCreatesAGroupThatTheListShowsFirst() throws Exception {
		View plus = new View(host);
		plus.setTag(336);
		// A bare View carrying only tag 336 is enough to open the create dialog, so the listener
		// picks its action from the tag.
		fragment.menuClickListener.onClick(plus);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(dialog).getView()).setText("Team");
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitUntil(() -> "Team".equals(group(0).groupName) && !fragment.loading);
		assertEquals(10, group(0).memLevel);
		// The server now has 26 groups; the reload shows the first 20 with the new one at row 0.
		assertEquals(20, fragment.adapter.getCount());
	}

	@Test
	public void aUserWithNoGroupsIsToldSo() throws Exception {
		TaskResult[] result = new TaskResult[1];
		// Registers a fresh account with no groups; the one-element array carries the callback's
		// result out of the lambda for waitUntil to poll.
		AccountActions.regUser((code, r) -> result[0] = r, "13800000009", "secret9", 0, "");
		waitUntil(() -> result[0] != null);
		GroupFragment none = new GroupFragment();
		TestSupport.host(none);
		// Only loading is awaited here, since this account brings no rows to count.
		waitUntil(() -> !none.loading);
		TextView empty = (TextView) none.getView().findViewById(R.id.empty_iv);
		assertEquals(View.VISIBLE, empty.getVisibility());
		assertEquals(none.getString(R.string.noinfo_group), empty.getText().toString());
	}
}
