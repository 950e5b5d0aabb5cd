/*
 * Lists a fixed set of twelve dial codes, each labelled with the area that getAreaByCode gives.
 * The clicked one is returned wrapped in a new DefCode.
 */
package com.quavovo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.melmerix.data.region.model.DefCode;
import com.quavovo.app.QuavovoApplication;

/**
 * Picks a dial code; the result carries the DefCode as "data".
 */
public class CountryCodeActivity extends BaseActivity {

	/**
	 * The array's order is the list's order: row i maps back to CODES[i] on click.
	 */
	static final String[] CODES = { "86", "852", "853", "886", "1", "44", "81", "82", "65", "61", "49", "33" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String[] rows = new String[CODES.length];
		for (int i = 0; i < CODES.length; i++) {
			// Each row is "+", the code, two spaces and the area, e.g. CODES[0] gives "+86  "
			// followed by its area name.
			rows[i] = "+" + CODES[i] + "  " + QuavovoApplication.getDeviceConfig().getAreaByCode(CODES[i]);
		}
		ListView list = new ListView(this);
		list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, rows));
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				DefCode code = new DefCode();
				// Only code is set; every other DefCode field keeps its default value.
				code.code = CODES[position];
				setResult(RESULT_OK, new Intent().putExtra("data", code));
				finish();
			}
		});
		setContentView(list);
	}
}
