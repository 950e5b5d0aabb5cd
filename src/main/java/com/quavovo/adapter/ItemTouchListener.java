/*
 * Marks a row's content layout as selected while a finger is down on its text or attachment view,
 * and clears the mark on release or cancel. The layout is looked up through the touched view's
 * parent. Returning false lets the click and long-click listeners still run.
 */
package com.quavovo.adapter;

import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.melmerix.emipianxwt.R;

class ItemTouchListener implements View.OnTouchListener {
	ItemTouchListener(ChatAdapter adapter) {
		this.adapter = adapter;
	}

	final ChatAdapter adapter;

	@Override
	public boolean onTouch(View view, MotionEvent event) {

		LinearLayout clickView = (LinearLayout) ((View) view.getParent())
				.findViewById(R.id.content_layout);

		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				clickView.setSelected(true);
				break;

			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				clickView.setSelected(false);
				break;
		}
		return false;
	}
}
