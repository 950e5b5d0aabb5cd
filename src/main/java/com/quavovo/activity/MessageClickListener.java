/*
 * Buttons of the send-message screen, chosen by view tag. Tag 311 opens the message composer with
 * the receiver list. Tag 312 opens the list of cards that cannot be sent, with a tip string; any
 * other tag does nothing.
 */
package com.quavovo.activity;

import android.content.Intent;
import android.view.View;

import com.melmerix.emipianxwt.R;

import java.io.Serializable;

class MessageClickListener implements View.OnClickListener {
	final ToMessageActivity activity;

	MessageClickListener(ToMessageActivity activity) {
		this.activity = activity;
	}
	
	@Override
    public void onClick(View v) {
        switch ((Integer) v.getTag()) {
        case 311:
        	//跳转页面
            Intent intent = new Intent(activity, SendMessageActivity.class);
            // The cast needs the list's runtime class to be Serializable, or it throws
            // ClassCastException.
            intent.putExtra("list", (Serializable)activity.receiverList);
            activity.startActivity(intent);
            break;
        case 312:
            Intent intent2 = new Intent(activity, UnableActivity.class);
            intent2.putExtra("tip", 
                    activity.getString(R.string.send_unable));
            intent2.putExtra("list", 
                    (Serializable)activity.unableList);
            activity.startActivity(intent2);
            break;
        default:
            break;
        }
    }
}
