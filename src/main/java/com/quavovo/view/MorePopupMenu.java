/*
 * A wrap-sized popup holding a vertical LinearLayout with the more_bg background; addItem appends
 * rows in call order and clearItems removes them all.
 */
package com.quavovo.view;

import android.view.View;
import android.graphics.Color;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.melmerix.emipianxwt.R;

/** A drop-down list of MenuItemViews; a touch outside closes it. */
public class MorePopupMenu extends PopupWindow {

	private final LinearLayout items;

	public MorePopupMenu(Context context) {
		super(context);
		items = new LinearLayout(context);
		items.setOrientation(LinearLayout.VERTICAL);
		items.setBackgroundResource(R.drawable.more_bg);
		setContentView(items);
		setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// A transparent background is set so the window has one, which dismissing it by an outside
		// touch relies on.
		setBackgroundDrawable(new ColorDrawable(0));
		setOutsideTouchable(true);
		// Focusable, it also takes key input such as Back.
		setFocusable(true);
	}

	public void addItem(MenuItemView item) {
		items.addView(item);
	}

	public void clearItems() {
		items.removeAllViews();
	}

}
