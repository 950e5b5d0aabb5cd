/*
 * Shows the sign-in screen. It fills the account and password fields from stored accounts and from
 * the launching intent, checks the input before calling AccountActions.login, and reacts to the
 * task results that come back through setData. loadAccounts moves one phone-type account into
 * localAccount for the visitor button and gives the rest to accountAdapter, which both the
 * drop-down popup and the delete dialog read. Clicks are routed through one shared listener by
 * integer view tags. Keyboard-resize callbacks shift the bottom layout so the login button stays
 * in view. onCreate must run initViews before initEvents and loadAccounts, because both use the
 * views and the adapter it creates.
 */
package com.quavovo.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.melmerix.data.region.model.DefCode;
import com.melmerix.emipianxwt.R;
import com.melmerix.util.FieldValidator;
import com.quavovo.request.AccountActions;
import com.quavovo.adapter.AccountAdapter;
import com.quavovo.app.QuavovoApplication;
import com.quavovo.data.CardIdParser;
import com.quavovo.data.PhoneNumberParser;
import com.quavovo.dialog.ConfirmDialog;
import com.quavovo.entity.Account;
import com.quavovo.entity.LoginResult;
import com.quavovo.session.UserSession;
import com.quavovo.view.AlertDialogBuilder;
import com.quavovo.view.ToastUtil;
import com.quavovo.view.login.KeyboardUperView;
import com.quavovo.view.login.ResizeLayout;
import com.quavovo.widget.AccountView;
import com.manager.task.base.TaskResult;

import java.util.List;

public class LoginActivity extends BaseActivity {
	
	private TextView visitorLoginView;
	private TextView webLoginView;
	
	Button loginButton;		// 登录
	
	KeyboardUperView scrollLayout;
	
	private ResizeLayout resizeLayout;
	
	/**
	 * Composite input that supplies the account text, the password and a type number: 0 is phone,
	 * 1 is email and 2 is checked with CardIdParser.isMid.
	 */
	AccountView accountView;
	/**
	 * Value of the "mobile" extra; when it is set, fillAccountFields puts it in the account field
	 * and clears the password.
	 */
	private String mobile;
	
	/**
	 * Built by onCreateDialog for id 518; while it is showing, the popup's touch listener swallows
	 * every touch.
	 */
	AlertDialog deleteDialog;

	AccountAdapter accountAdapter = null;
	
	/**
	 * The phone-type account that loadAccounts takes out of accountList; a non-null value shows
	 * the visitor button and is the account that button signs in with.
	 */
	Account localAccount;
	Account currentAccount;
	PopupWindow accountPopup;
	
	View anchorView;
	
	/**
	 * Set by login(), and replaced by the account in a successful 1902 result before the
	 * set-password dialog passes it to regUser.
	 */
	String loginAccount = null;
	private String password = null;
	private int popupWidth = 0;
	
	private List<Account> accountList = null;
	
	/**
	 * From the "pw_flag" extra; when true, the password field is emptied last, after every other
	 * fill.
	 */
	private boolean pwFlag = false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		mContext = this;
		
		initViews();
		initEvents();
		loadAccounts();
		
		readIntentExtras();
		
		initCloseReceiver();
		
		String mobileStored = QuavovoApplication.storedMobile.getValue();
		if(!TextUtils.isEmpty(mobileStored)) {// 如果有保存的手机用户，直接登陆
			// Marks this attempt as automatic, so a failed 1902 result does not open the
			// reset-password dialog.
			autoLogin = true;
			AccountActions.loginWithSession(this, "", mobileStored, 0);			
		} 
	}
	
	/**
	 * The scan runs from the end and stops at the first hit, so only the last phone-type account
	 * is removed. Example: for [A, P1, P2], where P1 and P2 pass isPhoneAccount, localAccount
	 * becomes P2 and the adapter gets [A, P1].
	 */
	private void loadAccounts() {
		accountList = QuavovoApplication.getDatabase().getAllAccounts();
		if(accountList != null && accountList.size() > 0) {
			for(int i = accountList.size() - 1; i >= 0; i--) {
				Account tempAccount = accountList.get(i);
				String account = tempAccount.getAccount();
				if(CardIdParser.isPhoneAccount(account)) {
					localAccount = tempAccount;
					accountList.remove(localAccount);
					break;
				}
			}
		}
		accountAdapter.setAccounts(accountList);
		updateHasMore();
		fillAccountFields();
	}
	
	/**
	 * The drop-down arrow is shown only when the adapter holds at least one account.
	 */
	public void updateHasMore() {
		if(accountAdapter == null || accountAdapter.getCount() <= 0) {
			accountView.setHasMore(false);
		} else {
			accountView.setHasMore(true);
		}
	}
	
	/**
	 * A "url" extra triggers the update prompt, using the "tip" extra as its mode (default 0). The
	 * fields are filled again at the end because loadAccounts already filled them before mobile
	 * and pwFlag were read.
	 */
	public void readIntentExtras() {
		Bundle bundle = getIntent().getExtras();
		if(bundle != null) {
			if(bundle.containsKey("url")) {
				int updateMode = getIntent().getIntExtra("tip", 0);
				doNewVersionUpdate(updateMode);
			}
			if(bundle.containsKey("mobile")) {
				mobile = bundle.getString("mobile");
			}
			if(bundle.containsKey("pw_flag")) {
				pwFlag = bundle.getBoolean("pw_flag");
			}
			fillAccountFields();
		}
	}
	
	/**
	 * The source of the fields goes by precedence: the session user if it has a session id,
	 * otherwise the first listed account. The mobile extra then overrides it, and pwFlag clears
	 * the password last.
	 */
	private void fillAccountFields() {
		if(localAccount != null) {
			visitorLoginView.setVisibility(View.VISIBLE);
		} else{
			visitorLoginView.setVisibility(View.GONE);
		}
		
		currentAccount = UserSession.getCurrent();
		
		if(currentAccount == null || TextUtils.isEmpty(currentAccount.getSessionId())) {	// 如果无用户session，填第一个
			if(accountList != null && accountList.size() > 0) {
				currentAccount = accountList.get(0);
			}
		}
		
		// Phone-type account names are kept out of the account field, but their stored password
		// still fills the password field.
		String account = currentAccount.getAccount();
		if(!TextUtils.isEmpty(account) && !CardIdParser.isPhoneAccount(account)) {
			accountView.setAccount(account);
		}
		accountView.setPassword(currentAccount.getPassword());
		
		if(mobile != null) {
			accountView.setAccount(mobile);
			accountView.setPassword("");
		}
		
		if(pwFlag) {
			accountView.setPassword("");
		}
	}
	
	
	@Override
	protected void initEvents() {
		// The account view tags its own clickable part with 504, so the shared listener opens the
		// popup.
		accountView.setOnAccountClickListener(504, clickListener);
		visitorLoginView.setTag(Integer.valueOf(526));
		visitorLoginView.setOnClickListener(clickListener);
		
		loginButton.setTag(Integer.valueOf(501));
		loginButton.setOnClickListener(clickListener);
		
		webLoginView = (TextView) findViewById(R.id.login_web);
		webLoginView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(LoginActivity.this, WebActivity.class);
				startActivity(intent);
			}
		});
		
		// Deletes the account at the given adapter position at once, with no confirmation; this
		// listener does not edit the adapter's list itself.
		accountAdapter.setOnDataChangedListener(new AccountAdapter.OnDataChangedListener() {
			
			@Override
			public void onDelete(int position) {
				Account account = (Account) accountAdapter.getItem(position);
				AccountActions.deleteAccount(mContext, account, false);	// 删除用户
			}
		});
		
		accountView.addTextWatcher(textWatcher);
		accountView.setOnAccountFocusChangeListener(focusListener);
		
		// The bottom layout is the view that scrollLayout moves when the keyboard state changes.
		scrollLayout.setView(findViewById(R.id.bottom_layout));
		scrollLayout.setOnTouchListener(new KeyboardUperView.onTouchListener() {
			
			@Override
			public void onTouch() {
				hideInput();
			}
		});
		// After a resize finishes, focus moves to the login button, but only if it is visible.
		scrollLayout.setOnResizeEnd(new KeyboardUperView.OnResizeEnd() {
			
			@Override
			public void onResizeEnd() {
				if(loginButton.getVisibility() == View.VISIBLE) {
					loginButton.requestFocus();
				}
			}
		});
		// When the height shrinks by more than the top height, the excess is taken off again. With
		// oldh=1000, h=600 and top height 100, the shrink of 400 exceeds 100, so realHeight = 600
		// - (400 - 100) = 300; with top height 500, the plain 600 is passed. Growth reports the
		// keyboard as hidden; an unchanged height does nothing.
		resizeLayout.setOnResizeListener(new ResizeLayout.OnResizeListener() {
			
			@Override
			public void OnResize(int w, int h, int oldw, int oldh) {
				if(h < oldh) {	// 输入框上移
					if(resizeLayout.getTopHeight() < oldh - h) {
						int realHeight = h - (oldh - h - resizeLayout.getTopHeight());
						scrollLayout.setKeyboardState(true, realHeight);
					} else {
						scrollLayout.setKeyboardState(true, h);
					}
				} else if(h > oldh) {// 输入框下移
					scrollLayout.setKeyboardState(false, h);
				}
			}
		});
	}
	
	private View.OnFocusChangeListener focusListener = new View.OnFocusChangeListener() {
		
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
		}
	};
	
	private TextWatcher textWatcher = new TextWatcher() {
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			
		}
		
		@Override
		public void afterTextChanged(Editable s) {
		}
	};
	
	@Override
	protected void initViews() {
		visitorLoginView = (TextView) findViewById(R.id.vistor_login);
		
		loginButton = (Button) findViewById(R.id.login);
		
		// Created here because initEvents and loadAccounts, which run next, both use the adapter.
		accountAdapter = new AccountAdapter(this);
		
		resizeLayout = (ResizeLayout) findViewById(R.id.resize_layout);
		scrollLayout = (KeyboardUperView) findViewById(R.id.scroll_layout);
		accountView = (AccountView) findViewById(R.id.login_account);
		// One hint for each account type that accountView can switch between.
		accountView.setMbnoHint(R.string.login_mbno_hint);
		accountView.setMailHint(R.string.login_mail_hint);
		accountView.setMiPianHint(R.string.login_mipian_hint);
	}
	
	
	/**
	 * 登录事件处理
	 */
	final void login(){
		//获得要登陆的账号和密码
		String account = accountView.getAccount();
		// Checks run in order: account first, then an empty password, then length. The first
		// failure shows its toast and stops.
		String pw = accountView.getPassword();
		//验证账号
		if (!validateAccount(account)) {
			return;
		}
		//验证密码
		if (TextUtils.isEmpty(pw)) {
			toastBlackBackground(R.string.hint_pw_err);
			return;
		} else if(pw.length() < 6) {
			toastBlackBackground(R.string.hint_pw_short);
			return;
		}
		loginAccount = account;
		password = pw;
		hideInput();
		//调用登陆方法
		AccountActions.login(this, loginAccount, password, true);
		// Stays disabled until setData re-enables it on the next result of any task, which blocks
		// repeated submits.
		this.loginButton.setEnabled(false);
	}
	
	/**
	 * 验证账号的输入合法性
	 * @param account
	 */
	protected boolean validateAccount(String account) {
		// The check depends on the field's current type. Type 0 validates the formatted phone
		// number, type 1 needs an "@" and a valid email, and type 2 needs CardIdParser.isMid. Any
		// other type passes unchecked.
		int accountType = accountView.getType();
		boolean valid = false;
		switch (accountType) {
		case 0:
		{
			String phoneFormat = PhoneNumberParser.format(account);
			 valid = PhoneNumberParser.isValid(phoneFormat);
				if(valid == false) {
					ToastUtil.makeText(getApplicationContext(), R.string.hint_mbno_err, Toast.LENGTH_SHORT).show();
					return false;
				} else {
					return true;
				}
		}
		case 1:
		{
			if(!account.contains("@") || !FieldValidator.isValidEmail(account) || TextUtils.isEmpty(account)) {
				ToastUtil.makeText(getApplicationContext(), R.string.hint_mail_err, Toast.LENGTH_SHORT).show();
				return false;
			} else {
				return true;
			}
		}
		case 2:
			if(TextUtils.isEmpty(account) || !CardIdParser.isMid(account)) {
				ToastUtil.makeText(getApplicationContext(), R.string.hint_mid_err, Toast.LENGTH_SHORT).show();
				return false;
			} else {
				return true;
			}

		default:
			break;
		}
		return true;
	}
	
	@Override
	public void setData(int taskCode, TaskResult taskResult) {
			// Re-enabled for every task code, not only for login results.
			loginButton.setEnabled(true);
		
		if (taskCode == 1018) {
			// Set when the user confirmed the set-password dialog. The next 1018 result opens
			// registration prefilled with localAccount's name and skips the rest. If localAccount
			// is null or has an empty name, the flag is still cleared and handling falls through.
			if(registerPending) {
				registerPending = false;
				if(localAccount != null){
					String user = localAccount.getAccount();
					if(!TextUtils.isEmpty(user)) {
						Intent intent = new Intent(this, RegisterFragmentActivity.class);
						intent.putExtra("name", user);
						startActivity(intent);
						return;
					}
				}
			}
			
			// On -917, a stored mobile is retried as a non-automatic session login; without one,
			// the reset-password dialog appears.
			if(-917 == taskResult.getCode()){
				String mobile = QuavovoApplication.storedMobile.getValue();
				if(!TextUtils.isEmpty(mobile)){
					autoLogin = false;
					AccountActions.loginWithSession(this, "", mobile, 0);
				}else {
					showResetPasswordDialog();	// 弹重置密码对话框
				}
				return;
			}
			if (taskResult.getCode() == 0) {	// signed in, the main screen takes over
				startActivity(new Intent(this, MainActivity.class));
				finish();
				return;
			}
		} else if(taskCode == 1902) {
			// On success, the account from LoginResult replaces loginAccount so that the
			// set-password dialog registers that account. On failure, the quick-login state is set
			// to 0. Both paths return without calling super.
			if (taskResult.getCode() == 0) {
				LoginResult result = (LoginResult) taskResult.getData();
				this.loginAccount = result.getAccount();
				showSetPasswordDialog();	// 取得设置密码修改密码对话框
			} else {
				if(!autoLogin)
					showResetPasswordDialog();
				QuavovoApplication.setQuickLoginState(0);
			}
			return;
		}
		// Other task codes, and 1018 results not handled above, go to the base activity.
		super.setData(taskCode, taskResult);
	}
	
	public void showResetPasswordDialog() {
		ConfirmDialog dialog = ConfirmDialog.newInstance(getString(R.string.t_signin_resetpwd), R.string.hint, R.string.ok, R.string.cancel);
		dialog.setPositiveListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			}
		});
		
		dialog.show(getSupportFragmentManager(), null);
	}
	
	/**
	 * Consumed by the next 1018 result in setData.
	 */
	boolean registerPending = false;
	/**
	 * True only for attempts started from the stored mobile in onCreate; cleared by the -917
	 * retry.
	 */
	private boolean autoLogin = false;
	/**
	 * The confirm button sets registerPending before calling regUser, so that setData can route
	 * the 1018 result to the registration screen.
	 */
	public void showSetPasswordDialog() {
		ConfirmDialog dialog = ConfirmDialog.newInstance(getString(R.string.t_signin_setpwd), R.string.hint, R.string.ok, R.string.cancel);
		dialog.setPositiveListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				registerPending = true;
				AccountActions.regUser(LoginActivity.this, loginAccount, "", 0, "");
			}
		});
		dialog.show(getSupportFragmentManager(), null);
	}
	
	/**
	 * Builds a new PopupWindow on each call, as wide as the account view, listing accountAdapter's
	 * accounts. Picking a row copies that account's name and password into the fields.
	 */
	final void showAccountPopup() {
		Rect rect = new Rect();
		Window window = getWindow();
		window.getDecorView().getWindowVisibleDisplayFrame(rect);
		
		popupWidth = accountView.getWidth();
		View contentView = ((LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.poplayout, null, false);
		ListView listView = (ListView)contentView.findViewById(R.id.pop_lv);
		
		listView.setAdapter(accountAdapter);
		listView.setItemsCanFocus(false);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
				Account account = (Account)parent.getItemAtPosition(position);
				accountView.setAccount(account.getAccount());
				accountView.setPassword(account.getPassword());
			}
		});
		
		accountPopup = new PopupWindow(contentView, popupWidth, LayoutParams.WRAP_CONTENT, true);
		accountPopup.setOutsideTouchable(true);
		accountPopup.setFocusable(true);
		
		Drawable drawable = getResources().getDrawable(R.drawable.more_bg);
		accountPopup.setBackgroundDrawable(drawable);
		accountPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
			
			@Override
			public void onDismiss() {
			}
		});
		
		/*
		 * popup被激活后的监听器
		 */
		accountPopup.getContentView().setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// While the delete dialog is showing, every touch is consumed; otherwise a touch
				// outside the popup dismisses it.
				if(deleteDialog != null && deleteDialog.isShowing()) {
					return true;
				}
				if(event.getAction() == MotionEvent.ACTION_OUTSIDE) {
					accountPopup.dismiss();
					return true;
				}
				return false;
			}
		});
		
		// Drops down below the account_layout child of accountView.
		accountPopup.showAsDropDown(accountView.findViewById(R.id.account_layout));
	}
	
	View.OnClickListener clickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Every view given this listener must carry an Integer tag: 501 logs in, 504 opens the
			// popup and 526 signs in as the visitor account.
			switch ((Integer)v.getTag()) {
			case 501:
				login();
				break;
			case 504:
				showAccountPopup();
				break;
			case 526:
			{
				// Does nothing when loadAccounts found no phone-type account.
				if(localAccount != null) {
					AccountActions.loginWithSession(LoginActivity.this, "", localAccount.getAccount(), 0);
				}
				break;
			}
			default:
				break;
			}
		}
	};
	
	@Override
	protected Dialog onCreateDialog(int id) {
		// Only id 518 is built here. It closes the popup and builds a delete confirmation for the
		// adapter's selected account; other ids go to the superclass.
		final Dialog dialog;
		AlertDialog.Builder builder = new AlertDialogBuilder(this);
		View customView = LayoutInflater.from(this).inflate(R.layout.view_alert_common, null);
		customView.setLayoutParams(new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT));
		switch (id) {
		case 518:
		{
			if(accountPopup.isShowing()) {
				accountPopup.dismiss();
			}
			
			TextView messageView = (TextView) customView.findViewById(R.id.message_tv);
			ListView listView = (ListView) customView.findViewById(R.id.common_listview);
			
			// Captured as final so the delete button removes the account that was selected when
			// the dialog was built.
			final Account account = (Account) accountAdapter.getItem(accountAdapter.getSelectedPosition());
			String deletedName = CardIdParser.getDisplayName(account.getAccount());
			
			listView.setVisibility(View.GONE);
			builder.setTitle(R.string.account_delete);
			messageView.setText(String.format(getString(R.string.account_delete_hint), deletedName));
			messageView.setTextSize(18);
			
			// The negative slot holds the delete action and the positive slot holds cancel.
			builder.setNegativeButton(R.string.delete, new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					AccountActions.deleteAccount(LoginActivity.this, account, false);//删除用户
					deleteDialog.dismiss();
				}
			});
			builder.setPositiveButton(R.string.cancel, new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					if(deleteDialog.isShowing()) {
						deleteDialog.dismiss();
					}					
				}
			});
			deleteDialog = builder.create();
			deleteDialog.setView(customView, 0, 0, 0, 0);
			deleteDialog.setCancelable(true);
			deleteDialog.setCanceledOnTouchOutside(true);
			dialog = deleteDialog;
		}
			break;
		default:
			dialog = super.onCreateDialog(id);
		}
		return dialog;
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// Only OK results with an intent are read; request 700 switches the account view's country
		// mode to the DefCode in the "data" extra.
		if(resultCode == Activity.RESULT_OK && intent != null) {
			DefCode selectedCode = (DefCode) intent.getSerializableExtra("data");
			switch(requestCode) {
				case 700:{
					if(selectedCode != null) {
						accountView.setCountryMode(selectedCode);
					}
					break;
				}
				default :
					break;
			}
		}
		super.onActivityResult(requestCode, resultCode, intent);
	}
}
