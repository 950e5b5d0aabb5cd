/*
 * Full-screen viewer that decodes one photo file at a time into a single ImageView. The list and
 * the start index come from the intent, and each tap moves to the next photo, wrapping to the
 * first.
 */
package com.melmerix.viewphoto;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.quavovo.activity.BaseActivity;
import com.quavovo.data.FileOpenHelper;

import java.util.List;

/**
 * Shows the chat's photos (extra CHAT_PHOTO_LIST) from CHAT_PHOTO_POSITION; a tap shows the next one.
 */
public class ViewPhotoActivity extends BaseActivity implements View.OnClickListener {

	private List<PhotoItem> photos;
	int position;
	ImageView imageView;

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		photos = (List<PhotoItem>) getIntent().getSerializableExtra("CHAT_PHOTO_LIST");
		position = getIntent().getIntExtra("CHAT_PHOTO_POSITION", 0);
		imageView = new ImageView(this);
		imageView.setOnClickListener(this);
		setContentView(imageView);
		show();
	}

	private void show() {
		// A missing list, or a start index past the end, leaves the view empty.
		if (photos != null && position < photos.size()) {
			imageView.setImageBitmap(FileOpenHelper.decodeImage(photos.get(position).getPath(), 1280));
		}
	}

	@Override
	public void onClick(View v) {
		if (photos != null && photos.size() > 0) {
			// Wraps around: with 3 photos, a tap on index 2 shows index 0. The size check above
			// keeps this from dividing by zero.
			position = (position + 1) % photos.size();
			show();
		}
	}
}
