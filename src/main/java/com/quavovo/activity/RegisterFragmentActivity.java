package com.quavovo.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.melmerix.emipianxwt.R;

/**
 * Registration of the account named by the "name" extra.
 */
public class RegisterFragmentActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.register);
		String name = getIntent().getStringExtra("name");
		TextView nameView = new TextView(this);
		int pad = (int) (16 * getResources().getDisplayMetrics().density);
		nameView.setPadding(pad, pad, pad, pad);
		nameView.setText(getString(R.string.register_name, name == null ? "" : name));
		setContentView(nameView);
	}
}
