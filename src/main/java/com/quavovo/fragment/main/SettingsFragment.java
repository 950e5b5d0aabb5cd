/*
 * Shows the account's settings screen: toggle rows for offline, sound, incoming-call and contacts
 * options, plus the current account, default card, country code, SMS, about and logout. onResume
 * reads the stored Account from UserSession into boolean fields and the rows. Every row is tagged
 * and routed through one shared SettingsClickListener, and the save methods write those booleans
 * back as 1 or 0 and persist the whole Account through the account store. Results from other
 * screens arrive in onActivityResult and task results in setData. A receiver registered in
 * onViewCreated and removed in onDestroy listens for logo refreshes.
 */
package com.quavovo.fragment.main;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.melmerix.data.region.model.DefCode;
import com.melmerix.emipianxwt.R;
import com.melmerix.util.FieldValidator;
import com.quavovo.activity.BaseActivity;
import com.quavovo.app.QuavovoApplication;
import com.quavovo.entity.Account;
import com.quavovo.entity.CardInfo;
import com.quavovo.entity.UserPhotoInfo;
import com.quavovo.fragment.BaseFragment;
import com.quavovo.request.AccountActions;
import com.quavovo.session.UserSession;
import com.quavovo.data.BitmapLoader;
import com.quavovo.data.CardIdParser;
import com.quavovo.view.VisitorView;
import com.quavovo.view.preference.SegmentItem;
import com.manager.task.core.TaskListener;
import com.manager.task.base.TaskResult;
import com.manager.task.handle.BroadCastIntent;

/** 设置界面 */
public class SettingsFragment extends BaseFragment implements TaskListener {
	private SegmentItem userItem, defaultSetItem, countryCodeItem;
	SegmentItem offlineNotifyItem, soundNotifyItem, contactsItem,
			incomingCallItem;
	private SegmentItem smsItem, aboutItem;
	/**
	 * Loaded in onResume; the save methods change and persist this same object, so they depend on
	 * onResume having run first.
	 */
	Account userSettings;
	/**
	 * Boolean mirrors of the stored flags; each save method writes whatever its flag holds at the
	 * time it is called.
	 */
	boolean offlineNotify = false;
	boolean incomingCall = false;
	boolean soundNotify = false;
	boolean contactsSync = false;

	private ActionBar actionBar;
	private Button logoutButton;
	private VisitorView visitorView;
	private Bitmap logoBitmap = null;
	private SettingsLogoReceiver logoReceiver;

	/**
	 * Replaced in initViews with the app-wide country code, then compared against the code picked
	 * on the country screen.
	 */
	String countryCode = "";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.activity_settings, container,
				false);
		initViews();
		return rootView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		bindListeners();
		registerLogoReceiver();
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		if (!hidden) {
			// The action bar is re-applied when the tab is shown again.
			updateActionBar();
		}
		super.onHiddenChanged(hidden);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		actionBar = ((android.support.v7.app.AppCompatActivity) getActivity())
				.getSupportActionBar();
		updateActionBar();
	}

	/**
	 * Called on creation and each time the tab is shown, because the other tabs change the same
	 * action bar. It turns title display on, turns custom views off and sets the title to
	 * main_set.
	 */
	private void updateActionBar() {
		if (!QuavovoApplication.initialized) {
			actionBar.setDisplayShowTitleEnabled(true);
			actionBar.setDisplayShowCustomEnabled(false);
		} else {
			actionBar.setDisplayShowTitleEnabled(true);
			actionBar.setDisplayShowCustomEnabled(false);
		}
		actionBar.setTitle(R.string.main_set);

	}

	@Override
	public void onResume() {
		super.onResume();
		updateUserInfo();
		// Both run on every resume, so changes made on other screens show up when the user
		// returns.
		loadProfileLogo();
	}

	private void updateUserInfo() {
		userSettings = UserSession.getSettings();
		// Each stored flag counts as on only for 1; any other value is off.
		if (userSettings.getOfflineNotify() == 1) {
			offlineNotify = true;
		} else {
			offlineNotify = false;
		}
		offlineNotifyItem.setChecked(offlineNotify);
		if (userSettings.getSoundNotify() == 1) {
			soundNotify = true;
		} else {
			soundNotify = false;
		}
		soundNotifyItem.setChecked(soundNotify);

		if (userSettings.getIncomingCall() == 1) {
			incomingCall = true;
		} else {
			incomingCall = false;
		}
		incomingCallItem.setChecked(incomingCall);

		// Contacts sync counts as on for 1 or 2. saveContacts writes back only 1 or 0, so a stored
		// 2 becomes 1 once that row is saved.
		if (userSettings.getContactsSync() == 1 || userSettings.getContactsSync() == 2) {
			contactsSync = true;
		} else {
			contactsSync = false;
		}
		contactsItem.setChecked(contactsSync);

		// A visitor account gets the visitor view and a change-account button instead of logout,
		// and its user row is hidden. The title below is therefore only filled in for a
		// non-visitor account.
		if (CardIdParser.isVisitorAccount(userSettings.getAccount())) {
			visitorView.setVisibility(View.VISIBLE);
			logoutButton.setText(getString(R.string.change_account));
			userItem.setVisibility(View.GONE);
		} else {
			logoutButton.setText(getString(R.string.logout));
			visitorView.setVisibility(View.GONE);
			userItem.setVisibility(View.VISIBLE);
		}

		if (userItem.getVisibility() == View.VISIBLE) {
			String account = FieldValidator.formatAccount(userSettings
					.getAccount());
			// current_account is a format string; the formatted account fills its placeholder, and
			// the result is parsed as HTML, so markup in the resource shows as styling.
			String info = String.format(getResources().getString(
					R.string.current_account), account);
			userItem.setTitle(Html.fromHtml(info));
		}

	}

	final void loadProfileLogo() {
		String fileName = UserSession.getLogoFileName();
		String avatarUrl = UserSession.getLogoUrl();
		// The image is shown through the app's shared cache, from the logo URL and the local file
		// name kept in the session.
		QuavovoApplication.cache.displayImage(avatarUrl,
				fileName, userItem.getProfileImageView());
	}

	protected void initViews() {
		visitorView = (VisitorView) rootView.findViewById(R.id.visitor_view);
		userItem = (SegmentItem) rootView.findViewById(R.id.user_view);
		defaultSetItem = (SegmentItem) rootView.findViewById(R.id.fi_default_set);
		countryCodeItem = (SegmentItem) rootView.findViewById(R.id.li_country_code);
		// Example: a code of "44" shows as "+44" on the row.
		setCountryCode(QuavovoApplication.countryCode);
		offlineNotifyItem = (SegmentItem) rootView
				.findViewById(R.id.fs_notify_offline);
		// The toggles start checked here; onResume then sets them from the stored values.
		offlineNotifyItem.setChecked(true);
		soundNotifyItem = (SegmentItem) rootView
				.findViewById(R.id.ls_notify_sound);
		soundNotifyItem.setChecked(true);

		contactsItem = (SegmentItem) rootView
				.findViewById(R.id.fs_mi_to_contacts);
		contactsItem.setChecked(true);
		incomingCallItem = (SegmentItem) rootView
				.findViewById(R.id.ls_show_incomingcall);
		incomingCallItem.setChecked(true);

		smsItem = (SegmentItem) rootView.findViewById(R.id.si_sms_to);

		aboutItem = (SegmentItem) rootView.findViewById(R.id.li_about);
		logoutButton = (Button) rootView.findViewById(R.id.logout_btn);

	}

	private void setCountryCode(String countryCode) {
		this.countryCode = countryCode;
		countryCodeItem.setLabel("+" + this.countryCode);
	}

	protected void bindListeners() {
		// Each clickable row gets its own number as its tag, so the one shared listener can tell
		// which row was tapped. The visitor view is not clickable itself and passes 502 together
		// with the listener instead.
		contactsItem.setTag(461);
		contactsItem.setOnClickListener(clickListener);

		offlineNotifyItem.setTag(451);
		offlineNotifyItem.setOnClickListener(clickListener);

		soundNotifyItem.setTag(453);
		soundNotifyItem.setOnClickListener(clickListener);

		incomingCallItem.setTag(464);
		incomingCallItem.setOnClickListener(clickListener);

		smsItem.setTag(456);
		smsItem.setOnClickListener(clickListener);

		aboutItem.setTag(404);
		aboutItem.setOnClickListener(clickListener);

		defaultSetItem.setTag(462);
		defaultSetItem.setOnClickListener(clickListener);
		
		countryCodeItem.setTag(700);
		countryCodeItem.setOnClickListener(clickListener);

		logoutButton.setTag(519);
		logoutButton.setOnClickListener(clickListener);

		visitorView.setClickable(false);
		visitorView.setLoginListener(502, clickListener);

		userItem.setTag(463);
		userItem.setOnClickListener(clickListener);
	}

	@Override
	public void setData(int id, TaskResult result) {
		// Only codes 0 and -716 reach the switch; every other failure goes to BaseFragment. With
		// -716 the 1128 case still shows its success toast, while the 1610 case acts only on 0.
		if (result.getCode() != 0&&result.getCode() != -716) {
			super.setData(id, result);
			return;
		}

		switch (id) {
		case 1128:
			((BaseActivity) getActivity())
					.toast(R.string.edit_def_succ);
			break;
		case 1610:
			if (result.getCode() == 0) {
				UserPhotoInfo upi = (UserPhotoInfo) result.getData();
				if (upi != null
						&& !TextUtils.isEmpty(upi.getPath())) {
					// The decoded bitmap is kept in a field so onDestroy can recycle it.
					logoBitmap = BitmapLoader
							.decode(upi.getPath(), 100, 100);
					userItem.setProfileIcon(logoBitmap);
				}
			}
			break;
		default:
			break;
		}

	}

	/**
	 * The four save methods follow one pattern: the flag becomes 1 or 0 on the shared Account,
	 * then the whole Account is saved, so every other setting it holds is written again too.
	 */
	protected void saveContacts() {
		if (contactsSync) {
			userSettings.setContactsSync(1);
		} else {
			userSettings.setContactsSync(0);
		}
		QuavovoApplication.getAccountStore().saveSettings(
				userSettings);
	}

	protected void saveSoundNotify() {
		if (soundNotify) {
			userSettings.setSoundNotify(1);
		} else {
			userSettings.setSoundNotify(0);
		}
		QuavovoApplication.getAccountStore().saveSettings(
				userSettings);
	}

	protected void saveOfflineNotify() {
		if (offlineNotify) {
			userSettings.setOfflineNotify(1);
		} else {
			userSettings.setOfflineNotify(0);
		}
		QuavovoApplication.getAccountStore().saveSettings(
				userSettings);
	}

	protected void saveIncomingCall() {
		if (incomingCall) {
			userSettings.setIncomingCall(1);
		} else {
			userSettings.setIncomingCall(0);
		}
		QuavovoApplication.getAccountStore().saveSettings(
				userSettings);
	}

	View.OnClickListener clickListener = new SettingsClickListener(this);

	@Override
	public void onClick(View v) {
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The request codes 462 and 700 are the same numbers as the tags on the default-card and
		// country-code items.
		if (resultCode == Activity.RESULT_OK && null != data) {
			switch (requestCode) {
			case 462:
				CardInfo cardInfo = (CardInfo) data
						.getSerializableExtra("cardinfo");
				if (cardInfo != null) {
					AccountActions.setDefaultCard(this,
							cardInfo.getCardId(), 1);
				}
				break;
			case 700:
				DefCode defCode = (DefCode) data.getSerializableExtra("data");
				// Picking the code already shown does nothing. Otherwise the session, the database
				// and the app-wide code are updated before the label, and the phone refresh
				// broadcast is sent only after the app-wide code holds the new value.
				if (defCode != null && !countryCode.equals(defCode.code)) {
					UserSession.setCountryCode(defCode, 0);
					QuavovoApplication.getDatabase().refreshCountryCode();
					String code = defCode.code;
					setCountryCode(code);
					QuavovoApplication.countryCode = code;
					BroadCastIntent intent = new BroadCastIntent("com.quavovo.mipian.phone.refresh");
					getActivity().sendBroadcast(intent);
				}
				break;
			default:
				break;
			}
		}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// A recycled bitmap can no longer be drawn, so the reference is dropped as well.
		if (logoBitmap != null) {
			logoBitmap.recycle();
			logoBitmap = null;
		}
		if (logoReceiver != null) {
			getActivity().unregisterReceiver(logoReceiver);
			logoReceiver = null;
		}
	}

	private void registerLogoReceiver() {
		// The null check keeps a single registration when onViewCreated runs again for a new view,
		// since the receiver is only unregistered in onDestroy.
		if (logoReceiver == null) {
			logoReceiver = new SettingsLogoReceiver(this);
			IntentFilter filter = new IntentFilter();
			filter.addAction("com.quavovo.refreshlogo");
			getActivity().registerReceiver(logoReceiver, filter);
		}
	}

}
