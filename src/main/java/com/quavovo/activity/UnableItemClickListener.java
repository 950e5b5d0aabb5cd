/*
 * Tapping a row of the unable screen's card list opens MipianInfoOtherActivity for that card,
 * passed under "cardinfo"; position indexes cardList directly, so the list must match the
 * adapter's order.
 */
package com.quavovo.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import java.io.Serializable;

class UnableItemClickListener  implements AdapterView.OnItemClickListener {
	final UnableActivity activity;

	UnableItemClickListener(UnableActivity activity) {
		this.activity = activity;
	}
	
    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        Intent intent = new Intent(activity, MipianInfoOtherActivity.class);
        intent.putExtra("cardinfo", (Serializable)activity.cardList.get(position));
        activity.startActivity(intent);
    }
}
