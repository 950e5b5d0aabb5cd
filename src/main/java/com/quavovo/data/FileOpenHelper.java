package com.quavovo.data;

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
}
