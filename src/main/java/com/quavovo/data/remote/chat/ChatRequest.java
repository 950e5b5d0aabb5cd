package com.quavovo.data.remote.chat;

import com.quavovo.config.PathConfig;
import com.quavovo.data.JsonMapper;
import com.quavovo.data.remote.BaseRequest;
import com.quavovo.entity.Attachment;
import com.quavovo.entity.ChatMessage;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * One call of the group/org chat protocol: the caller puts the form fields, the reply object is
 * getReply(). Endpoints: group|org/messages, group|org/send, group/info, attach/upload|download.
 */
public class ChatRequest extends BaseRequest {

	public ChatRequest(String endpoint) {
		super(endpoint);
	}

	public ChatRequest put(String key, Object value) {
		params.put(key, value == null ? "" : String.valueOf(value));
		return this;
	}

	@Override
	protected void parse(JSONObject reply) {
		response.setData(reply);
	}

	public JSONObject getReply() {
		return (JSONObject) response.getData();
	}

	/**
	 * Up to size messages of the session sent before the given time (0: the newest), oldest first;
	 * null when the request fails (getMessage() then holds the server's message).
	 */
	public static ArrayList<ChatMessage> loadMessages(String sessionId, boolean org, int size, long before) {
		ChatRequest request = new ChatRequest(org ? "org/messages" : "group/messages");
		request.put("groupid", sessionId).put("size", size).put("before", before);
		if (request.send() != 0) {
			return null;
		}
		ArrayList<ChatMessage> list = new ArrayList<ChatMessage>();
		JSONArray items = request.getReply().optJSONArray("list");
		for (int i = items == null ? -1 : items.length() - 1; i >= 0; i--) {
			try {
				list.add(toMessage(items.getJSONObject(i), sessionId, org));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return list;
	}

	/**
	 * A server message with the fields the chat screen reads (messageId: the id its sender's phone
	 * gave it before the server's); its attachment goes to the download folder.
	 */
	static ChatMessage toMessage(JSONObject item, String sessionId, boolean org) throws JSONException {
		ChatMessage m = JsonMapper.parseChatMessage(item);
		m.msgId = m.chatId;
		m.messageId = item.optString("msgid");
		m.time = m.sendTime;
		m.sessionId = sessionId;
		m.targetId = sessionId;
		m.msgType = org ? 9 : 8;
		m.boxType = m.direction;
		m.senderId = item.optString("sendercardid");
		m.senderName = m.name;
		m.fromId = m.senderId;
		m.fromUserId = m.chatFromId;
		m.fromName = m.name;
		if (m.direction == 0) {
			m.ownerId = m.senderId;
			m.ownerName = m.name;
		}
		JSONArray res = item.optJSONArray("res");
		if (res != null && res.length() > 0) {
			Attachment a = JsonMapper.parseResource(res.getJSONObject(0));
			a.setPath(PathConfig.DOWNLOAD_DIR + a.attachId + "_" + a.getFileName());
			a.setType(Attachment.typeOf(a.getFileName()));
			a.status = a.getFile().exists() ? 2 : 0;
			ArrayList<Attachment> list = new ArrayList<Attachment>();
			list.add(a);
			m.setAttachments(list);
			m.attachCount = 1;
		}
		return m;
	}
}
