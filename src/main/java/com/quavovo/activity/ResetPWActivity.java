/*
 * Resets a password in two steps for the mobile taken from the "id" extra. First the code button
 * asks AccountActions for a code, then OK sends that code with the new password. Only task 1706
 * with code 0 is handled here: it opens LoginActivity with the mobile filled in and closes this
 * screen. Every other result goes to BaseActivity.setData.
 */
package com.quavovo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.manager.task.base.TaskResult;
import com.melmerix.emipianxwt.R;
import com.quavovo.dialog.ResetPasswordBackDialog;
import com.quavovo.request.AccountActions;

/**
 * Sets a new password for the mobile of the "id" extra with a code sent to it ("type" extra: the
 * code's kind). Back asks whether to leave.
 */
public class ResetPWActivity extends BaseActivity {

	private String mobile;
	EditText codeInput, passwordInput;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reset_pw);
		mobile = getIntent().getStringExtra("id");
		((TextView) findViewById(R.id.reset_mobile)).setText(mobile);
		codeInput = (EditText) findViewById(R.id.code_input);
		passwordInput = (EditText) findViewById(R.id.new_pw);
		findViewById(R.id.code_btn).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// "type" is read on each click, and 1 is used when the starter did not set it.
				AccountActions.getAuthCode(ResetPWActivity.this, mobile, getIntent().getIntExtra("type", 1));
			}
		});
		findViewById(R.id.ok_btn).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only the password length is checked here, so an empty code still goes to the
				// server.
				if (passwordInput.getText().length() < 6) {
					toast(R.string.hint_pw_short);
					return;
				}
				AccountActions.resetPassword(ResetPWActivity.this, mobile, codeInput.getText().toString().trim(),
						passwordInput.getText().toString());
			}
		});
	}

	@Override
	public void onBackPressed() {
		// super is not called, so Back alone never closes the screen, and ResetPasswordBackDialog
		// opens instead.
		new ResetPasswordBackDialog().show(getSupportFragmentManager(), null);
	}

	@Override
	public void setData(int taskCode, TaskResult result) {
		if (taskCode == 1706 && result.getCode() == 0) {
			toast(R.string.pw_changed);
			// The "mobile" extra lets the login screen start with the same number.
			startActivity(new Intent(this, LoginActivity.class).putExtra("mobile", mobile));
			finish();
			return;
		}
		super.setData(taskCode, result);
	}
}
