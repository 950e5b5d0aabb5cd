/*
 * Acts on a choice in the long-press popup. It first dismisses the popup through the fragment
 * reached via the long-click listener. Position 0 copies the item's value, and position 1 offers
 * it as a phone number to a new or existing contact. Any other position only dismisses.
 */
package com.quavovo.fragment;

import android.view.View;
import android.widget.AdapterView;

class OptionItemClickListener implements AdapterView.OnItemClickListener
{
	private final String title;
	final SegmentItemLongClickListener longClickListener;
	
	OptionItemClickListener(SegmentItemLongClickListener listener,String title)
	{
		this.longClickListener = listener;
		this.title = title;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view,int position,long id) 
	{
		longClickListener.cardFragment.popupDialog.dismiss();	
		
		switch(position)
		{
			case 0:
				longClickListener.cardFragment.copyToClipboard(title);
				break;
			case 1:
				longClickListener.cardFragment.insertContact(title);
				break;
			default:
				break;
		}				
	}	
	
}
