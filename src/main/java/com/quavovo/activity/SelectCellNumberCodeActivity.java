/*
 * Lists the country codes from the num_codes resource, each row as "+code area", with the area
 * taken from the device config. Tapping a row returns RESULT_OK with the bare code in the "mobile"
 * extra and closes the screen.
 */
package com.quavovo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.melmerix.emipianxwt.R;
import com.quavovo.app.QuavovoApplication;

/**
 * Picks the country code of a card's mobile number (extra "mobile", shown as the title). The
 * picked code goes back as the result's "mobile" extra.
 */
public class SelectCellNumberCodeActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	private String[] codes;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(getIntent().getStringExtra("mobile"));
		codes = getResources().getStringArray(R.array.num_codes);
		// rows runs parallel to codes, so a list position indexes both; the code "86" at index 0
		// becomes row 0, "+86 " followed by its area.
		String[] rows = new String[codes.length];
		for (int i = 0; i < codes.length; i++) {
			rows[i] = "+" + codes[i] + " " + QuavovoApplication.getDeviceConfig().getAreaByCode(codes[i]);
		}
		ListView listView = new ListView(this);
		listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, rows));
		listView.setOnItemClickListener(this);
		setContentView(listView);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The result holds codes[position] rather than the row text, so it carries no plus sign
		// and no area name.
		setResult(RESULT_OK, new Intent().putExtra("mobile", codes[position]));
		finish();
	}
}
