package com.quavovo.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.manager.task.constant.IntentExtras;
import com.manager.task.model.TcpMessage;
import com.melmerix.emipianxwt.R;
import com.quavovo.app.QuavovoApplication;
import com.quavovo.entity.Account;
import com.quavovo.session.UserSession;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Holds the push connection (PushConnectionThread) of the signed-in user, whose push address and
 * number come with the login reply; with nobody signed in it stops. mHandler turns what the thread
 * reports into notifications, broadcasts and sync services on the main thread. The ids of the
 * messages already shown (UUIDSet) are kept across restarts, because a new thread asks the server
 * for every message not yet acknowledged. It also registers the incoming-call card (CallStateListener),
 * which reads the account's stored incoming-call setting on each call.
 */
public class QuavovoPushService extends Service {

	/** Unread count changed: the badges and the exchange tab reload. */
	public static final String ACTION_MSG_COUNT = "com.quavovo.msgcount";
	/** A group message arrived for a group whose chat is not open (extra "groupid"). */
	public static final String ACTION_GROUP = "com.android.quavovo.pushservice_active.group";

	static int MAX_ERROR_COUNT = 4;

	int syncFlag;
	int errorCount;
	int mUserNO;
	String mIP;
	int mPORT;
	/** Terminal kind sent with each poll: 1, this Android client. */
	int terminalNum = 1;
	final Set<Integer> UUIDSet = Collections.synchronizedSet(new HashSet<Integer>());
	Context context;
	Handler mHandler;

	private PushConnectionThread thread;
	private CallStateListener callListener;
	private SharedPreferences prefs;

	@Override
	public void onCreate() {
		super.onCreate();
		context = this;
		prefs = getSharedPreferences("push", MODE_PRIVATE);
		for (String uuid : prefs.getStringSet("uuids", new HashSet<String>())) {
			UUIDSet.add(Integer.valueOf(uuid));
		}
		mHandler = new Handler(Looper.getMainLooper()) {

			@Override
			public void handleMessage(Message msg) {
				handle(msg);
			}
		};
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Account account = UserSession.getCurrent();
		if (UserSession.getLoginState() == 0 || TextUtils.isEmpty(account.getPushHost())) {
			stopSelf();
			return START_NOT_STICKY;
		}
		if (thread == null || !thread.isAlive() || !account.getPushHost().equals(mIP)
				|| account.getPushPort() != mPORT || account.getUserNo() != mUserNO) {
			if (thread != null) {
				thread.shutdown();
			}
			mIP = account.getPushHost();
			mPORT = account.getPushPort();
			mUserNO = account.getUserNo();
			thread = new PushConnectionThread(this, mIP, mPORT, mUserNO);
			thread.start();
		}
		if (callListener == null) {
			callListener = new CallStateListener(this);
			((TelephonyManager) getSystemService(TELEPHONY_SERVICE)).listen(callListener,
					PhoneStateListener.LISTEN_CALL_STATE);
		}
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		if (thread != null) {
			thread.shutdown();
			thread = null;
		}
		if (callListener != null) {
			((TelephonyManager) getSystemService(TELEPHONY_SERVICE)).listen(callListener,
					PhoneStateListener.LISTEN_NONE);
			callListener.hideCallPopup(null, null);
			callListener = null;
		}
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/** What the thread reported (see PushConnectionThread.showNotifications). */
	void handle(Message msg) {
		switch (msg.what) {
		case 1:
		case 12:
			sendBroadcast(new Intent(ACTION_GROUP).putExtra("groupid", ((TcpMessage) msg.obj).fromUserId));
			// and notified as a chat message
		case 0:
		case 13:
		case 14:
			popNotify(getString(R.string.push_svr_new_message), true, 1);
			break;
		case 4:
		case 10:
			sendBroadcast(new Intent("com.quavovo.enumgroup"));
			break;
		case 6:
			startService(new Intent(this, SyncSelfService.class));
			break;
		case 5:
		case 7:
		case 9:
			startService(new Intent(this, SyncOtherService.class));
			break;
		case 11:
			sendBroadcast(new Intent("quavovo_change_mode"));
			break;
		}
		sendBroadcast(new Intent(ACTION_MSG_COUNT));
	}

	/** Big-endian, as the server writes it. */
	static byte[] intToByteArray(int value) {
		return new byte[] { (byte) (value >>> 24), (byte) (value >>> 16), (byte) (value >>> 8), (byte) value };
	}

	/** Reads bytes 0-3, big-endian. */
	static int byteArraytoInt(byte[] bytes) {
		return (bytes[0] & 0xff) << 24 | (bytes[1] & 0xff) << 16 | (bytes[2] & 0xff) << 8 | (bytes[3] & 0xff);
	}

	boolean isAppOnTop() {
		return QuavovoApplication.getCurrentPage() != null && !QuavovoApplication.isInBackground();
	}

	boolean isScreenOn() {
		return ((PowerManager) getSystemService(POWER_SERVICE)).isInteractive();
	}

	/** A contact of the user has registered: that user's card is fetched and the screens told. */
	void startUserIdService(Context context, TcpMessage message) {
		context.startService(new Intent(context, SyncOtherService.class).putExtra(IntentExtras.USER_ID,
				message.fromUserId));
		context.sendBroadcast(new Intent("new_friend_contacts"));
	}

	void playSound() {
		if (UserSession.getSettings().getSoundNotify() == 1) {
			QuavovoApplication.playNotifySound(false);
		}
	}

	/** A card received by quick receive: handled as a change of other people's cards. */
	void handleQuickRec(TcpMessage message) {
		ArrayList<TcpMessage> list = new ArrayList<TcpMessage>();
		list.add(message);
		mHandler.obtainMessage(7, list).sendToTarget();
	}

	/**
	 * Shows (or replaces) the app's one notification; it opens the app. notifyChange false: a
	 * replaced notification does not sound again. With the app not in front, only when the account
	 * notifies when offline.
	 */
	void popNotify(String title, boolean notifyChange, int count) {
		if (!isAppOnTop() && UserSession.getSettings().getOfflineNotify() != 1) {
			return;
		}
		NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		manager.createNotificationChannel(new NotificationChannel("push", getString(R.string.app_name),
				NotificationManager.IMPORTANCE_DEFAULT));
		Intent open = getPackageManager().getLaunchIntentForPackage(getPackageName());
		Notification notification = new Notification.Builder(this, "push")
				.setSmallIcon(android.R.drawable.stat_notify_chat)
				.setContentTitle(getString(R.string.app_name))
				.setContentText(title)
				.setNumber(count)
				.setOnlyAlertOnce(!notifyChange)
				.setAutoCancel(true)
				.setContentIntent(open == null ? null
						: PendingIntent.getActivity(this, 0, open, PendingIntent.FLAG_IMMUTABLE))
				.build();
		manager.notify(QuavovoApplication.notificationId, notification);
	}

	/** Keeps the ids already shown. */
	void savePreference() {
		Set<String> uuids = new HashSet<String>();
		synchronized (UUIDSet) {
			for (Integer uuid : UUIDSet) {
				uuids.add(String.valueOf(uuid));
			}
		}
		prefs.edit().putStringSet("uuids", uuids).apply();
	}
}
