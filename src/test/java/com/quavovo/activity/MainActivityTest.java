/*
 * Each test starts the local server, waits for queued tasks and signs in with a fixed phone and
 * password before MainActivity is built. Afterwards the static pending count and the server's
 * newest version code, which some tests change, are put back and the server is stopped. Tabs are
 * TabItem views found by integer tag from the root view. The screen being shown is the non-hidden
 * fragment whose tag is all digits, equal to its tab's tag as a string. Dialogs, the popup menu
 * and alerts are inspected through the fragment manager and Robolectric shadows, and idle runs
 * pending main-thread work after each action.
 */
package com.quavovo.activity;

import static com.quavovo.TestSupport.idle;
import static com.quavovo.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.ContactsContract;
import android.net.ConnectivityManager;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.manager.task.constant.IntentExtras;
import com.melmerix.emipianxwt.R;
import com.quavovo.StartApp;
import com.quavovo.TestSupport;
import com.quavovo.app.QuavovoApplication;
import com.quavovo.dialog.LogoutDialog;
import com.quavovo.entity.ChatMessage;
import com.quavovo.l.contact.AddressBookMatchingTest;
import com.manager.task.base.TaskResult;
import com.quavovo.fragment.GuideDialogFragment;
import com.quavovo.stub.StandInServer;
import com.quavovo.view.TabItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;

/** The main screen after login: its tabs, the guide, Back and exit, the menu key and its start-up calls. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest {

	@Before
	public void signIn() throws Exception {
		TestSupport.startServer();
		TestSupport.waitForTasks();
		TestSupport.signIn("13800000001", "secret1");
	}

	@After
	public void stopServer() {
		// These statics outlive the activity, so they return to 0 and 105. With 105 the version
		// test sees no newer version.
		MainActivity.pendingCount = 0;
		StandInServer.newestVersionCode = 105;
		StandInServer.stop();
	}

	static MainActivity launch() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Runs the work the activity posted while starting, so tests see settled views and
		// fragments.
		idle();
		return main;
	}

	static TabItem tab(MainActivity main, int tag) {
		// Searching from the root view reaches the tab bar, which lies outside the fragment
		// container. Tags are Integers, so the boxed int argument matches by equals.
		return (TabItem) main.findViewById(R.id.fragment_content).getRootView().findViewWithTag(tag);
	}

	static Fragment shown(MainActivity main) {
		for (Fragment f : main.getSupportFragmentManager().getFragments()) {
			// Fragments with other tags or none, such as dialogs, are skipped. Returns null if
			// every tab fragment is hidden.
			if (f.getTag() != null && f.getTag().matches("\\d+") && !f.isHidden()) {
				return f;
			}
		}
		return null;
	}

	static void dismissGuide(MainActivity main) {
		// Dismisses every guide fragment found, then idles so the removal is applied before the
		// next check.
		for (Fragment f : main.getSupportFragmentManager().getFragments()) {
			if (f instanceof GuideDialogFragment) {
				((GuideDialogFragment) f).dismiss();
			}
		}
		idle();
	}

	static boolean guideShown(MainActivity main) {
		return main.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof GuideDialogFragment);
	}

	@Test
	public void eachVisibleTabOpensItsScreenAndKeepsIt() throws Exception {
		MainActivity main = launch();
		ViewGroup bar = (ViewGroup) tab(main, 100).getParent();
		// Tag 105 is the default tab when the app is initialized, 108 otherwise.
		int defaultTag = QuavovoApplication.initialized ? 105 : 108;
		assertTrue(tab(main, defaultTag).isChecked());
		assertEquals(String.valueOf(defaultTag), shown(main).getTag());
		for (int i = 0; i < bar.getChildCount(); i++) {
			TabItem item = (TabItem) bar.getChildAt(i);
			// Hidden tabs are skipped, so the loop covers only the tabs this configuration shows.
			if (item.getVisibility() != View.VISIBLE) {
				continue;
			}
			item.performClick();
			idle();
			// Any guide opened by the click is dismissed before the checks and the screenshot.
			dismissGuide(main);
			assertEquals(item.getTag().toString(), shown(main).getTag());
			int options = main.getSupportActionBar().getDisplayOptions();
			// Tags 100 and 106 use a custom action-bar view; every other tab shows a plain title.
			// The two display flags must never both be set for the same tab.
			boolean ownView = item.getTag().equals(100) || item.getTag().equals(106);
			assertEquals("only Cards and Market show a title view", ownView, (options & ActionBar.DISPLAY_SHOW_CUSTOM) != 0);
			assertEquals(!ownView, (options & ActionBar.DISPLAY_SHOW_TITLE) != 0);
			// For tags 102 and 103, the action-bar title is the tab's own label.
			if (item.getTag().equals(102) || item.getTag().equals(103)) {
				assertEquals(item.getText().toString(), main.getSupportActionBar().getTitle().toString());
			}
			// Exactly one tab, the one just clicked, is checked.
			for (int j = 0; j < bar.getChildCount(); j++) {
				assertEquals(bar.getChildAt(j) == item, ((TabItem) bar.getChildAt(j)).isChecked());
			}
			// The class runs in native graphics mode, so the saved image holds real pixels.
			StartApp.screenshot(main, "target/tab-" + item.getTag() + ".png");
		}
		// Switching to 102 and back to 104 must return the same fragment with the same view. This
		// shows that tab screens are hidden and shown again rather than recreated.
		Fragment settings = main.getSupportFragmentManager().findFragmentByTag("104");
		View settingsView = settings.getView();
		tab(main, 102).performClick();
		tab(main, 104).performClick();
		idle();
		assertSame(settings, shown(main));
		assertSame(settingsView, settings.getView());
	}

	@Test
	public void noTabShowsTheUpArrowThatNothingHandlesAndContactsShowsItsName() {
		for (boolean initialized : new boolean[] { false, true }) {
			// The static flag is set before each launch. The start title equals tab_add only when
			// the flag is true.
			QuavovoApplication.initialized = initialized;
			MainActivity main = launch();
			assertEquals(initialized, main.getString(R.string.tab_add).equals(String.valueOf(main.getSupportActionBar().getTitle())));
			ViewGroup bar = (ViewGroup) tab(main, 101).getParent();
			for (int i = 0; i < bar.getChildCount(); i++) {
				bar.getChildAt(i).performClick();
				idle();
				// No tab may set the home-as-up option.
				assertEquals(0, main.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP);
				// Tag 105 titles the bar with tab_add in both modes.
				if (bar.getChildAt(i).getTag().equals(105)) {
					assertEquals(main.getString(R.string.tab_add), main.getSupportActionBar().getTitle().toString());
				}
			}
		}
	}

	/** The camera takes a picture; the preview that follows says which kind of card it makes. */
	static int shotKind(MainActivity main) throws Exception {
		// The menu choice starts CameraActivity with an output Uri. An 80 by 50 JPEG is written at
		// that path as the photo, and RESULT_OK then starts the preview. The preview's CARD_ID
		// extra, or 0 if it is absent, is returned as the card kind.
		Intent camera = shadowOf(main).getNextStartedActivity();
		assertEquals(CameraActivity.class.getName(), camera.getComponent().getClassName());
		try (FileOutputStream out = new FileOutputStream(((Uri) camera.getParcelableExtra("output")).getPath())) {
			Bitmap.createBitmap(80, 50, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		shadowOf(main).receiveResult(camera, Activity.RESULT_OK, null);
		return shadowOf(main).getNextStartedActivity().getIntExtra(IntentExtras.CARD_ID, 0);
	}

	static void pickFromMoreMenu(MainActivity main, int tag) {
		// The menu key opens a popup window, and its items are found by tag in the latest popup's
		// content view.
		main.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewWithTag(tag).performClick();
		idle();
	}

	@Test
	public void makeMyCardMakeAnothersAndGroupsOpenTheCameraAndTheGroupsTab() throws Exception {
		// External storage is reported as mounted before launch, because the photo is written to a
		// file path.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		MainActivity main = launch();
		tab(main, 101).performClick();
		idle();
		// Item 300 switches to tab 100 and opens the camera, whose preview gives kind 2. Item 336
		// gives kind 13, and item 166 switches to tab 107.
		pickFromMoreMenu(main, 300);
		assertEquals("100", shown(main).getTag());
		assertEquals(2, shotKind(main));
		// Closes any guide the switch to tab 100 brought up before the next menu pick.
		dismissGuide(main);
		pickFromMoreMenu(main, 336);
		assertEquals(13, shotKind(main));
		pickFromMoreMenu(main, 166);
		assertEquals("107", shown(main).getTag());
	}

	@Test
	public void theGuideShowsOnce() {
		MainActivity main = launch();
		tab(main, 100).performClick();
		idle();
		assertTrue(guideShown(main));
		dismissGuide(main);
		// Dismissal stores "1" under setting 108. With that stored, revisiting tab 100 shows no
		// guide.
		assertEquals("1", QuavovoApplication.getDatabase().getSetting(108).getValue());
		tab(main, 104).performClick();
		tab(main, 100).performClick();
		idle();
		assertFalse(guideShown(main));
	}

	@Test
	public void backOpensTheExitDialogAndExitEndsTheApp() {
		MainActivity main = launch();
		// Back is consumed, returning true, and opens a LogoutDialog whose tag argument is 525.
		assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		idle();
		LogoutDialog dialog = (LogoutDialog) main.getSupportFragmentManager().getFragments().stream()
				.filter(f -> f instanceof LogoutDialog).findFirst().get();
		assertEquals(525, dialog.getArguments().getInt("tag"));
		((AlertDialog) dialog.getDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// The negative button is the exit choice: it finishes the activity and empties the session
		// id.
		idle();
		assertTrue(main.isFinishing());
		assertEquals("", com.quavovo.session.UserSession.getSessionId());
	}

	@Test
	public void theMenuKeyOpensTheCardListsMoreMenu() {
		MainActivity main = launch();
		tab(main, 100).performClick();
		idle();
		dismissGuide(main);
		main.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		// With tab 100 shown and its guide closed, the menu key brings up a popup window that is
		// showing.
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
	}

	@Test
	public void aNewerVersionOnTheServerIsOfferedAtTheNextStart() throws Exception {
		// With the newest code at 105, nothing is offered. After it is raised to 106, one launch's
		// check records the new version, and only the launch after that shows the new_version
		// alert.
		launch();
		TestSupport.waitForTasks();
		assertFalse(QuavovoApplication.hasNewVersion());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		StandInServer.newestVersionCode = 106;
		launch();
		waitUntil(() -> QuavovoApplication.hasNewVersion());
		launch();
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.new_version),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void withoutNetworkTheStartSaysSo() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network makes the start show the no_network toast.
		shadowOf(cm).setActiveNetworkInfo(null);
		launch();
		assertTrue(ShadowToast.showedToast(RuntimeEnvironment.getApplication().getString(R.string.no_network)));
	}

	@Test
	public void theAddCsExtraAlsoSendsTheAddressBook() throws Exception {
		// Registers the test address book under the contacts authority so that its static read
		// counter sees the activity's queries. A plain start reads once; the addCS extra leads to
		// two more reads in total.
		Robolectric.setupContentProvider(AddressBookMatchingTest.AddressBook.class, ContactsContract.AUTHORITY);
		AddressBookMatchingTest.AddressBook.reads = 0;
		launch();
		TestSupport.waitForTasks();
		assertEquals("syncContacts", 1, AddressBookMatchingTest.AddressBook.reads);
		Robolectric.buildActivity(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
				.putExtra("addCS", true)).setup();
		TestSupport.waitForTasks();
		assertEquals("syncContacts and processAddCs", 3, AddressBookMatchingTest.AddressBook.reads);
	}

	/** Draws the tab bar as the screen does and looks for the badge's red inside the tab. */
	static boolean showsDot(TabItem item) {
		// Draws the whole bar into a bitmap of the bar's size, then scans only the tab's
		// horizontal span. A pixel counts only if it is exactly Color.RED, which needs real
		// rendering from native graphics mode.
		View bar = (View) item.getParent();
		Bitmap bitmap = Bitmap.createBitmap(bar.getWidth(), bar.getHeight(), Bitmap.Config.ARGB_8888);
		bar.draw(new Canvas(bitmap));
		for (int x = item.getLeft(); x < item.getRight(); x++) {
			for (int y = 0; y < bitmap.getHeight(); y++) {
				if (bitmap.getPixel(x, y) == Color.RED) {
					return true;
				}
			}
		}
		return false;
	}

	@Test
	public void theMessageBadgeCountsUnreadMessagesAndPendingOnesAndTheShownChatsTabListsThem() {
		MainActivity main = launch();
		tab(main, 102).performClick();
		idle();
		ListView records = (ListView) main.getSupportFragmentManager().findFragmentByTag("102").getView();
		// The message is saved straight to the database. The badge does not change until the
		// msgcount broadcast arrives.
		ChatMessage message = new ChatMessage();
		message.msgId = "m1";
		message.senderId = "systemid";	// a record the push saved
		message.content = "a card request";
		message.direction = 1;
		message.status = 1;
		QuavovoApplication.getDatabase().saveChatMessage(message);
		// Before the broadcast, no red is drawn on the chats tab.
		assertFalse(showsDot(tab(main, 102)));
		main.sendBroadcast(new Intent("com.quavovo.msgcount"));
		idle();
		assertEquals(1, tab(main, 102).getBadge());
		assertEquals("a card request", records.getItemAtPosition(0));
		assertTrue(showsDot(tab(main, 102)));
		// Key 1125 adds the result's data of 2 to the chats badge, so 1 unread plus 2 gives 3. Key
		// 1130 puts the same 2 on tab 100.
		TaskResult pending = new TaskResult();
		pending.setData(2);
		main.setData(1125, pending);
		assertEquals(3, tab(main, 102).getBadge());
		main.setData(1130, pending);
		assertEquals(2, tab(main, 100).getBadge());
	}
}
