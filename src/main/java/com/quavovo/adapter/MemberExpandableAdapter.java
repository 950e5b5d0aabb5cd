/*
 * Backs an expandable list of MemberItem rows whose type picks how a row looks and which screen a
 * tap opens. A group's children show only after markGroupUpdated copies them in and flags the
 * group loaded in checkedStates, a map keyed by group position that appends and removals keep in
 * step. In edit mode a row tap selects it and allows expansion, and getGroupView then opens the
 * admin button layout under that row; the buttons go to MemberButtonClickListener, which reads
 * selectedGroup. Detail taps go through openGroupDetail.
 */
package com.quavovo.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melmerix.emipianxwt.R;
import com.melmerix.util.FieldValidator;
import com.quavovo.activity.GroupCompanyInfoActivity;
import com.quavovo.activity.MipianInfoOtherActivity;
import com.quavovo.activity.OrgHierarchyActivity;
import com.quavovo.entity.CardInfo;
import com.quavovo.entity.MemberItem;
import com.quavovo.entity.OrgItem;
import com.manager.task.constant.IntentExtras;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MemberExpandableAdapter extends BaseExpandableListAdapter {
	private List<MemberItem> groups;
	/**
	 * Passed to OrgItem.isOrgViewMode; when that reports org view mode, a type 0 row shows orgName
	 * in the count field.
	 */
	public int viewMode = 0;

	/**
	 * Position-keyed flags for whether a group's children are loaded; a missing key reads as
	 * false.
	 */
	private SparseBooleanArray checkedStates = new SparseBooleanArray();
	Context context;
	/**
	 * Package-visible so the click listeners can read it; changing it through setEditMode does not
	 * redraw.
	 */
	boolean editMode = false;
	/**
	 * Passed to the member status calls and to the detail screens; set through setGroupId.
	 */
	String groupId;
	private String currentUserId;
	public String companyId;
	OnSelectionChangedListener selectionListener;
	OnExpandListener expandListener;

	/**
	 * Cleared by an arrow tap and set by an edit-mode row tap; while false, getGroupView closes
	 * the admin layout on every row it binds.
	 */
	boolean allowExpand = true;

	/**
	 * -1 means no selection; the admin layout opens only when selectedChild is -1 and
	 * selectedGroup matches the row.
	 */
	int selectedGroup = -1, selectedChild = -1;

	public MemberExpandableAdapter(Context context) {
		this.context = context;
	}

	/**
	 * Marks every current group as not loaded. Keys past the group count may stay from a longer
	 * list; addCheckedStates resets them when groups are appended there.
	 */
	private void initCheckedStates() {
		if (groups == null || groups.size() <= 0) {
			return;
		}

		for (int i = 0; i < groups.size(); i++) {
			checkedStates.put(i, false);
		}
	}

	public List<MemberItem> getGroups() {
		return groups;
	}

	/**
	 * Null input is ignored and the current list kept; otherwise this list becomes the adapter's
	 * data and every position is flagged not loaded.
	 */
	public void setGroups(List<MemberItem> groups) {
		if (groups == null) {
			return;
		}

		this.groups = groups;
		initCheckedStates();
		notifyDataSetChanged();
	}

	public void appendGroups(List<MemberItem> groups) {
		if (groups == null) {
			return;
		}

		if (this.groups == null) {
			this.groups = new ArrayList<MemberItem>();
		}

		// Must come before addCheckedStates, which works out the first new key from the grown
		// count.
		this.groups.addAll(getGroupCount(), groups);
		addCheckedStates(groups);
		notifyDataSetChanged();
	}

	private void addCheckedStates(List<MemberItem> g) {
		if (g == null || g.size() <= 0) {
			return;
		}

		// New keys continue from the groups before the appended ones. For example, 5 groups plus 3
		// new groups give keys 5, 6 and 7.
		int existed = getGroupCount() - g.size();
		int size = g.size();
		for (int i = 0; i < size; i++) {
			checkedStates.put(i + existed, false);
		}
	}

	/**
	 * Copies the matching group's children in and flags it loaded, so getChildrenCount and
	 * getChild start returning them. Matching is by id, so group.id must not be null; each match
	 * triggers a redraw.
	 */
	public void markGroupUpdated(MemberItem group) {
		if (group == null) {
			return;
		}

		if (groups == null || groups.size() <= 0) {
			return;
		}

		for (int i = 0; i < groups.size(); i++) {
			MemberItem g = groups.get(i);

			if (group.id.equals(g.id)) {
				groups.get(i).children = group.children;
				checkedStates.put(i, true);
				notifyDataSetChanged();
			}
		}
	}

	public boolean isChecked(int i) {
		// Returns false for an empty map; otherwise SparseBooleanArray.get also returns false for
		// a missing key.
		if (checkedStates == null || checkedStates.size() <= 0) {
			return false;
		}

		return checkedStates.get(i);
	}

	@Override
	public int getGroupCount() {
		return groups == null ? 0 : groups.size();
	}

	@Override
	public int getChildrenCount(int i) {
		int size = 0;
		// A group not yet flagged loaded reports zero children even when its children list is
		// filled.
		if (!checkedStates.get(i)) {
			return size;
		} else {
			List<MemberItem> g = groups.get(i).children;
			return g == null ? 0 : g.size();
		}
	}

	@Override
	public Object getGroup(int i) {
		return groups.get(i);
	}

	@Override
	public Object getChild(int groupPos, int childPos) {
		// Returns null both for a group not yet loaded and for a loaded group with no children.
		if (!checkedStates.get(groupPos)) {
			return null;
		} else {
			List<MemberItem> g = groups.get(groupPos).children;

			if (g == null || g.size() <= 0) {
				return null;
			} else {
				return g.get(childPos);
			}
		}
	}

	@Override
	public long getGroupId(int i) {
		return i;
	}

	/**
	 * Every child gets id 0; hasStableIds returns false, so ids are not relied on.
	 */
	@Override
	public long getChildId(int groupPos, int childPos) {
		return 0;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPos, boolean isExpanded, View convertView, ViewGroup viewgroup) {
		GroupViewHolder groupViewHolder = null;
		MemberItem group = groups.get(groupPos);
		if (convertView == null) {
			groupViewHolder = new GroupViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.view_grplist_groupview, null);
			groupViewHolder.layout = (LinearLayout) convertView.findViewById(R.id.group_layout);
			groupViewHolder.nameView = (TextView) convertView.findViewById(R.id.group_name);
			groupViewHolder.countView = (TextView) convertView.findViewById(R.id.group_count);
			groupViewHolder.orgNameView = (TextView) convertView.findViewById(R.id.group_orgname);
			groupViewHolder.image = (ImageView) convertView.findViewById(R.id.group_image);
			groupViewHolder.imageRight = (ImageView) convertView.findViewById(R.id.group_image_right);
			groupViewHolder.adminLayout = (LinearLayout) convertView.findViewById(R.id.admin_layout);
			// Turned off so the layout itself takes no taps or focus.
			groupViewHolder.adminLayout.setClickable(false);
			groupViewHolder.adminLayout.setFocusable(false);
			groupViewHolder.cardButton = (Button) convertView.findViewById(R.id.card_hb);
			groupViewHolder.deleteButton = (Button) convertView.findViewById(R.id.del_hb);
			groupViewHolder.pingbiButton = (Button) convertView.findViewById(R.id.pingbi_hb);
			groupViewHolder.geliButton = (Button) convertView.findViewById(R.id.geli_hb);
			// the tags tell MemberButtonClickListener which action a button stands for
			groupViewHolder.cardButton.setTag(Integer.valueOf(146));
			groupViewHolder.cardButton.setText(R.string.group_member_card);
			groupViewHolder.deleteButton.setTag(Integer.valueOf(518));
			groupViewHolder.deleteButton.setText(R.string.group_member_delete);
			groupViewHolder.pingbiButton.setTag(Integer.valueOf(168));
			groupViewHolder.geliButton.setTag(Integer.valueOf(169));

			convertView.setTag(groupViewHolder);
		} else {
			groupViewHolder = (GroupViewHolder) convertView.getTag();
		}

		// Type 10 shows the right-hand detail arrow instead of the expand arrow. This is decided
		// on each bind, because a reused view may come from a row of another type.
		if (group.type == 10) {
			groupViewHolder.imageRight.setVisibility(View.VISIBLE);
			groupViewHolder.image.setVisibility(View.GONE);
		} else {
			groupViewHolder.image.setVisibility(View.VISIBLE);
			groupViewHolder.imageRight.setVisibility(View.GONE);
		}

		if (!TextUtils.isEmpty(group.name)) {
			// The shown name is the formatted name; edit mode may add a coloured status suffix and
			// role 10 an admin hint.
			String showName = FieldValidator.formatName(group.name);
			SpannableString builder = new SpannableString(showName);

			if (editMode) {
				// status 0: normal, 1: blocked (pingbi), 2: isolated (geli)
				switch (group.status) {
				case 1:
					showName += context.getResources().getString(R.string.group_member_pingbied);
					builder = new SpannableString(showName);
					ForegroundColorSpan pingbiSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.group_member_status_pingbi));
					int pingbiLength = context.getResources().getString(R.string.group_member_pingbied).length();
					// Example: a formatted name of 4 characters and a suffix of 3 give a span from
					// 4 to 7, so only the suffix is coloured.
					builder.setSpan(pingbiSpan, showName.length() - pingbiLength, showName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					break;
				case 2:
					showName += context.getResources().getString(R.string.group_member_gelied);
					builder = new SpannableString(showName);
					ForegroundColorSpan geliSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.group_member_status_geli));
					int geliLength = context.getResources().getString(R.string.group_member_gelied).length();
					builder.setSpan(geliSpan, showName.length() - geliLength, showName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					break;
				case 0:
					break;
				}
			}

			// A new SpannableString is made from the plain text, so any status span is dropped and
			// the admin colour covers the whole text, suffix included.
			if (group.role == 10) {
				showName += context.getResources().getString(R.string.group_admin_hint);
				builder = new SpannableString(showName);
				ForegroundColorSpan adminSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.group_member_status_admin));
				builder.setSpan(adminSpan, 0, showName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			groupViewHolder.nameView.setText(builder);
		} else {
			// With no name, photoFlag 1 shows a fixed photo label; otherwise the text is emptied
			// so a reused row loses its old name.
			if (group.photoFlag == 1) {
				groupViewHolder.nameView.setText(R.string.mipian_photo);
			} else {
				groupViewHolder.nameView.setText("");
			}
		}

		groupViewHolder.orgNameView.setTextColor(context.getResources().getColor(R.color.lightgrey));

		// Type 1 shows its member count and shows the expand arrow only when there are members.
		// Type 0 puts orgName in the count field in org view mode, otherwise in its own field.
		// Other types show neither field.
		if (group.type == 1) {
			groupViewHolder.countView.setText(group.memberCount + "");
			groupViewHolder.countView.setVisibility(View.VISIBLE);
			groupViewHolder.orgNameView.setVisibility(View.GONE);
			if (group.memberCount > 0) {
				groupViewHolder.image.setVisibility(View.VISIBLE);
			} else {
				groupViewHolder.image.setVisibility(View.GONE);
			}
		} else if (group.type == 0) {
			groupViewHolder.countView.setVisibility(View.GONE);
			if (!TextUtils.isEmpty(group.orgName)) {
				if (OrgItem.isOrgViewMode(viewMode)) {
					groupViewHolder.countView.setText(group.orgName);
					groupViewHolder.countView.setVisibility(View.VISIBLE);
				} else {
					groupViewHolder.orgNameView.setText(group.orgName);
					groupViewHolder.orgNameView.setVisibility(View.VISIBLE);
				}
			} else {
				groupViewHolder.orgNameView.setText("");
				groupViewHolder.orgNameView.setVisibility(View.GONE);
			}
			// Type 0 rows never show the expand arrow; type 10 rows already hid it in the check
			// above.
			groupViewHolder.image.setVisibility(View.GONE);
		} else {
			groupViewHolder.countView.setVisibility(View.GONE);
			groupViewHolder.orgNameView.setVisibility(View.GONE);
		}

		if (allowExpand) {
			// If the layout is already visible, this bind hides it, so each redraw of the selected
			// row toggles the admin layout.
			if ((selectedChild == -1) && (selectedGroup == groupPos)) {
				// Status 2 disables blocking and shows the undo labels on both buttons; status 1
				// shows undo only on the block button.
				if (group.status == 2) {
					groupViewHolder.geliButton.setText(R.string.group_member_geli_no);
					groupViewHolder.pingbiButton.setText(R.string.group_member_pingbi_no);
					groupViewHolder.pingbiButton.setEnabled(false);
				} else if (group.status == 1) {
					groupViewHolder.geliButton.setText(R.string.group_member_geli);
					groupViewHolder.pingbiButton.setText(R.string.group_member_pingbi_no);
					groupViewHolder.pingbiButton.setEnabled(true);
				} else if (group.status == 0) {
					groupViewHolder.geliButton.setText(R.string.group_member_geli);
					groupViewHolder.pingbiButton.setText(R.string.group_member_pingbi);
					groupViewHolder.pingbiButton.setEnabled(true);
				}

				if (View.GONE == groupViewHolder.adminLayout.getVisibility()) {

					// Only role 0 in edit mode gets delete, block and isolate; the card button is
					// never hidden here.
					if (editMode && (group.role == 0)) {
						groupViewHolder.deleteButton.setVisibility(View.VISIBLE);
						groupViewHolder.pingbiButton.setVisibility(View.VISIBLE);
						groupViewHolder.geliButton.setVisibility(View.VISIBLE);
					} else {
						groupViewHolder.deleteButton.setVisibility(View.GONE);
						groupViewHolder.pingbiButton.setVisibility(View.GONE);
						groupViewHolder.geliButton.setVisibility(View.GONE);
					}

					showView(groupViewHolder.adminLayout);
				} else {
					hideView(groupViewHolder.adminLayout);
				}
			} else {
				if (View.VISIBLE == groupViewHolder.adminLayout.getVisibility()) {
					hideView(groupViewHolder.adminLayout);
				}
			}
		} else {
			if (View.VISIBLE == groupViewHolder.adminLayout.getVisibility()) {
				hideView(groupViewHolder.adminLayout);
			}
		}

		if (isExpanded) {
			groupViewHolder.image.setBackgroundResource(R.drawable.icon_company_arrow_up);
		} else {
			groupViewHolder.image.setBackgroundResource(R.drawable.icon_company_arrow_down);
		}

		// These listeners are made anew on each bind so they carry this row's item and position;
		// the four buttons instead share one listener that reads selectedGroup.
		groupViewHolder.layout.setOnClickListener(new GroupRowClickListener(this, group, groupPos));
		groupViewHolder.image.setOnClickListener(new GroupArrowClickListener(this, groupPos));
		groupViewHolder.imageRight.setOnClickListener(new GroupDetailClickListener(this, group));
		groupViewHolder.cardButton.setOnClickListener(childClickListener);
		groupViewHolder.deleteButton.setOnClickListener(childClickListener);
		groupViewHolder.pingbiButton.setOnClickListener(childClickListener);
		groupViewHolder.geliButton.setOnClickListener(childClickListener);
		// Keyed tags are kept apart from the keyless tag, which still holds the view holder.
		convertView.setTag(R.id.groupID, groupPos);
		// -1 marks a group row; getChildView stores the child's index under the same key.
		convertView.setTag(R.id.childID, -1);

		return convertView;
	}

	/**
	 * Created once with the adapter and shared by every row's buttons.
	 */
	View.OnClickListener childClickListener = new MemberButtonClickListener(this);

	/**
	 * The current user's own id opens their own card with from 0 and status 1. Otherwise type 0
	 * opens a member card, type 1 the company info screen and type 10 the hierarchy screen with
	 * companyId; other types start nothing.
	 */
	public void openGroupDetail(MemberItem group) {

		Intent intent = null;
		String targetId = group.id;
		if (!TextUtils.isEmpty(currentUserId) && !TextUtils.isEmpty(targetId) && currentUserId.equals(targetId)) {
			intent = new Intent(context, MipianInfoOtherActivity.class);
			CardInfo mi = new CardInfo();
			mi.setUserId(currentUserId);
			intent.putExtra("cardinfo", mi);
			intent.putExtra("from", 0);
			intent.putExtra("status", 1);
		} else {

			if (group.type == 0) {
				intent = new Intent(context, MipianInfoOtherActivity.class);
				CardInfo mi = new CardInfo();
				mi.setUserId(targetId);
				intent.putExtra("cardinfo", mi);
				intent.putExtra("groupid", groupId);
				intent.putExtra("userId", targetId);
				// Passes selectedChild, which is -1 whenever a group row was selected.
				intent.putExtra("position", selectedChild);
			} else if (group.type == 1) {
				intent = new Intent(context, GroupCompanyInfoActivity.class);
				intent.putExtra("companyid", targetId);
				intent.putExtra("groupid", groupId);
			} else if (group.type == 10) {
				intent = new Intent(context, OrgHierarchyActivity.class);
				intent.putExtra("group_name", group.name);
				intent.putExtra("departid", targetId);
				intent.putExtra("companyid", companyId);
			}
		}
		if (intent != null) {
			context.startActivity(intent);
		}
	}

	@Override
	public View getChildView(int groupPos, int childPos, boolean isLastChild, View convertView, ViewGroup parent) {
		ChildViewHolder childHolder = null;
		// Reads the children list directly; the list only asks for children of loaded groups,
		// because getChildrenCount returns zero otherwise.
		MemberItem child = groups.get(groupPos).children.get(childPos);
		if (convertView == null) {
			childHolder = new ChildViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.view_grplist_childview, null);
			childHolder.name = (TextView) convertView.findViewById(R.id.children_name);
			convertView.setTag(childHolder);
		} else {
			childHolder = (ChildViewHolder) convertView.getTag();
		}

		childHolder.name.setText(child.name);

		convertView.setTag(R.id.groupID, groupPos);
		convertView.setTag(R.id.childID, childPos);

		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	/**
	 * Does not redraw; callers refresh the list to show the change.
	 */
	public void setEditMode(boolean editMode) {
		this.editMode = editMode;
	}

	public int getSelectedGroup() {
		return selectedGroup;
	}

	public void selectGroup(int groupPosition) {
		setSelection(groupPosition, -1);
		notifyDataSetChanged();
	}

	/**
	 * Public way to move the selection; the package listeners write these fields directly instead.
	 */
	public void setSelection(int group, int child) {
		selectedGroup = group;
		selectedChild = child;
		notifyDataSetChanged();
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public void setCurrentUserId(String userId) {
		currentUserId = userId;
	}

	/**
	 * Removes only the first group with this id, moving the loaded flags of the groups after it up
	 * with them, and refreshes even when nothing matched. id must not be null.
	 */
	public void removeGroup(String id) {
		if (groups == null || groups.size() <= 0) {
			return;
		}

		for (int i = 0; i < groups.size(); i++) {
			String userId = groups.get(i).id;

			if (id.equals(userId)) {
				groups.remove(i);
				// Example: removing index 1 from 4 groups leaves 3, copies flags 2 and 3 down to 1
				// and 2, then deletes key 3.
				for (int j = i; j < groups.size(); j++) {
					checkedStates.put(j, checkedStates.get(j + 1));
				}
				checkedStates.delete(groups.size());
				break;
			}
		}
		notifyDataSetChanged();
	}

	/**
	 * Expects a String user id and an Integer status under the IntentExtras keys; a missing status
	 * throws when unboxed. Updates only the first group with that id and redraws even when none
	 * matched.
	 */
	public void updateMemberStatus(HashMap<String, Object> result) {
		if (result == null) {
			return;
		}

		String usrId = (String) result.get(IntentExtras.KEY_USER_ID);
		int resultStatus = (Integer) result.get(IntentExtras.KEY_STATUS);
		MemberItem group = null;
		for (int i = 0; i < groups.size(); i++) {
			group = groups.get(i);

			if (usrId.equals(group.id)) {
				group.status = resultStatus;
				break;
			}
		}

		notifyDataSetChanged();
	}

	public void setOnSelectionChangedListener(OnSelectionChangedListener selectionListener) {
		this.selectionListener = selectionListener;
	}

	public void setOnExpandListener(OnExpandListener listener) {
		this.expandListener = listener;
	}

	/**
	 * Any exception, such as groups still being null, is swallowed, and no redraw is sent.
	 */
	public void clearGroups() {
		try {
			groups.clear();
			checkedStates.clear();
		} catch (Exception e) {
		}
	}

	/**
	 * hideView uses GONE, which is the state getGroupView checks to decide that the admin layout
	 * is closed.
	 */
	public void showView(View v) {
		v.setVisibility(View.VISIBLE);
	}

	public void hideView(View v) {
		v.setVisibility(View.GONE);
	}
}
