/*
 * Closes the photo choice dialog and starts the camera activity, setting the capture type extra
 * from the tapped position: 13 for position 0 and 2 for position 1. Any other position starts the
 * camera with no capture type extra.
 */
package com.quavovo.dialog;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.quavovo.activity.CameraActivity;
import com.manager.task.constant.IntentExtras;

class PopPhotoItemClickListener implements AdapterView.OnItemClickListener {
	final PopPhotoDialog owner;

	PopPhotoItemClickListener(PopPhotoDialog owner) {
		this.owner = owner;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		owner.dialog.dismiss();

		Intent intent = new Intent(owner.getActivity(), CameraActivity.class);
		switch (position) {

		case 0:
			intent.putExtra(IntentExtras.CAPTURE_TYPE, 13);
			break;
		case 1:
			intent.putExtra(IntentExtras.CAPTURE_TYPE, 2);
			break;
		default:
			break;
		}

		owner.startActivity(intent);
	}
}
