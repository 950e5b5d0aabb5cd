/*
 * Drives the account screens against StandInServer: binding a mail and a mobile, changing and
 * resetting the password, the user info screen and registration. Each test checks both what the
 * screen does (finishing, staying open, toasts, started intents) and what the server then stores,
 * read back with StandInServer.userField. Every test gets a fresh server through
 * TestSupport.startServer, which first clears the app's static singletons, and the server is
 * stopped afterwards. Screens are filled through text setters and clicks, and each click drains
 * the main looper. Robolectric does not deliver results between screens itself, so the tests hand
 * a started screen's result back by hand with receiveResult.
 */
package com.quavovo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.widget.EditText;

import com.melmerix.emipianxwt.R;
import com.quavovo.TestSupport;
import com.quavovo.dialog.DialogFactory;
import com.quavovo.dialog.MobileRegisteredDialog;
import com.quavovo.stub.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest {

	/**
	 * The account the signed-in tests use; the server accepts it with the password secret3.
	 */
	static final String MAIL = "mail@cardapp.example";

	@Before
	public void start() throws Exception {
		// Clears the singletons before the server URL is set, so no session or database of an
		// earlier test is still in use.
		TestSupport.startServer();
	}

	@After
	public void stop() {
		// Stops the server so that the next test starts its own.
		StandInServer.stop();
	}

	static <T extends Activity> T launch(Class<T> screen, Intent intent) {
		// setup() takes the screen through create, start and resume, so its views exist and are
		// attached when the test uses them.
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/**
	 * Sets the text directly, so text watchers run but no keyboard input path does.
	 */
	static void type(Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	static void click(Activity screen, int id) {
		screen.findViewById(id).performClick();
		// Work that the click posts to the main thread runs before the test looks at the result.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Presses the dialog's button of that slot (the app's "OK" sits in the negative slot). */
	static void press(android.app.Dialog dialog, int which) {
		((AlertDialog) dialog).getButton(which).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Starts signed in as MAIL, whose stored mail field the bind replaces.
	 */
	@Test
	public void bindingAMailTurnsFullWidthHalfAndStoresItOnTheServer() throws Exception {
		TestSupport.login(MAIL, "secret3");
		BindMailActivity screen = launch(BindMailActivity.class, null);
		assertFalse(screen.bindButton.isEnabled());
		// Commits each character through an input connection, as a keyboard would, so the screen's
		// input handling sees full-width characters; the next assertion shows they come out
		// half-width.
		android.view.inputmethod.InputConnection keyboard = screen.mailEdit.onCreateInputConnection(new android.view.inputmethod.EditorInfo());
		for (char c : "ｎｅｗ＠ｍａｉｌ.example".toCharArray()) {
			keyboard.commitText(String.valueOf(c), 1);
		}
		assertEquals("new@mail.example", screen.mailEdit.getText().toString());
		assertTrue(screen.bindButton.isEnabled());
		// An empty field disables the button again.
		screen.mailEdit.setText("");
		assertFalse(screen.bindButton.isEnabled());

		screen.mailEdit.setText("new@mail.example");
		// The screen finishes only after the server has answered the bind.
		click(screen, R.id.bind_btn);
		TestSupport.waitUntil(screen::isFinishing);
		assertEquals("new@mail.example", StandInServer.userField(MAIL, "mail"));
	}

	@Test
	public void changedPasswordIsTheOnlyOneThatSignsIn() throws Exception {
		TestSupport.login(MAIL, "secret3");
		ChangePWActivity screen = launch(ChangePWActivity.class, null);
		type(screen, R.id.old_pw, "secret3");
		type(screen, R.id.new_pw, "newpass9");
		// The confirmation differs from the new password in its last character.
		type(screen, R.id.confirm_pw, "newpass8");
		click(screen, R.id.ok_btn);
		assertFalse("differing new passwords are not sent", screen.isFinishing());
		type(screen, R.id.confirm_pw, "newpass9");
		click(screen, R.id.ok_btn);
		TestSupport.waitUntil(screen::isFinishing);
		// After the change the old password is refused with a nonzero code and only the new one
		// signs in with code 0.
		assertEquals(-902, TestSupport.login(MAIL, "secret3"));
		assertEquals(0, TestSupport.login(MAIL, "newpass9"));
	}

	@Test
	public void bindingAMobileNeedsTheCodeSentToIt() throws Exception {
		TestSupport.login(MAIL, "secret3");
		BindMobileActivity screen = launch(BindMobileActivity.class, null);
		type(screen, R.id.phone_input, "13900000009");
		click(screen, R.id.bind_btn);
		// The bind click starts the code screen for a result; that intent is also used to build
		// the code screen and later to return its result.
		Intent verify = shadowOf(screen).getNextStartedActivity();
		VerificationActivity codeScreen = launch(VerificationActivity.class, verify);
		// The server holds a code for the number once the code screen has asked for it.
		TestSupport.waitUntil(() -> StandInServer.codeFor("13900000009") != null);
		String code = StandInServer.codeFor("13900000009");

		// A result with code 000000, which the server refuses here: the bind screen toasts, stays
		// open and the server's mobile field stays empty.
		shadowOf(screen).receiveResult(verify, Activity.RESULT_OK, new Intent().putExtra("mobile", "13900000009").putExtra("authcode", "000000"));
		TestSupport.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
		assertFalse(screen.isFinishing());
		assertEquals("", StandInServer.userField(MAIL, "mobile"));

		click(codeScreen, R.id.ok_btn);
		assertFalse("no code typed", codeScreen.isFinishing());
		type(codeScreen, R.id.code_input, code);
		click(codeScreen, R.id.ok_btn);
		// Passes the code screen's own result back, which carries the right code, so the bind goes
		// through and the screen finishes.
		shadowOf(screen).receiveResult(verify, Activity.RESULT_OK, shadowOf(codeScreen).getResultIntent());
		TestSupport.waitUntil(screen::isFinishing);
		assertEquals("13900000009", StandInServer.userField(MAIL, "mobile"));
	}

	@Test
	public void userInfoListsTheBoundMailAndUnbindsItWithThePassword() throws Exception {
		TestSupport.login(MAIL, "secret3");
		// Gives the account link 14 on the server, which the info screen shows as the user_link14
		// row.
		StandInServer.link(MAIL, "14");
		UserInfoActivity info = launch(UserInfoActivity.class, null);
		// The rows' tags are set from the loaded info: 412 on the mail row and 410 on the mobile
		// row here, and the mail tag becomes 409 once the mail is unbound.
		TestSupport.waitUntil(() -> info.mailView.getTag().equals(412));
		assertEquals(410, info.mobileView.getTag());
		assertEquals(android.view.View.VISIBLE, info.findViewById(R.id.user_link14).getVisibility());
		click(info, R.id.user_logo);
		// Tapping the avatar shows a DialogFactory fragment, the screen's first fragment.
		assertTrue(info.getSupportFragmentManager().getFragments().get(0) instanceof DialogFactory);

		click(info, R.id.user_mail);
		Intent intent = shadowOf(info).getNextStartedActivity();
		// The unbind screen receives the bound mails as a string list extra.
		assertEquals(new ArrayList<String>(java.util.List.of(MAIL)), intent.getStringArrayListExtra("oldmail"));
		UnBindActivity unbind = launch(UnBindActivity.class, intent);
		type(unbind, R.id.password_input, "secret3");
		click(unbind, R.id.unbind_btn);
		// Confirms in the unbind screen's own alertDialog; the screen finishes after the server
		// has cleared the mail.
		press(unbind.alertDialog, DialogInterface.BUTTON_NEGATIVE);
		TestSupport.waitUntil(unbind::isFinishing);
		assertEquals("", StandInServer.userField(MAIL, "mail"));

		// Returning RESULT_OK makes the info screen reload, after which its mail tag changes.
		shadowOf(info).receiveResult(intent, Activity.RESULT_OK, null);
		TestSupport.waitUntil(() -> info.mailView.getTag().equals(409));
	}

	@Test
	public void registeringARegisteredMobileOffersTheLoginWithTheNumber() throws Exception {
		// Not signed in: 13800000001 is already registered on the server.
		RegisterFragmentActivity screen = launch(RegisterFragmentActivity.class, null);
		type(screen, R.id.register_mobile, "13800000001");
		type(screen, R.id.register_pw, "another1");
		click(screen, R.id.register_btn);
		// The dialog shows once the server has answered, as the screen's only fragment.
		TestSupport.waitUntil(() -> !screen.getSupportFragmentManager().getFragments().isEmpty());
		DialogFragment dialog = (DialogFragment) screen.getSupportFragmentManager().getFragments().get(0);
		assertTrue(dialog instanceof MobileRegisteredDialog);
		press(dialog.getDialog(), DialogInterface.BUTTON_NEGATIVE);

		// The dialog's button finishes the register screen and starts the login screen with the
		// number.
		Intent next = shadowOf(screen).getNextStartedActivity();
		assertTrue(screen.isFinishing());
		LoginActivity login = launch(LoginActivity.class, next);
		assertEquals("13800000001", login.accountView.getAccount());
	}

	@Test
	public void resetPasswordWithTheSentCode() throws Exception {
		// The intent names the account by its number in the id extra, with type 1.
		ResetPWActivity screen = launch(ResetPWActivity.class, new Intent().putExtra("id", "13800000002").putExtra("type", 1));
		// Asks the server for a code to the number, which codeFor then returns.
		click(screen, R.id.code_btn);
		TestSupport.waitUntil(() -> StandInServer.codeFor("13800000002") != null);
		type(screen, R.id.code_input, StandInServer.codeFor("13800000002"));
		type(screen, R.id.new_pw, "fresh123");
		click(screen, R.id.ok_btn);
		TestSupport.waitUntil(screen::isFinishing);
		// The server now stores the new password for the number.
		assertEquals("fresh123", StandInServer.userField("13800000002", "password"));
		// After the reset the screen starts another screen and passes the number as mobile.
		assertNotNull(shadowOf(screen).getNextStartedActivity().getStringExtra("mobile"));
	}
}
