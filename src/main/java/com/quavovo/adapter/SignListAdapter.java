/*
 * Shows each SignInfo in a stock one-line row, replacing the default text with the sign's text
 * followed by its count in parentheses.
 */
package com.quavovo.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.quavovo.entity.SignInfo;

import java.util.List;

/**
 * Rows of a card's sign list: the sign's text and its count.
 */
public class SignListAdapter extends ArrayAdapter<SignInfo> {

	public SignListAdapter(Context context, List<SignInfo> list) {
		super(context, android.R.layout.simple_list_item_1, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView row = (TextView) super.getView(position, convertView, parent);
		SignInfo sign = getItem(position);
		// For example, text "Tea" with count 3 gives "Tea (3)".
		row.setText(sign.signText + " (" + sign.signCount + ")");
		return row;
	}
}
