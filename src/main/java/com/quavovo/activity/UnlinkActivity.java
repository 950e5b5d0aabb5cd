/*
 * Shows the account from the "user" extra and, through UnlinkClickListener on the button tagged
 * 415, calls unlink, which asks AccountActions to unlink the service of the "type" extra. A task
 * answer 1704 with code 0 closes the screen with RESULT_OK; every other answer goes to
 * BaseActivity.setData.
 */
package com.quavovo.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.manager.task.base.TaskResult;
import com.melmerix.emipianxwt.R;
import com.quavovo.request.AccountActions;

/**
 * Unlinks the outside service of the "type" extra (13 or 14) from the "user" extra's account.
 */
public class UnlinkActivity extends BaseActivity {

	private int type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_unlink);
		// A missing extra falls back to 13.
		type = getIntent().getIntExtra("type", 13);
		((TextView) findViewById(R.id.unlink_user)).setText(getIntent().getStringExtra("user"));
		findViewById(R.id.unlink_btn).setTag(415);
		findViewById(R.id.unlink_btn).setOnClickListener(new UnlinkClickListener(this));
	}

	void unlink() {
		AccountActions.unlink(this, type);
	}

	@Override
	public void setData(int taskCode, TaskResult result) {
		if (taskCode == 1704 && result.getCode() == 0) {
			setResult(RESULT_OK);
			finish();
			return;
		}
		super.setData(taskCode, result);
	}
}
