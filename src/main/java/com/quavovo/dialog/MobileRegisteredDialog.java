/*
 * Tells the user a mobile number is already registered and offers two ways on: log in or set the
 * password again. The number comes in through the arguments, is shown formatted in the message and
 * is passed on unformatted to whichever screen the user picks.
 */
package com.quavovo.dialog;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.melmerix.emipianxwt.R;
import com.quavovo.activity.LoginActivity;
import com.quavovo.activity.ResetPWActivity;
import com.melmerix.util.FieldValidator;

/**
 * 手机号已注册
 * 
 * 
 */
public class MobileRegisteredDialog extends BaseAlertDialog {

	String mobile = null;

	/**
	 * 构造函数，创建该对话框，并设置参数
	 * 
	 * @param mobile
	 */
	public static MobileRegisteredDialog newInstance(String mobile) {
		MobileRegisteredDialog fragment = new MobileRegisteredDialog();
		Bundle args = new Bundle();
		args.putString("mobile", mobile);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	protected void buildDialog() {
		mobile = getArguments().getString("mobile");

		contentView = LayoutInflater.from(getActivity()).inflate(R.layout.view_alert_common, null);
		TextView tv = (TextView) contentView.findViewById(R.id.message_tv);
		builder.setTitle(R.string.hint);
		tv.setText(String.format(getString(R.string.mbno_registered_hint), FieldValidator.formatMobile(mobile)));
		builder.setNegativeButton(R.string.go_login, new GoLoginClickListener(this));
		builder.setPositiveButton(R.string.set_pass_again, new SetPasswordClickListener(this));
	}

	/**
	 * 跳转到登录页面
	 */
	protected void goToLogin() {
		// 关闭当前页面，跳转到登录页面
		Intent intent = new Intent(getActivity(), LoginActivity.class);
		// The raw number travels to the login screen under the "mobile" key.
		Bundle bundle = new Bundle();
		bundle.putString("mobile", mobile);
		intent.putExtras(bundle);
		startActivity(intent);

		// Finishing the host activity leaves the login screen in its place.
		getActivity().finish();
	}

	/**
	 * 跳转到重新设置密码页面
	 */
	final void goToResetPassword() {
		Intent intent = new Intent(getActivity(), ResetPWActivity.class);
		// The reset screen gets the number as "id" with type 1, and the host activity stays open.
		intent.putExtra("id", mobile);
		intent.putExtra("type", 1);
		startActivity(intent);
	}

}
