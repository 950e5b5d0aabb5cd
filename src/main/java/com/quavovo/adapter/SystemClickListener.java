/*
 * A tap on a system message reports a source type to sourceListener, if one is set. The type is 1
 * when the first prefix of sourceText made of name characters and a full-width colon contains 公告,
 * 11 when it contains 共享, and 0 otherwise, including when no such prefix exists.
 */
package com.quavovo.adapter;

import android.view.View;

import com.quavovo.entity.ChatMessage;

import java.util.regex.Matcher;

class SystemClickListener implements View.OnClickListener {
	SystemClickListener(ChatAdapter adapter,ChatMessage msg) {
		this.adapter = adapter;
		this.msg = msg;
	}
	
	final ChatAdapter adapter;
	private final ChatMessage msg;

	@Override
	public void onClick(View view) {
		int sourceType = 0;
		Matcher m = ChatAdapter.namePrefixPattern.matcher(msg.sourceText);
		if (m.find()) {
			if (ChatAdapter.announcePattern.matcher(m.group()).find()) {
				sourceType = 1;
			} else if (ChatAdapter.sharePattern.matcher(m.group()).find()) {
				sourceType = 11;
			}
		}
		if (adapter.sourceListener != null) {
	        adapter.sourceListener.onSourceClick(sourceType);
	    }
	}
}
