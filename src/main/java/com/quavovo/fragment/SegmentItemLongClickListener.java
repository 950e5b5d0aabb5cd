/*
 * Shows an options popup when a card item is long-pressed. It reuses the common alert layout with
 * the message hidden and the list shown, and fills the list from a string array chosen by field
 * type and card type. Taps in the list go to an OptionItemClickListener bound to the trimmed item
 * text. The dialog is stored in the fragment's popupDialog so that listener can dismiss it.
 */
package com.quavovo.fragment;

import android.app.AlertDialog;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.melmerix.emipianxwt.R;
import com.quavovo.view.AlertDialogBuilder;
import com.quavovo.view.preference.SegmentItem;

class SegmentItemLongClickListener implements View.OnLongClickListener
{
	final CardDetailsFragment cardFragment;
	
	SegmentItemLongClickListener(CardDetailsFragment fragment)
	{
		this.cardFragment = fragment;
	}
	
	@Override
	public boolean onLongClick(View v)
	{
			SegmentItem item = (SegmentItem)v;
			final String title = item.getTitle().trim();
			
			AlertDialog.Builder builder = new AlertDialogBuilder(cardFragment.getActivity());
			builder.setTitle(R.string.options);
			View view = View.inflate(cardFragment.context, R.layout.view_alert_common, null);
			TextView messageTextView = (TextView) view.findViewById(R.id.message_tv);
			ListView listView = (ListView) view.findViewById(R.id.common_listview);
			messageTextView.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
			
			// 创建一个简单的ListView选项
			int tag = (Integer) v.getTag();
			// Phone items (179 or 181) get card_details_option_phone unless the card's type is 3,
			// and a missing cardInfo also selects that array; every other case gets
			// card_details_option_normal.
			String[] items = (tag == 179 || tag == 181) ? 
					(cardFragment.cardInfo != null && 3 == cardFragment.cardInfo.type) ? 
							cardFragment.context.getResources().getStringArray(R.array.card_details_option_normal) 
							: cardFragment.context.getResources().getStringArray(R.array.card_details_option_phone)
					: cardFragment.context.getResources().getStringArray(R.array.card_details_option_normal);
			ListAdapter adapter = new ArrayAdapter<String>(cardFragment.context,
					R.layout.view_simple_item,items);
			listView.setAdapter(adapter);
			listView.setOnItemClickListener(new OptionItemClickListener(this,title));
			
			cardFragment.popupDialog = builder.create();		
			cardFragment.popupDialog.setView(view, 0, 0, 0, 0);
		    // Touching outside the popup cancels it without choosing an option.
		    cardFragment.popupDialog.setCanceledOnTouchOutside(true);
		    cardFragment.popupDialog.show();				
		// Returning true consumes the long press, so the tap handler does not run when the finger
		// lifts.
		return true;
	}
}
