/*
 * Creates every dialog of this package in one fixed order: a new builder, the subclass hook
 * buildDialog, builder.create, an optional custom view, then the onDialogCreated hook. Listener
 * classes reach the shared dialog and contentView fields to dismiss the dialog or pass the view
 * on.
 */
package com.quavovo.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.quavovo.view.AlertDialogBuilder;

/**
 * 对话框基类，统一处理其创建及显示过程
 *
 */
public abstract class BaseAlertDialog extends DialogFragment {

	protected AlertDialog.Builder builder = null;// 构造Builder，在子类中设置
	protected AlertDialog dialog = null;// 创建对话框
	protected View contentView = null;// 自定义ContentView，在子类中设置
	protected int tag = -1;// 标记对话框的外观样式及操作

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		builder = new AlertDialogBuilder(getActivity());

		// 由子类实现
		buildDialog();

		dialog = builder.create();

		// 在子类中设置了自定义ContentView
		if (contentView != null) {
			// Zero spacing on all four sides lets the custom layout fill the dialog body.
			dialog.setView(contentView, 0, 0, 0, 0);
		}

		onDialogCreated();

		return dialog;
	}

	protected void onDialogCreated() {

	}

	// 设置builder，由子类实现
	protected abstract void buildDialog();

	@Override
	public void show(FragmentManager fragmentManager, String tag) {
		FragmentTransaction ft = fragmentManager.beginTransaction();
		ft.add(this, tag);
		ft.commit();
	}

}
