/*
 * Shows rule text chosen by an int tag from the arguments: 400 and 408 each set a title and a
 * text, and any other tag leaves the layout's default text with no title. No buttons are added.
 */
package com.quavovo.dialog;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.melmerix.emipianxwt.R;

/**
 * 规则说明
 * 
 * 
 */
public class RuleDialog extends BaseAlertDialog {

	/**
	 * 构造函数，创建该对话框，并设置参数
	 * 
	 * @param tag
	 *            规则类型
	 */
	public static RuleDialog newInstance(int tag) {
		RuleDialog fragment = new RuleDialog();
		Bundle args = new Bundle();
		args.putInt("tag", tag);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	protected void buildDialog() {
		contentView = LayoutInflater.from(getActivity()).inflate(R.layout.view_alert_common, null);
		TextView mMsgTx = (TextView) contentView.findViewById(R.id.message_tv);
		tag = getArguments().getInt("tag");
		switch (tag) {
		case 400:
			builder.setTitle(R.string.mi_rule_nolink);
			mMsgTx.setText(R.string.mi_rule_detail);
			// Only tag 400 left-aligns its text; 408 keeps the layout's gravity.
			mMsgTx.setGravity(Gravity.LEFT);
			break;
		case 408:
			builder.setTitle(R.string.mi_pass_rule_nolink);
			mMsgTx.setText(R.string.mi_pass_rule_detail);
			break;
		default:
			break;
		}
	}

}
