/*
 * Lists phone numbers and, on a tap, either dials or texts the chosen number depending on the type
 * argument. The list takes the place of the message text in the common layout, and the item
 * listener reads the type field to pick the action.
 */
package com.quavovo.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.melmerix.emipianxwt.R;

import java.util.ArrayList;

/**
 * 拨号或短信的号码列表
 * 
 * 
 */
public class ListOptionDialog extends BaseAlertDialog {
	/**
	 * Any value other than 0 is treated as the message case, both for the title and the tap
	 * action.
	 */
	int type = 0; // 0-拨号，1-短信
	private ArrayList<String> items;

	/**
	 * 构造函数，创建该对话框，并设置参数
	 * 
	 * @param items
	 *            要显示的项目
	 * @param type
	 *            0-拨号，1-短信
	 */
	public static ListOptionDialog newInstance(ArrayList<String> items, int type) {
		ListOptionDialog fragment = new ListOptionDialog();
		Bundle args = new Bundle();
		args.putInt("type", type);
		args.putStringArrayList("list", items);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	protected void buildDialog() {
		type = getArguments().getInt("type");
		items = getArguments().getStringArrayList("list");
		if (type == 0)
			builder.setTitle(R.string.option_calling);
		else
			builder.setTitle(R.string.option_send_message);

		contentView = LayoutInflater.from(getActivity()).inflate(R.layout.view_alert_common, null);
		TextView tv = (TextView) contentView.findViewById(R.id.message_tv);
		ListView lv = (ListView) contentView.findViewById(R.id.common_listview);
		// Hiding the message and showing the list view turns the shared layout into a picker.
		tv.setVisibility(View.GONE);
		lv.setVisibility(View.VISIBLE);
		// 填数据
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(),
				R.layout.view_simple_item, items);
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(new ListOptionItemClickListener(this, adapter));
		builder.setNegativeButton(R.string.cancel, new ListOptionCancelClickListener(this));
	}

}
