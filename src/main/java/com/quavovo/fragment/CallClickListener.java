/*
 * Handles the call button of the mobile-number dialog: it closes the fragment's options dialog,
 * then opens the dialer with the trimmed number from the dialog's editable field, but only when
 * some activity can handle the dial intent.
 */
package com.quavovo.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;

import com.quavovo.app.QuavovoApplication;

class CallClickListener implements DialogInterface.OnClickListener
{
	final CardDetailsFragment cardFragment;
	
	private final EditText phoneText;	
	CallClickListener(CardDetailsFragment fragment,EditText phoneText)
	{
		this.cardFragment = fragment;
		this.phoneText = phoneText;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) 
	{
		cardFragment.optionsDialog.dismiss();
		// The field is read at click time, so edits made in the dialog are what gets dialed.
		Uri uri = Uri.parse("tel:" + phoneText.getText().toString().trim());
		Intent intent = new Intent(Intent.ACTION_DIAL,uri);
		if(QuavovoApplication.hasActivityFor(intent))
			cardFragment.getActivity().startActivity(intent);
	}				
}
