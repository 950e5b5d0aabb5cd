package com.quavovo.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.melmerix.emipianxwt.R;

/**
 * Rows of the "add item" list of the card editor: the names of the item types a card can get.
 */
public class ItemTypeAdapter extends ArrayAdapter<String> {

	private static final int[] TYPE_NAMES = { R.string.card_add_array_person_name,
			R.string.card_add_array_mobile, R.string.card_add_array_org,
			R.string.card_add_array_dep, R.string.card_add_array_title,
			R.string.card_add_array_addr, R.string.card_add_array_phone,
			R.string.card_add_array_email, R.string.card_add_array_web,
			R.string.card_add_array_fax, R.string.card_add_array_post_code,
			R.string.card_add_array_prefix_characters };

	public ItemTypeAdapter(Context context) {
		super(context, android.R.layout.simple_list_item_1);
		for (int id : TYPE_NAMES) {
			add(context.getString(id));
		}
	}
}
