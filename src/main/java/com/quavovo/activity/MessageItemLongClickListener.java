/*
 * A long press on a receiver row records that card as selected and opens dialog 313; position
 * indexes receiverList directly, and returning true consumes the press.
 */
package com.quavovo.activity;

import android.view.View;
import android.widget.AdapterView;

class MessageItemLongClickListener implements AdapterView.OnItemLongClickListener {
	final ToMessageActivity activity;

	MessageItemLongClickListener(ToMessageActivity activity) {
		this.activity = activity;
	}
	
    public boolean onItemLongClick(AdapterView<?> parent, View v, int position, long id) {
        activity.selectedCard = activity.receiverList.get(position);
        activity.showDialog(313);
        
        return true;
    }
}
