package com.quavovo.data;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.quavovo.app.QuavovoApplication;

import java.io.File;

/** Opens a file or folder in an app of the phone, when one can. */
public class FileOpenHelper {

	public static void openFile(Context context, File file) {
		Intent intent = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(file), file.isDirectory() ? "resource/folder" : "*/*");
		if (QuavovoApplication.hasActivityFor(intent)) {
			context.startActivity(intent);
		}
	}
}
