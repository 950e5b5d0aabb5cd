package com.quavovo.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/** Syncs all the account's data (placeholder: its work belongs to card sync). */
public class SyncAllService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
