package com.quavovo.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;

import com.melmerix.emipianxwt.R;

/**
 * The one option of the logout and exit dialogs: keep the account saved on this phone (on at
 * first). The row toggles itself when tapped.
 */
public class LogoutOptionAdapter extends ArrayAdapter<String> {

	private boolean keepAccount = true;

	public LogoutOptionAdapter(Context context) {
		super(context, android.R.layout.simple_list_item_multiple_choice, new String[] { context.getString(R.string.keep_account) });
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final CheckedTextView row = (CheckedTextView) super.getView(position, convertView, parent);
		row.setChecked(keepAccount);
		row.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				keepAccount = !keepAccount;
				row.setChecked(keepAccount);
			}
		});
		return row;
	}

	public boolean isKeepAccount() {
		return keepAccount;
	}
}
