package com.quavovo.fragment.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.melmerix.emipianxwt.R;
import com.quavovo.activity.MipianInfoOtherActivity;
import com.quavovo.app.QuavovoApplication;
import com.quavovo.entity.CardInfo;
import com.quavovo.entity.ChatMessage;
import com.quavovo.fragment.BaseFragment;
import com.quavovo.service.QuavovoPushService;

import java.util.ArrayList;
import java.util.List;

/**
 * The main screen's messages (tab 102): the records the push saves, newest first. Opening one marks
 * it read; an exchange request (11) opens the sender's card to agree or refuse, a card received
 * (12 reply, 13 forward) opens that card to save or save and reply.
 */
public class MessageFragment extends BaseFragment implements AdapterView.OnItemClickListener {

	List<ChatMessage> records;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ListView list = new ListView(getActivity());
		list.setOnItemClickListener(this);
		rootView = list;
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		showTabTitle(R.string.tab_message);
	}

	@Override
	public void onResume() {
		super.onResume();
		showRecords();
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		if (!hidden) {
			showTabTitle(R.string.tab_message);
			// Records pushed while the tab was hidden show when it is shown again.
			showRecords();
		}
		super.onHiddenChanged(hidden);
	}


	public void showRecords() {
		records = QuavovoApplication.getDatabase().getMessageRecords();
		List<String> rows = new ArrayList<String>();
		for (ChatMessage record : records) {
			rows.add(record.content);
		}
		((ListView) rootView).setAdapter(new ArrayAdapter<String>(getActivity(), R.layout.view_simple_item, rows));
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		ChatMessage record = records.get(position);
		QuavovoApplication.getDatabase().setMessageRead(record.msgId);
		getActivity().sendBroadcast(new Intent(QuavovoPushService.ACTION_MSG_COUNT));
		// The push named the request (11) or the card (12, 13); the card screen shows the sender's
		// card when it has no card id.
		CardInfo card = new CardInfo();
		card.setOwnerId(record.userId);
		if (record.msgType == 11) {
			card.setRequestId(record.targetId);
			card.setRequestState(1);
			startActivity(new Intent(getActivity(), MipianInfoOtherActivity.class).putExtra("cardinfo", card).putExtra("from", 12));
		} else if (record.msgType == 12 || record.msgType == 13) {
			card.setCardId(record.targetId);
			startActivity(new Intent(getActivity(), MipianInfoOtherActivity.class).putExtra("cardinfo", card).putExtra("from", 11));
		}
	}
}
