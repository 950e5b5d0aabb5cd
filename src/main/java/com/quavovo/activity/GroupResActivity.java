/*
 * Chooses the layout from the "type" extra. Type 166 fills the group info rows from the passed
 * AccountInfo and stops. Every other type sets up the member list, but only type 1 asks the server
 * for members. The answer arrives in setData as task 3020, which also turns on edit mode when the
 * user's own entry has role 10 or more. Status changes return as task 3021 and either remove a
 * member or update it in place.
 */
package com.quavovo.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ExpandableListView;

import com.manager.task.base.TaskResult;
import com.manager.task.constant.IntentExtras;
import com.melmerix.emipianxwt.R;
import com.quavovo.adapter.MemberExpandableAdapter;
import com.quavovo.entity.AccountInfo;
import com.quavovo.entity.MemberItem;
import com.quavovo.request.AccountActions;
import com.quavovo.session.UserSession;
import com.quavovo.view.NoInfoView;
import com.quavovo.view.preference.SegmentItem;
import com.quavovo.widget.CustomSwipeRefreshLayout;

import java.util.HashMap;
import java.util.List;

/**
 * A group's or company's resources by the "type" extra, in the order of the company tab's
 * entries: 1 card pool, 2 documents, 3 bulletin, 4 share, 5 discussion. The card pool lists the
 * members of "groupid" (else of the company "companyid"); an admin (role 10) selects a member to
 * block, isolate or remove it. Type 166 shows the details of the group a chat passes ("group").
 */
public class GroupResActivity extends BaseActivity {

	/**
	 * Indexed directly by type, so type 1 shows the card pool title; a type outside 0 to 5 keeps
	 * the default title, as the range check below ensures.
	 */
	private static final int[] TITLES = { R.string.t_organization_title_organizationstructure,
			R.string.t_organization_title_cardpool, R.string.t_organization_title_doc, R.string.group_bulletin,
			R.string.group_share, R.string.t_organization_text_discussion };

	MemberExpandableAdapter adapter;
	private String groupId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The list layout is set first; type 166 replaces it with the group info layout.
		setContentView(R.layout.fragment_org_list);
		int type = getIntent().getIntExtra("type", 1);
		if (type == 166) {
			AccountInfo group = (AccountInfo) getIntent().getSerializableExtra("group");
			setContentView(R.layout.activity_group_info);
			setTitle(R.string.group_info_and_set);
			((SegmentItem) findViewById(R.id.group_name_item)).setLabel(group.name);
			((SegmentItem) findViewById(R.id.group_no_item)).setLabel(group.groupNo);
			((SegmentItem) findViewById(R.id.group_members_item)).setLabel(String.valueOf(group.memCount));
			return;
		}
		String companyId = getIntent().getStringExtra("companyid");
		groupId = getIntent().getStringExtra("groupid");
		// With no group id, the company id is used as groupId, e.g. companyid "c1" and no groupid
		// make both the adapter and the request use "c1".
		if (TextUtils.isEmpty(groupId)) {
			groupId = companyId;
		}
		if (type >= 0 && type < TITLES.length) {
			setTitle(TITLES[type]);
		}

		findViewById(R.id.swipe_layout).setEnabled(false);
		ExpandableListView listView = (ExpandableListView) findViewById(R.id.org_lv);
		listView.setGroupIndicator(null);
		NoInfoView emptyView = (NoInfoView) findViewById(R.id.empty_niv);
		listView.setEmptyView(emptyView);
		adapter = new MemberExpandableAdapter(this);
		adapter.setGroupId(groupId);
		adapter.setCurrentUserId(UserSession.getUserId());
		adapter.companyId = companyId;
		adapter.viewMode = TextUtils.isEmpty(companyId) ? 0 : 1;
		listView.setAdapter(adapter);

		// Any other type makes no request and only shows the "no resources" text in the empty
		// view.
		if (type == 1) {
			AccountActions.getGroupMembers(this, groupId);
		} else {
			emptyView.setText(R.string.noinfo_res);
		}
	}

	@Override
	public void setData(int taskCode, TaskResult result) {
		// Every failed task goes to BaseActivity.setData, so the branches below see only code 0.
		if (result.getCode() != 0) {
			super.setData(taskCode, result);
			return;
		}
		if (taskCode == 3020) {
			List<MemberItem> members = (List<MemberItem>) result.getData();
			for (MemberItem member : members) {
				// Type 0 with the current user's id picks out the user's own row, and role 10 or
				// above turns on edit mode. The mode is set before setGroups hands the members to
				// the adapter.
				if (member.type == 0 && member.id.equals(UserSession.getUserId())) {
					adapter.setEditMode(member.role >= 10);
				}
			}
			adapter.setGroups(members);
		} else if (taskCode == 3021) {
			HashMap<String, Object> change = (HashMap<String, Object>) result.getData();
			// A negative status, such as the -1 sent from dialog 518, removes the member's row by
			// user id; zero or above updates that member in place.
			if ((Integer) change.get(IntentExtras.KEY_STATUS) < 0) {
				adapter.removeGroup((String) change.get(IntentExtras.KEY_USER_ID));
			} else {
				adapter.updateMemberStatus(change);
			}
		}
	}

	/** 518: the member list's delete button; removes the selected member. */
	@Override
	protected Dialog onCreateDialog(int id) {
		if (id != 518) {
			return super.onCreateDialog(id);
		}
		return new AlertDialog.Builder(this).setMessage(R.string.group_member_delete_hint)
				.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The member is read from the adapter's selection when OK is pressed, not
						// when the dialog was built.
						MemberItem member = (MemberItem) adapter.getGroup(adapter.getSelectedGroup());
						AccountActions.setMemberStatus(GroupResActivity.this, groupId, member.id, -1);
					}
				}).setNegativeButton(R.string.cancel, null).create();
	}
}
