/*
 * Buttons of the forward screen, chosen by view tag. Tag 312 opens the list of cards that cannot
 * be forwarded, with a tip string. Tag 506 opens the add-receivers screen with the current
 * receiver list.
 */
package com.quavovo.activity;

import android.content.Intent;
import android.view.View;

import com.melmerix.emipianxwt.R;

import java.io.Serializable;

class ForwardClickListener implements View.OnClickListener {
	final ToForwardActivity activity;

	ForwardClickListener(ToForwardActivity activity) {
		this.activity = activity;
	}
	
	@Override
    public void onClick(View v) {
        switch ((Integer) v.getTag()) {
        case 312:
            Intent intent = new Intent(activity, UnableActivity.class);
            intent.putExtra("tip", 
                    activity.getString(R.string.forward_mipian_unable));
            // The cast needs the list's runtime class to be Serializable, or it throws
            // ClassCastException.
            intent.putExtra("list", 
                    (Serializable)activity.unableList);
            activity.startActivity(intent);
            break;
        case 506:
        	//跳转页面
            Intent intent2 = new Intent(activity, AddReceiversActivity.class);
            intent2.putExtra("list", 
                    (Serializable)activity.receiverList);
            activity.startActivity(intent2);
            break;
        default:
            break;
        }
    }
}
