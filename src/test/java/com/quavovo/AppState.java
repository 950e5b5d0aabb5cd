package com.quavovo;

import java.lang.reflect.Field;

/**
 * Robolectric gives each test a new application and data folder but keeps the app's static fields, so each test
 * first forgets the process-wide singletons that still point at the previous test's files.
 */
public class AppState {

	private static final String[][] SINGLETONS = {
			{ "com.quavovo.database.CommonDatabase", "instance" },
			{ "com.quavovo.database.DatabaseHelper", "instance" },
			{ "com.quavovo.database.LocalDatabase", "instance" },
			{ "com.quavovo.app.QuavovoApplication", "database" },
			{ "com.quavovo.session.UserSession", "current" },
			{ "com.quavovo.session.UserSession", "cards" },
			{ "com.quavovo.session.UserSession", "defCode" },
			{ "com.quavovo.data.AudioPlayer", "instance" },
			{ "com.emoticon.manager.EmoticonManager", "instance" },
			// a test that ends with a main-thread event still queued leaves the bus's poster waiting for a
			// message the next test's looper never gets: no later event would reach onEventMainThread
			{ "de.greenrobot.event.EventBus", "defaultInstance" } };

	public static void reset() throws Exception {
		for (String[] singleton : SINGLETONS) {
			Field field = Class.forName(singleton[0]).getDeclaredField(singleton[1]);
			field.setAccessible(true);
			field.set(null, null);
		}
	}
}
