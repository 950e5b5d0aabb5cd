/*
 * Shows the groups as single-choice rows in a focusable drop-down that closes on an outside touch;
 * the group list and the adapter rows share indexes, which setSelectedGroup and onItemClick rely
 * on.
 */
package com.quavovo.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.melmerix.emipianxwt.R;
import com.quavovo.entity.CardFilter;
import com.quavovo.event.message.GroupSelectedEvent;

import java.util.ArrayList;

import de.greenrobot.event.EventBus;

/** Drop-down of the card groups ("name (count)"); a tapped group is posted as GroupSelectedEvent. */
public class GroupPopup extends PopupWindow implements AdapterView.OnItemClickListener {

	private final ListView listView;
	private final ArrayAdapter<String> adapter;
	private ArrayList<CardFilter> groups = new ArrayList<CardFilter>();

	public GroupPopup(Context context) {
		super(context);
		listView = new ListView(context);
		listView.setBackgroundResource(R.drawable.more_bg);
		listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		adapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_single_choice);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		setContentView(listView);
		// 240 dp in pixels: at density 2 the popup is 480 px wide.
		setWidth((int) (240 * context.getResources().getDisplayMetrics().density));
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// A transparent background (color 0) lets the popup close on outside touches without
		// drawing anything behind the list.
		setBackgroundDrawable(new ColorDrawable(0));
		setOutsideTouchable(true);
		setFocusable(true);
	}

	public void setGroups(ArrayList<CardFilter> groups) {
		// Null clears the rows; the adapter is rebuilt in list order.
		this.groups = groups == null ? new ArrayList<CardFilter>() : groups;
		adapter.clear();
		for (CardFilter group : this.groups) {
			adapter.add(group.getName() + " (" + group.getCount() + ")");
		}
	}

	public void setSelectedGroup(CardFilter selected) {
		for (int i = 0; i < groups.size(); i++) {
			if (selected != null && groups.get(i).getId().equals(selected.getId())) {
				// In single-choice mode this also unchecks the other rows; if no group matches or
				// selected is null, the old check stays.
				listView.setItemChecked(i, true);
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Closes first, then posts the group at the tapped index.
		dismiss();
		EventBus.getDefault().post(new GroupSelectedEvent(groups.get(position)));
	}
}
