package com.quavovo.config;

import android.os.Environment;

/** Folders of the app's files. */
public class PathConfig {

	/** The card pictures. */
	public static String cardDir = Environment.getExternalStorageDirectory().getPath() + "/cards";
}
