/*
 * The popup and its adapter share one list of role names, so setItems and a later tap index the
 * same rows; setSelected has effect only after setItems has put that role in the list.
 */
package com.quavovo.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.quavovo.event.message.UploadEvent;

import java.util.ArrayList;

import de.greenrobot.event.EventBus;

/**
 * Drop-down list of roles. Picking one closes it and posts UploadEvent(317, role, pageTag).
 */
public class RoleMenuPopup extends PopupWindow implements AdapterView.OnItemClickListener {

	private final String pageTag;
	private final ListView listView;
	private final ArrayList<String> items = new ArrayList<>();

	public RoleMenuPopup(Context context, String pageTag) {
		// The ListView is created here as content, 160 dp wide and as tall as its rows, and the
		// final true makes the popup focusable.
		super(new ListView(context), (int) (160 * context.getResources().getDisplayMetrics().density),
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		this.pageTag = pageTag;
		listView = (ListView) getContentView();
		listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		listView.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_single_choice, items));
		listView.setOnItemClickListener(this);
		setBackgroundDrawable(new ColorDrawable(Color.WHITE));
		setOutsideTouchable(true);
	}

	/**
	 * The adapter holds this same list, so it is cleared and refilled in place rather than
	 * replaced, then the adapter is told to redraw.
	 */
	public void setItems(ArrayList<String> roles) {
		items.clear();
		items.addAll(roles);
		((ArrayAdapter<?>) listView.getAdapter()).notifyDataSetChanged();
	}

	public void setSelected(String role) {
		// A role not in the list leaves the current tick as it is.
		if (items.contains(role)) {
			listView.setItemChecked(items.indexOf(role), true);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		dismiss();
		EventBus.getDefault().post(new UploadEvent(317, items.get(position), pageTag));
	}
}
