/*
 * Tests the member list screen against StandInServer, mostly for group 5025, whose admin is
 * 13800000001. Each test signs in, builds GroupResActivity with a group or company id in its
 * intent and waits until the adapter holds the rows loaded from the server. Member actions go
 * through the row views: a tap on a row's group_layout, then a click on one of its buttons, after
 * which the test waits for the MemberItem's status to change, which happens only once the server
 * has answered. Two tests call MemberExpandableAdapter directly to check how it keeps loaded
 * children and how it resets reused row views.
 */
package com.quavovo.activity;

import static com.quavovo.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.melmerix.emipianxwt.R;
import com.quavovo.TestSupport;
import com.quavovo.adapter.MemberExpandableAdapter;
import com.quavovo.entity.MemberItem;
import com.quavovo.request.AccountActions;
import com.quavovo.stub.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The member list (the card pool of a group), where an admin manages members. */
@RunWith(RobolectricTestRunner.class)
public class GroupResActivityTest {

	/**
	 * Set by each test before use, by openMembers or directly.
	 */
	GroupResActivity screen;

	@Before
	public void startServer() throws Exception {
		// Resets the app's singletons and points the app at a new server.
		TestSupport.startServer();
	}

	@After
	public void stopServer() {
		StandInServer.stop();
	}

	/** Opens the members of "Friends" (admin 100001; members 100002, 100003). */
	void openMembers(String account, String password) throws Exception {
		TestSupport.signIn(account, password);
		// Type 1 with group 5025; the three rows are the admin and the two members.
		Intent intent = new Intent().putExtra("type", 1).putExtra("groupid", "5025");
		screen = Robolectric.buildActivity(GroupResActivity.class, intent).setup().get();
		waitUntil(() -> screen.adapter.getGroupCount() == 3);
	}

	View row(int position) {
		// Lets the list lay out rows after clicks and data changes, so the child views match the
		// adapter.
		shadowOf(Looper.getMainLooper()).idle();
		ExpandableListView list = (ExpandableListView) screen.findViewById(R.id.org_lv);
		// getChildAt counts only the laid-out rows, so the adapter position is shifted by the
		// first visible one: position 2 with row 1 first on screen is child 1.
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	/** Taps a member's row and then one of its buttons, and waits for the server's answer. */
	void press(int position, int buttonId, int status) throws Exception {
		row(position).findViewById(R.id.group_layout).performClick();
		// Fetched again after the tap, because draining the looper can rebind the row's views.
		Button button = (Button) row(position).findViewById(buttonId);
		assertEquals(View.VISIBLE, button.getVisibility());
		button.performClick();
		// Waits on the adapter's item, whose status changes only after the server's answer.
		waitUntil(() -> ((MemberItem) screen.adapter.getGroup(position)).status == status);
	}

	String name(int position) {
		return ((TextView) row(position).findViewById(R.id.group_name)).getText().toString();
	}

	@Test
	public void anAdminBlocksAndUnblocksAMember() throws Exception {
		openMembers("13800000001", "secret1");
		// Blocking sets status 1 and adds the blocked mark to the shown name.
		press(1, R.id.pingbi_hb, 1);
		assertEquals("Phone User (blocked)", name(1));
		// kept on the server: the reloaded list (new items) says so
		Object shown = screen.adapter.getGroup(1);
		AccountActions.getGroupMembers(screen, "5025");
		// Waiting for a different object at position 1 makes sure the status is read from the
		// reloaded list, not the item that was edited in place.
		waitUntil(() -> screen.adapter.getGroupCount() == 3 && screen.adapter.getGroup(1) != shown);
		assertEquals(1, ((MemberItem) screen.adapter.getGroup(1)).status);
		press(1, R.id.pingbi_hb, 0);
		assertEquals("Phone User", name(1));
	}

	@Test
	public void memberStatusRules() throws Exception {
		openMembers("13800000001", "secret1");
		// isolating turns the block button off; isolating again ends it
		press(2, R.id.geli_hb, 2);
		// Taps the row again before reading its buttons after the status change.
		row(2).findViewById(R.id.group_layout).performClick();
		assertFalse(row(2).findViewById(R.id.pingbi_hb).isEnabled());
		assertEquals("End isolation", ((Button) row(2).findViewById(R.id.geli_hb)).getText().toString());
		// Clicked directly: press would wait for status 0 only after showing the button, and here
		// the status changes from 2 to 0.
		row(2).findViewById(R.id.geli_hb).performClick();
		waitUntil(() -> ((MemberItem) screen.adapter.getGroup(2)).status == 0);
		// the admin's own row has no member buttons
		row(0).findViewById(R.id.group_layout).performClick();
		assertEquals(View.GONE, row(0).findViewById(R.id.pingbi_hb).getVisibility());
		// remove, after confirming
		press(1, R.id.del_hb, 0);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitUntil(() -> screen.adapter.getGroupCount() == 2);
	}

	@Test
	public void aPlainMemberOpensCardsAndMayNotChangeStatuses() throws Exception {
		// The mail account is a plain member of the group.
		openMembers("mail@cardapp.example", "secret3");
		// For a plain member the row tap opens the member's card instead of showing buttons.
		row(1).findViewById(R.id.group_layout).performClick();
		Intent card = shadowOf(screen).getNextStartedActivity();
		assertEquals(MipianInfoOtherActivity.class.getName(), card.getComponent().getClassName());
		assertEquals("100002", card.getStringExtra("userId"));
		// the server refuses, and the screen says so
		AccountActions.setMemberStatus(screen, "5025", "100002", 1);
		waitUntil(() -> ShadowToast.shownToastCount() == 1);
		assertEquals(0, ((MemberItem) screen.adapter.getGroup(1)).status);
	}

	/** A group's loaded children stay with it when a group before it goes; a group added later starts unloaded. */
	@Test
	public void loadedChildrenFollowTheirGroup() throws Exception {
		openMembers("13800000001", "secret1");
		MemberExpandableAdapter adapter = screen.adapter;
		MemberItem loaded = new MemberItem();
		loaded.id = "100003";
		loaded.children = new ArrayList<>(List.of(new MemberItem()));
		// The adapter records one loaded child for member 100003, which sits at position 2.
		adapter.markGroupUpdated(loaded);
		adapter.removeGroup("100002");
		// After 100002 goes, 100003 moves to position 1 and its child count moves with it.
		assertEquals(1, adapter.getChildrenCount(1));
		adapter.setGroups(new ArrayList<>(adapter.getGroups().subList(0, 1)));
		adapter.appendGroups(new ArrayList<>(List.of(loaded)));
		// The appended item still carries a child in its own field, yet the count is 0, so the
		// count comes from the adapter's record and that record was dropped by setGroups.
		assertEquals(0, adapter.getChildrenCount(1));
	}

	/** Acme Ltd lists its departments (type 10), then its members; a row's view is reused for a row of another kind. */
	@Test
	public void aReusedRowShowsOnlyItsOwnArrowAndCount() throws Exception {
		TestSupport.signIn("13800000001", "secret1");
		// Company 7001 loads four rows.
		screen = Robolectric.buildActivity(GroupResActivity.class, new Intent().putExtra("companyid", "7001")).setup().get();
		waitUntil(() -> screen.adapter.getGroupCount() == 4);
		MemberItem company = new MemberItem();
		company.type = 1;
		company.memberCount = 2;
		// Appended as a fifth row: a type 1 item with a member count, whose view shows a count and
		// an image.
		screen.adapter.getGroups().add(company);
		ExpandableListView list = (ExpandableListView) screen.findViewById(R.id.org_lv);
		// The fifth row's view is passed in as the reused view for row 0, so row 0 must hide the
		// count and left image that the fifth row showed.
		View view = screen.adapter.getGroupView(0, false, screen.adapter.getGroupView(4, false, null, list), list);
		assertEquals(View.GONE, view.findViewById(R.id.group_count).getVisibility());
		assertEquals(View.GONE, view.findViewById(R.id.group_image).getVisibility());
		assertEquals(View.VISIBLE, view.findViewById(R.id.group_image_right).getVisibility());
		// Reused again for row 2, which must hide the right arrow row 0 showed.
		view = screen.adapter.getGroupView(2, false, view, list);
		assertEquals(View.GONE, view.findViewById(R.id.group_image_right).getVisibility());
	}
}
