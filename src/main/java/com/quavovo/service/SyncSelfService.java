package com.quavovo.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.manager.task.base.TaskResult;
import com.manager.task.base.TaskRunner;
import com.manager.task.core.TaskListener;
import com.quavovo.event.message.SyncStatus;
import com.quavovo.event.message.SyncTask;
import com.quavovo.event.message.SyncTaskEvent;
import com.quavovo.l.user.SelfInfoTask;

import de.greenrobot.event.EventBus;

/**
 * Syncs the user's own cards (push type 53, an own card deleted, the exchange tab): fetches the
 * default card (SelfInfoTask, 1004) between sticky SyncTaskEvents SELF START and END, then stops.
 */
public class SyncSelfService extends Service implements TaskListener {

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		EventBus.getDefault().postSticky(new SyncTaskEvent(SyncTask.SELF, SyncStatus.START));
		TaskRunner.run(new SelfInfoTask(), this);
		return START_NOT_STICKY;
	}

	@Override
	public void setData(int code, TaskResult result) {
		EventBus.getDefault().postSticky(new SyncTaskEvent(SyncTask.SELF, result.getCode() == 0 ? SyncStatus.END : SyncStatus.CANCEL));
		stopSelf();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
