/*
 * Dispatches taps on the user info screen by view tag. Tags 13 and 14 store the dialog type before
 * showing the matching dialog, so the dialog's confirm handler can pass that type on. The other
 * tags open the password, bind and unbind screens, show dialog fragment 463, or open the card
 * folder through the file helper.
 */
package com.quavovo.activity;

import android.content.Intent;
import android.view.View;

import com.quavovo.config.PathConfig;
import com.quavovo.data.FileOpenHelper;
import com.quavovo.dialog.DialogFactory;

import java.io.File;
import java.util.ArrayList;

class UserInfoClickListener implements View.OnClickListener {
	final UserInfoActivity activity;

	UserInfoClickListener(UserInfoActivity activity) {
		this.activity = activity;
	}
	
    @Override
    public void onClick(View v) {
    	Intent intent;
        switch ((Integer) v.getTag()) {
        case 13:
            activity.dialogType = 13;
            activity.showDialog(13);
            break;
        case 14:
            activity.dialogType = 14;
            activity.showDialog(14);
            break;
        case 450:
            //修改密码
            intent = new Intent(activity, ChangePWActivity.class);
            activity.startActivity(intent);
            break;
        case 410:
            //绑定手机号码
            intent = new Intent(activity, BindMobileActivity.class);
            // The bind screens use request codes 11 and 12 so the activity can tell their results
            // apart; the unbind screens use 13 and 14.
            activity.startActivityForResult(intent, 11);
            break;
        case 409:
            //绑定邮箱地址
            intent = new Intent(activity, BindMailActivity.class);
            activity.startActivityForResult(intent, 12);
            break;
        case 411:
            //解绑手机号码
            intent = new Intent(activity, UnBindActivity.class);
            // The cast needs mobileList to be an ArrayList at run time, and the same holds for
            // mailList below; the unbind screen receives the list under "oldmobile" or "oldmail".
            intent.putStringArrayListExtra("oldmobile", 
                    (ArrayList<String>)activity.mobileList);
            activity.startActivityForResult(intent, 
                    13);
            break;
        case 412:
            //解绑邮箱地址
            intent = new Intent(activity, UnBindActivity.class);
            intent.putStringArrayListExtra("oldmail", 
                    (ArrayList<String>)activity.mailList);
            activity.startActivityForResult(intent, 
                    14);
            break;
        case 463:
            activity.dialogFragment = DialogFactory.create(463);
            activity.dialogFragment.display(activity.getSupportFragmentManager(), null);
            break;
        case 3004:
            //点击进入文件夹
            FileOpenHelper.openFile(activity, 
                    new File(PathConfig.cardDir));
            break;
        default:
            break;
        }
    }

}
