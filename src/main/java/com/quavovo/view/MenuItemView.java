/*
 * A padded, vertically centred text row whose icon sits as a left compound drawable, spaced 12 dp
 * from the title.
 */
package com.quavovo.view;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

/** One entry of a MorePopupMenu: an icon and a title. */
public class MenuItemView extends TextView {

	public MenuItemView(Context context) {
		super(context);
		int pad = (int) (12 * getResources().getDisplayMetrics().density);
		setPadding(pad, pad, pad, pad);
		setCompoundDrawablePadding(pad);
		setGravity(Gravity.CENTER_VERTICAL);
	}

	public void setIcon(int resId) {
		// Zeros leave the top, right and bottom drawables empty.
		setCompoundDrawablesWithIntrinsicBounds(resId, 0, 0, 0);
	}

	public void setTitle(int resId) {
		setText(resId);
	}
}
