/*
 * Unbinds one account from the user. The account shown is the first entry of the "oldmobile" list
 * extra, or of "oldmail" when "oldmobile" is absent. The button tagged 513 goes to
 * UnBindClickListener, and the confirm dialog's listeners act through the package-private members.
 * unbindMobile and unbindMail send unbindAccount and the password, and differ only in the flag.
 * Task 1703 with code 0 returns RESULT_OK and closes the screen.
 */
package com.quavovo.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import com.manager.task.base.TaskResult;
import com.melmerix.emipianxwt.R;
import com.quavovo.request.AccountActions;
import com.quavovo.view.AlertDialogBuilder;

import java.util.ArrayList;

/**
 * Unbinds the mobile ("oldmobile" extra) or mail ("oldmail") from the account, confirmed by the
 * password and dialog 513.
 */
public class UnBindActivity extends BaseActivity {

	/**
	 * An empty string when the list extra is missing or empty.
	 */
	String account;
	/**
	 * The account that unbindMobile and unbindMail send.
	 */
	String unbindAccount;
	boolean isMobile;
	AlertDialog alertDialog;
	private EditText passwordInput;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_unbind);
		// hasExtra alone picks the mode, so "oldmobile" wins even when its value is null.
		isMobile = getIntent().hasExtra("oldmobile");
		ArrayList<String> accounts = getIntent().getStringArrayListExtra(isMobile ? "oldmobile" : "oldmail");
		// For the extra ["a", "b"], "a" is shown and stored.
		account = accounts == null || accounts.isEmpty() ? "" : accounts.get(0);
		((TextView) findViewById(R.id.unbind_account)).setText(account);
		passwordInput = (EditText) findViewById(R.id.password_input);
		findViewById(R.id.unbind_btn).setTag(513);
		findViewById(R.id.unbind_btn).setOnClickListener(new UnBindClickListener(this));
	}

	boolean checkInput() {
		// A five-character password shows the hint and returns false.
		if (passwordInput.getText().length() < 6) {
			toast(R.string.hint_pw_short);
			return false;
		}
		return true;
	}

	void unbindMobile() {
		// true marks a mobile unbind.
		AccountActions.unbind(this, unbindAccount, passwordInput.getText().toString(), true);
	}

	void unbindMail() {
		// false marks a mail unbind.
		AccountActions.unbind(this, unbindAccount, passwordInput.getText().toString(), false);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// The OK label is on the negative button and Cancel on the positive one, so what happens
		// depends on the listener given, not on the slot. The dialog is built the same way for
		// every id.
		alertDialog = new AlertDialogBuilder(this).setTitle(R.string.unbind).setMessage(getString(R.string.unbind_hint, account))
				.setNegativeButton(R.string.ok, new UnBindConfirmListener(this))
				.setPositiveButton(R.string.cancel, new UnBindDismissListener(this)).create();
		return alertDialog;
	}

	@Override
	public void setData(int taskCode, TaskResult result) {
		// Any other task or code is handled by the base class.
		if (taskCode == 1703 && result.getCode() == 0) {
			setResult(RESULT_OK);
			finish();
			return;
		}
		super.setData(taskCode, result);
	}
}
