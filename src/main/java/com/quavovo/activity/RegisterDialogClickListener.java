/*
 * Dialog button that closes the base activity's alert dialog and opens the registration screen,
 * passing the session's user name under the extra "name".
 */
package com.quavovo.activity;

import android.content.DialogInterface;
import android.content.Intent;

import com.quavovo.session.UserSession;

class RegisterDialogClickListener implements DialogInterface.OnClickListener {
	final BaseActivity activity;

	RegisterDialogClickListener(BaseActivity activity) {
		this.activity = activity;
	}
	
    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.mAlertDialog.dismiss();
        
        Intent intent = new Intent(activity, RegisterFragmentActivity.class);
        intent.putExtra("name", UserSession.getInstance().getUserName());
        activity.startActivity(intent);
    }
}
