package com.quavovo.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.manager.task.base.TaskResult;
import com.manager.task.base.TaskRunner;
import com.manager.task.core.TaskListener;
import com.quavovo.sync.cards.CardModifySyncTask;
import com.quavovo.sync.cards.ShakeExchangeNotifyTask;

/**
 * Syncs other people's cards (pushes of their changes, a shake of the exchange tab): the exchanged
 * cards (ShakeExchangeNotifyTask, 1301), then the cards changed since the stored version
 * (CardModifySyncTask, 1303), then stops.
 */
public class SyncOtherService extends Service implements TaskListener {

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		TaskRunner.run(new ShakeExchangeNotifyTask(), this);
		return START_NOT_STICKY;
	}

	@Override
	public void setData(int code, TaskResult result) {
		if (code == 1301) {
			TaskRunner.run(new CardModifySyncTask(), this);
		} else {
			stopSelf();
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
