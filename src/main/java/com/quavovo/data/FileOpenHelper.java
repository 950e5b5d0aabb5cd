package com.quavovo.data;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import com.quavovo.app.QuavovoApplication;

import java.io.File;

/**
 * Opens, deletes and decodes local files. The pending file is the one the user asked to open
 * while it was still downloading.
 */
public class FileOpenHelper {

	private static String pendingOpenFile;

	public static void setPendingOpenFile(String path) {
		pendingOpenFile = path;
	}

	public static String getPendingOpenFile() {
		return pendingOpenFile;
	}

	/** Shows the file in an app that views its type; does nothing when there is none. */
	public static void openFile(File file) {
		String name = file.getName();
		String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(name.substring(name.lastIndexOf('.') + 1).toLowerCase());
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(file), type == null ? "*/*" : type);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			QuavovoApplication.getContext().startActivity(intent);
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		}
	}

	public static boolean deleteFile(File file) {
		return file != null && file.delete();
	}

	/** The image scaled down by a power of two until both sides fit maxSize; null if unreadable. */
	public static Bitmap decodeImage(String path, int maxSize) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		options.inSampleSize = 1;
		while (options.outWidth / options.inSampleSize > maxSize || options.outHeight / options.inSampleSize > maxSize) {
			options.inSampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, options);
	}
}
