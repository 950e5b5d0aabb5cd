/*
 * Enables the activity's bind button only while the mail field has text, and converts a full-width
 * character typed into it to half-width. onTextChanged records the start and inserted count of
 * each edit, and afterTextChanged reads them.
 */
package com.quavovo.activity;

import android.text.Editable;
import android.text.TextWatcher;

class BindMailTextWatcher implements TextWatcher{
	
	int start;
	int count;
	
	final BindMailActivity activity;
	
	BindMailTextWatcher(BindMailActivity activity){
		
		super();
		
		this.activity = activity;
		
		start = 0;
		count = 0;
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before,
			int count) {

		this.start = start;
		this.count = count;

		if (s.length() > 0) {
			activity.bindButton.setEnabled(true);
		} else {
			activity.bindButton.setEnabled(false);
		}
		
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		
	}

	@Override
	public void afterTextChanged(Editable s) {
		// replace a full-width character with its converted form
		if (count > 0) {

			// Only the first inserted character is tested and replaced.
			if (s.charAt(start) >= 0xff00) {
				String toReplace = String.valueOf(s.charAt(start));
				String strReplace = com.melmerix.util.FieldValidator
						.toHalfWidth(toReplace);
				int end = start + count;
				s.replace(start, start + 1, strReplace);
				// Writing the text back fires this watcher again. The cursor then goes to start
				// plus count, the end of the inserted text.
				activity.mailEdit.setText(s);
				activity.mailEdit.setSelection(end);
			}
		}
		
	}

}
