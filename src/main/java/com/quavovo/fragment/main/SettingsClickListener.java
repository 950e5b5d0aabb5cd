/*
 * Dispatches clicks on the settings rows by their Integer tag. Each of the four toggles flips its
 * boolean field on the fragment, updates that row's check mark and saves the new value through the
 * fragment. That keeps field, row and stored setting in step. The pickers are started through the
 * fragment for a result. The other rows start screens or show the logout dialog from the activity.
 */
package com.quavovo.fragment.main;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.melmerix.emipianxwt.R;
import com.quavovo.activity.CountryCodeActivity;
import com.quavovo.activity.DefaultCardActivity;
import com.quavovo.activity.HelpActivity;
import com.quavovo.activity.LoginActivity;
import com.quavovo.activity.UserInfoActivity;
import com.quavovo.app.QuavovoApplication;
import com.quavovo.dialog.LogoutDialog;

/**
 * The settings rows, by tag: the toggles 461/451/453/464 flip and save their setting; 462 and 700
 * pick the default card and the dial code; 456 SMS invitation, 404 about (help page), 463 user
 * info, 519 log out, 502 a visitor's login.
 */
class SettingsClickListener implements View.OnClickListener {
	final SettingsFragment fragment;

	SettingsClickListener(SettingsFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		Activity activity = fragment.getActivity();
		switch ((Integer) v.getTag()) {
		case 461:
			// Flip first, then show, then save; saveContacts is expected to persist the value
			// already flipped.
			fragment.contactsSync = !fragment.contactsSync;
			fragment.contactsItem.setChecked(fragment.contactsSync);
			fragment.saveContacts();
			break;
		case 451:
			fragment.offlineNotify = !fragment.offlineNotify;
			fragment.offlineNotifyItem.setChecked(fragment.offlineNotify);
			fragment.saveOfflineNotify();
			break;
		case 453:
			fragment.soundNotify = !fragment.soundNotify;
			fragment.soundNotifyItem.setChecked(fragment.soundNotify);
			fragment.saveSoundNotify();
			break;
		case 464:
			fragment.incomingCall = !fragment.incomingCall;
			fragment.incomingCallItem.setChecked(fragment.incomingCall);
			fragment.saveIncomingCall();
			break;
		case 462:
			// The request code reuses the row's tag, 462, so the returned result can be matched to
			// this row.
			fragment.startActivityForResult(new Intent(activity, DefaultCardActivity.class), 462);
			break;
		case 700:
			// Same pattern as above with request code 700 for the dial code.
			fragment.startActivityForResult(new Intent(activity, CountryCodeActivity.class), 700);
			break;
		case 456: {
			// An smsto URI with no number leaves the recipient open, and sms_body prefills the
			// invitation text.
			Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
			intent.putExtra("sms_body", activity.getString(R.string.sms_invite));
			// The intent is only started when hasActivityFor reports a handler; otherwise the tap
			// does nothing.
			if (QuavovoApplication.hasActivityFor(intent)) {
				activity.startActivity(intent);
			}
			break;
		}
		case 404:
			activity.startActivity(new Intent(activity, HelpActivity.class));
			break;
		case 463:
			activity.startActivity(new Intent(activity, UserInfoActivity.class));
			break;
		case 519: {
			// Shown through the fragment's manager with no tag; the arguments 519 and 0 are passed
			// to LogoutDialog as they are.
			LogoutDialog.newInstance(519, 0).show(fragment.getFragmentManager(), null);
			break;
		}
		case 502:
			activity.startActivity(new Intent(activity, LoginActivity.class));
			break;
		// Unknown tags are ignored.
		default:
			break;
		}
	}
}
