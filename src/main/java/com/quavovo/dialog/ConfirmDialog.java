/*
 * A yes/no dialog whose message, title and button labels travel in the fragment arguments, so
 * buildDialog reads them back even after the fragment is recreated. Callers attach View listeners;
 * each button listener dismisses first and then calls its listener.
 */
package com.quavovo.dialog;

import android.os.Bundle;
import android.view.View;

import com.melmerix.emipianxwt.R;

/**
 * 确认对话框
 */
public class ConfirmDialog extends BaseAlertDialog {
	// 标题资源id
	private int titleResId;
	// 确认提示
	private String message = null;
	// 确认按钮id
	private int okResId;
	// 取消按钮id
	private int cancelResId;

	/**
	 * Both stay null until set, and the button listeners then skip the callback; as plain fields
	 * they are not restored when the fragment is recreated.
	 */
	View.OnClickListener positiveListener;
	View.OnClickListener negativeListener;

	/**
	 * 构造函数，创建该对话框，并设置参数
	 * 
	 * @param message
	 *            提示信息
	 */
	public static ConfirmDialog newInstance(String message) {
		return newInstance(message, R.string.delete_card);
	}

	public static ConfirmDialog newInstance(String message, int titleResId) {
		return newInstance(message, titleResId, R.string.ok, R.string.cancel);
	}

	public static ConfirmDialog newInstance(String message, int titleResId, int okResId,
			int cancelResId) {
		ConfirmDialog fragment = new ConfirmDialog();
		Bundle args = new Bundle();
		args.putString("message", message);
		args.putInt("title", titleResId);
		args.putInt("btn_ok", okResId);
		args.putInt("btn_cancel", cancelResId);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	protected void buildDialog() {
		message = getArguments().getString("message");
		titleResId = getArguments().getInt("title");
		okResId = getArguments().getInt("btn_ok");
		cancelResId = getArguments().getInt("btn_cancel");

		builder.setTitle(titleResId);

		builder.setMessage(message);

		// Which action runs depends on the listener class passed here, not on the button slot: the
		// ok label gets ConfirmOkClickListener.
		builder.setNegativeButton(okResId, new ConfirmOkClickListener(this));
		builder.setPositiveButton(cancelResId, new ConfirmCancelClickListener(this));
	}

	public void setPositiveListener(View.OnClickListener positiveListener) {
		this.positiveListener = positiveListener;
	}

	public void setNegativeListener(View.OnClickListener negativeListener) {
		this.negativeListener = negativeListener;
	}

}
