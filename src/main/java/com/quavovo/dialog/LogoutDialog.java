/*
 * Builds the logout dialog, whose title and exit button depend on an int tag from the arguments,
 * and holds the logout steps that the exit listeners call. confirmLogout logs out, sets the
 * pending switch flag and then runs exitApp, which stops services and clears the login.
 */
package com.quavovo.dialog;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.melmerix.emipianxwt.R;
import com.quavovo.activity.BaseActivity;
import com.quavovo.adapter.LogoutOptionAdapter;
import com.quavovo.app.QuavovoApplication;
import com.quavovo.data.ActivityLauncher;
import com.quavovo.data.CardIdParser;
import com.quavovo.entity.Account;
import com.quavovo.request.AccountActions;
import com.quavovo.session.UserSession;
import com.quavovo.service.QuavovoPushService;
import com.quavovo.service.SyncAllService;

/**
 * 用户注销
 * 
 * 
 */

public class LogoutDialog extends BaseAlertDialog {
	/**
	 * Read from the arguments in buildDialog.
	 */
	int flag = 0;

	/**
	 * 构造函数，创建该对话框，并设置参数
	 * 
	 * @param tag
	 *            对话框类型
	 * @param flag
	 *            标记
	 */
	public static LogoutDialog newInstance(int tag, int flag) {
		LogoutDialog fragment = new LogoutDialog();
		Bundle args = new Bundle();
		args.putInt("tag", tag);
		args.putInt("flag", flag);
		// The later putInt calls replace the earlier keys, so an invalid card id always yields tag
		// 524 and flag 2 whatever the caller passed.
		if (CardIdParser.isInvalid(UserSession.getAccount().getCardId())) {
			args.putInt("tag", 524);
			args.putInt("flag", 2);
		}
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * 用户切换
	 */
	protected void switchAccount() {
		String account = UserSession.getAccountName();
		UserSession.switchAccount(getActivity(), account);
	}

	/**
	 * 退出应用
	 */
	public void confirmLogout(int code) {
		AccountActions.logout((BaseActivity) getActivity());
		QuavovoApplication.pendingSwitch = true;
		exitApp(code);

	}

	/**
	 * 退出应用时的处理
	 */
	public void exitApp(int code) {
		Account account = UserSession.getAccount();
		String sid = account.getSid();
		// The push service is stopped when the session id is empty, the account status is 0 or the
		// code is 519; otherwise it keeps running.
		if (TextUtils.isEmpty(sid) || account.getStatus() == 0 || code == 519) {
			Intent pushIntent = new Intent(getActivity(), QuavovoPushService.class);
			QuavovoApplication.getContext().stopService(pushIntent);// 停止推送服务

			// For code 519 the token is blanked and saved before the relaunch.
			if (code == 519) {
				account.setToken("");
				UserSession.saveAccount(account);
			}
			ActivityLauncher.launchActivity(getActivity(), QuavovoPushService.class, "");// 重新注册
		}
		// The sync service is stopped and the login cleared in every case, after the branch above.
		Intent syncIntent = new Intent(getActivity(), SyncAllService.class);
		QuavovoApplication.getContext().stopService(syncIntent);
		UserSession.clearLogin();

	}

	@Override
	protected void buildDialog() {
		LogoutOptionAdapter adapter = new LogoutOptionAdapter(getActivity());
		builder.setAdapter(adapter, null);
		tag = getArguments().getInt("tag");
		flag = getArguments().getInt("flag");
		// Any tag other than 525, 519 or 524 gets no title and only the cancel button.
		switch (tag) {
		// 应用程序退出
		case 525: {
			builder.setTitle(R.string.logout_app);
			builder.setNegativeButton(R.string.logout_exit, new AppExitClickListener(this, adapter));
			break;
		}

		case 519:
			builder.setTitle(R.string.logout_hint);
			builder.setNegativeButton(R.string.logout_exit, new LogoutExitClickListener(this, adapter));
			break;

		case 524: {

			builder.setTitle(R.string.tips);
			builder.setNegativeButton(R.string.logout_exit, new TipsExitClickListener(this));
			break;
		}
		default:
			break;
		}
		builder.setPositiveButton(R.string.cancel, new LogoutCancelClickListener(this));
	}
}
