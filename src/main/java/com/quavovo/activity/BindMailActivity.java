/*
 * Screen where the user types a mail address and sends it to be bound to the account. The button
 * click trims the text, checks its form and only then calls AccountActions.bindMail. The result
 * comes back through setData, which closes the screen with RESULT_OK on success.
 */
package com.quavovo.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.manager.task.base.TaskResult;
import com.melmerix.emipianxwt.R;
import com.melmerix.util.FieldValidator;
import com.quavovo.request.AccountActions;

/**
 * Binds a mail address to the account; the bind button works only while the field has text.
 */
public class BindMailActivity extends BaseActivity {

	Button bindButton;
	EditText mailEdit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bind_mail);
		mailEdit = (EditText) findViewById(R.id.mail_edit);
		bindButton = (Button) findViewById(R.id.bind_btn);
		bindButton.setEnabled(false);
		mailEdit.addTextChangedListener(new BindMailTextWatcher(this));
		bindButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String mail = mailEdit.getText().toString().trim();
				if (!FieldValidator.isValidEmail(mail)) {
					toast(R.string.hint_mail_err);
					return;
				}
				AccountActions.bindMail(BindMailActivity.this, mail);
			}
		});
	}

	@Override
	public void setData(int taskCode, TaskResult result) {
		// Only a successful task 1702 closes the screen. A failed bind, or any other task, falls
		// through to BaseActivity, which shows the error.
		if (taskCode == 1702 && result.getCode() == 0) {
			toast(R.string.bind_succ);
			setResult(RESULT_OK);
			finish();
			return;
		}
		super.setData(taskCode, result);
	}
}
