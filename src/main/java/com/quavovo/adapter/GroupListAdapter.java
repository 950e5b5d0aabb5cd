/*
 * Lists groups with each group's logo, name, number and, for higher member levels, a delete icon.
 * Logos arrive as Base64 text; binding decodes them and also saves them through the application
 * database with the current time, so every bind of a row with a logo writes once. Groups are only
 * appended or cleared, and delete taps reach the registered listener through
 * GroupDeleteClickListener.
 */
package com.quavovo.adapter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melmerix.emipianxwt.R;
import com.quavovo.activity.BaseActivity;
import com.quavovo.app.QuavovoApplication;
import com.quavovo.data.TimeFormatter;
import com.quavovo.entity.AccountInfo;
import com.quavovo.entity.OrgItem;
import com.quavovo.entity.UserPhotoInfo;

import java.util.ArrayList;
import java.util.List;

public class GroupListAdapter extends BaseAdapter {

	private BaseActivity activity;
	private List<AccountInfo> groups = new ArrayList<AccountInfo>();
	/**
	 * Package-visible so GroupDeleteClickListener can read it; while it is null, taps on the
	 * delete icon do nothing.
	 */
	OnItemDeleteListener onItemDeleteListener;

	public GroupListAdapter(BaseActivity context) {
		this.activity = context;
	}

	@Override
	public int getCount() {
		return groups == null ? 0 : groups.size();
	}

	@Override
	public Object getItem(int position) {
		return groups.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		GroupListHolder groupHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(activity).inflate(R.layout.view_grouplist_item, null);
			groupHolder = new GroupListHolder();
			groupHolder.logo = (ImageView) convertView.findViewById(R.id.iv_grouplogo);
			groupHolder.name = (TextView) convertView.findViewById(R.id.tv_groupname);
			groupHolder.number = (TextView) convertView.findViewById(R.id.tv_groupno);
			groupHolder.adminIcon = (ImageView) convertView.findViewById(R.id.iv_groupadmin);
			convertView.setTag(groupHolder);
		} else {
			groupHolder = (GroupListHolder) convertView.getTag();
		}
		AccountInfo item = groups.get(position);
		if (!TextUtils.isEmpty(item.groupLogo)) {
			// Base64.decode throws IllegalArgumentException on malformed text, and that exception
			// would leave getView.
			byte[] logo = Base64.decode(item.groupLogo, Base64.DEFAULT);
			// decodeByteArray returns null when the bytes are not an image, and
			// setImageBitmap(null) leaves the logo empty.
			Bitmap bitmap = BitmapFactory.decodeByteArray(logo, 0, logo.length);
			groupHolder.logo.setImageBitmap(bitmap);
			// 头像持久化
			UserPhotoInfo data = new UserPhotoInfo();
			data.setId(item.groupId);
			data.setPhoto(item.groupLogo);
			data.setUpdateTime(TimeFormatter.getCurrentTime());
			QuavovoApplication.getDatabase().savePhoto(data);
		} else {
			// Without a logo the icon follows the group type: common groups, auto groups, and a
			// generic head for the rest.
			if (OrgItem.isCommonGroup(item.groupType)) {
				groupHolder.logo.setImageResource(R.drawable.ic_group);
			} else if (OrgItem.isAutoGroup(item.groupType)) {
				groupHolder.logo.setImageResource(R.drawable.ic_groupauto);
			} else {
				groupHolder.logo.setImageResource(R.drawable.ic_group_head);
			}
		}
		if (!TextUtils.isEmpty(item.groupName)) {
			groupHolder.name.setText(item.groupName);
		}else{
			// Auto groups without a name get one derived from their type; other unnamed rows are
			// set to empty so a reused row loses its old text.
			if (OrgItem.isAutoGroup(item.groupType)) {
				groupHolder.name.setText(OrgItem.getAutoGroupName(item.groupType));
			}else{
				groupHolder.name.setText("");
			}
		}
		// Hidden with GONE when there is no number, so the row takes no space for it.
		if (!TextUtils.isEmpty(item.groupNo)) {
			groupHolder.number.setVisibility(View.VISIBLE);
			groupHolder.number.setText(item.groupNo);
		} else {
			groupHolder.number.setVisibility(View.GONE);
		}
		// Member level (role) 10 and above gets the delete icon. The listener is rebuilt on each bind so it
		// carries this row's current position.
		if (item.memLevel >= 10) {
			groupHolder.adminIcon.setVisibility(View.VISIBLE);
			groupHolder.adminIcon.setOnClickListener(new GroupDeleteClickListener(this, position));
		} else {
			// INVISIBLE keeps the icon's layout space, unlike GONE.
			groupHolder.adminIcon.setVisibility(View.INVISIBLE);
		}
		return convertView;
	}

	/**
	 * Returns the adapter's own list, so a caller's changes to it show up only after the next
	 * refresh.
	 */
	public List<AccountInfo> getGroups() {
		return groups;
	}

	public void addGroups(List<AccountInfo> newGroups) {
		if ((newGroups != null) && (newGroups.size() > 0)) {
			// Inserting at getCount() appends to the end; null or empty input changes nothing and
			// sends no refresh.
			groups.addAll(getCount(), newGroups);
			notifyDataSetChanged();
		}
	}

	/**
	 * Sends no notifyDataSetChanged, so the list keeps showing the old rows until something
	 * refreshes it.
	 */
	public void clearGroups() {
		if (groups != null) {
			groups.clear();
		}
	}

	public void setOnItemDeleteListener(OnItemDeleteListener onItemDeleteListener) {
		this.onItemDeleteListener = onItemDeleteListener;
	}
}
