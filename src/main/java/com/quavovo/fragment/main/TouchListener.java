/*
 * Deletes a group in two steps joined by this listener. The confirm dialog's positive button
 * starts AccountActions.deleteGroup with this object as the listener. setData then handles the
 * answer by editing fragment.adapter's group list in place.
 */
package com.quavovo.fragment.main;

import android.view.View;

import com.manager.task.base.TaskResult;
import com.manager.task.core.TaskListener;
import com.melmerix.emipianxwt.R;
import com.quavovo.activity.BaseActivity;
import com.quavovo.adapter.OnItemDeleteListener;
import com.quavovo.dialog.ConfirmDialog;
import com.quavovo.entity.AccountInfo;
import com.quavovo.request.AccountActions;

import java.util.Iterator;

/**
 * An admin's delete icon: confirms, deletes the group on the server, then drops it from the list.
 */
class TouchListener implements OnItemDeleteListener, TaskListener {
	final GroupFragment fragment;

	TouchListener(GroupFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onItemDelete(int position) {
		final AccountInfo group = (AccountInfo) fragment.adapter.getItem(position);
		ConfirmDialog dialog = ConfirmDialog.newInstance(
				fragment.getString(R.string.group_delete_hint, group.groupName), R.string.group_delete);
		dialog.setPositiveListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AccountActions.deleteGroup(TouchListener.this, group.groupId);
			}
		});
		dialog.show(fragment.getFragmentManager(), null);
	}

	@Override
	public void setData(int taskId, TaskResult result) {
		// When the delete fails, the error is shown and the list is left as it is.
		if (result.getCode() != 0) {
			BaseActivity.showTaskError(fragment.getActivity(), result);
			return;
		}
		Iterator<AccountInfo> groups = fragment.adapter.getGroups().iterator();
		while (groups.hasNext()) {
			if (groups.next().groupId.equals(result.getData())) {
				// The result data is the deleted group's id. Removing through the iterator drops
				// every matching entry without breaking the loop.
				groups.remove();
			}
		}
		fragment.adapter.notifyDataSetChanged();
	}
}
