/*
 * Runs the settings tab inside a small Host activity against the StandInServer, signed in with a
 * mail account before each test. It checks that rows start the right screens and apply the results
 * those screens return. It checks that switches and the chosen dial code survive a restart, and
 * that logout clears the session, stops the push service and returns to the login screen. A
 * restart is AppState.reset followed by a new Host, with StartupSyncTask run first where server
 * data must be reloaded. Dialogs are taken from the support fragment manager and their buttons
 * clicked directly.
 */
package com.quavovo.fragment.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.ListView;

import com.melmerix.data.region.model.DefCode;
import com.melmerix.emipianxwt.R;
import com.quavovo.AppState;
import com.quavovo.TestSupport;
import com.quavovo.activity.BaseActivity;
import com.quavovo.activity.CountryCodeActivity;
import com.quavovo.activity.DefaultCardActivity;
import com.quavovo.activity.LoginActivity;
import com.quavovo.activity.SupplyDemandDetailActivity;
import com.quavovo.activity.UserInfoActivity;
import com.quavovo.app.QuavovoApplication;
import com.quavovo.dialog.LogoutDialog;
import com.quavovo.entity.CardInfo;
import com.quavovo.service.QuavovoPushService;
import com.quavovo.session.UserSession;
import com.quavovo.stub.StandInServer;
import com.quavovo.sync.startup.StartupSyncTask;
import com.quavovo.view.preference.SegmentItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class SettingsFragmentTest {

	/** Stands in for the main screen, which hosts the settings tab. */
	public static class Host extends BaseActivity {
		/**
		 * Created with the activity, so each launch gets its own fragment instance.
		 */
		SettingsFragment fragment = new SettingsFragment();

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			// Set before super.onCreate so the fragment's views inflate with the app theme.
			setTheme(R.style.AppTheme);
			super.onCreate(savedInstanceState);
			// commitNow adds the fragment synchronously, so its views can be found as soon as
			// setup returns.
			getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
		}
	}

	static final String MAIL = "mail@cardapp.example";

	@Before
	public void signIn() throws Exception {
		TestSupport.startServer();
		// login returns 0 on success; a failed sign-in stops every test here.
		assertEquals(0, TestSupport.login(MAIL, "secret3"));
	}

	@After
	public void stopServer() {
		StandInServer.stop();
	}

	static Host launch() {
		// setup drives the activity through create, start and resume, so the fragment's views
		// exist on return.
		return Robolectric.buildActivity(Host.class).setup().get();
	}

	static SegmentItem item(Activity host, int id) {
		return (SegmentItem) host.findViewById(id);
	}

	@Test
	public void soundToggleSurvivesARestart() throws Exception {
		Host host = launch();
		// Sound starts on for this account.
		assertTrue(item(host, R.id.ls_notify_sound).isChecked());
		item(host, R.id.ls_notify_sound).performClick();
		assertFalse(item(host, R.id.ls_notify_sound).isChecked());

		// After a reset only what was saved can set the switches, so the new Host shows whether
		// the click was stored.
		AppState.reset();
		Host again = launch();
		assertFalse(item(again, R.id.ls_notify_sound).isChecked());
		// The offline switch stays on, so the click changed only the sound setting, which the
		// session now reports as 0.
		assertTrue(item(again, R.id.fs_notify_offline).isChecked());
		assertEquals(0, UserSession.getSettings().getSoundNotify());
	}

	@Test
	public void logoutReturnsToTheLoginScreenWithTheAccountSavedAndTheNextAccountGetsItsOwnDialCode() throws Exception {
		Host host = launch();
		// Dial code 44 is chosen first so the end of the test can show that the next account does
		// not inherit it.
		item(host, R.id.li_country_code).performClick();
		DefCode code = new DefCode();
		code.code = "44";
		// receiveResult hands the picker's result back to the host for the intent the host
		// started, as the picker would on RESULT_OK.
		shadowOf(host).receiveResult(shadowOf(host).getNextStartedActivity(), Activity.RESULT_OK, new Intent().putExtra("data", code));
		host.findViewById(R.id.logout_btn).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		// As with other dialogs, the one at index 1 is taken as the logout dialog.
		LogoutDialog dialog = (LogoutDialog) host.getSupportFragmentManager().getFragments().get(1);
		((android.app.AlertDialog) dialog.getDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();

		assertEquals(LoginActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
		assertTrue(host.isFinishing());
		assertEquals("", UserSession.getSessionId());
		// The mail account stays in the common database's account list, and the next login screen
		// shows it in its account input.
		assertEquals(MAIL, QuavovoApplication.getCommonDatabase().getAllAccounts().get(0).getAccount());
		// Signing out on the server runs off the main thread, so it is polled.
		TestSupport.waitUntil(() -> !StandInServer.signedIn(MAIL));
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		assertEquals(MAIL, ((android.widget.EditText) login.findViewById(R.id.account_input)).getText().toString());
		assertEquals(0, TestSupport.login("13800000001", "secret1"));
		// A different account signs in and a new Host shows +86, not the +44 chosen before logout.
		assertEquals("+86", item(launch(), R.id.li_country_code).getLabel().toString());
	}

	@Test
	public void logoutOfAPhoneAccountEndsItsSessionAndPushService() throws Exception {
		// Switches from the mail account to a phone account before the tab is launched.
		assertEquals(0, TestSupport.login("13800000001", "secret1"));
		Host host = launch();
		host.findViewById(R.id.logout_btn).performClick();
		TestSupport.idle();
		LogoutDialog dialog = (LogoutDialog) host.getSupportFragmentManager().getFragments().get(1);
		((android.app.AlertDialog) dialog.getDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		TestSupport.idle();
		// Logout must stop the push service.
		assertEquals(QuavovoPushService.class.getName(), shadowOf(host.getApplication()).getNextStoppedService().getComponent().getClassName());
		TestSupport.waitUntil(() -> !StandInServer.signedIn("13800000001"));
	}

	@Test
	public void ownCardsAreThereForTheDefaultCardAndPublishRightAfterLoginAndAfterARestart() throws Exception {
		assertEquals(0, TestSupport.login("13800000001", "secret1"));
		Host host = launch();
		item(host, R.id.fi_default_set).performClick();
		DefaultCardActivity picker = Robolectric.buildActivity(DefaultCardActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
		// The default-card picker's first content child is its list; this account holds two own
		// cards.
		assertEquals(2, ((ListView) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0)).getCount());

		AppState.reset();
		// After a reset, StartupSyncTask alone must bring the cards back.
		TestSupport.run(new StartupSyncTask());
		MarketHostActivity market = Robolectric.buildActivity(MarketHostActivity.class).setup().get();
		// The publish button, tag 951, opens the detail screen only when a valid card is held, so
		// reaching it shows the cards were restored.
		market.getWindow().getDecorView().findViewWithTag(951).performClick();
		assertEquals(SupplyDemandDetailActivity.class.getName(), shadowOf(market).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void rowsOpenTheirScreensAndTakeTheirResults() throws Exception {
		Host host = launch();
		// The tab starts at +86 for this account.
		assertEquals("+86", item(host, R.id.li_country_code).getLabel().toString());
		item(host, R.id.li_country_code).performClick();
		Intent picker = shadowOf(host).getNextStartedActivity();
		assertEquals(CountryCodeActivity.class.getName(), picker.getComponent().getClassName());
		DefCode code = new DefCode();
		code.code = "44";
		shadowOf(host).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("data", code));
		assertEquals("+44", item(host, R.id.li_country_code).getLabel().toString());
		// The picked code is applied both to the row's label and to the app-wide countryCode.
		assertEquals("44", QuavovoApplication.countryCode);

		item(host, R.id.fi_default_set).performClick();
		picker = shadowOf(host).getNextStartedActivity();
		assertEquals(DefaultCardActivity.class.getName(), picker.getComponent().getClassName());
		CardInfo card = new CardInfo();
		card.setCardId("200099");
		shadowOf(host).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("cardinfo", card));
		// The default card is set through a server request off the main thread; the toast marks
		// that it finished.
		TestSupport.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals(host.getString(R.string.edit_def_succ), ShadowToast.getTextOfLatestToast());
		// Both the server's user record and the session hold the new card id.
		assertEquals("200099", StandInServer.userField(MAIL, "cardid"));
		assertEquals("200099", UserSession.getCardId());

		item(host, R.id.user_view).performClick();
		assertEquals(UserInfoActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());

		AppState.reset();
		TestSupport.run(new StartupSyncTask());
		// Dial code +44 survives the restart.
		assertEquals("+44", item(launch(), R.id.li_country_code).getLabel().toString());
	}

	@Test
	public void newProfilePictureIsShownOnItsBroadcast() throws Exception {
		Host host = launch();
		// No profile picture is on file yet, so the image view starts with no drawable.
		assertEquals(null, item(host, R.id.user_view).getProfileImageView().getDrawable());
		// A 4x4 PNG is written under the session's logo file name in the files directory; the
		// broadcast after it makes the tab show the picture.
		FileOutputStream out = new FileOutputStream(host.getFilesDir() + "/" + UserSession.getLogoFileName());
		Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		host.sendBroadcast(new Intent("com.quavovo.refreshlogo"));
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertNotNull(item(host, R.id.user_view).getProfileImageView().getDrawable());
	}
}
