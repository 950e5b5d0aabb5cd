/*
 * A vertical layout whose first child is a grey title, so rows added later stack beneath it;
 * setFooterLineHeight reserves bottom padding that dispatchDraw then fills with a light grey bar.
 */
package com.quavovo.view.preference;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A titled block of rows (SegmentItems added below the title), closed by a footer line.
 */
public class SegmentContainer extends LinearLayout {

	private final TextView titleView;
	private final Paint paint = new Paint();
	private int footerHeight;

	public SegmentContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		titleView = new TextView(context);
		titleView.setTextColor(Color.GRAY);
		addView(titleView);
		paint.setColor(Color.LTGRAY);
	}

	public void setTitle(String title) {
		titleView.setText(title);
	}

	public void setFooterLineHeight(int height) {
		footerHeight = height;
		setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight(), height);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (footerHeight > 0) {
			// Drawn after the children, so it lies over them; height 600 and footer 2 fill the
			// band from 598 to 600.
			canvas.drawRect(0, getHeight() - footerHeight, getWidth(), getHeight(), paint);
		}
	}
}
