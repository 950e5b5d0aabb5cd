package com.quavovo.adapter;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavovo.view.attach.AttachBaseLayout;

/**
 * Holds the views of an outgoing row, stored as the row's tag.
 */
class OutViewHolder {
	public ImageView avatarView;
	public TextView nameView;
	public TextView timeView;
	public LinearLayout contentLayout;
	public TextView contentView;
	public AttachBaseLayout attachLayout;
	LinearLayout stateLayout;
}
