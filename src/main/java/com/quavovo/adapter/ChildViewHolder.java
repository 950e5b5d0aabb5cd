package com.quavovo.adapter;

import android.widget.TextView;

/**
 * Views of one child row of the member list.
 */
class ChildViewHolder {
	TextView name;
}
