package com.quavovo.config;

import android.util.SparseIntArray;

import com.melmerix.emipianxwt.R;
import com.quavovo.app.QuavovoApplication;

/** The app's texts that are asked for by number: 101 = no network. */
public class ConfigManager {

	private static final ConfigManager instance = new ConfigManager();

	private final SparseIntArray texts = new SparseIntArray();

	private ConfigManager() {
		texts.put(101, R.string.no_network);
	}

	public static ConfigManager getInstance() {
		return instance;
	}

	/** "" for a number that has no text. */
	public String getString(int id) {
		int resId = texts.get(id);
		return resId == 0 ? "" : QuavovoApplication.getContext().getString(resId);
	}
}
