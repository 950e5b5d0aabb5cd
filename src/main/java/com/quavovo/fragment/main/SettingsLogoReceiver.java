/*
 * Receives this broadcast for the settings fragment and asks it to load the profile picture again.
 */
package com.quavovo.fragment.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** com.quavovo.refreshlogo: the profile picture changed. */
class SettingsLogoReceiver extends BroadcastReceiver {
	final SettingsFragment fragment;

	SettingsLogoReceiver(SettingsFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// Runs on every delivery; there is no check of the intent's extras.
		fragment.loadProfileLogo();
	}
}
