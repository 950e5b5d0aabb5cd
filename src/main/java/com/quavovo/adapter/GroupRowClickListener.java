/*
 * Handles a tap on a member row: outside edit mode it opens the item's detail; in edit mode it
 * selects the row, clears the child selection, allows expansion, tells the selection listener and
 * redraws.
 */
package com.quavovo.adapter;

import android.view.View;

import com.quavovo.entity.MemberItem;

class GroupRowClickListener implements View.OnClickListener {
	final MemberExpandableAdapter adapter;
	private final MemberItem group;
	private final int position;

	GroupRowClickListener(MemberExpandableAdapter adapter, MemberItem group, int position) {
		this.adapter = adapter;
		this.group = group;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		if(!adapter.editMode)
		{
			adapter.openGroupDetail(group);
		}
		else{
			if (adapter.editMode) {
				adapter.selectedGroup = position;
				adapter.selectedChild = -1;
				adapter.allowExpand = true;

				if (adapter.selectionListener != null) {
					adapter.selectionListener.onSelectionChanged();
				}

				adapter.notifyDataSetChanged();
			}
		}
	}
}
