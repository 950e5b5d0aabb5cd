/*
 * Shows the supply and demand pages in a web view, with four toggle tabs on top and a buyer or
 * supplier role picker in the action bar. setTabTags gives the tabs the tag numbers of the current
 * role and selects the hot tab. selectTab checks the chosen tab and loads its action URL, built by
 * ParamEncoder. UploadEvents from the event bus drive the rest: a role picked in RoleMenuPopup
 * comes back as action 317 and re-tags the tabs, while other actions show the error view, post
 * requests, start location or open another screen. The role title and the two menu action views
 * share one RoleClickListener, each view carrying its own tag.
 */
package com.quavovo.fragment.main;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melmerix.emipianxwt.R;
import com.quavovo.activity.BaseActivity;
import com.quavovo.activity.SupplyDemandDetailActivity;
import com.quavovo.app.QuavovoApplication;
import com.quavovo.entity.CardInfo;
import com.quavovo.event.message.AppEvent;
import com.quavovo.event.message.UploadEvent;
import com.quavovo.fragment.BaseWebFragment;
import com.quavovo.entity.CardFilter;
import com.quavovo.codec.ParamEncoder;
import com.quavovo.session.UserSession;
import com.quavovo.view.ProgressDialog2;
import com.quavovo.view.RoleMenuPopup;
import com.quavovo.view.ToggleCheckListener;
import com.quavovo.view.ToggleItem;
import com.manager.task.constant.IntentExtras;
import com.manager.task.core.TaskListener;

import java.util.ArrayList;
import java.util.List;

public class SupplyDemandFragment extends BaseWebFragment implements TaskListener {
	protected LinearLayout topBar = null;
	private ToggleItem followTab,searchTab, matchTab, hotTab;
	private ProgressDialog progressDialog = null;
	private ToggleCheckListener toggleListener = new RoleToggleListener(this);
	private ArrayList<String> roleList = null;
	/**
	 * Starts as 1, the supplier, matching the default page that initUrl sets.
	 */
	int currentRole = 1;
	private ActionBar actionBar;

	private View.OnClickListener clickListener = new RoleClickListener(this);
	private TextView roleTitle;
	private String supplierRole, buyerRole;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_webview, container,
				false);
		
		initViews();
		return rootView;

	}

	@Override
	public void initUrl() {
		// The same URL as the supplier hot tab (924), which is where currentRole 1 starts.
		pageUrl = ParamEncoder
				.buildUrl("?action=304");
	}

	@Override
	protected void initViews() {
		super.initViews();
		// A ViewStub can be inflated only once and then leaves the hierarchy, so this has to run
		// once per newly inflated root view.
		topBar = (LinearLayout ) ((ViewStub) rootView.findViewById(R.id.topbars)).inflate();
		searchTab = (ToggleItem) topBar.findViewById(R.id.tab_search);
		searchTab.setIconVisibility(View.GONE);
		followTab = (ToggleItem) topBar.findViewById(R.id.tab_follow);
		followTab.setIconVisibility(View.GONE);
		matchTab = (ToggleItem) topBar.findViewById(R.id.tab_match);
		matchTab.setIconVisibility(View.GONE);
		hotTab = (ToggleItem) topBar.findViewById(R.id.tab_hot);
		hotTab.setIconVisibility(View.GONE);
		hotTab.setChecked(true);
		// Runs last because it selects and loads a tab. Trace: currentRole 1 tags the tabs 921 to
		// 924, then selectTab(924) checks the hot tab and loads action 304.
		setTabTags(currentRole);
	}

	@Override
	@SuppressLint("SetJavaScriptEnabled")
	protected void bindListeners() {
		super.bindListeners();
		searchTab.setOnCheckedChangeListener(toggleListener);
		followTab.setOnCheckedChangeListener(toggleListener);
		matchTab.setOnCheckedChangeListener(toggleListener);
		hotTab.setOnCheckedChangeListener(toggleListener);
	}

	@Override
	protected void initLoader() {
		// A touch outside cannot dismiss the dialog; cancelling it is handed to
		// ProgressCancelListener.
		progressDialog = new ProgressDialog2(getActivity(),
				"");
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog
				.setOnCancelListener(new ProgressCancelListener(this));
		// Reads pageUrl and pageTag as they stand now, so initUrl must have set pageUrl before
		// this runs.
		loadTask = new WebRequestTask(this, getActivity(), pageTag, pageUrl,
				serverUrl, progressDialog);
	}

	protected void selectTab(int tabTag) {
		// Clearing first leaves exactly one tab checked for a listed tag. A tag not listed below
		// leaves every tab unchecked and loads nothing.
		clearTabs();
		switch (tabTag) {
		// Tags 901 to 904 are the buyer tabs and load actions 201 to 204; tags 921 to 924 are the
		// supplier tabs and load actions 301 to 304.
		case 901:
			searchTab.setChecked(true);
			loadPage(ParamEncoder.buildUrl("?action=201"));
			break;
		case 902:
			followTab.setChecked(true);
			loadPage(ParamEncoder.buildUrl("?action=202"));
			break;
		case 903:
			matchTab.setChecked(true);
			loadPage(ParamEncoder.buildUrl("?action=203"));
			break;
		case 904:
			hotTab.setChecked(true);
			loadPage(ParamEncoder.buildUrl("?action=204"));
			break;

		case 921:
			searchTab.setChecked(true);
			loadPage(ParamEncoder.buildUrl("?action=301"));
			break;
		case 922:
			followTab.setChecked(true);
			loadPage(ParamEncoder.buildUrl("?action=302"));
			break;
		case 923:
			matchTab.setChecked(true);
			loadPage(ParamEncoder.buildUrl("?action=303"));
			break;
		case 924:
			hotTab.setChecked(true);
			loadPage(ParamEncoder.buildUrl("?action=304"));
			break;
		default:
			break;
		}

	}

	private void clearTabs() {
		searchTab.setChecked(false);
		followTab.setChecked(false);
		matchTab.setChecked(false);
		hotTab.setChecked(false);
	}

	// role 0 is the buyer, role 1 the supplier
	private void setTabTags(int currentRole) {
		// Any other role keeps the tags already set. In every case the hot tab is then selected,
		// so switching role opens that role's hot page.
		if (currentRole == 0) {
			searchTab.setTag(901);
			followTab.setTag(902);
			matchTab.setTag(903);
			hotTab.setTag(904);
		} else if (1 == currentRole) {
			searchTab.setTag(921);
			followTab.setTag(922);
			matchTab.setTag(923);
			hotTab.setTag(924);
		}
		
		selectTab((Integer) hotTab.getTag());

	}

	protected void loadPage(String url) {
		// A failing load is printed and ignored, and the current page stays.
		try {
			webView.loadUrl(url);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	@Override
	public void onEventMainThread(AppEvent appEvent) {

		if (appEvent instanceof UploadEvent) {
			UploadEvent event = (UploadEvent) appEvent;
			// Action 953 re-selects the hot tab whatever the event's tag; the switch below handles
			// only events whose tag matches this page.
			if (event.getAction() == 953) {
				clearTabs();
				selectTab((Integer) hotTab.getTag());
			}
			if (TextUtils.equals(pageTag, (event.getTag()))) {
				switch (event.getAction()) {
				case -10003:
					errorView.setVisibility(View.VISIBLE);
					webView.setVisibility(View.GONE);
					break;
				case 317:
					// Only a role different from the title acts. Trace: a value equal to the buyer
					// string sets role 0, tags the tabs 901 to 904 and loads action 204. A value
					// matching neither role string updates the title but keeps currentRole.
					if (!roleTitle.getText().toString()
							.equals(event.getValue())) {
						roleTitle.setText(event.getValue());
						if (buyerRole.equals(event.getValue())) {
							currentRole  = 0;
						} else if (supplierRole
								.equals(event.getValue())) {
							currentRole = 1;
						}
						setTabTags(currentRole);
					}

					break;
				case 952:
					loadTask.postRequest(this, event.getValue());
					break;
				case 959:
					// Errors from starting or querying the location client are swallowed.
					try {
						QuavovoApplication.locationClient.start();
						QuavovoApplication.locationClient.requestLocation();
					} catch (Exception ex) {
					}
					break;
				case 982:
					Intent addressIntent = (Intent) event.getExtra();
					// The screen to open comes from the event's extra, and it reports back under
					// request code 2748.
					startActivityForResult(addressIntent, 2748);
					break;
				default:
					break;
				}
			} else if (940 == event.getAction()) {
				webView.reload();
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return false;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		actionBar = ((android.support.v7.app.AppCompatActivity) getActivity())
				.getSupportActionBar();
		initActionBar();

	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		if (!hidden) {
			initActionBar();
		}
		super.onHiddenChanged(hidden);
	}

	@SuppressLint("InflateParams")
	public void initActionBar() {
		// The role strings are loaded here; until the first call they are null, and both
		// showRoleMenu and the 317 event compare against them.
		buyerRole = getString(R.string.t_trade_role_buyer);
		supplierRole = getString(R.string.t_trade_role_supplier);
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setDisplayShowCustomEnabled(true);
		// A new title view is inflated each time the tab is shown; its text comes from
		// currentRole, so the chosen role survives hiding the tab.
		roleTitle = (TextView) LayoutInflater
				.from(getActivity())
				.inflate(R.layout.actionbar_title, null);
		roleTitle.setBackgroundResource(R.drawable.abc_modelist_bg);
		roleTitle.setText(currentRole == 0 ? buyerRole : supplierRole);
		roleTitle.setTag(328);
		roleTitle.setOnClickListener(clickListener);
		actionBar.setCustomView(roleTitle);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		addMenuItem(menu, 2, R.drawable.providedemand_ic_mypublish_normal,
				950);
		addMenuItem(menu, 3, R.drawable.providedemand_ic_publish_normal,
				951);
		super.onCreateOptionsMenu(menu, inflater);
	}

	private void addMenuItem(Menu menu, int id, int resId, int tag) {
		// The title is empty, so only the custom action view shows; its tag (950 or 951) tells the
		// clicks apart.
		MenuItem item = menu.add(0, id, 0, "");
		View dotView = View.inflate(getActivity(),
				R.layout.actionview_with_dot_tips, null);
		ImageView icon = (ImageView) dotView.findViewById(R.id.icon);
		dotView.setBackgroundResource(R.drawable.actionbar_menu_selector);
		dotView.setMinimumHeight(QuavovoApplication.actionbarHeight);
		dotView.setMinimumWidth(QuavovoApplication.actionbarWidth);
		icon.setImageResource(resId);
		dotView.setTag(tag);
		dotView.setOnClickListener(clickListener);
		MenuItemCompat.setActionView(item, dotView);
		MenuItemCompat.setShowAsAction(item, MenuItem.SHOW_AS_ACTION_ALWAYS);
	}

	/** 显示身份选择菜单 */
	final void showRoleMenu() {
		// The popup and the role list are built once and reused. The list holds the supplier
		// first, then the buyer, and the current title is marked as selected.
		if (roleMenu == null) {
			roleMenu = new RoleMenuPopup(getActivity(),
					pageTag);
		}
		if (roleList == null) {
			roleList = new ArrayList<>();
			roleList.add(supplierRole);
			roleList.add(buyerRole);
		}
		roleMenu.setItems(roleList);
		roleMenu.setSelected(roleTitle.getText().toString());
		roleMenu.showAsDropDown(roleTitle);
	}

	RoleMenuPopup roleMenu;

	void openDetail(String id, boolean finish) {
		// Only when finish is true must the user first hold a valid card; otherwise the detail
		// screen opens directly.
		if (finish) {
			if (!hasValidCard()) {
				return;
			}
		}
		Intent intent = new Intent(getActivity(),
				SupplyDemandDetailActivity.class);
		if (finish) {
			intent.putExtra("finish", true);
		}
		intent.putExtra(IntentExtras.ID, id);
		startActivity(intent);

	}

	private boolean hasValidCard() {
		List<CardInfo> cards = UserSession.getCards();
		// No cards at all shows dialog -13001; cards of which none pass CardFilter.filterValid
		// show -13002 instead.
		if (cards == null || cards.size() == 0) {
			((BaseActivity) getActivity())
					.showDialog(-13001);
			return false;
		} else {
			int size = CardFilter.filterValid(cards).size();
			if (size < 1) {
				((BaseActivity) getActivity())
						.showDialog(-13002);
				return false;
			}
		}
		return true;
	}

}
