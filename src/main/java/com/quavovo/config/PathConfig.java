package com.quavovo.config;

import android.os.Environment;

/**
 * Folders of the app's files; each ends with "/" and is made when first written to.
 */
public class PathConfig {

	/** Downloaded chat attachments, picked images and recorded voice clips. */
	public static String DOWNLOAD_DIR = Environment.getExternalStorageDirectory().getPath() + "/CardApp/download/";
}
