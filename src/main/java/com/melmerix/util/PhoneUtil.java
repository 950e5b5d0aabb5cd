package com.melmerix.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.quavovo.app.QuavovoApplication;

/**
 * Opens the dialer or a text message for a number (nothing when no app handles it).
 */
public class PhoneUtil {

	public static void call(Context context, String number) {
		start(context, new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number.trim())));
	}

	public static void sendSms(Context context, String number) {
		start(context, new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + number.trim())));
	}

	private static void start(Context context, Intent intent) {
		if (QuavovoApplication.hasActivityFor(intent)) {
			context.startActivity(intent);
		}
	}
}
