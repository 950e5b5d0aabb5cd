package com.quavovo.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.manager.task.base.TaskResult;
import com.melmerix.emipianxwt.R;
import com.quavovo.dialog.DialogFactory;
import com.quavovo.request.AccountActions;
import com.quavovo.session.UserSession;
import com.quavovo.view.AlertDialogBuilder;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The user's account: bound mobile and mail (bind or unbind), linked services 13/14 (unlink),
 * password, profile picture, card folder.
 */
public class UserInfoActivity extends BaseActivity {

	int dialogType = 0;
	String user;
	List<String> mobileList = new ArrayList<String>();
	List<String> mailList = new ArrayList<String>();
	DialogFactory dialogFragment;
	AlertDialog alertDialog;

	TextView mobileView, mailView;
	private View link13View, link14View;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_info);
		user = UserSession.getAccountName();
		((TextView) findViewById(R.id.user_account)).setText(user);
		mobileView = (TextView) findViewById(R.id.user_mobile);
		mailView = (TextView) findViewById(R.id.user_mail);
		link13View = findViewById(R.id.user_link13);
		link14View = findViewById(R.id.user_link14);
		View.OnClickListener listener = new UserInfoClickListener(this);
		int[] ids = { R.id.user_mobile, R.id.user_mail, R.id.user_link13, R.id.user_link14, R.id.user_password,
				R.id.user_logo, R.id.user_folder };
		int[] tags = { 410, 409, 13, 14, 450, 463, 3004 };
		for (int i = 0; i < ids.length; i++) {
			findViewById(ids[i]).setTag(tags[i]);
			findViewById(ids[i]).setOnClickListener(listener);
		}
		AccountActions.getUserInfo(this);
	}

	@Override
	public void setData(int taskCode, TaskResult result) {
		if (taskCode != 1700 || result.getCode() != 0) {
			super.setData(taskCode, result);
			return;
		}
		JSONObject info = (JSONObject) result.getData();
		mobileList = toList(info.optJSONArray("mobiles"));
		mailList = toList(info.optJSONArray("mails"));
		List<String> links = toList(info.optJSONArray("links"));
		showAccount(mobileView, mobileList, 410, 411, R.string.bind_mobile, R.string.mobile_bound);
		showAccount(mailView, mailList, 409, 412, R.string.bind_mail, R.string.mail_bound);
		link13View.setVisibility(links.contains("13") ? View.VISIBLE : View.GONE);
		link14View.setVisibility(links.contains("14") ? View.VISIBLE : View.GONE);
	}

	private static ArrayList<String> toList(JSONArray array) {
		ArrayList<String> list = new ArrayList<String>();
		for (int i = 0; array != null && i < array.length(); i++) {
			list.add(array.optString(i));
		}
		return list;
	}

	/** Unbound: the bind row (bindTag); bound: the account with the unbind tag. */
	private void showAccount(TextView view, List<String> accounts, int bindTag, int unbindTag, int bindText, int boundText) {
		if (accounts.isEmpty()) {
			view.setText(bindText);
			view.setTag(bindTag);
		} else {
			view.setText(getString(boundText, accounts.get(0)));
			view.setTag(unbindTag);
		}
	}

	/** 13/14: unlink the linked service of that type; the unlink screen answers as 15/16. */
	@Override
	protected Dialog onCreateDialog(int id) {
		AlertDialog.Builder builder = new AlertDialogBuilder(this);
		builder.setTitle(R.string.unlink);
		builder.setMessage(R.string.unlink_hint);
		builder.setNegativeButton(R.string.ok, new UserInfoDialogClickListener(this, id + 2));
		builder.setPositiveButton(R.string.cancel, null);
		return builder.create();
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		super.onPrepareDialog(id, dialog);
		alertDialog = (AlertDialog) dialog;
	}

	/** 11-16: a bind, unbind or unlink screen finished; 463: the picked profile picture. */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode != RESULT_OK) {
			return;
		}
		if (requestCode == 463 && data != null && data.getData() != null) {
			saveLogo(data);
		} else if (requestCode >= 11 && requestCode <= 16) {
			AccountActions.getUserInfo(this);
		}
	}

	private void saveLogo(Intent data) {
		try {
			InputStream in = getContentResolver().openInputStream(data.getData());
			OutputStream out = new FileOutputStream(new File(getFilesDir(), UserSession.getLogoFileName()));
			byte[] buffer = new byte[4096];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			in.close();
			out.close();
			sendBroadcast(new Intent("com.quavovo.refreshlogo"));
		} catch (Exception e) {
			toast(R.string.operate_err);
		}
	}
}
