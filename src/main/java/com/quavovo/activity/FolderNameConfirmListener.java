/*
 * Confirm button of the new-folder dialog: it trims the typed name and shows an error toast when
 * the result is empty; otherwise it closes the dialog and asks the account actions to create the
 * folder.
 */
package com.quavovo.activity;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.Toast;

import com.melmerix.emipianxwt.R;
import com.quavovo.request.AccountActions;

class FolderNameConfirmListener implements DialogInterface.OnClickListener {
	final private ToFolderMoveActivity activity;
    private final EditText nameInput; 
    
    FolderNameConfirmListener(ToFolderMoveActivity activity, EditText nameInput) {
    	this.activity = activity;
    	this.nameInput = nameInput;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        String name = nameInput.getText().toString().trim();
        // Because of the trim, a name made only of spaces is rejected as empty.
        if (TextUtils.isEmpty(name)) {
            Toast.makeText(activity.getApplicationContext(), 
                    R.string.fold_name_empty_err, Toast.LENGTH_SHORT).show();
        } else {
            activity.alertDialog.dismiss();
            AccountActions.createFolder(activity, name);
        }
    }
}
