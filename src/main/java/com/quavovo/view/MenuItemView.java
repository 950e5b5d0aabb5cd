package com.quavovo.view;

import android.content.Context;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * One row of a MorePopupMenu: icon and title.
 */
public class MenuItemView extends LinearLayout {

	private final ImageView icon;
	private final TextView title;

	public MenuItemView(Context context) {
		super(context);
		int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
		setPadding(pad, pad, pad * 2, pad);
		setGravity(Gravity.CENTER_VERTICAL);
		icon = new ImageView(context);
		title = new TextView(context);
		title.setPadding(pad, 0, 0, 0);
		addView(icon);
		addView(title);
	}

	public void setTitle(int resId) {
		title.setText(resId);
	}

	public void setIcon(int resId) {
		icon.setImageResource(resId);
	}
}
