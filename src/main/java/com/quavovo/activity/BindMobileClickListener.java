/*
 * Handles the bind-mobile screen's clicks by the view's tag. Tag 310 with a valid number sends +86
 * numbers to VerificationActivity for a code (request 2), while numbers with any other area code
 * go straight to the activity's bindMobile. Tag 332 closes the screen, and other tags do nothing.
 */
package com.quavovo.activity;

import android.content.Intent;
import android.view.View;

class BindMobileClickListener implements View.OnClickListener {
	
	final BindMobileActivity activity;

	BindMobileClickListener(BindMobileActivity activity) {
		
		super();
		
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// The tag must be an Integer; a null tag fails when it is unboxed.
		int id = (Integer) v.getTag();
		
		switch (id) {
		case 310: {
			if (activity.phoneInput.isValid()) {
				if (activity.phoneInput.getAreaCode().equals("+86")) {
					Intent intent = new Intent(activity,
							VerificationActivity.class);
					intent.putExtra("type", VerificationActivity.TYPE_BIND_MOBILE);
					intent.putExtra("mobile", activity.phoneInput.getPhoneNumber());
					activity.startActivityForResult(intent, 2);

				} else {
					if (activity.phoneInput != null) {
						if (activity.phoneInput.isValid()) {
							activity.mobile = activity.phoneInput.getPhoneNumber();
							activity.hasMobile = true;
						}
					}

					if (activity.hasMobile) {
						activity.bindMobile();
					}
				}
			}

		}
			break;
		case 332: {

			activity.finish();

		}
			break;

		default:
			break;
		}
	}

}
