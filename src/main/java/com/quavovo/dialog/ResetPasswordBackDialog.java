/*
 * Asks whether to leave the password reset: one button finishes the host activity through
 * ResetAgainClickListener, the other only dismisses through ResetContinueClickListener, and the
 * text sits in the common alert layout.
 */
package com.quavovo.dialog;

import android.view.LayoutInflater;
import android.widget.TextView;

import com.melmerix.emipianxwt.R;

/**
 * 重置密码->返回提示
 * 
 */
public class ResetPasswordBackDialog extends BaseAlertDialog {

	@Override
	protected void buildDialog() {
		contentView = LayoutInflater.from(getActivity()).inflate(R.layout.view_alert_common, null);
		TextView tv = (TextView) contentView.findViewById(R.id.message_tv);
		builder.setTitle(R.string.hint);
		tv.setText(R.string.reset_password_back_hint);
		builder.setNegativeButton(R.string.reset_password_again, new ResetAgainClickListener(this));
		builder.setPositiveButton(R.string.reset_password_continue, new ResetContinueClickListener(this));

	}

}
