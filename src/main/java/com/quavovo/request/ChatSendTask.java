package com.quavovo.request;

import android.util.Base64;

import com.manager.task.base.Task;
import com.manager.task.base.TaskResult;
import com.manager.task.handle.TaskHandle;
import com.quavovo.app.QuavovoApplication;
import com.quavovo.data.remote.chat.ChatRequest;
import com.quavovo.database.CardDatabase;
import com.quavovo.entity.Attachment;
import com.quavovo.entity.ChatMessage;
import com.quavovo.event.message.MessageIdEvent;
import com.quavovo.event.message.ProgressEvent;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

import de.greenrobot.event.EventBus;

/**
 * Sends a group (1115) or org (3036) message: the row reads state 1 from the moment the task is made
 * (on the caller's thread) and is kept locally so while it goes,
 * its attachment is uploaded in 32 KB chunks (ProgressEvent type 0 by message id), then the message
 * is sent. Success: state 0 and MessageIdEvent(local id, server id). Failure: state -1, the
 * server's message as extra. The data is always the local id. -10004: the attachment file is gone.
 */
class ChatSendTask extends Task {

	private final ChatMessage message;
	private final boolean org;

	ChatSendTask(ChatMessage message, boolean org) {
		this.message = message;
		this.org = org;
		message.state = 1;
	}

	@Override
	protected int getCode() {
		return org ? 3036 : 1115;
	}

	@Override
	public TaskResult execute(TaskHandle handle) {
		CardDatabase db = QuavovoApplication.getDatabase();
		String localId = message.msgId;
		message.sessionId = message.targetId;
		db.saveMessage(message);
		result.setData(localId);

		ChatRequest send = new ChatRequest(org ? "org/send" : "group/send");
		send.put("groupid", message.targetId).put("content", message.content).put("msgid", localId)
				.put("msgtype", message.msgType).put("companyid", message.companyId);
		if (message.atUserIds != null) {
			send.put("atuserids", join(message.atUserIds)).put("atusernames", join(message.atUserNames));
		}
		int code = 0;
		String error = "";
		Attachment attach = message.attachCount > 0 && message.getAttachments() != null ? message.getAttachments().get(0) : null;
		if (attach != null) {
			code = upload(attach, localId);
			send.put("resid", attach.attachId).put("filename", attach.getFileName());
		}
		if (code == 0) {
			code = send.send();
			error = send.getMessage();
		}
		result.setCode(code);
		if (code == 0) {
			message.state = 0;
			EventBus.getDefault().post(new MessageIdEvent(localId, send.getReply().optString("chatid")));
		} else {
			db.updateMessageState(localId, -1);
			result.setExtra(error);
		}
		return result;
	}

	private static String join(java.util.List<String> list) {
		return list == null ? "" : android.text.TextUtils.join(",", list);
	}

	private int upload(Attachment attach, String localId) {
		File file = attach.getFile();
		if (!file.exists()) {
			return -10004;
		}
		attach.attachId = localId;
		long length = Math.max(1, file.length());
		byte[] chunk = new byte[32768];
		long offset = 0;
		try {
			InputStream in = new FileInputStream(file);
			try {
				int n;
				do {
					n = Math.max(0, in.read(chunk));
					ChatRequest request = new ChatRequest("attach/upload").put("resid", localId).put("offset", offset)
							.put("data", Base64.encodeToString(Arrays.copyOf(chunk, n), Base64.NO_WRAP));
					int code = request.send();
					if (code != 0) {
						return code;
					}
					offset += n;
					message.setUploadProgress((int) (offset * 100 / length));
					EventBus.getDefault().post(new ProgressEvent(message.getUploadProgress(), 0, localId));
				} while (offset < length && n > 0);
			} finally {
				in.close();
			}
		} catch (IOException e) {
			return -10004;
		}
		attach.status = 2;
		return 0;
	}
}
