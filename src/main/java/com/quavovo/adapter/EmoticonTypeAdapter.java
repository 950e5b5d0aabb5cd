/*
 * Supplies one icon cell per emoticon type and builds the emoticon page for a chosen type. Type
 * names come from a shared constant array and icons from a drawable array matched to it by
 * position, so both must keep the same length and order. The emoticon map is loaded from the
 * manager on the first page request and kept until release, which clears it and releases the
 * manager.
 */
package com.quavovo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.melmerix.emipianxwt.R;
import com.emoticon.constant.EmoticonConstants;
import com.emoticon.manager.EmoticonManager;
import com.emoticon.model.EmoticonPage;

import java.util.ArrayList;
import java.util.HashMap;

public class EmoticonTypeAdapter extends BaseAdapter {

	/**
	 * Static and public, so a change here affects every instance; getCount reads its length.
	 */
	public static String[] emoticonNames = EmoticonConstants.TYPE_KEYS;
	/**
	 * Indexed by the same position as emoticonNames, so this array must be at least as long or
	 * getView throws.
	 */
	public static Integer[] typeIcons = { R.drawable.selector_emoji_type_people,
			R.drawable.selector_emoji_type_objects, R.drawable.selector_emoji_type_nature,
			R.drawable.selector_emoji_type_places, R.drawable.selector_emoji_type_symbols };

	/**
	 * Null until getEmoticonPage first runs; release sets it back to null, so a later request
	 * would load the map again.
	 */
	private HashMap<String, ArrayList<String>> emoticonCache = null;
	private EmoticonManager emoticonManager;
	private Context context;

	public EmoticonTypeAdapter(Context context) {
		super();
		this.context = context;
		emoticonManager = EmoticonManager.getInstance(this.context);
	}

	@Override
	public int getCount() {
		return emoticonNames.length;
	}

	public String getEmoticonName(int position) {
		return emoticonNames[position];
	}

	@Override
	public Object getItem(int position) {
		return getEmoticonName(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		EmoticonTypeHolder holder = null;
		if (convertView == null) {
			// Inflated without a parent, so the parent's layout params are not applied to the
			// cell.
			convertView = LayoutInflater.from(context).inflate(R.layout.item_emoticon_type, null);
			holder = new EmoticonTypeHolder(this);
			holder.icon = (ImageView) convertView.findViewById(R.id.package_item);
			convertView.setTag(holder);
		} else {
			holder = (EmoticonTypeHolder) convertView.getTag();
		}
		// Set on every bind, because a reused cell still shows the icon of the position it last
		// held.
		holder.icon.setBackgroundResource(typeIcons[position]);
		return convertView;
	}

	public EmoticonPage getEmoticonPage(int position) {
		EmoticonPage emoticonPage = null;
		// Returns null only when there are no type names; otherwise a position outside the array
		// throws.
		if (getCount() > 0) {
			if (emoticonCache == null) {
				emoticonCache = emoticonManager.loadEmoticonMap();
			}
			String emoticonName = getEmoticonName(position);
			ArrayList<String> emoticonSet = emoticonCache.get(emoticonName);
			emoticonPage = new EmoticonPage(21, 7, EmoticonManager.toEmoticonList(emoticonSet));
		}
		return emoticonPage;
	}

	/**
	 * Ends the adapter's use: the manager is released and set to null here, so getEmoticonPage
	 * must not run afterwards.
	 */
	public void release() {
		if (emoticonCache != null) {
			emoticonCache.clear();
			emoticonCache = null;
		}

		if (emoticonManager != null) {
			emoticonManager.release();
			emoticonManager = null;
		}
	}
}
