/*
 * Reports that camera access is disabled; ok finishes the host activity, and a key listener is
 * attached in onDialogCreated because it needs the created dialog.
 */
package com.quavovo.dialog;

import com.melmerix.emipianxwt.R;

/**
 * 应用没有访问系统相机的权限
 */

public class PermissionDisabledDialog extends BaseAlertDialog {

	@Override
	protected void buildDialog() {
		builder.setTitle(R.string.camera_permission_disable_title);
		builder.setMessage(R.string.camera_permission_disable);
		builder.setNegativeButton(R.string.ok, new PermissionDisabledOkClickListener(this));
	}

	@Override
	protected void onDialogCreated() {
		dialog.setOnKeyListener(new PermissionDisabledKeyListener(this));
	}
}
