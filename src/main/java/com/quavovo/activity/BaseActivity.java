package com.quavovo.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import com.manager.task.base.TaskResult;
import com.manager.task.core.TaskListener;
import com.melmerix.emipianxwt.R;
import com.quavovo.app.QuavovoApplication;
import com.quavovo.event.message.AppEvent;
import com.quavovo.view.ToastUtil;

import de.greenrobot.event.EventBus;

/**
 * Base of the app's screens: receives task results (setData) and EventBus events
 * (onEventMainThread), and tells the application which screen is in front. Subclasses call
 * initViews/initEvents themselves after setContentView.
 */
public abstract class BaseActivity extends AppCompatActivity implements TaskListener {

	/** Broadcast that closes every screen that called initCloseReceiver. */
	public static final String ACTION_CLOSE = "com.quavovo.closeactivity";

	protected Context mContext;
	protected AlertDialog mAlertDialog;

	private BroadcastReceiver closeReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		EventBus.getDefault().register(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		QuavovoApplication.setCurrentPage(this);
		QuavovoApplication.setInBackground(false);
	}

	@Override
	protected void onPause() {
		super.onPause();
		QuavovoApplication.setInBackground(true);
	}

	@Override
	protected void onDestroy() {
		EventBus.getDefault().unregister(this);
		if (closeReceiver != null) {
			unregisterReceiver(closeReceiver);
			closeReceiver = null;
		}
		if (QuavovoApplication.getCurrentPage() == this) {
			QuavovoApplication.setCurrentPage(null);
		}
		super.onDestroy();
	}

	protected void initViews() {
	}

	protected void initEvents() {
	}

	/**
	 * A failed task (non-zero code) shows the message the result carries, else a general error
	 * with the code.
	 */
	@Override
	public void setData(int taskCode, TaskResult result) {
		showTaskError(this, result);
	}

	/** The default setData of screens and fragments. */
	public static void showTaskError(Context context, TaskResult result) {
		if (context == null || result == null || result.getCode() == 0) {
			return;
		}
		Object data = result.getData();
		if (data instanceof String && !TextUtils.isEmpty((String) data)) {
			ToastUtil.makeText(context, (String) data, Toast.LENGTH_SHORT).show();
		} else {
			ToastUtil.makeText(context, context.getString(R.string.request_failed, result.getCode()), Toast.LENGTH_SHORT).show();
		}
	}

	public void onEventMainThread(AppEvent event) {
	}

	/**
	 * Tells the user a new version exists; the update button opens the "url" extra of this
	 * screen's intent when there is one. mode is where the check came from ("tip" extra, or 100
	 * from the main screen); the prompt is the same for each.
	 */
	public void doNewVersionUpdate(int mode) {
		final String url = getIntent().getStringExtra("url");
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.hint);
		builder.setMessage(R.string.new_version);
		if (!TextUtils.isEmpty(url)) {
			builder.setPositiveButton(R.string.update, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
				}
			});
		}
		builder.setNegativeButton(R.string.cancel, null);
		builder.show();
	}

	/** Finishes this screen when ACTION_CLOSE is broadcast. */
	protected void initCloseReceiver() {
		if (closeReceiver != null) {
			return;
		}
		closeReceiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				finish();
			}
		};
		registerReceiver(closeReceiver, new IntentFilter(ACTION_CLOSE));
	}

	public void hideInput() {
		View focus = getCurrentFocus();
		if (focus == null) {
			focus = getWindow().getDecorView();
		}
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
	}

	/** White text on a black box. */
	public void toastBlackBackground(int resId) {
		TextView text = new TextView(this);
		text.setText(resId);
		text.setTextColor(Color.WHITE);
		text.setBackgroundColor(Color.BLACK);
		int pad = (int) (12 * getResources().getDisplayMetrics().density);
		text.setPadding(pad, pad / 2, pad, pad / 2);
		Toast toast = new Toast(getApplicationContext());
		toast.setView(text);
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.show();
	}

	public void toast(int resId) {
		ToastUtil.makeText(this, resId, Toast.LENGTH_SHORT).show();
	}

	// the shared dialogs -13001 (no card yet: register) and -13002 (no valid card)
	@Override
	protected android.app.Dialog onCreateDialog(int id) {
		if (id == -13001) {
			mAlertDialog = new AlertDialog.Builder(this).setTitle(R.string.hint).setMessage(R.string.hint_no_card)
					.setPositiveButton(R.string.register, new RegisterDialogClickListener(this))
					.setNegativeButton(R.string.cancel, null).create();
			return mAlertDialog;
		} else if (id == -13002) {
			return new AlertDialog.Builder(this).setTitle(R.string.hint).setMessage(R.string.hint_no_valid_card)
					.setPositiveButton(R.string.ok, null).create();
		}
		return super.onCreateDialog(id);
	}

	// the own cards' sync
	/** Fetches the user's default card again (SyncSelfService). */
	public void startSyncMiSelfService() {
		startService(new Intent(this, com.quavovo.service.SyncSelfService.class));
	}
}
