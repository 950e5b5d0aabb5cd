/*
 * Shows the code change hint as scrollable text in the common alert layout and routes its two
 * buttons to caller-supplied View listeners. The button listeners dismiss first, then call
 * whichever listener is set, passing the inflated content view.
 */
package com.quavovo.dialog;

import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.melmerix.emipianxwt.R;

/**
 * 编码修改提示对话框
 */
public class HintCodeDialog extends BaseAlertDialog {
	/**
	 * Plain fields, null until the setters run, and not kept across fragment recreation.
	 */
	View.OnClickListener positiveListener;
	View.OnClickListener negativeListener;

	@Override
	protected void buildDialog() {
		contentView = LayoutInflater.from(getActivity()).inflate(R.layout.view_alert_common, null);
		TextView tv = (TextView) contentView.findViewById(R.id.message_tv);
		tv.setMovementMethod(ScrollingMovementMethod.getInstance());
		builder.setTitle(R.string.hint);
		tv.setText(R.string.hint_code_change);
		builder.setNegativeButton(R.string.ok, new HintCodeOkClickListener(this));
		builder.setPositiveButton(R.string.cancel, new HintCodeCancelClickListener(this));
		
	}

	public void setPositiveListener(View.OnClickListener positiveListener) {
		this.positiveListener = positiveListener;
	}

	public void setNegativeListener(View.OnClickListener negativeListener) {
		this.negativeListener = negativeListener;
	}
}
