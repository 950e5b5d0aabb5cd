package com.quavovo.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import com.manager.task.base.TaskResult;
import com.manager.task.core.TaskListener;
import com.quavovo.activity.BaseActivity;
import com.quavovo.event.message.AppEvent;
import com.quavovo.view.ToastUtil;

import de.greenrobot.event.EventBus;

/**
 * Base of the app's fragments: receives task results (setData), clicks and EventBus events
 * (onEventMainThread, registered from onCreate to onDestroy). Key presses are handed in by the
 * hosting activity.
 */
public abstract class BaseFragment extends Fragment implements View.OnClickListener, TaskListener {

	protected View rootView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		EventBus.getDefault().register(this);
	}

	@Override
	public void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	/** A failed task (non-zero code) shows its message, as in BaseActivity. */
	@Override
	public void setData(int taskId, TaskResult result) {
		BaseActivity.showTaskError(getActivity(), result);
	}

	@Override
	public void onClick(View v) {
	}

	public void onEventMainThread(AppEvent event) {
	}

	protected void showToast(int resId) {
		if (getActivity() != null) {
			ToastUtil.makeText(getActivity(), resId, Toast.LENGTH_SHORT).show();
		}
	}

	/** Shows the tab's name as its title, in place of any other tab's title view. */
	protected void showTabTitle(int title) {
		android.support.v7.app.ActionBar actionBar = ((android.support.v7.app.AppCompatActivity) getActivity()).getSupportActionBar();
		actionBar.setDisplayShowTitleEnabled(true);
		actionBar.setDisplayShowCustomEnabled(false);
		actionBar.setTitle(title);
	}

	/** Returns true when the fragment used the key. */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return false;
	}
}
