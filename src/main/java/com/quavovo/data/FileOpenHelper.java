package com.quavovo.data;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.melmerix.emipianxwt.R;
import com.quavovo.view.ToastUtil;

import java.io.File;

/** Opens a file or folder in an app of the phone. */
public class FileOpenHelper {

	public static void openFile(Context context, File file) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(file), file.isDirectory() ? "resource/folder" : "*/*");
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			ToastUtil.makeText(context, R.string.no_app_to_open, Toast.LENGTH_SHORT).show();
		}
	}
}
