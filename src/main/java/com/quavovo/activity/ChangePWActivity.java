/*
 * Checks the new password locally before any request is made. It must be at least 6 characters and
 * equal to the confirmation; otherwise a toast is shown and nothing is sent. Valid input goes to
 * AccountActions.changePassword, and the answer arrives in setData as task 1705. On success, a
 * password kept in the stored account is replaced, and the screen closes.
 */
package com.quavovo.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.manager.task.base.TaskResult;
import com.melmerix.emipianxwt.R;
import com.quavovo.entity.Account;
import com.quavovo.request.AccountActions;
import com.quavovo.session.UserSession;

/**
 * Changes the password: the old one, the new one twice. A password saved on this phone follows.
 */
public class ChangePWActivity extends BaseActivity {

	EditText oldInput, newInput, confirmInput;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_pw);
		oldInput = (EditText) findViewById(R.id.old_pw);
		newInput = (EditText) findViewById(R.id.new_pw);
		confirmInput = (EditText) findViewById(R.id.confirm_pw);
		findViewById(R.id.ok_btn).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String password = newInput.getText().toString();
				// Counts the raw characters, so "abc12 " with a trailing space (6) passes; the old
				// password is not checked on this screen at all.
				if (password.length() < 6) {
					toast(R.string.hint_pw_short);
				} else if (!password.equals(confirmInput.getText().toString())) {
					toast(R.string.pw_not_same);
				} else {
					AccountActions.changePassword(ChangePWActivity.this, oldInput.getText().toString(), password);
				}
			}
		});
	}

	@Override
	public void setData(int taskCode, TaskResult result) {
		if (taskCode == 1705 && result.getCode() == 0) {
			Account account = UserSession.getAccount();
			// An account saved with an empty password stays that way; only a non-empty one is
			// overwritten. The new value is read from newInput again when the answer arrives, not
			// when the request was sent.
			if (!TextUtils.isEmpty(account.getPassword())) {
				account.setPassword(newInput.getText().toString());
				UserSession.saveAccount(account);
			}
			toast(R.string.pw_changed);
			finish();
			return;
		}
		// A failed 1705 and all other tasks go to BaseActivity.setData, and the screen stays open.
		super.setData(taskCode, result);
	}
}
