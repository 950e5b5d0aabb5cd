/*
 * Loads emoticon categories from a raw text resource into a map from category to keys. It then
 * turns a category's keys into Emoticon objects by parsing each key's hex code points and finding
 * a matching drawable field by reflection. One shared instance holds the application context, and
 * release clears it so the next getInstance builds a new one.
 */
package com.emoticon.manager;

import android.content.Context;

import com.emoticon.model.Emoticon;
import com.melmerix.emipianxwt.R;
import com.melmerix.emoji.EmojiDrawableIds;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * Reads the emoticon categories (res/raw/emoji_categories: one "category:key key ..." line each)
 * and turns keys into emoticons whose images are the drawables EmojiDrawableIds names.
 */
public class EmoticonManager {

	private static EmoticonManager instance;
	private final Context context;

	private EmoticonManager(Context context) {
		this.context = context;
	}

	public static synchronized EmoticonManager getInstance(Context context) {
		if (instance == null) {
			// Keeps the application context rather than the caller's, so the long-lived instance
			// does not hold on to an activity.
			instance = new EmoticonManager(context.getApplicationContext());
		}
		return instance;
	}

	public HashMap<String, ArrayList<String>> loadEmoticonMap() {
		HashMap<String, ArrayList<String>> map = new HashMap<String, ArrayList<String>>();
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					context.getResources().openRawResource(R.raw.emoji_categories), "UTF-8"));
			String line;
			while ((line = reader.readLine()) != null) {
				int colon = line.indexOf(':');
				// A line with no colon, or with a colon at the start, is skipped; a category that
				// appears again replaces its earlier keys.
				if (colon > 0) {
					map.put(line.substring(0, colon), new ArrayList<String>(Arrays.asList(line.substring(colon + 1).trim().split(" "))));
				}
			}
			reader.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return map;
	}

	/** Keys without an image are left out; null gives an empty list. */
	public static List<Emoticon> toEmoticonList(ArrayList<String> keys) {
		List<Emoticon> list = new ArrayList<Emoticon>();
		if (keys == null) {
			return list;
		}
		for (String key : keys) {
			StringBuilder code = new StringBuilder();
			for (String point : key.split("_")) {
				// Each "_"-separated part is one hex code point: "0023_20e3" appends 0x23 and then
				// 0x20E3.
				code.appendCodePoint(Integer.parseInt(point, 16));
			}
			try {
				// Looks up the static int field emoji_<key> by reflection, which is why getInt
				// takes null.
				list.add(new Emoticon(key, code.toString(), EmojiDrawableIds.class.getField("emoji_" + key).getInt(null)));
			} catch (NoSuchFieldException | IllegalAccessException e) {
				e.printStackTrace();
			}
		}
		return list;
	}

	public void release() {
		synchronized (EmoticonManager.class) {
			// Takes the same class lock as getInstance, and clears the instance only if it is
			// still this one, so an older manager cannot drop a newer one.
			if (instance == this) {
				instance = null;
			}
		}
	}
}
