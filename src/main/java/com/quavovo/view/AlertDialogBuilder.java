package com.quavovo.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.widget.Button;

/**
 * Builder of the app's alert dialogs.
 */
public class AlertDialogBuilder extends AlertDialog.Builder {

	public AlertDialogBuilder(Context context) {
		super(context);
	}

	public AlertDialogBuilder setDialogTitle(int titleId) {
		setTitle(titleId);
		return this;
	}

	private Drawable firstIcon, secondIcon;

	/** The first option (positive button), shown with its icon. */
	public AlertDialogBuilder setFirstOption(int textId, Drawable icon,
			DialogInterface.OnClickListener listener) {
		setPositiveButton(textId, listener);
		firstIcon = icon;
		return this;
	}

	/** The second option (negative button), shown with its icon. */
	public AlertDialogBuilder setSecondOption(int textId, Drawable icon,
			DialogInterface.OnClickListener listener) {
		setNegativeButton(textId, listener);
		secondIcon = icon;
		return this;
	}

	/** Puts the option icons on their buttons once the dialog shows. */
	@Override
	public AlertDialog create() {
		final AlertDialog dialog = super.create();
		if (firstIcon != null || secondIcon != null) {
			dialog.setOnShowListener(new DialogInterface.OnShowListener() {
				@Override
				public void onShow(DialogInterface d) {
					Button first = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
					Button second = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
					if (first != null) {
						first.setCompoundDrawablesWithIntrinsicBounds(firstIcon, null, null, null);
					}
					if (second != null) {
						second.setCompoundDrawablesWithIntrinsicBounds(secondIcon, null, null, null);
					}
				}
			});
		}
		return dialog;
	}

	// buttons with icons (the card details' call/SMS dialog)
	public AlertDialogBuilder setPositiveButton(int textId, Drawable icon, DialogInterface.OnClickListener listener) {
		return setFirstOption(textId, icon, listener);
	}

	public AlertDialogBuilder setNegativeButton(int textId, Drawable icon, DialogInterface.OnClickListener listener) {
		return setSecondOption(textId, icon, listener);
	}
}
