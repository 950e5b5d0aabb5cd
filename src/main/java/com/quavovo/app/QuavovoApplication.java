/*
 * Starts the app process and keeps its shared state in static fields. onCreate builds the
 * settings, session store, device info, cache, location client, audio manager and screen sizes,
 * and the static accessors hand these to the rest of the app, so they assume onCreate has run. The
 * per-account CardDatabase is opened lazily by getDatabase or replaced by switchDatabase, which
 * also reloads countryCode from it. Alongside these sit throttled notification sounds, network and
 * intent checks, pixel-size helpers, and saving or clearing settings by type.
 */
package com.quavovo.app;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Rect;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Vibrator;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.melmerix.cache.AppCache;
import com.melmerix.data.region.model.DefCode;
import com.melmerix.selectphoto.util.PhotoStorage;
import com.melmerix.util.LogUtil;
import com.quavovo.account.query.ListQuery;
import com.quavovo.activity.BaseActivity;
import com.quavovo.data.AppSettings;
import com.quavovo.data.DimensionUtil;
import com.quavovo.data.PhoneNumberParser;
import com.quavovo.data.StoredValue;
import com.quavovo.database.CardDatabase;
import com.quavovo.database.CommonDatabase;
import com.quavovo.database.DatabaseHelper;
import com.quavovo.database.LocalDatabase;
import com.quavovo.entity.Account;
import com.quavovo.model.UserSettings;
import com.quavovo.service.RecorderService;
import com.quavovo.view.CardFaceView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

public class QuavovoApplication extends Application {
	
	
	/**
	 * onCreate replaces this with the manifest meta-data value "debug"; it stays true only if the
	 * package lookup fails.
	 */
	public static boolean debugMode = true;
	public static boolean initialized = false;
	/**
	 * switchDatabase clears this whenever it receives a non-empty user name.
	 */
	public static boolean pendingSwitch = false;// flag for account switch
	private static String versionName = "";

	public static String domain = "cardapp.example";
	/**
	 * Built once when the class loads, so later changes to domain do not reach it.
	 */
	public static String baseUrl = "https://" + domain + "/mi/";

	public static AppCache cache;

	public static LocationClient locationClient = null;

	private static Context appContext;// application context
	private static QuavovoApplication instance;

	private static com.melmerix.util.store.SessionStore sessionStore; // session
	public static com.quavovo.data.DeviceInfo deviceInfo;// device
	public static AppSettings settings;
	private static CardDatabase database;

	private static boolean inBackground = false;
	private static BaseActivity currentPage = null;
	private static boolean notifyEnabled = true;
	
	public static int retryCount = 10;

	public static WindowManager windowManager;
	
	/**
	 * A single shared instance handed out by getLayoutParams, so a change made by one caller is
	 * seen by all.
	 */
	private static WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
	/**
	 * Sizes in dp, which getDpWidth and getDpHeight turn into pixels.
	 */
	private static int dpWidth = 90;
	private static int dpHeight = 120;

	public static int screenWidthDefault = 720;
	public static int screenHeightDefault = 960;
	public static DisplayMetrics displayMetrics = null;
	public static int densityDefault = 320;
	public static int actionbarWidth = 0;
	public static int actionbarHeight = 0;
	public static int audioPlayerState = 0;
	public static int menuWidth = 0;
	public static int sideMargin = 0;
	public static float stepSize = 1;
	public static String screenOnAction = "ACTION_SCREEN_ON";

	public static boolean enabled = true;
	public static AudioManager audioManager = null;
	public static boolean ringing = false;
	public static String countryCode = "86";
	public static String userId = "";
	public static String userName = "";
	public static String internationalPrefix = "00";
	public static StoredValue storedMobile = new StoredValue("stored_mobile");// phone for automatic login, "" = none
	
	public static Intent recorderIntent;
	
	public static View overlayView = null;
	public static int screenWidthPx = 0;
	public static int screenHeightPx = 0;
	
	public static int offsetX = 0;
	public static int offsetY = 0;
	public static int offsetZ = 0;

	public static int statusBarHeight = 0;
	public static boolean locked = false;
	
	private static MediaPlayer mediaPlayer;
	/**
	 * Time of the last sound that shouldPlaySound let through; the starting value of 0 lets the
	 * first call through.
	 */
	private static long lastSoundTime = 0l;
	/**
	 * Minimum gap, in milliseconds, between two sounds.
	 */
	public static int soundIntervalMs = 1000;
	
	public static WindowManager.LayoutParams getLayoutParams(){
		return layoutParams;
	}

	@Override
	public void onCreate() {
		super.onCreate();

		// Set first, because later steps and the static accessors read it.
		appContext = getApplicationContext();

		try {
			PackageManager packageManager = getPackageManager();
			PackageInfo pi = packageManager.getPackageInfo(getPackageName(), 0);
			setVersionName(pi.versionName);
			ApplicationInfo appInfo = packageManager.getApplicationInfo(
					getPackageName(), PackageManager.GET_META_DATA);
			// Bundle.getBoolean gives false when the "debug" key is missing.
			debugMode = appInfo.metaData.getBoolean("debug");

			LogUtil.init("CardApp", debugMode);

		} catch (PackageManager.NameNotFoundException e) {
			// If the lookup fails, versionName stays empty, debugMode keeps its default true, and
			// LogUtil is not initialised here.
			e.printStackTrace();
		}

		if (debugMode) {
			com.quavovo.data.DebugHelper.getInstance().init(appContext);
			FragmentManager.enableDebugLogging(true);
		} else {
			com.a.a.d.a(this);
		}

		com.g.a.b_2.a(false);
		com.g.a.b_2.c(appContext);

		instance = this;
		settings = new AppSettings(appContext);
		sessionStore = new com.melmerix.util.store.SessionStore(
				appContext);
		deviceInfo = new com.quavovo.data.DeviceInfo(appContext);
		cache = new AppCache(appContext);

		locationClient = new LocationClient(appContext);
		// Must follow creating locationClient, since it sets the options on that object.
		initLocation();

		audioManager = (AudioManager) appContext
				.getSystemService(Context.AUDIO_SERVICE);
		
		recorderIntent = new Intent(appContext, RecorderService.class);
		
		initDisplayMetrics();
		
		// The returned helper is not kept; the call only obtains DatabaseHelper.getInstance with
		// the application context at start.
		getDatabaseHelper();
		
		// A boolean copied once at start, so later changes in deviceInfo are not reflected here.
		initialized = deviceInfo.isInitialized();
		
		loadActionbarSizes();
		
		try {
			PhotoStorage.init(this);
		} catch (IOException e1) {
			// A PhotoStorage setup failure is only printed, and start-up continues.
			e1.printStackTrace();
		}
		// Runs after the static state above has been set.
		com.manager.task.base.TaskRunner.run(new com.quavovo.sync.startup.StartupSyncTask(), null);	// locate the server, log in again
	}

	/**
	 * Order of sources: the DefCode, then the code chosen in settings (setting 700 of the user's
	 * database), then the prefix parsed from the account phone, then "86" whenever none is available.
	 */
	private static void loadCountryCode(){
		DefCode code = com.quavovo.session.UserSession.getDefCode();
		// Reads setting 700 from database before checking DefCode, so database must be open;
		// switchDatabase calls this only after assigning it.
		String chosen = database.getSetting(700).getValue();
		
		if(code != null){
			countryCode = code.code;
		}else if(!TextUtils.isEmpty(chosen)){
			countryCode = chosen;
		}else{
			Account account = com.quavovo.session.UserSession.getAccount();
			
			if(account != null){ //countryCode can't be empty
				String country = PhoneNumberParser.getCountryCode(account.getPhone());
				
				if(!TextUtils.isEmpty(country)){
					countryCode = country;
				}else{
					countryCode = "86";
				}
			}else{
				countryCode = "86";
			}
		}
	}
	
	private void initDisplayMetrics(){
		Resources resources = this.getResources();
		displayMetrics = resources.getDisplayMetrics();
		screenWidthPx = displayMetrics.widthPixels;
		screenHeightPx = displayMetrics.heightPixels;
		sideMargin = screenWidthPx / 6;
		// Dividing before multiplying truncates first: a 722 px wide screen gives 144 * 3 = 432,
		// not 433.
		menuWidth = screenWidthPx / 5 * 3;
		// Both operands are ints, so the division drops the remainder. A 720 px screen gives
		// sideMargin 120, menuWidth 432, and stepSize (432 - 120) / 60 = 5, not 5.2.
		stepSize = (menuWidth - sideMargin) / 60;
	}
	
	@Override
	public void onTerminate() {
		super.onTerminate();
	}

	@Override
	public void onLowMemory() {
	}

	public static Locale getLocale() {
		return appContext.getResources().getConfiguration().locale;
	}

	public static int getLanguageIndex() {
		int langIndex = 1;
		Locale l = appContext.getResources().getConfiguration().locale;

		// Locale.equals needs an exact match: zh_CN gives 0, zh_TW gives 2, and anything else,
		// plain zh included, gives 1.
		langIndex = l.equals(Locale.CHINA) ? 0 : 1;
		langIndex = l.equals(Locale.TAIWAN) ? 2 : langIndex;

		return langIndex;
	}

	public static BaseActivity getCurrentPage() {
		return currentPage;
	}

	public static void setCurrentPage(BaseActivity page) {
		currentPage = page;
	}

	public static Context getContext() {
		return appContext;
	}
	
	public static String getSessionValue() {
		return sessionStore.getSessionId();
	}

	public static void setSessionValue(String sessionId) {
		sessionStore.setSessionId(sessionId);
	}
	
	public static String getServerUrl(){
		return settings.getServerUrl();
	}
	
	public static void setServerUrl(String serverUrl){
		settings.setServerUrl(serverUrl);
	}
	
	/**
	 * 0 turns quick login off; any other state keeps the signed-in account's phone for it.
	 */
	public static void setQuickLoginState(int state){
		// A nonzero state needs a signed-in account, since its phone is read.
		storedMobile.setValue(state == 0 ? "" : com.quavovo.session.UserSession.getAccount().getPhone());
	}
	
	public static void setSettingInt(int deviceTokenResetState){
		settings.setDeviceTokenResetState(deviceTokenResetState);
	}

	public static void setVersionName(String name) {
		versionName = name;
	}

	public static String getVersionTag() {
		return versionName + ".3." + deviceInfo.getBuildCode();
	}

	/**
	 * Static synchronized methods here all lock the class object. So getCommonDatabase,
	 * getLocalDatabase, getDatabase and the sound methods never run at the same time.
	 */
	public static synchronized CommonDatabase getCommonDatabase() {
		return CommonDatabase.getInstance(appContext);
	}

	public synchronized static LocalDatabase getLocalDatabase() {
		return LocalDatabase.getInstance(appContext);
	}

	public static synchronized CardDatabase getDatabase() {
		// Opens a new file when none is held or the current one is not ready. The name is the
		// session's account name plus ".db", so a null name gives "null.db".
		if (null == database || !database.isDatabaseReady()) {
			String account = com.quavovo.session.UserSession.getAccountName();
			database = new CardDatabase(appContext, account
					+ ".db");
		}
		return database;
	}

	public static void switchDatabase(String userName) {
		// A null or empty name changes nothing, leaving the current database and pendingSwitch as
		// they were.
		if (!TextUtils.isEmpty(userName)) {
			pendingSwitch = false;
			if (null != database) {
				// The old file is closed before the new one opens, so only one CardDatabase is
				// held.
				database.close();
				database = null;
			}

			database = new CardDatabase(appContext, userName
					+ ".db");
			
			// Must follow the assignment above, because loadCountryCode reads setting 700 from the
			// new database.
			loadCountryCode();
		}
	}

	public static DatabaseHelper getDatabaseHelper() {
		return DatabaseHelper.getInstance(appContext);
	}


	public static QuavovoApplication getInstance() {

		return instance;
	}

	public static boolean isInBackground() {
		return inBackground;
	}

	public static void setInBackground(boolean isBackground) {
		inBackground = isBackground;
	}

	public static void saveStatusBarHeight(Window window){
		Rect frame = new Rect();
		window.getDecorView().getWindowVisibleDisplayFrame(frame);
		// The top of the window's visible frame is kept as the status bar height in pixels.
		statusBarHeight = frame.top;
	}
	
	public static void applyYDif(Window window,
			final CardFaceView cardFaceView) {
		Rect frame = new Rect();
		window.getDecorView().getWindowVisibleDisplayFrame(frame);
		// 状态栏高度，所有设备适用
		int statusBarHeight = frame.top;
		// 获取内容区域的顶部位置
		int contentTop = window.findViewById(Window.ID_ANDROID_CONTENT)
				.getTop();
		// statusBarHeight是上面所求的状态栏的高度
		if (contentTop == 0) {
			// A content top of 0 falls back to the status bar height. This local statusBarHeight
			// shadows the static field, which is left unchanged.
			contentTop = statusBarHeight;
		}

		cardFaceView.setYDif(contentTop);
	}
	
	public static void applyYDifValue(Window window,
			final CardFaceView cardFaceView,int value) {

		cardFaceView.setYDif(value);
	}
	
	public PackageInfo getPackageInfo() {
		// Stays null when the package lookup fails.
		PackageInfo pi = null;

		try {
			PackageManager pm = getPackageManager();
			pi = pm.getPackageInfo(this.getPackageName(), 0);

		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return pi;
	}

	/**
	 * 判断是否有网络连接
	 */
	public static boolean isNetworkAvailable() {
		ConnectivityManager cm = (ConnectivityManager) getContext()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network this is null, which counts as unavailable.
		NetworkInfo info = cm.getActiveNetworkInfo();

		return (info != null && info.isAvailable()) ;
	}

	public static boolean isNotifyEnabled() {
		return notifyEnabled;
	}

	public static void setNotifyEnabled(boolean flag) {
		notifyEnabled = flag;
	}

	public static ArrayList<HashMap<String, Object>> loadDataList() {

		ListQuery dataService = new ListQuery();

		return (ArrayList<HashMap<String, Object>>) dataService.query(null).getList();
	}

	/** Device facts, among them the area names of dial codes. */
	public static com.quavovo.data.DeviceInfo getDeviceConfig() {
		return deviceInfo;
	}

	public static int getDpWidth(){
		// Converts dp to px at the current density: 90 dp at 320 dpi gives 90 * 320 / 160 = 180
		// px, truncated by the cast. Height 120 dp gives 240 px.
		return (int) (dpWidth * DimensionUtil.getDensityDpi() / 160f);
	}
	
	public static int getDpHeight(){
		return (int) (dpHeight * DimensionUtil.getDensityDpi() / 160f);
	}
	
	private void initLocation(){
		// 配置定位参数
		LocationClientOption option = new LocationClientOption();
		// Requests GPS, high-accuracy mode, full address data and gcj02 coordinates, with a 2000
		// ms scan span between repeated fixes.
		option.setOpenGps(true);
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
		option.setAddrType("all");
		option.setCoorType("gcj02");
		option.setScanSpan(2000);
		locationClient.setLocOption(option);
	}
	
	public static boolean hasActivityFor(Intent intent){
		// True when at least one activity can handle the intent.
		return appContext.getPackageManager().queryIntentActivities(intent, PackageManager.GET_ACTIVITIES).size() > 0;
	}

	public static boolean shouldPlaySound() {
		boolean play = false;
		// lastSoundTime moves only when a sound is allowed. With the 1000 ms default, a sound
		// plays at t=0, is refused at t=600, and plays again at t=1001; t=1000 is not more than
		// the gap.
		if(System.currentTimeMillis() - lastSoundTime > soundIntervalMs){
			play = true;
			lastSoundTime = System.currentTimeMillis();
		}
		
		return play;
	}
	
	public synchronized static void playNotifySound(boolean isLoop) {
		playSound(com.melmerix.emipianxwt.R.raw.notify, isLoop);
	}
	
	public synchronized static void playSound(int id,boolean isLoop) {
		// The throttle is checked first, then the ringer mode decides: silent does nothing,
		// vibrate buzzes for 500 ms with any failure ignored, and normal plays the sound.
		if (shouldPlaySound()) {
			AudioManager am = (AudioManager) appContext.getSystemService(Context.AUDIO_SERVICE);
			switch (am.getRingerMode()) {
				case AudioManager.RINGER_MODE_SILENT:
					break;
				case AudioManager.RINGER_MODE_VIBRATE:
					try {
						Vibrator vibrator = (Vibrator) appContext.getSystemService(Context.VIBRATOR_SERVICE);
						vibrator.vibrate(500);
					}catch(Exception e) {
					}
					break;
				case AudioManager.RINGER_MODE_NORMAL:
					// An id of 0 means the system's default notification sound; any other id is
					// read as a raw resource of this package.
					Uri uri = id == 0 ? RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION) : 
						Uri.parse("android.resource://" + appContext.getPackageName() + "/" + id);
					
					// 创建一个mediaPlayer，设置音量类型，并设置是否循环
					try {
						// Each call makes a new player, kept in the static field. It is released
						// on completion, when notification volume is 0, or after an
						// IllegalStateException or IOException.
						mediaPlayer = new MediaPlayer();
						mediaPlayer.setDataSource(appContext, uri);
						// 播放声音大小为0，不播放
						if (am.getStreamVolume(AudioManager.STREAM_NOTIFICATION) != 0) {
							// 把mediaPlay得音量设置成AudioManager.STREAM_NOTIFICATION
							mediaPlayer.setAudioStreamType(AudioManager.STREAM_NOTIFICATION);
							mediaPlayer.setLooping(isLoop);
							mediaPlayer.prepare();
							mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

								@Override
								public void onCompletion(MediaPlayer mp) {
									// 播放完毕, or playback failed: the player is released
									mp.release();
								}

							});
							mediaPlayer.start();
						} else {
							mediaPlayer.release();
						}
					} catch (IllegalStateException e) {
						e.printStackTrace();
						mediaPlayer.release();
					} catch (IOException e) {
						e.printStackTrace();
						mediaPlayer.release();
					}

					break;
			}
		}
	}
	
	public static void saveByType(int settingType, UserSettings settings) {
		// Type 0 stores the options value as public info, and 1 stores the call setting with its
		// profile extra. Type 2 writes to the per-user database, and any other type does nothing;
		// case 2 falls into default, which only breaks.
		switch (settingType) {
		case 0:
			QuavovoApplication.settings.setPublicInfo(settings.getOptions().getValue());
			break;

		case 1:
			QuavovoApplication.settings.setCallSetting(settings.getOptions().getValue());
			QuavovoApplication.settings.setCallSettingExtra(settings.getProfile().getExtra());
			break;

		case 2:{
			// database is used directly, so getDatabase or switchDatabase must have opened it
			// first.
			database.saveUserSettings(settings);
		}
		default:
			break;
		}
	}
	
	public static void clearByType(int settingType) {
		switch (settingType) {
		// Mirrors saveByType: type 0 empties public info and its extra, 1 the call setting and its
		// extra, and 2 the per-user database's settings.
		case 0:
			QuavovoApplication.settings.setPublicInfo("");
			QuavovoApplication.settings.setPublicInfoExtra("");
			break;

		case 1:
			QuavovoApplication.settings.setCallSetting("");
			QuavovoApplication.settings.setCallSettingExtra("");
			break;

		case 2:{
			database.clearUserSettings();
		}
		default:
			break;
		}
	}

	public void loadActionbarSizes(){
		// getDimensionPixelSize rounds the dimension resources to whole pixels.
		actionbarWidth = getResources()
				.getDimensionPixelSize(com.melmerix.emipianxwt.R.dimen.defaultActionbarWidth);
		actionbarHeight = getResources()
				.getDimensionPixelSize(com.melmerix.emipianxwt.R.dimen.defaultActionbarHeightPort);
	}
	
	public static String getFormattedString(int stringId, int insertId){
		String formatted = getContext().getString(stringId);
		// The first string is the format: for example, "Call %s" with an insert of "home" gives
		// "Call home".
		return String.format(formatted, getContext().getString(insertId));
		
	}

	// push notification id, message center
	/** Id of the app's one push notification (QuavovoPushService.popNotify). */
	public static int notificationId = 1;

	/**
	 * Created once when the class loads and shared by every caller of getMessageCenter.
	 */
	private static final MessageCenter messageCenter = new MessageCenter();

	public static MessageCenter getMessageCenter() {
		return messageCenter;
	}

	// the account store, where the card list saves the changed login type
	public static CommonDatabase getAccountStore() {
		return getCommonDatabase();
	}

	// the main screen — the newest version the server named, hiding the keyboard
	/** Version code of the newest version, as AccountActions.checkVersion last heard it; "" before. */
	public static StoredValue newestVersion = new StoredValue("newest_version");

	/** True when the server named a version code above this build's. */
	public static boolean hasNewVersion() {
		String newest = newestVersion.getValue();
		// For example, "42" against version code 40 gives true. An empty value gives false, and a
		// non-numeric one makes parseInt throw NumberFormatException.
		return !TextUtils.isEmpty(newest) && Integer.parseInt(newest) > deviceInfo.getVersionCode();
	}

	public static void hideSoftInput(Window window) {
		View focus = window.getCurrentFocus();
		android.view.inputmethod.InputMethodManager imm = (android.view.inputmethod.InputMethodManager) appContext
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Uses the focused view's token, or the decor view's when nothing has focus; both belong
		// to the same window.
		imm.hideSoftInputFromWindow((focus != null ? focus : window.getDecorView()).getWindowToken(), 0);
	}
}
