package com.quavovo.adapter;

import android.widget.ImageView;

/**
 * Holds the icon of one emoticon category.
 */
class EmoticonTypeHolder {
	final EmoticonTypeAdapter adapter;
	ImageView icon;

	EmoticonTypeHolder(EmoticonTypeAdapter adapter) {
		this.adapter = adapter;
	}
}
