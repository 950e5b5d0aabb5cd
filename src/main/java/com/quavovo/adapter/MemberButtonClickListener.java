/*
 * Runs the admin action of the tapped button on the selected member row, chosen by the Integer tag
 * that getGroupView set on each button. The block button toggles status between 0 and 1, and the
 * isolate button sets 2 or returns to 0 from 2.
 */
package com.quavovo.adapter;

import android.app.Activity;
import android.view.View;

import com.quavovo.request.AccountActions;
import com.quavovo.activity.BaseActivity;
import com.quavovo.entity.MemberItem;

class MemberButtonClickListener implements View.OnClickListener {
	final MemberExpandableAdapter adapter;

	MemberButtonClickListener(MemberExpandableAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onClick(View v) {
		// Uses the adapter's selected group, not the tapped row, so selectedGroup must be a valid
		// position; at -1 getGroup throws.
		MemberItem thisGroup = (MemberItem) adapter.getGroup(adapter.selectedGroup);
		int tag = (Integer) v.getTag();

		// tags: 146 card, 518 delete, 168 block (pingbi), 169 isolate (geli)
		switch (tag) {
		case 146:
			adapter.openGroupDetail(thisGroup);
			break;
		case 518:
			((Activity) adapter.context).showDialog(518);
			break;
		case 168:
			// With status 2 neither branch runs and nothing is sent; getGroupView also disables
			// this button then.
			if(thisGroup.status==0){
				AccountActions.setMemberStatus((BaseActivity) adapter.context, adapter.groupId, thisGroup.id, 1);
			}
			else if(thisGroup.status==1){
				AccountActions.setMemberStatus((BaseActivity) adapter.context, adapter.groupId, thisGroup.id, 0);
			}
			break;
		case 169:
			if(thisGroup.status==2){
				AccountActions.setMemberStatus((BaseActivity) adapter.context, adapter.groupId, thisGroup.id, 0);
			}
			else{
				AccountActions.setMemberStatus((BaseActivity) adapter.context, adapter.groupId, thisGroup.id, 2);
			}
			break;
		}
	}
}
