package com.quavovo.config;

import android.os.Environment;

/** Folders of the app's files on the SD card; each ends with "/". */
public class PathConfig {
	public static String cameraDir = Environment.getExternalStorageDirectory() + "/cardapp/camera/";
	public static String photoDir = Environment.getExternalStorageDirectory() + "/cardapp/photo/";

	/** The card pictures. */
	public static String cardDir = Environment.getExternalStorageDirectory().getPath() + "/cards";


	/** Downloaded chat attachments, picked images and recorded voice clips. */
	public static String DOWNLOAD_DIR = Environment.getExternalStorageDirectory().getPath() + "/CardApp/download/";
}
