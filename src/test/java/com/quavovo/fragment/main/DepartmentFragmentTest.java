/*
 * Robolectric tests of DepartmentFragment's company list against StandInServer. Each test signs
 * in, hosts the fragment through TestSupport.host, and polls the adapter or the empty view until
 * the server's data has arrived. A ReloadCompanyEvent posted on EventBus makes the fragment load
 * again, and the tests check that a reload replaces the earlier company rather than adding to it
 * or keeping it.
 */
package com.quavovo.fragment.main;

import static com.quavovo.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.melmerix.emipianxwt.R;
import com.quavovo.TestSupport;
import com.quavovo.activity.GroupResActivity;
import com.quavovo.entity.Company;
import com.quavovo.entity.OrgItem;
import com.quavovo.event.message.ReloadCompanyEvent;
import com.quavovo.stub.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import de.greenrobot.event.EventBus;

@RunWith(RobolectricTestRunner.class)
public class DepartmentFragmentTest {

	/**
	 * JUnit builds a new instance per test, so each test gets its own fragment.
	 */
	DepartmentFragment fragment = new DepartmentFragment();

	@Before
	public void startServer() throws Exception {
		TestSupport.startServer();
	}

	@After
	public void stopServer() {
		StandInServer.stop();
	}

	@Test
	public void theCompanyTabShowsACompanyWithItsEntries() throws Exception {
		TestSupport.signIn("13800000001", "secret1");
		TestSupport.Host host = TestSupport.host(fragment);
		ExpandableListView list = (ExpandableListView) fragment.getView().findViewById(R.id.org_lv);
		waitUntil(() -> fragment.adapter.getGroupCount() == 1);
		Company company = (Company) fragment.adapter.getGroup(0);
		assertEquals("Acme Ltd", company.name);
		assertTrue(list.isGroupExpanded(0));
		// its two departments, then the six local entries
		assertEquals(8, fragment.adapter.getChildrenCount(0));
		// Departments are children 0 and 1 and the local entries are 2 to 7. So child 1 is the
		// second department, and child 3 is the second local entry.
		assertEquals("Research", ((OrgItem) fragment.adapter.getChild(0, 1)).displayName);
		assertEquals("Card pool", ((OrgItem) fragment.adapter.getChild(0, 3)).displayName);

		// performItemClick takes a flat position that counts the group row, so the packed child
		// position is converted first. With group 0 expanded at the top, child 3 sits at flat
		// position 4.
		list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, 3)), 0);
		Intent res = shadowOf(host).getNextStartedActivity();
		assertEquals(GroupResActivity.class.getName(), res.getComponent().getClassName());
		assertEquals(1, res.getIntExtra("type", -1));
		assertEquals("7001", res.getStringExtra("companyid"));

		EventBus.getDefault().post(new ReloadCompanyEvent());
		// The reload yields a new Company object, checked by identity. The entry count stays 8, so
		// reloading does not add the entries twice.
		waitUntil(() -> fragment.adapter.getGroup(0) != company);
		assertEquals(8, fragment.adapter.getChildrenCount(0));
	}

	@Test
	public void aUserWithNoCompanySeesTheEmptyView() throws Exception {
		TestSupport.signIn("mail@cardapp.example", "secret3");
		TestSupport.host(fragment);
		TextView empty = (TextView) fragment.getView().findViewById(R.id.empty_niv);
		waitUntil(() -> empty.getVisibility() == View.VISIBLE);
		assertEquals(fragment.getString(R.string.noinfo_company), empty.getText().toString());
	}

	@Test
	public void aReloadWithNoCompanyLeavesNoneOfTheEarlierOnes() throws Exception {
		TestSupport.signIn("13800000001", "secret1");
		TestSupport.host(fragment);
		waitUntil(() -> fragment.adapter.getGroupCount() == 1);
		TestSupport.signIn("mail@cardapp.example", "secret3");	// an account in no company
		EventBus.getDefault().post(new ReloadCompanyEvent());
		TextView empty = (TextView) fragment.getView().findViewById(R.id.empty_niv);
		waitUntil(() -> empty.getVisibility() == View.VISIBLE);
		// Reloading as an account in no company must empty the adapter, not leave the earlier
		// company in it.
		assertEquals(0, fragment.adapter.getGroupCount());
	}
}
