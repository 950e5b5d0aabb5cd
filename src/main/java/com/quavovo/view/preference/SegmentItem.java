/*
 * Lays out a horizontal row in which the title takes all the width the picture, label and check
 * box leave. Picture and check box start hidden and each becomes visible through its own setter;
 * the footer line works like SegmentContainer's, with bottom padding reserving the band drawn
 * after the children.
 */
package com.quavovo.view.preference;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * One row of a settings list: a picture (once asked for), the title (android:text), a label and,
 * once setChecked is called, a check box.
 */
public class SegmentItem extends LinearLayout {

	private final ImageView profileView;
	private final TextView titleView, labelView;
	private final CheckBox checkBox;

	public SegmentItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		int size = (int) (48 * getResources().getDisplayMetrics().density);
		profileView = new ImageView(context);
		profileView.setVisibility(GONE);
		addView(profileView, new LayoutParams(size, size));
		// The title is read from the android:text attribute given in XML; the array is recycled
		// once read.
		TypedArray a = context.obtainStyledAttributes(attrs, new int[] { android.R.attr.text });
		titleView = new TextView(context);
		titleView.setText(a.getText(0));
		a.recycle();
		addView(titleView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		labelView = new TextView(context);
		addView(labelView);
		checkBox = new CheckBox(context);
		// Not clickable, so its tick changes only through setChecked.
		checkBox.setClickable(false);
		checkBox.setVisibility(GONE);
		addView(checkBox);
	}

	public void setChecked(boolean checked) {
		// The first call shows the box; later calls only change the tick.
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

	public ImageView getProfileImageView() {
		// Fetching the view also shows it, so setProfileIcon and any other caller make the picture
		// space appear.
		profileView.setVisibility(VISIBLE);
		return profileView;
	}

	public void setProfileIcon(Bitmap bitmap) {
		getProfileImageView().setImageBitmap(bitmap);
	}

	// a row of the card details list (its title is the item's value), with a footer line
	private int footerHeight;
	private final android.graphics.Paint footerPaint = new android.graphics.Paint();

	public String getTitle() {
		return titleView.getText().toString();
	}

	public void setTitleColor(int color) {
		titleView.setTextColor(color);
	}

	public void setMinHeight(int height) {
		setMinimumHeight(height);
	}

	/** A grey line of that height along the bottom. */
	public void setFooterLineHeight(int height) {
		footerHeight = height;
		// The old bottom padding is replaced, so children end above the line; zero removes both
		// the line and the padding.
		setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight(), height);
	}

	@Override
	protected void dispatchDraw(android.graphics.Canvas canvas) {
		super.dispatchDraw(canvas);
		if (footerHeight > 0) {
			footerPaint.setColor(android.graphics.Color.LTGRAY);
			canvas.drawRect(0, getHeight() - footerHeight, getWidth(), getHeight(), footerPaint);
		}
	}
}
