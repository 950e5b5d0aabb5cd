/*
 * Caches the four views of a group list row between binds.
 */
package com.quavovo.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class GroupListHolder {
	ImageView logo;
	TextView name;
	TextView number;
	ImageView adminIcon;
}
