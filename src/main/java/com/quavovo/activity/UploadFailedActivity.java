/*
 * Lists the pending card photos read from the database, each with a check mark, and deletes or
 * uploads the checked ones. Upload takes two steps: uploadSelected asks for a code, then setData
 * receives it and starts CardUploadThread with the checked cards. The thread's UploadEvents,
 * matched by uploadName, come back through onEventMainThread, where they open, advance and close
 * the progress dialog and remove the uploaded cards from the list.
 */
package com.quavovo.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListView;

import com.manager.task.base.TaskResult;
import com.melmerix.emipianxwt.R;
import com.quavovo.app.QuavovoApplication;
import com.quavovo.entity.CardPhoto;
import com.quavovo.event.message.AppEvent;
import com.quavovo.event.message.UploadEvent;
import com.quavovo.request.AccountActions;
import com.quavovo.session.UserSession;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * The photographed cards still waiting for upload (CardDatabase.getNeedUploadCards): check all
 * (334), delete the checked ones from the list (518), or upload them (327) with CardUploadThread,
 * whose UploadEvents 1000/1001/1002 drive the PhotoUpdateDialog; its cancel (UploadEvent 513)
 * stops the thread after the current card.
 */
public class UploadFailedActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	UploadFailedAdapter adapter;
	AlertDialog alertDialog;
	/**
	 * True from uploadSelected until event 1002 ends the upload or the code request gets any other
	 * answer.
	 */
	boolean uploading;
	/**
	 * UploadEvents whose tag differs from this value are ignored; it is also sent to the thread as
	 * "name".
	 */
	String uploadName = "";
	CheckBox checkAll;
	/**
	 * Kept so that event 513 can set the thread's cancelled flag.
	 */
	CardUploadThread thread;
	PhotoUpdateDialog progress;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initViews();
		initEvents();
	}

	@Override
	protected void initViews() {
		setContentView(R.layout.activity_upload_failed);
		checkAll = (CheckBox) findViewById(R.id.upload_check_all);
		checkAll.setTag(334);
		findViewById(R.id.upload_delete).setTag(518);
		findViewById(R.id.upload_send).setTag(327);
		// The list is read from the database only once, when the views are built.
		adapter = new UploadFailedAdapter(this, QuavovoApplication.getDatabase().getNeedUploadCards());
		((ListView) findViewById(R.id.upload_list)).setAdapter(adapter);
	}

	@Override
	protected void initEvents() {
		checkAll.setOnCheckedChangeListener(new UploadFailedCheckedChangeListener(this));
		UploadFailedClickListener click = new UploadFailedClickListener(this);
		findViewById(R.id.upload_delete).setOnClickListener(click);
		findViewById(R.id.upload_send).setOnClickListener(click);
		((ListView) findViewById(R.id.upload_list)).setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// A tap on any part of the row flips that card's check mark.
		adapter.toggle(position);
	}

	/** After cards left the list: nothing is checked any more. */
	void refreshView() {
		// setChecked calls the check-change listener when the state changes, just as a tap would.
		checkAll.setChecked(false);
		adapter.notifyDataSetChanged();
	}

	/** Gets an upload code first (1024); the upload starts in setData. */
	void uploadSelected() {
		uploading = true;
		AccountActions.requestAuthcode(this);
	}

	@Override
	public void setData(int taskCode, TaskResult data) {
		// Any other task, or a failed code request, clears uploading and falls back to
		// BaseActivity's handling, so no upload starts.
		if (taskCode != 1024 || data.getCode() != 0) {
			uploading = false;
			super.setData(taskCode, data);
			return;
		}
		Map<String, Object> param = new HashMap<String, Object>();
		// A new list of the checked cards in list order, so checks changed later in the list do
		// not alter what the thread receives.
		param.put("lst", new ArrayList<CardPhoto>(adapter.getSelectedCards()));
		param.put("name", uploadName);
		param.put("userid", UserSession.getUserId());
		param.put("userno", UserSession.getAccount().getUserNo());
		param.put("authcode", data.getData());
		thread = new CardUploadThread(this, param);
		thread.start();
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onEventMainThread(AppEvent event) {
		// Events of any other type, or with another tag, are dropped.
		if (!(event instanceof UploadEvent) || !uploadName.equals(((UploadEvent) event).getTag())) {
			return;
		}
		UploadEvent upload = (UploadEvent) event;
		switch (upload.getAction()) {
		// 1000: the Integer data goes to showProgress, and a new dialog replaces any earlier one.
		case 1000:
			progress = new PhotoUpdateDialog(this, this, uploadName);
			progress.showProgress((Integer) upload.getData(), true);
			break;
		case 1001:
			// 1001: the data is a two-int array, passed to updateProgress as its two arguments;
			// this relies on a 1000 event having created progress first.
			int[] done = (int[]) upload.getData();
			progress.updateProgress(done[0], done[1]);
			break;
		case 1002:
			// 1002: the extra map holds "params", two counts for showResult, and "lst", the cards
			// to remove from the list and from the checked set.
			Map<String, Object> extra = (Map<String, Object>) upload.getExtra();
			int[] counts = (int[]) extra.get("params");
			progress.showResult(counts[0], counts[1]);
			adapter.removeCards((ArrayList<CardPhoto>) extra.get("lst"));
			refreshView();
			uploading = false;
			break;
		case 513:
			// thread stays null until the first upload starts.
			if (thread != null) {
				thread.cancelled = true;
			}
			break;
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// Only dialog 518, the delete confirmation, is built here; its OK and cancel go to the two
		// listener classes.
		if (id != 518) {
			return super.onCreateDialog(id);
		}
		alertDialog = new AlertDialog.Builder(this).setTitle(R.string.delete).setMessage(R.string.upload_delete_hint)
				.setPositiveButton(R.string.ok, new UploadFailedConfirmDeleteListener(this))
				.setNegativeButton(R.string.cancel, new UploadFailedDismissListener(this)).create();
		return alertDialog;
	}
}
