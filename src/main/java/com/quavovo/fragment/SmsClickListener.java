/*
 * Handles the SMS button of the mobile-number dialog: it closes the fragment's options dialog,
 * then opens a messaging screen addressed via smsto: to the trimmed number from the editable
 * field, only when some activity handles it.
 */
package com.quavovo.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;

import com.quavovo.app.QuavovoApplication;

class SmsClickListener implements DialogInterface.OnClickListener
{
	final CardDetailsFragment cardFragment;
	
	private final EditText phoneText;	
	SmsClickListener(CardDetailsFragment fragment,EditText phoneText)
	{
		this.cardFragment = fragment;
		this.phoneText = phoneText;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) 
	{
		cardFragment.optionsDialog.dismiss();
		Uri uri = Uri.parse("smsto:" + phoneText.getText().toString().trim());
		Intent intent = new Intent(Intent.ACTION_SENDTO,uri);
		if(QuavovoApplication.hasActivityFor(intent))
			cardFragment.getActivity().startActivity(intent);
	}	
}
