package com.quavovo.activity;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.manager.task.constant.IntentExtras;
import com.melmerix.emipianxwt.R;
import com.quavovo.app.QuavovoApplication;
import com.quavovo.entity.ChatMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * The stored messages of a group chat ("chatfromid"), newest first; with a member ("contactcardid" or
 * CARD_ID, the id the member's card was asked for by) only that member's.
 */
public class ChatRecordsActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.group_member_message_history);
		String member = getIntent().getStringExtra("contactcardid");
		if (member == null) {
			member = getIntent().getStringExtra(IntentExtras.CARD_ID);
		}
		List<String> rows = new ArrayList<String>();
		for (ChatMessage m : QuavovoApplication.getDatabase().getMessages(String.valueOf(getIntent().getStringExtra("chatfromid")), 200)) {
			if (member == null || member.equals(m.senderId)) {
				rows.add(m.senderName + ": " + m.content);
			}
		}
		ListView list = new ListView(this);
		list.setAdapter(new ArrayAdapter<String>(this, R.layout.view_simple_item, rows));
		setContentView(list);
	}
}
