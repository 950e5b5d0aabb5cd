package com.quavovo.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import com.melmerix.emipianxwt.R;
import com.melmerix.util.TextFormatUtil;
import com.quavovo.activity.BaseActivity;
import com.quavovo.app.QuavovoApplication;
import com.quavovo.entity.ChatMessage;
import com.quavovo.session.UserSession;

import java.util.List;

/**
 * Chat row binder that fills the sender name and avatar for each message; the message list comes
 * straight from the constructor argument.
 */
public class ContactViewBinder extends ChatAdapter {

	public ContactViewBinder(BaseActivity activity , List<ChatMessage> messages) {
		super(activity);
		this.messages=messages;
	}

	// message type 0: normal message, 1: friend request; view type 0: sent by the current user
	@Override
	protected void bindName(ChatMessage chatMsg , TextView tvName) {
		// Stays empty for message types other than 0, 1, 8 and 9, so the name view is cleared
		// instead of keeping a recycled row's text.
		String name="";
		if(chatMsg.msgType==0 || chatMsg.msgType==8 || chatMsg.msgType==9){
			if(viewType == 0){
				name=activity.getString(R.string.me);
			}
			else
			{
				if(TextFormatUtil.needsFormat(chatMsg.fromName))
				{
					name=TextFormatUtil.format(chatMsg.fromName);
				}else
				{
					name=chatMsg.fromName;
				}
			}
		}
		else if(chatMsg.msgType==1){
			name = chatMsg.friendName;
		}
		tvName.setText(name);
	}

	/**
	 * Own messages use the session user's avatar. Other senders use the ids in the message. Friend
	 * requests use the photo the message carries.
	 */
	@Override
	protected void bindAvatar(ChatMessage chatMsg , ImageView ivAvatar) {
		String  userid="";
		if(chatMsg.msgType==0 || chatMsg.msgType==8 || chatMsg.msgType==9){
			if(viewType == 0){
				userid = UserSession.getUserId();
				QuavovoApplication.cache.displayAvatar("", userid, ivAvatar);
			}else{
				userid = chatMsg.fromUserId;
				QuavovoApplication.cache.displayAvatar(chatMsg.fromId, userid, ivAvatar);
			}
		}else if(chatMsg.msgType==1){
			QuavovoApplication.cache.displayPhoto(chatMsg.friendPhoto, ivAvatar);
		}
	}

}
