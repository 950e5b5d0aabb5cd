/*
 * Creates a group from the group tab's "+" item. A click opens a dialog with a text field, and OK
 * sends the trimmed name to the server. The task result comes back to setData on this same
 * listener.
 */
package com.quavovo.fragment.main;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.manager.task.base.TaskResult;
import com.manager.task.core.TaskListener;
import com.manager.task.handle.BroadCastIntent;
import com.melmerix.emipianxwt.R;
import com.quavovo.activity.BaseActivity;
import com.quavovo.request.AccountActions;

/**
 * The group tab's action items by tag: 336 ("+") asks for a name and creates a group; once it
 * exists, the com.quavovo.enumgroup broadcast reloads the list.
 */
class GroupMenuClickListener implements View.OnClickListener, TaskListener {
	final GroupFragment fragment;

	GroupMenuClickListener(GroupFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		// Only tag 336 is handled; every other tagged item is ignored.
		if ((Integer) v.getTag() != 336) {
			return;
		}
		// Declared final so the OK button's anonymous listener can read the typed name.
		final EditText nameInput = new EditText(fragment.getActivity());
		new AlertDialog.Builder(fragment.getActivity()).setTitle(R.string.group_create).setView(nameInput)
				.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						String name = nameInput.getText().toString().trim();
						// A blank or whitespace-only name sends no request and closes the dialog
						// silently.
						if (!TextUtils.isEmpty(name)) {
							// Passing this listener, not the fragment, routes the result to
							// setData below.
							AccountActions.createGroup(GroupMenuClickListener.this, name);
						}
					}
				}).setNegativeButton(R.string.cancel, null).show();
	}

	@Override
	public void setData(int taskId, TaskResult result) {
		Activity activity = fragment.getActivity();
		// The task can finish after the fragment has been detached, when getActivity returns null;
		// nothing is shown then.
		if (activity == null) {
			return;
		}
		// Any non-zero code counts as failure and shows the task's error.
		if (result.getCode() != 0) {
			BaseActivity.showTaskError(activity, result);
		} else {
			activity.sendBroadcast(new BroadCastIntent("com.quavovo.enumgroup"));
		}
	}
}
