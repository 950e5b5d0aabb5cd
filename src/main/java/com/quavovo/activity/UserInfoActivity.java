/*
 * Shows the signed-in account and wires seven rows to UserInfoClickListener, each row told apart
 * by its view tag, then asks for the user's info. The 1700 answer fills in the mobile and mail
 * rows, retags them for bind or unbind, and shows or hides the two link rows. Screens started from
 * here report back in onActivityResult: a picked picture is copied into the app's private logo
 * file and a refresh broadcast is sent, and a finished bind, unbind or unlink screen triggers a
 * new info request.
 */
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

import java.io.FileOutputStream;
import java.io.InputStream;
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

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_info);
		user = UserSession.getAccountName();
		((TextView) findViewById(R.id.user_account)).setText(user);
		mobileView = (TextView) findViewById(R.id.user_mobile);
		mailView = (TextView) findViewById(R.id.user_mail);
		int[] ids = { R.id.user_mobile, R.id.user_mail, R.id.user_link13, R.id.user_link14, R.id.user_password,
				R.id.user_logo, R.id.user_folder };
		// Tags pair with ids by index (mobile 410, mail 409, links 13 and 14, password 450,
		// picture 463, folder 3004), so both arrays must keep the same length and order.
		int[] tags = { 410, 409, 13, 14, 450, 463, 3004 };
		for (int i = 0; i < ids.length; i++) {
			findViewById(ids[i]).setTag(tags[i]);
			// Every row gets its own listener, and each one holds this activity.
			findViewById(ids[i]).setOnClickListener(new UserInfoClickListener(this));
		}
		AccountActions.getUserInfo(this);
	}

	/** 1700: a bound account shows with its unbind tag, else the bind row; linked services show. */
	@Override
	public void setData(int taskCode, TaskResult result) {
		if (taskCode != 1700 || result.getCode() != 0) {
			super.setData(taskCode, result);
			return;
		}
		JSONObject info = (JSONObject) result.getData();
		// A missing array becomes an empty list through toList, so that row falls back to its bind
		// text and bind tag.
		mobileList = toList(info.optJSONArray("mobiles"));
		mailList = toList(info.optJSONArray("mails"));
		List<String> links = toList(info.optJSONArray("links"));
		// Only the first of several bound numbers is shown; a list ["a","b"] shows "a".
		mobileView.setText(mobileList.isEmpty() ? getString(R.string.bind_mobile) : getString(R.string.unbind_row, mobileList.get(0)));
		mobileView.setTag(mobileList.isEmpty() ? 410 : 411);
		mailView.setText(mailList.isEmpty() ? getString(R.string.bind_mail) : getString(R.string.unbind_row, mailList.get(0)));
		mailView.setTag(mailList.isEmpty() ? 409 : 412);
		findViewById(R.id.user_link13).setVisibility(links.contains("13") ? View.VISIBLE : View.GONE);
		findViewById(R.id.user_link14).setVisibility(links.contains("14") ? View.VISIBLE : View.GONE);
	}

	private static ArrayList<String> toList(JSONArray array) {
		ArrayList<String> list = new ArrayList<String>();
		// A null array leaves the list empty, and optString turns each entry into text.
		for (int i = 0; array != null && i < array.length(); i++) {
			list.add(array.optString(i));
		}
		return list;
	}

	/** 13/14: unlink that service; the unlink screen answers as 15/16. */
	@Override
	protected Dialog onCreateDialog(int id) {
		// OK is set as the negative button and carries id + 2, so dialog 13 passes 15 and dialog
		// 14 passes 16; cancel has no listener and only closes the dialog.
		return new AlertDialogBuilder(this).setTitle(R.string.unlink).setMessage(R.string.unlink_hint)
				.setNegativeButton(R.string.ok, new UserInfoDialogClickListener(this, id + 2))
				.setPositiveButton(R.string.cancel, null).create();
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		super.onPrepareDialog(id, dialog);
		// Each time a dialog is prepared it becomes the one kept here.
		alertDialog = (AlertDialog) dialog;
	}

	/** 11-16: a bind, unbind or unlink screen finished; 463: the picked profile picture is kept. */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// data.getData() is the picked content URI, copied in 4096-byte chunks until read returns
		// -1.
		if (resultCode == RESULT_OK && requestCode == 463 && data != null) {
			try {
				InputStream in = getContentResolver().openInputStream(data.getData());
				FileOutputStream out = openFileOutput(UserSession.getLogoFileName(), MODE_PRIVATE);
				byte[] buffer = new byte[4096];
				for (int n; (n = in.read(buffer)) != -1;) {
					out.write(buffer, 0, n);
				}
				in.close();
				out.close();
				sendBroadcast(new Intent("com.quavovo.refreshlogo"));
			} catch (Exception e) {
				// A failure while opening, reading or writing shows an error toast, and no
				// broadcast is sent.
				toast(R.string.operate_err);
			}
		} else if (resultCode == RESULT_OK && requestCode >= 11 && requestCode <= 16) {
			// RESULT_OK from any request code 11 to 16 reloads the info so the rows show the new
			// state.
			AccountActions.getUserInfo(this);
		}
	}
}
