/*
 * Shows the code rule text in the common alert layout, scrollable and left-aligned, with two
 * buttons whose listeners both just dismiss the dialog.
 */
package com.quavovo.dialog;

import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.melmerix.emipianxwt.R;

public class CodeRuleDialog extends BaseAlertDialog {

	@Override
	protected void buildDialog() {
		contentView = LayoutInflater.from(getActivity()).inflate(R.layout.view_alert_common, null);
		TextView mTvContent = (TextView) contentView.findViewById(R.id.message_tv);
		// Scrolling movement lets long rule text scroll inside the text view instead of being cut
		// off.
		mTvContent.setMovementMethod(ScrollingMovementMethod.getInstance());
		builder.setTitle(R.string.code_rule);
		mTvContent.setText(R.string.code_rule_content);
		mTvContent.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		builder.setNegativeButton(R.string.ok, new CodeRuleOkClickListener(this));
		builder.setPositiveButton(R.string.cancel, new CodeRuleCancelClickListener(this));
	}

}
