package com.quavovo.activity;

import android.os.AsyncTask;

import com.quavovo.app.QuavovoApplication;
import com.quavovo.data.remote.chat.ChatRequest;
import com.quavovo.database.CardDatabase;
import com.quavovo.entity.ChatMessage;
import com.quavovo.entity.OrgItem;

import java.util.ArrayList;

/**
 * Loads the page of 10 messages before the given first one (null: the newest) for a pull: from the
 * local store, and when it has fewer, from the server first (kept locally).
 */
class SendMessageTask extends AsyncTask<ChatMessage, Void, ArrayList<ChatMessage>> {
	private final GroupSessionActivity activity;
	private final String sessionId;
	private final boolean org;

	SendMessageTask(GroupSessionActivity activity) {
		this.activity = activity;
		this.sessionId = activity.getGroupId();
		this.org = OrgItem.isOrg(activity.groupType);
	}

	@Override
	protected ArrayList<ChatMessage> doInBackground(ChatMessage... first) {
		long before = first.length == 0 || first[0] == null ? 0 : first[0].time;
		CardDatabase db = QuavovoApplication.getDatabase();
		ArrayList<ChatMessage> list = db.getMessagesBefore(sessionId, before, 10);
		if (list.size() < 10) {
			ArrayList<ChatMessage> older = ChatRequest.loadMessages(sessionId, org, 10, before);
			if (older != null) {
				db.saveMessages(older);
				list = db.getMessagesBefore(sessionId, before, 10);
			}
		}
		return list;
	}

	@Override
	protected void onPostExecute(ArrayList<ChatMessage> list) {
		activity.onMessagesLoaded(list);
	}
}
