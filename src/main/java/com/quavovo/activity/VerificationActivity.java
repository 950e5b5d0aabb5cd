/*
 * Shows the number from the "mobile" extra and asks AccountActions to send a code for it, using
 * the "type" extra. Once the user confirms, it returns the typed code together with that number.
 */
package com.quavovo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.melmerix.emipianxwt.R;
import com.quavovo.request.AccountActions;

/**
 * Has a code sent to the "mobile" extra and lets the user type it; the result carries "mobile"
 * and "authcode".
 */
public class VerificationActivity extends BaseActivity {

	/**
	 * Used for the "type" extra when the intent has none.
	 */
	public static final int TYPE_BIND_MOBILE = 2;

	private String mobile;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_verification);
		mobile = getIntent().getStringExtra("mobile");
		((TextView) findViewById(R.id.code_hint)).setText(getString(R.string.code_sent, mobile));
		final EditText codeInput = (EditText) findViewById(R.id.code_input);
		findViewById(R.id.ok_btn).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Trimmed first, so a code of only spaces counts as empty and the screen stays
				// open.
				String code = codeInput.getText().toString().trim();
				if (TextUtils.isEmpty(code)) {
					toast(R.string.code_empty);
					return;
				}
				setResult(RESULT_OK, new Intent().putExtra("mobile", mobile).putExtra("authcode", code));
				finish();
			}
		});
		// The code request goes out as soon as the screen is created, before the user can type
		// anything.
		AccountActions.getAuthCode(this, mobile, getIntent().getIntExtra("type", TYPE_BIND_MOBILE));
	}
}
