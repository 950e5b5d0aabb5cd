/*
 * Handles a long press on a card row of the fragment's list. Presses are ignored while the more
 * menu is showing or when they land on the header row. Otherwise the pressed card's adapter index
 * is stored in the fragment, and then either multi-select mode starts (list mode 1) or, for type 3
 * cards, number formatting is offered. Returning true consumes the press; false leaves it
 * unconsumed.
 */
package com.quavovo.fragment.listeners;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.melmerix.emipianxwt.R;
import com.quavovo.entity.CardInfo;
import com.quavovo.fragment.main.CardListFragment;
import com.quavovo.view.ToastUtil;

/**
 * Item长按监听
 */
class ItemLongClickListener implements AdapterView.OnItemLongClickListener {
	
	final CardContentFragment fragment;
	
	ItemLongClickListener(CardContentFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position,
			long id) {
		
		if(null != fragment.moreMenu && fragment.moreMenu.isShowing()) {
			return false;
		}
		// With any header present, position 0 is a header row, not a card.
		if(position == 0 && fragment.listView.getHeaderViewsCount() > 0) {
			return false;
		}
		
		// Subtracting the header count turns a list position into an adapter index: with one
		// header, position 3 maps to card 2.
		fragment.currentCardIndex = position - fragment.listView.getHeaderViewsCount();
		
		// A card that is already selected falls through to return false.
		if(!fragment.cardAdapter.isSelected(fragment.currentCardIndex)) {
			if(fragment.listMode == 1){
				// An action mode that is already open is reused, so a second long press doesn't
				// start another.
				if(fragment.actionMode == null) {
					fragment.actionMode = ((android.support.v7.app.AppCompatActivity)fragment.getActivity()).startSupportActionMode(fragment.actionModeCallback);
				}
				fragment.cardAdapter.setSelectMode(true);
				fragment.cardAdapter.setSelected(fragment.currentCardIndex, true);
    			fragment.sortCards();

			}
			else {
				CardInfo cardInfo = fragment.cardAdapter.getItem(fragment.currentCardIndex);
				// For type 3 cards, a number starting with "+", "00" or "(+" only shows a hint.
				// Any other number opens the number-format dialog.
				if(cardInfo != null && cardInfo.type == 3) {
					String phone = cardInfo.getPhoneNumber();
					if(phone.startsWith("+") || phone.startsWith("00") || phone.startsWith("(+")) {
						ToastUtil.makeText(fragment.context, R.string.hint_set_noneed, Toast.LENGTH_LONG).show();
						return true;
					}
					else {
						((CardListFragment)fragment.getParentFragment()).showOptionDialog(313);
					}
				}
				
			}
			return true;
			
		}
		return false;
	
	}
	
}
