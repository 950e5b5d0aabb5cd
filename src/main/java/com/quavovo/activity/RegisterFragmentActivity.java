/*
 * Checks the mobile and password on the device, then registers through AccountActions.regUser. The
 * outcome comes back through setData under task code 1018. Success closes the screen, and code
 * -903 opens MobileRegisteredDialog for the typed mobile. Every other result goes to
 * BaseActivity.setData.
 */
package com.quavovo.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.manager.task.base.TaskResult;
import com.melmerix.emipianxwt.R;
import com.quavovo.dialog.MobileRegisteredDialog;
import com.quavovo.dialog.RuleDialog;
import com.quavovo.request.AccountActions;

/**
 * Registration by mobile and password, for the account named by the "name" extra when there is
 * one. A mobile that is registered already gets MobileRegisteredDialog; 408 shows the password rules.
 */
public class RegisterFragmentActivity extends BaseActivity {

	EditText mobileInput, passwordInput;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.register);
		setContentView(R.layout.activity_register);
		String name = getIntent().getStringExtra("name");
		TextView nameView = (TextView) findViewById(R.id.register_name);
		// A missing "name" extra is shown as an empty string rather than null.
		nameView.setText(getString(R.string.register_name, name == null ? "" : name));
		mobileInput = (EditText) findViewById(R.id.register_mobile);
		// The same extra also fills the mobile field in advance, so the user can register with it
		// or edit it.
		mobileInput.setText(name);
		passwordInput = (EditText) findViewById(R.id.register_pw);
		findViewById(R.id.register_rule).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				RuleDialog.newInstance(408).show(getSupportFragmentManager(), null);
			}
		});
		findViewById(R.id.register_btn).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String mobile = mobileInput.getText().toString().trim();
				// matches() has to match the whole trimmed string, so "13800000000" passes, while
				// "+8613800000000" (a plus sign and 13 digits) fails.
				if (!mobile.matches("\\d{11}")) {
					toast(R.string.hint_mbno_err);
				} else if (passwordInput.getText().length() < 6) {
					toast(R.string.hint_pw_short);
				} else {
					AccountActions.regUser(RegisterFragmentActivity.this, mobile, passwordInput.getText().toString(), 0, "");
				}
			}
		});
	}

	/** 1018: signed in as the new account; -903: the mobile is registered already. */
	@Override
	public void setData(int taskCode, TaskResult result) {
		if (taskCode == 1018 && result.getCode() == 0) {
			finish();
		} else if (taskCode == 1018 && result.getCode() == -903) {
			// The field is read again when the result arrives, so a number edited while the
			// request was running is the one shown in the dialog.
			MobileRegisteredDialog.newInstance(mobileInput.getText().toString().trim()).show(getSupportFragmentManager(), null);
		} else {
			super.setData(taskCode, result);
		}
	}
}
