package com.quavovo.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Placeholder (issue 9) for the sync service of other people's cards of the exchange tab; it stops at once.
 */
public class SyncOtherService extends Service {

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		stopSelf(startId);
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
