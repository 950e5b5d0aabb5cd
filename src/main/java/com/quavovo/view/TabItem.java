package com.quavovo.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

/**
 * One tab of a tab bar: its title, a checked state and a count badge. A click checks it (never
 * unchecks). As with CompoundButton, the listener hears only real changes, and a setChecked made
 * from inside the listener's own call (the main screen re-checks the tab it shows) is not passed
 * on again.
 */
public class TabItem extends TextView {

	private boolean checked;
	private boolean broadcasting;
	private int badge;
	private TabCheckListener listener;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public TabItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		setGravity(Gravity.CENTER);
		setSingleLine(true);
		setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
		setTextColor(Color.DKGRAY);
		setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				setChecked(true);
			}
		});
	}

	public void setOnCheckedChangeListener(TabCheckListener listener) {
		this.listener = listener;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		if (this.checked == checked) {
			return;
		}
		this.checked = checked;
		setTextColor(checked ? Color.rgb(0x1e, 0x88, 0xe5) : Color.DKGRAY);
		setTypeface(null, checked ? Typeface.BOLD : Typeface.NORMAL);
		if (broadcasting || listener == null) {
			return;
		}
		broadcasting = true;
		try {
			listener.tabCheckChanged(this, checked);
		} finally {
			broadcasting = false;
		}
	}

	/** A count above 0 shows in a red dot at the top right; 0 hides it. */
	public void setBadge(int count) {
		badge = count;
		invalidate();
	}

	public int getBadge() {
		return badge;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (badge <= 0) {
			return;
		}
		float radius = 8 * getResources().getDisplayMetrics().density;
		// The canvas is scrolled with the single-line text: the dot goes at the visible right edge.
		float x = getScrollX() + getWidth() - radius * 1.5f;
		paint.setColor(Color.RED);
		canvas.drawCircle(x, radius * 1.5f, radius, paint);
		paint.setColor(Color.WHITE);
		paint.setTextSize(radius * 1.2f);
		paint.setTextAlign(Paint.Align.CENTER);
		canvas.drawText(badge > 99 ? "99+" : String.valueOf(badge), x, radius * 1.9f, paint);
	}

	/** The card screen's bottom items set their title by resource. */
	public void setTitle(int resId) {
		setText(resId);
	}
}
