/*
 * Feeds an expandable list from a list of companies. Each company is a group row showing its name,
 * and its items are its child rows, each showing an OrgItem's displayName. Group and child rows
 * both go through row, which inflates a stock layout when no view is recycled and sets its text1.
 */
package com.quavovo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.quavovo.entity.Company;
import com.quavovo.entity.OrgItem;

import java.util.ArrayList;

/**
 * The company tab: one row per company (its name), its org items as children (displayName).
 */
public class DepartmentAdapter extends BaseExpandableListAdapter {

	private final Context context;
	private ArrayList<Company> companies = new ArrayList<Company>();

	public DepartmentAdapter(Context context) {
		this.context = context;
	}

	public void setCompanies(ArrayList<Company> companies) {
		// Must not be null, because the group count calls size on it directly.
		this.companies = companies;
		notifyDataSetChanged();
	}

	@Override
	public int getGroupCount() {
		return companies.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Each company's items list must also be non-null.
		return companies.get(groupPosition).items.size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return companies.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return companies.get(groupPosition).items.get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// The child id is unique only within its group; since hasStableIds is false, the list does
		// not depend on these ids across changes.
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		// Group and child rows use different stock layouts, and both contain android.R.id.text1,
		// which row depends on.
		return row(android.R.layout.simple_expandable_list_item_1, convertView, parent,
				companies.get(groupPosition).name);
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		OrgItem item = (OrgItem) getChild(groupPosition, childPosition);
		return row(android.R.layout.simple_list_item_1, convertView, parent, item.displayName);
	}

	private View row(int layout, View convertView, ViewGroup parent, String text) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(layout, parent, false);
		}
		((TextView) convertView.findViewById(android.R.id.text1)).setText(text);
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
}
