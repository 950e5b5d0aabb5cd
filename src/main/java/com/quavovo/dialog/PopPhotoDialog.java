/*
 * Offers two capture choices in a list inside the common layout and hands taps to
 * PopPhotoItemClickListener, which opens the camera screen. The dialog has no buttons; the
 * listener's position switch relies on the item order here, index 0 then 1.
 */
package com.quavovo.dialog;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.melmerix.emipianxwt.R;

/**
 * 选择拍摄方式
 * 
 * 
 */
public class PopPhotoDialog extends BaseAlertDialog {

	@Override
	protected void buildDialog() {
		contentView = LayoutInflater.from(getActivity()).inflate(R.layout.view_alert_common, null);
		TextView tv = (TextView) contentView.findViewById(R.id.message_tv);
		ListView lv = (ListView) contentView.findViewById(R.id.common_listview);
		tv.setVisibility(View.GONE);
		lv.setVisibility(View.VISIBLE);
		builder.setTitle(R.string.pop_photo);

		String items[] = new String[] { getString(R.string.photo_other), getString(R.string.photo_self) };

		ArrayAdapter<?> adapter = new ArrayAdapter<Object>(getActivity(), R.layout.view_simple_item, items);

		lv.setAdapter(adapter);

		lv.setOnItemClickListener(new PopPhotoItemClickListener(this));
	}
}
