package com.quavovo.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/** The push connection service (placeholder: its work belongs to the push connection). */
public class QuavovoPushService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
