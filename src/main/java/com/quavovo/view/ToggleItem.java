package com.quavovo.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;
import android.widget.TextView;

/**
 * A tab item: its text with an icon (the drawables set around the text). A tap checks it and
 * tells the listener; setChecked only sets the state, and unchecking is left to whoever groups
 * the items. Checked shows as selected.
 */
public class ToggleItem extends TextView implements Checkable {

	private boolean checked;
	private ToggleCheckListener listener;
	private Drawable[] icons;

	public ToggleItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		setClickable(true);
	}

	public void setIconVisibility(int visibility) {
		if (visibility == View.VISIBLE) {
			if (icons != null) {
				setCompoundDrawables(icons[0], icons[1], icons[2], icons[3]);
			}
		} else if (icons == null) {
			icons = getCompoundDrawables();
			setCompoundDrawables(null, null, null, null);
		}
	}

	public void setOnCheckedChangeListener(ToggleCheckListener listener) {
		this.listener = listener;
	}

	@Override
	public void setChecked(boolean checked) {
		this.checked = checked;
		setSelected(checked);
	}

	@Override
	public boolean isChecked() {
		return checked;
	}

	@Override
	public void toggle() {
		setChecked(!checked);
	}

	@Override
	public boolean performClick() {
		if (!checked) {
			setChecked(true);
			if (listener != null) {
				listener.onCheckedChanged(this, true);
			}
		}
		return super.performClick();
	}
}
