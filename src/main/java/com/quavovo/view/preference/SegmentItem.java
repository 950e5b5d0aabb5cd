package com.quavovo.view.preference;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * One row of a settings list: an optional picture, the title (android:text), a label on the right
 * and, once setChecked is called, a check box.
 */
public class SegmentItem extends LinearLayout {

	private final ImageView profileView;
	private final TextView titleView;
	private final TextView labelView;
	private final CheckBox checkBox;

	public SegmentItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		setGravity(Gravity.CENTER_VERTICAL);
		int pad = (int) (12 * getResources().getDisplayMetrics().density);
		setPadding(pad, pad, pad, pad);
		profileView = new ImageView(context);
		profileView.setVisibility(GONE);
		addView(profileView, new LayoutParams(4 * pad, 4 * pad));
		titleView = new TextView(context);
		TypedArray a = context.obtainStyledAttributes(attrs, new int[] { android.R.attr.text });
		titleView.setText(a.getText(0));
		a.recycle();
		addView(titleView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		labelView = new TextView(context);
		addView(labelView);
		checkBox = new CheckBox(context);
		checkBox.setClickable(false);
		checkBox.setFocusable(false);
		checkBox.setVisibility(GONE);
		addView(checkBox);
	}

	public void setChecked(boolean checked) {
		checkBox.setVisibility(VISIBLE);
		checkBox.setChecked(checked);
	}

	public boolean isChecked() {
		return checkBox.isChecked();
	}

	public void setTitle(CharSequence title) {
		titleView.setText(title);
	}

	public void setLabel(String label) {
		labelView.setText(label);
	}

	public CharSequence getLabel() {
		return labelView.getText();
	}

	/** The picture view, shown from now on. */
	public ImageView getProfileImageView() {
		profileView.setVisibility(VISIBLE);
		return profileView;
	}

	public void setProfileIcon(Bitmap bitmap) {
		getProfileImageView().setImageBitmap(bitmap);
	}
}
