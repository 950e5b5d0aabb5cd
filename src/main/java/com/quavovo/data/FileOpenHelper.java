package com.quavovo.data;

import android.webkit.MimeTypeMap;
import android.graphics.BitmapFactory;
import android.content.ActivityNotFoundException;
import com.quavovo.app.QuavovoApplication;
import android.net.Uri;
import android.content.Intent;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** Files on the SD card. */
public class FileOpenHelper {

	public static boolean isSdcardReady() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/** The file at that path, its folders made. */
	public static File getFile(String path) {
		File file = new File(path);
		file.getParentFile().mkdirs();
		return file;
	}

	/** Writes the bitmap as JPEG of that quality; null when it could not be written. */
	public static File saveBitmap(Bitmap bitmap, String path, int quality) {
		File file = getFile(path);
		try {
			FileOutputStream out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
			out.close();
			return file;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	public static void openFile(Context context, File file) {
		Intent intent = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(file), file.isDirectory() ? "resource/folder" : "*/*");
		if (QuavovoApplication.hasActivityFor(intent)) {
			context.startActivity(intent);
		}
	}


	private static String pendingOpenFile;

	public static void setPendingOpenFile(String path) {
		pendingOpenFile = path;
	}

	public static String getPendingOpenFile() {
		return pendingOpenFile;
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
}
