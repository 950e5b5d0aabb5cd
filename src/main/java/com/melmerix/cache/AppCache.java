package com.melmerix.cache;

import android.content.Context;
import android.widget.ImageView;

/**
 * Image cache of the application.
 */
public class AppCache {

	private final Context context;

	public AppCache(Context context) {
		this.context = context;
	}

	// shows a picture kept in the cache folder under fileName (the url is for pictures not yet kept)
	public void displayImage(String url, String fileName, android.widget.ImageView view) {
		java.io.File file = new java.io.File(context.getFilesDir(), fileName);
		if (file.exists()) {
			view.setImageBitmap(android.graphics.BitmapFactory.decodeFile(file.getPath()));
		}
	}


	// avatars of chat rows (no avatar store yet: the default avatar, tagged with the ids it stands for)
	public void displayAvatar(String cardId, String userId, ImageView imageView) {
		imageView.setTag(cardId + "/" + userId);
		imageView.setImageResource(com.melmerix.emipianxwt.R.drawable.default_avatar);
	}

	/** photo: a Base64 image, or empty for the default avatar. */
	public void displayPhoto(String photo, ImageView imageView) {
		byte[] bytes = android.text.TextUtils.isEmpty(photo) ? new byte[0] : android.util.Base64.decode(photo, android.util.Base64.DEFAULT);
		android.graphics.Bitmap bitmap = android.graphics.BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
		if (bitmap == null) {
			imageView.setImageResource(com.melmerix.emipianxwt.R.drawable.default_avatar);
		} else {
			imageView.setImageBitmap(bitmap);
		}
	}

	// the main screen loads the cache at its start
	/** Makes sure the folder the cached pictures are kept in is there. */
	public void load() {
		context.getFilesDir().mkdirs();
	}
}
