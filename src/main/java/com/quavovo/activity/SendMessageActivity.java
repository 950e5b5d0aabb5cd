package com.quavovo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.manager.task.base.TaskResult;
import com.melmerix.emipianxwt.R;
import com.quavovo.entity.AccountInfo;
import com.quavovo.entity.Attachment;
import com.quavovo.entity.ChatMessage;
import com.quavovo.request.AccountActions;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Forwards a chat message (extra forwardMsg or forwardGroupMsg) to the one of the user's groups picked from
 * the list, as the group chat sends; answers forwardGroupMsgBack true when it went to the group the message
 * came from.
 */
public class SendMessageActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	ChatMessage forwarded;
	final List<AccountInfo> groups = new ArrayList<AccountInfo>();
	ArrayAdapter<String> adapter;
	private int page = 1;
	private String targetId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		boolean toGroup = getIntent().hasExtra("forwardGroupMsg");
		setTitle(toGroup ? R.string.chat_forward_group : R.string.chat_forward);
		forwarded = (ChatMessage) getIntent().getSerializableExtra(toGroup ? "forwardGroupMsg" : "forwardMsg");
		ListView list = new ListView(this);
		adapter = new ArrayAdapter<String>(this, R.layout.view_simple_item);
		list.setAdapter(adapter);
		list.setOnItemClickListener(this);
		setContentView(list);
		AccountActions.enumGroups(this, page);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		AccountInfo group = groups.get(position);
		targetId = group.groupId;
		ChatMessage message = new ChatMessage();
		message.msgId = UUID.randomUUID().toString();
		message.peerName = group.groupName;
		message.content = forwarded.content;
		message.targetId = targetId;
		message.time = System.currentTimeMillis();
		message.attachCount = forwarded.attachCount;
		message.setAttachments((ArrayList<Attachment>) forwarded.getAttachments());
		message.sendFlag = 1;
		message.msgType = 8;
		AccountActions.sendGroupMessage(this, message);
	}

	/** 3012: a page of the groups (a full page of 20: the next one is asked for); 1115: sent. */
	@SuppressWarnings("unchecked")
	@Override
	public void setData(int taskCode, TaskResult result) {
		if (result.getCode() != 0) {
			super.setData(taskCode, BaseChatActivity.shown(taskCode, result));	// a failed send as the group chat shows it
		} else if (taskCode == 3012) {
			List<AccountInfo> more = (List<AccountInfo>) result.getData();
			for (AccountInfo group : more) {
				groups.add(group);
				adapter.add(group.groupName);
			}
			if (more.size() == 20) {
				AccountActions.enumGroups(this, ++page);
			}
		} else if (taskCode == 1115) {
			setResult(RESULT_OK, new Intent().putExtra("forwardGroupMsgBack", targetId.equals(forwarded.sessionId)));
			finish();
		}
	}
}
