/*
 * Runs the main tabbed screen. Nine TabItem views, each tagged with an integer, switch one
 * fragment container between fragments that are created on first use and found again by that
 * integer as a string tag. showTab hides every existing fragment and unchecks every tab before it
 * shows or adds the chosen one, all in one transaction. Badge counts come from the message center,
 * from task results delivered to setData, from broadcasts and from account-change events. onCreate
 * starts the sync and push services, loads the cache and registers the receiver that onDestroy
 * unregisters.
 */
package com.quavovo.activity;

import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.melmerix.emipianxwt.R;
import com.quavovo.request.AccountActions;
import com.quavovo.app.QuavovoApplication;
import com.quavovo.config.ConfigManager;
import com.quavovo.data.ActivityLauncher;
import com.quavovo.dialog.LogoutDialog;
import com.quavovo.event.model.AccountChangedEvent;
import com.quavovo.event.message.AppEvent;
import com.quavovo.fragment.GuideDialogFragment;
import com.quavovo.fragment.main.CardListFragment;
import com.quavovo.fragment.main.ContactsFragment;
import com.quavovo.fragment.main.DepartmentFragment;
import com.quavovo.fragment.main.ExchangeFragment;
import com.quavovo.fragment.main.GroupFragment;
import com.quavovo.fragment.main.MessageFragment;
import com.quavovo.fragment.main.SettingsFragment;
import com.quavovo.fragment.main.SpaceFragment;
import com.quavovo.fragment.main.SupplyDemandFragment;
import com.quavovo.service.QuavovoPushService;
import com.quavovo.service.SyncAllService;
import com.quavovo.view.TabCheckListener;
import com.quavovo.view.TabItem;
import com.quavovo.view.ToastUtil;
import com.manager.task.base.TaskResult;

public class MainActivity extends BaseActivity {
	private TabItem addTab;
	private TabItem allTab;
	private TabItem messageTab;
	private TabItem marketTab;
	private TabItem departmentTab;
	private TabItem spaceTab;
	private TabItem groupTab;
	private TabItem settingTab;
	private TabItem exchangeTab;
	int pendingMessages = 0;
	/**
	 * Static, so it is shared across instances. It is set from 1125 results and added to the
	 * unread count on the messages tab badge.
	 */
	public static int pendingCount = 0;
	/**
	 * Last count from a 1130 result, shown on the all tab and in the home fragment.
	 */
	int badgeCount = 0;
	
	private FragmentManager fragmentManager = null;
	private ContactsFragment contactsFragment = null;
	private CardListFragment homeFragment = null;
	private ExchangeFragment exchangeFragment = null;
	private MessageFragment messageFragment = null;
	private SpaceFragment spaceFragment = null;
	private SettingsFragment settingsFragment = null;
	private DepartmentFragment departmentFragment = null;
	private GroupFragment groupFragment = null;
	
	private SupplyDemandFragment marketFragment = null;
	
	/**
	 * Uncheck events are ignored. Selecting the all tab zeroes unreadCount and its badge before
	 * the fragment switch.
	 */
	TabCheckListener tabCheckListener = new TabCheckListener() {
		
		@Override
		public void tabCheckChanged(View view, boolean isChecked) {
			if(!isChecked) return;
			// The Integer tags are assigned in initEvents and match the cases in showTab.
			int tag = (Integer) view.getTag();
			if(view.getId() == R.id.tab_item_all) {
				unreadCount = 0;
				updateAllBadge(0);
			}
			
			showTab(tag);
		}
	};
	
	ProgressDialog progressDialog = null;
	
	Handler handler = new Handler();
	private MainReceiver mainReceiver;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		if (savedInstanceState == null || fragmentManager == null) {
			fragmentManager = getSupportFragmentManager();
		}
		
		// Starts the update flow in mode 100 when a newer version is known.
		if(QuavovoApplication.hasNewVersion()) {
			doNewVersionUpdate(100);
		}
		
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(getString(R.string.wait));
		
		startService(new Intent(this, SyncAllService.class));
		
		ActivityLauncher.launchActivity(this, QuavovoPushService.class, "");
		
		QuavovoApplication.cache.load();
		
		registerMsgReceiver();
		
		
		initViews();
		initEvents();
		
		// Runs after initViews and initEvents, because refreshBadge writes to messageTab.
		checkLaunchState();
	}
	
	/**
	 * Setting 108 gates the guide: it is shown when the stored value is empty or any number other
	 * than 1.
	 */
	private void showGuideDialog() {
			String guideSet = QuavovoApplication.getDatabase().getSetting(108).getValue();
			if(TextUtils.isEmpty(guideSet) || Integer.valueOf(guideSet) != 1) {
				new GuideDialogFragment().show(fragmentManager, null);
			}
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		
		// Runs on every start, not only on the first creation.
		AccountActions.syncContacts(this);
		AccountActions.checkVersion(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// The messages badge is recomputed and the all badge reset to 0 each time the screen
		// returns, and the app's notification is cancelled.
		refreshBadge();
		updateAllBadge(0);
		
		NotificationManager nManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE); 
		nManager.cancel(QuavovoApplication.notificationId);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		QuavovoApplication.hideSoftInput(getWindow());
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean consume = false;
		if(homeFragment != null && homeFragment.isSelectionMode() && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			onKeyDown(event.getKeyCode(), event);
			consume = true;
		} else {
			consume = super.dispatchKeyEvent(event);
		}
		
		return consume;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch(keyCode) {
		// The visible home fragment gets first use of back. Otherwise the logout dialog opens, and
		// back never reaches super, so it never finishes the activity.
		case KeyEvent.KEYCODE_BACK:
			if(homeFragment != null && !homeFragment.isHidden()) {
				if(homeFragment.handleKeyDown(keyCode, event)) {
					return true;
				}
			}
			LogoutDialog.newInstance(525, 0).show(fragmentManager, null);
			return true;
		// Menu goes to the visible home or exchange fragment, then on to super.
		case KeyEvent.KEYCODE_MENU:
			if(homeFragment != null && !homeFragment.isHidden()) {
				homeFragment.handleKeyDown(keyCode, event);
			} else if(exchangeFragment != null && !exchangeFragment.isHidden()) {
				exchangeFragment.onKeyDown(keyCode, event);
			}
			break;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onDestroy() {
		// Pairs with registerMsgReceiver in onCreate.
		unregisterReceiver(mainReceiver);
		super.onDestroy();
	}
	
	@Override
	public void setData(int taskCode, TaskResult result) {
		switch(taskCode) {
		case 1020:
			break;
		// A result without data is ignored; otherwise the pending count joins the messages badge.
		case 1125:
			if(result == null || result.getData() == null) return;
			int count = ((Integer) result.getData()).intValue();
			this.pendingCount = count;
			refreshBadge();
			break;
		
		case 1130:
			if(result != null && result.getData() != null) {
				badgeCount = ((Integer)result.getData()).intValue();
				updateAllBadge(badgeCount);
			}
			break;
			
		default:
			super.setData(taskCode, result);
		}
	}
	
	
	/**
	 * 注册消息接收器
	 */
	private void registerMsgReceiver() {
		// Seven actions are registered, but MainReceiver acts only on the message-count action.
		mainReceiver = new MainReceiver();
		
		IntentFilter iFilter = new IntentFilter();
        iFilter.addAction("com.quavovo.msgcount");
        iFilter.addAction(Intent.ACTION_SCREEN_ON);
        iFilter.addAction(Intent.ACTION_SCREEN_OFF);
        iFilter.addAction("com.quavovo.closemainactivity");
        iFilter.addAction("quavovo_change_mode");
        iFilter.addAction("com.quavovo.mipian.phone.refresh");
        iFilter.addAction("new_friend_contacts");	// 新的联系人
        
        registerReceiver(mainReceiver, iFilter);
	}
	
	/**
	 * Last unread total read from the message center; zeroed when the all tab is selected.
	 */
	private int unreadCount = 0;
	
	class MainReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null) {
				String action = intent.getAction();
				if("com.quavovo.msgcount".equals(action)){//系统总未读消息数量改变
					refreshBadge();
					// A record pushed while the Chats tab shows joins its list.
					if (messageFragment != null && messageFragment.isVisible()) {
						messageFragment.showRecords();
					}
				}
			}
		}
	}

	@Override
	public void initViews() {
		addTab = (TabItem) findViewById(R.id.tab_item_add);
		allTab = (TabItem) findViewById(R.id.tab_item_all);
		messageTab = (TabItem) findViewById(R.id.tab_item_message);
		marketTab = (TabItem) findViewById(R.id.tab_item_market);
		departmentTab = (TabItem) findViewById(R.id.tab_item_department);
		spaceTab = (TabItem)findViewById(R.id.tab_item_space);
		groupTab = (TabItem) findViewById(R.id.tab_item_group);
		settingTab = (TabItem) findViewById(R.id.tab_item_setting);
		exchangeTab = (TabItem) findViewById(R.id.tab_item_exchange);
		// Exactly one of the group and add tabs is hidden, and initEvents uses that to pick the
		// starting tab.
		if(QuavovoApplication.initialized) {
			groupTab.setVisibility(View.GONE);
		} else {
			addTab.setVisibility(View.GONE);
		}
	}

	@Override
	public void initEvents() {
		// Each tag is also the string tag of that tab's fragment in showTab.
		addTab.setTag(Integer.valueOf(105));
		allTab.setTag(Integer.valueOf(100));
		messageTab.setTag(Integer.valueOf(102));
		marketTab.setTag(Integer.valueOf(106));
		departmentTab.setTag(Integer.valueOf(108));
		spaceTab.setTag(Integer.valueOf(103));
		groupTab.setTag(Integer.valueOf(107));
		settingTab.setTag(Integer.valueOf(104));
		exchangeTab.setTag(Integer.valueOf(101));
		
		addTab.setOnCheckedChangeListener(tabCheckListener);
		allTab.setOnCheckedChangeListener(tabCheckListener);
		messageTab.setOnCheckedChangeListener(tabCheckListener);
		marketTab.setOnCheckedChangeListener(tabCheckListener);
		departmentTab.setOnCheckedChangeListener(tabCheckListener);
		spaceTab.setOnCheckedChangeListener(tabCheckListener);
		groupTab.setOnCheckedChangeListener(tabCheckListener);
		settingTab.setOnCheckedChangeListener(tabCheckListener);
		exchangeTab.setOnCheckedChangeListener(tabCheckListener);
		
		// Starts on the add tab (105) when it is visible, otherwise on the department tab (108).
		if(addTab.getVisibility() == View.VISIBLE) {
			addTab.setChecked(true);
		} else {
			departmentTab.setChecked(true);
		}
	}
	
	public void checkLaunchState(){
		// Warns with config string 101 when offline, but startup continues anyway.
		if(QuavovoApplication.isNetworkAvailable() == false){
			ToastUtil.makeText(this, ConfigManager.getInstance().getString(101), Toast.LENGTH_SHORT).show();
		}
		if(getIntent().hasExtra("addCS")) {
			AccountActions.processAddCs(this);
		}
		refreshBadge();
	}
	
	final void updateAllBadge(int count) {
		// homeFragment stays null until the all tab has been opened, so only the tab badge is set
		// before that.
		if(homeFragment != null) {
			homeFragment.updateBadge(count);
		}
		if(allTab != null)
			allTab.setBadge(count);
	}
	
	final void refreshBadge() {
		// The messages badge is the unread count plus pendingCount; for example, 3 unread and 2
		// pending shows 5.
		unreadCount = QuavovoApplication.getMessageCenter().getUnreadCount();
		if(messageTab != null)
			messageTab.setBadge(unreadCount + pendingCount);
	}
	
	
	/**
	 * 显示功能页面
	 */
	protected void showTab(int tag) {
		// For tag 102: every fragment is hidden, every tab unchecked and messageTab checked; the
		// fragment tagged "102" is shown, or created and added if absent; then all is committed at
		// once. An unknown tag leaves every fragment hidden.
		if(fragmentManager != null) {
			FragmentTransaction transaction = fragmentManager.beginTransaction();
			hideFragments(transaction);
			clearTabChecks();
			switch (tag) {
			case 100:
				allTab.setChecked(true);
				// Checked each time the all tab opens, until setting 108 holds 1.
				showGuideDialog();
				homeFragment = (CardListFragment) fragmentManager
						.findFragmentByTag("100");
				if (homeFragment == null) {
					homeFragment = new CardListFragment();
					transaction.add(
							R.id.fragment_content, 
							homeFragment, 
							"100");
				} else {
					transaction.show(homeFragment);
				}
				break;
	
			case 101:
				exchangeTab.setChecked(true);
				exchangeFragment = (ExchangeFragment) fragmentManager.findFragmentByTag("101");
				if(exchangeFragment == null) {
					exchangeFragment = new ExchangeFragment();
					transaction.add(R.id.fragment_content, exchangeFragment, "101");
				} else {
					transaction.show(exchangeFragment);
				}
				break;
				
			case 102:
				messageTab.setChecked(true);
				messageFragment = (MessageFragment) fragmentManager
						.findFragmentByTag("102");
				if (messageFragment == null) {
					messageFragment = new MessageFragment();
					transaction.add(
							R.id.fragment_content,
							messageFragment, "102");
				} else {
					transaction.show(messageFragment);
				}
				break;
				
			case 103:
				spaceTab.setChecked(true);
				spaceFragment = (SpaceFragment) fragmentManager.findFragmentByTag("103");
				if(spaceFragment == null) {
					spaceFragment = new SpaceFragment();
					transaction.add(R.id.fragment_content, spaceFragment, "103");
				} else {
					transaction.show(spaceFragment);
				}
				break;
				
			case 105:
				addTab.setChecked(true);
				contactsFragment = (ContactsFragment) fragmentManager.findFragmentByTag("105");
				if (contactsFragment == null) {
					contactsFragment = new ContactsFragment();
					transaction.add(
							R.id.fragment_content, 
							contactsFragment,
							"105");
				} else {
					transaction.show(contactsFragment);
				}
				break;
	
			case 108:
				departmentTab.setChecked(true);
				departmentFragment = (DepartmentFragment) fragmentManager.findFragmentByTag("108");
				if(departmentFragment == null) {
					departmentFragment = new DepartmentFragment();
					transaction.add(R.id.fragment_content, departmentFragment, "108");
				} else {
					transaction.show(departmentFragment);
				}
				break;
				
			case 104:
				settingTab.setChecked(true);
				settingsFragment = (SettingsFragment) fragmentManager
						.findFragmentByTag("104");
				if (settingsFragment == null) {
					settingsFragment = new SettingsFragment();
					transaction.add(
							R.id.fragment_content,
							settingsFragment,
							"104");
				} else {
					transaction.show(settingsFragment);
				}
				break;
				
			case 107:
				this.groupTab.setChecked(true);
				groupFragment = (GroupFragment) fragmentManager.findFragmentByTag("107");
				if(groupFragment == null) {
					groupFragment = new GroupFragment();
					transaction.add(R.id.fragment_content, groupFragment, "107");
				} else {
					transaction.show(groupFragment);
				}
				break;
				
			case 106:
				marketTab.setChecked(true);
				marketFragment = (SupplyDemandFragment) fragmentManager.findFragmentByTag("106");
				if(marketFragment == null) {
					marketFragment = new SupplyDemandFragment();
					transaction.add(R.id.fragment_content, marketFragment, "106");
				} else {
					transaction.show(marketFragment);
				}
				break;
			}
			
			transaction.commit();
		}
	}
	
	private void hideFragments(FragmentTransaction transaction) {
		// Each field is reloaded from the manager, so the fields point at the fragments the
		// manager actually holds.
		contactsFragment = (ContactsFragment) fragmentManager
				.findFragmentByTag("105");
		if (contactsFragment != null) {
			transaction.hide(contactsFragment);
		}
		homeFragment = (CardListFragment) fragmentManager
				.findFragmentByTag("100");
		if (homeFragment != null) {
			 transaction.hide(homeFragment);
		}
		messageFragment = (MessageFragment) fragmentManager
				.findFragmentByTag("102");
		if (messageFragment != null) {
			 transaction.hide(messageFragment);
		}
		marketFragment = (SupplyDemandFragment) fragmentManager.findFragmentByTag("106");
		if(marketFragment != null) {
			transaction.hide(marketFragment);
		}
		spaceFragment = (SpaceFragment)fragmentManager.findFragmentByTag("103");
		if(spaceFragment != null) {
			transaction.hide(spaceFragment);
		}
		departmentFragment = (DepartmentFragment) fragmentManager.findFragmentByTag("108");
		if(departmentFragment != null) {
			transaction.hide(departmentFragment);
		}
		settingsFragment = (SettingsFragment) fragmentManager.findFragmentByTag("104");
		if(settingsFragment != null) {
			transaction.hide(settingsFragment);
		}
		groupFragment = (GroupFragment) fragmentManager.findFragmentByTag("107");
		if(groupFragment != null) {
			transaction.hide(groupFragment);
		}
		exchangeFragment = (ExchangeFragment) fragmentManager.findFragmentByTag("101");
		if(exchangeFragment != null) {
			transaction.hide(exchangeFragment);
		}
	}
	
	private void clearTabChecks() {
		// Clears all nine tabs; tabCheckListener ignores these unchecks.
		addTab.setChecked(false);
		allTab.setChecked(false);
		messageTab.setChecked(false);
		marketTab.setChecked(false);
		departmentTab.setChecked(false);
		groupTab.setChecked(false);
		settingTab.setChecked(false);
		spaceTab.setChecked(false);
		exchangeTab.setChecked(false);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch(item.getItemId()) {
		case android.R.id.home:
			// Returning false leaves the home button unhandled by this activity.
			return false;
			
		default:
			return super.onOptionsItemSelected(item);
		}
	}
	
	@Override
	public void onEventMainThread(AppEvent event) {
		// Only AccountChangedEvent of type 0 refreshes the badge; other account-change types are
		// ignored, and every other event goes to super.
		if(event instanceof AccountChangedEvent) {
			AccountChangedEvent accountEvent = (AccountChangedEvent) event;
			if(accountEvent.type == 0) {
				refreshBadge();
			}
		} else {
			super.onEventMainThread(event);
		}
	}
}
