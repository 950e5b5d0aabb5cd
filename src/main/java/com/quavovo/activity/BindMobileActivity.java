/*
 * Gets a number and code from the screen started for request 2, then sends them with
 * AccountActions.bindMobile. The server's answer comes back through setData as task 1701. Success
 * closes this screen with RESULT_OK.
 */
package com.quavovo.activity;

import android.content.Intent;
import android.os.Bundle;

import com.manager.task.base.TaskResult;
import com.melmerix.emipianxwt.R;
import com.quavovo.request.AccountActions;
import com.quavovo.view.PhoneInputView;

/**
 * Binds a mobile number to the account; +86 numbers are verified by a code first (request 2).
 */
public class BindMobileActivity extends BaseActivity {

	PhoneInputView phoneInput;
	String mobile;
	boolean hasMobile = false;
	/**
	 * Starts as an empty string, so a bind sent before any code has arrived passes "" rather than
	 * null.
	 */
	private String authCode = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bind_mobile);
		phoneInput = (PhoneInputView) findViewById(R.id.phone_input);
		BindMobileClickListener listener = new BindMobileClickListener(this);
		// Both buttons share one listener, and each view carries its own tag: 310 for bind, 332
		// for back.
		findViewById(R.id.bind_btn).setTag(310);
		findViewById(R.id.bind_btn).setOnClickListener(listener);
		findViewById(R.id.back_btn).setTag(332);
		findViewById(R.id.back_btn).setOnClickListener(listener);
	}

	void bindMobile() {
		AccountActions.bindMobile(this, mobile, authCode);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled screen, or one that returns no data, leaves mobile, authCode and hasMobile
		// as they were and sends nothing.
		if (requestCode == 2 && resultCode == RESULT_OK && data != null) {
			mobile = data.getStringExtra("mobile");
			authCode = data.getStringExtra("authcode");
			hasMobile = true;
			bindMobile();
		}
	}

	@Override
	public void setData(int taskCode, TaskResult result) {
		// Only a successful 1701 is handled here; a failed 1701 and every other task go to
		// BaseActivity.setData.
		if (taskCode == 1701 && result.getCode() == 0) {
			toast(R.string.bind_succ);
			setResult(RESULT_OK);
			finish();
			return;
		}
		super.setData(taskCode, result);
	}
}
