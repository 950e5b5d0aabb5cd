/*
 * Caches one member row's views, including the admin buttons, so a reused row is bound without new
 * lookups.
 */
package com.quavovo.adapter;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

class GroupViewHolder {
	LinearLayout layout;
	TextView nameView;
	TextView orgNameView;
	TextView countView;
	ImageView image;
	ImageView imageRight;
	LinearLayout adminLayout;
	Button cardButton;
	Button deleteButton;
	Button pingbiButton;
	Button geliButton;
}
