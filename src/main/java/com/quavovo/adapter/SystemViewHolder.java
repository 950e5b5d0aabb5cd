package com.quavovo.adapter;

import android.widget.TextView;

/**
 * Holds the text of a system row.
 */
class SystemViewHolder {
	public TextView contentView;
}
