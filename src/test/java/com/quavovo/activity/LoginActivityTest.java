/*
 * Drives the login screen against a local server that is started before each test and stopped
 * after it. App state is reset first so that one test's session and stored mobile cannot leak into
 * the next. Tests fill the account-type radio group and the two inputs, then click Login. Results
 * arrive on the main looper, so the tests pump it until the button is enabled again. Outcomes are
 * read from the session, the next started activity, the latest toast and any ConfirmDialog's
 * message argument.
 */
package com.quavovo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.melmerix.emipianxwt.R;
import com.quavovo.AppState;
import com.quavovo.app.QuavovoApplication;
import com.quavovo.dialog.ConfirmDialog;
import com.quavovo.session.UserSession;
import com.quavovo.stub.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

	@Before
	public void startServer() throws Exception {
		// Resets shared app state so that later assertions on the session and stored values start
		// from a known point.
		AppState.reset();
		QuavovoApplication.setServerUrl(StandInServer.start(0));
	}

	@After
	public void stopServer() {
		StandInServer.stop();
	}

	static LoginActivity launch() {
		return Robolectric.buildActivity(LoginActivity.class).setup().get();
	}

	/** Runs the main looper until the condition holds: task results come back through it. */
	static void waitUntil(BooleanSupplier condition) throws InterruptedException {
		// The deadline is ten seconds. Each pass sleeps 20 ms to let background work finish, then
		// idles the main looper to deliver what it posted. Past the deadline, assertTrue fails the
		// test with "timed out".
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	static void fill(LoginActivity activity, int typeId, String account, String password) {
		((RadioGroup) activity.findViewById(R.id.account_type)).check(typeId);
		((EditText) activity.findViewById(R.id.account_input)).setText(account);
		((EditText) activity.findViewById(R.id.password_input)).setText(password);
	}

	/** Logs in through the Login button and waits for the result. */
	static void login(LoginActivity activity, int typeId, String account, String password) throws InterruptedException {
		fill(activity, typeId, account, password);
		activity.loginButton.performClick();
		// The button stays disabled while the request is in flight. Its re-enabling is the sign
		// that the result has been handled, so waitUntil keys on it.
		assertFalse(activity.loginButton.isEnabled());
		waitUntil(() -> activity.loginButton.isEnabled());
	}

	static String latestToast() {
		Toast toast = ShadowToast.getLatestToast();
		// A toast built with a TextView as its view holds its text there. Otherwise the text
		// Robolectric recorded for a plain toast is used.
		if (toast.getView() instanceof TextView) {
			return ((TextView) toast.getView()).getText().toString();
		}
		return ShadowToast.getTextOfLatestToast();
	}

	/**
	 * Returns the message argument of the first ConfirmDialog among the activity's fragments, or
	 * null when there is none. Tests use null to assert that no dialog appeared.
	 */
	static String dialogMessage(LoginActivity activity) {
		for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
			if (fragment instanceof ConfirmDialog) {
				return fragment.getArguments().getString("message");
			}
		}
		return null;
	}

	@Test
	public void startShowsTheLoginForm() {
		LoginActivity activity = launch();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.login).getVisibility());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.account_input).getVisibility());
		// The vistor_login view stays GONE on a normal start.
		assertEquals(View.GONE, activity.findViewById(R.id.vistor_login).getVisibility());
	}

	@Test
	public void loginSignsInAndTheNextStartIsPrefilled() throws Exception {
		LoginActivity login = launch();
		login(login, R.id.type_mail, "mail@cardapp.example", "secret3");
		assertEquals("mail@cardapp.example", UserSession.getAccountName());
		assertFalse(UserSession.getSessionId().isEmpty());
		// A successful login starts MainActivity and finishes the login screen.
		Intent main = shadowOf(login).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		assertTrue(login.isFinishing());
		MainActivity home = Robolectric.buildActivity(MainActivity.class, main).setup().get();
		// The checked default tab depends on the initialized flag: tag 105 when it is set, 108
		// otherwise, the same rule MainActivityTest uses.
		assertTrue(MainActivityTest.tab(home, QuavovoApplication.initialized ? 105 : 108).isChecked());

		// A second launch fills the account view with the saved credentials. Type 1 is what the
		// mail choice reads back as.
		LoginActivity next = launch();
		assertEquals("mail@cardapp.example", next.accountView.getAccount());
		assertEquals("secret3", next.accountView.getPassword());
		assertEquals(1, next.accountView.getType());
	}

	@Test
	public void aSpacedPhoneNumberWithItsDialCodeAndTheCardIdSignInAndTheWebLoginPageIsServed() throws Exception {
		// Radio ids are kept as strings so each row fits a String array, and parseInt turns them
		// back. The phone row carries a dial code and spaces, so the form must accept that format.
		String[][] logins = { { "" + R.id.type_phone, "+86 138 0000 0001" }, { "" + R.id.type_id, "200001" } };
		for (String[] l : logins) {
			LoginActivity activity = launch();
			login(activity, Integer.parseInt(l[0]), l[1], "secret1");
			Intent next = shadowOf(activity).getNextStartedActivity();
			assertTrue(l[1] + " signs in", next != null && next.getComponent().getClassName().equals(MainActivity.class.getName()));
		}
		LoginActivity activity = launch();
		// The web login button starts WebActivity. The URL it loaded is then fetched over a real
		// HTTP connection to the local server, which must answer 200 with a page holding a form.
		activity.findViewById(R.id.login_web).performClick();
		WebActivity web = Robolectric.buildActivity(WebActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
		java.net.HttpURLConnection page = (java.net.HttpURLConnection) new java.net.URL(HelpActivityTest.loaded(web)).openConnection();
		assertEquals(200, page.getResponseCode());
		assertTrue(new String(page.getInputStream().readAllBytes(), "UTF-8").contains("<form"));
	}

	@Test
	public void wrongPasswordShowsTheServersError() throws Exception {
		LoginActivity activity = launch();
		login(activity, R.id.type_phone, "13800000001", "wrong-password");
		// A rejected password leaves the session id empty and reports the error as a toast rather
		// than a ConfirmDialog.
		assertEquals("", UserSession.getSessionId());
		assertFalse(latestToast().isEmpty());
		assertNull(dialogMessage(activity));
	}

	@Test
	public void eachAccountTypeIsValidatedBeforeSending() {
		LoginActivity activity = launch();
		// Each row holds a radio id, account, password and expected toast: a short phone, a mail
		// without @, an id with a symbol, an empty password and a three-character password.
		String[][] cases = {
				{ "" + R.id.type_phone, "12", "secret1", activity.getString(R.string.hint_mbno_err) },
				{ "" + R.id.type_mail, "no-at-sign", "secret1", activity.getString(R.string.hint_mail_err) },
				{ "" + R.id.type_id, "a!", "secret1", activity.getString(R.string.hint_mid_err) },
				{ "" + R.id.type_phone, "13800000001", "", activity.getString(R.string.hint_pw_err) },
				{ "" + R.id.type_phone, "13800000001", "abc", activity.getString(R.string.hint_pw_short) } };
		for (String[] c : cases) {
			fill(activity, Integer.parseInt(c[0]), c[1], c[2]);
			activity.loginButton.performClick();
			assertEquals(c[3], latestToast());
			// The button staying enabled shows that no request was started, so there is no looper
			// to pump between cases.
			assertTrue("nothing is sent", activity.loginButton.isEnabled());
		}
	}

	@Test
	public void accountWithoutPasswordGetsTheResetPrompt() throws Exception {
		LoginActivity activity = launch();
		// The result is a ConfirmDialog with the reset text and no session, rather than a sign-in.
		login(activity, R.id.type_phone, "13800000002", "anything1");
		assertEquals(activity.getString(R.string.t_signin_resetpwd), dialogMessage(activity));
		assertEquals("", UserSession.getSessionId());
	}

	@Test
	public void storedMobileSignsInBySessionAndAsksForAPassword() throws Exception {
		// With a mobile stored, the launch signs in by session without any click, so the test
		// waits for the dialog instead of the button.
		QuavovoApplication.storedMobile.setValue("13800000002");
		LoginActivity activity = launch();
		waitUntil(() -> dialogMessage(activity) != null);
		assertEquals(activity.getString(R.string.t_signin_setpwd), dialogMessage(activity));
	}

	@Test
	public void unknownStoredMobileFailsQuietlyAndIsForgotten() throws Exception {
		QuavovoApplication.storedMobile.setValue("13899999999");
		LoginActivity activity = launch();
		// Waiting for the stored value to become empty is the sign that the failed attempt has
		// finished. After it, no dialog may show and the account form stays in place.
		waitUntil(() -> QuavovoApplication.storedMobile.getValue().isEmpty());
		assertNull(dialogMessage(activity));
		assertNotNull(activity.accountView);
	}
}
