/*
 * Checks the market tab hosted in MarketHostActivity. Its web view loads the server URL with an
 * action query that depends on the role and the tab. The title's drop-down switches role, and the
 * publish button checks the held cards before opening the publish page. A failed load shows an
 * error view that retries on tap, and calls through the page's app bridge post, locate, pick an
 * address and go back to the hot page. Each test starts its own StandInServer on a free port and
 * points the app at it before the host activity is built.
 */
package com.quavovo.fragment.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Checkable;
import android.widget.ListView;
import android.widget.TextView;

import com.melmerix.emipianxwt.R;
import com.quavovo.AppState;
import com.quavovo.TestSupport;
import com.quavovo.activity.SupplyDemandDetailActivity;
import com.quavovo.app.QuavovoApplication;
import com.quavovo.entity.CardInfo;
import com.quavovo.session.UserSession;
import com.quavovo.stub.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class SupplyDemandFragmentTest {

	/**
	 * URL of this test's server; every page the web view loads is expected to be this plus
	 * ?action=N.
	 */
	String base;
	MarketHostActivity activity;
	SupplyDemandFragment fragment;

	@Before
	public void start() throws Exception {
		// The reset comes first so the host activity builds against clean app state and the new
		// server URL.
		AppState.reset();
		base = StandInServer.start(0);
		QuavovoApplication.setServerUrl(base);
		activity = Robolectric.buildActivity(MarketHostActivity.class).setup().get();
		fragment = activity.fragment;
	}

	@After
	public void stop() {
		StandInServer.stop();
	}

	WebView webView() {
		return (WebView) fragment.getView().findViewById(R.id.webview);
	}

	String loaded() {
		return shadowOf(webView()).getLastLoadedUrl();
	}

	String title() {
		// The action bar's custom view is the title showing the current role.
		return ((TextView) activity.getSupportActionBar().getCustomView()).getText().toString();
	}

	/** Picks a role from the title's drop-down, as the user does. */
	void pickRole(int position) {
		// Clicking the title opens roleMenu, a popup whose content is a ListView of roles.
		activity.getSupportActionBar().getCustomView().performClick();
		assertTrue(fragment.roleMenu.isShowing());
		((ListView) fragment.roleMenu.getContentView()).performItemClick(null, position, 0);
	}

	/** Calls the page's "app" bridge as a page script would. */
	void pageSends(int action, String value) throws Exception {
		// The bridge registered under the JavaScript name app is fetched, and its send(int,
		// String) method is called by reflection, so the test depends on that exact signature.
		Object bridge = shadowOf(webView()).getJavascriptInterface("app");
		Method send = bridge.getClass().getMethod("send", int.class, String.class);
		// Lets the call reach send even when the bridge class itself is not public.
		send.setAccessible(true);
		send.invoke(bridge, action, value);
		// Runs work the bridge posted to the main thread before the caller asserts.
		TestSupport.idle();
	}

	@Test
	public void startsOnTheSupplierHotPageAndTheRoleSwitchReloads() {
		// The supplier role with the hot tab gives action 304.
		assertEquals(base + "?action=304", loaded());
		assertEquals("Supplier", title());
		pickRole(1);
		assertEquals("Buyer", title());
		// The buyer role with the hot tab gives 204.
		assertEquals(base + "?action=204", loaded());
		pickRole(0);
		assertEquals(base + "?action=304", loaded());
		// The role switch leaves the hot tab selected.
		assertTrue(((Checkable) fragment.getView().findViewById(R.id.tab_hot)).isChecked());
	}

	@Test
	public void eachTabLoadsItsOwnAction() {
		// Search, follow, match and hot are tabs 1 to 4, so the action is the role digit, 0, then
		// the tab number: 301 to 304 for role 3.
		int[] tabs = { R.id.tab_search, R.id.tab_follow, R.id.tab_match, R.id.tab_hot };
		for (int role = 3; role >= 2; role--) {
			for (int i = 0; i < tabs.length; i++) {
				fragment.getView().findViewById(tabs[i]).performClick();
				assertEquals(base + "?action=" + role + "0" + (i + 1), loaded());
			}
			// Switches to the buyer role, so the second pass expects 201 to 204; the switch after
			// the last pass is not checked.
			pickRole(1);
		}
	}

	@Test
	public void publishNeedsAValidCardAndOpensThePublishPage() {
		// The publish button is found in the whole window by its tag 951.
		View publish = activity.getWindow().getDecorView().findViewWithTag(951);
		publish.performClick();
		// With no cards at all, publishing stops at a dialog with hint_no_card.
		assertEquals(activity.getString(R.string.hint_no_card), message(ShadowDialog.getLatestDialog()));

		CardInfo card = new CardInfo();
		UserSession.setCards(new ArrayList<>(Collections.singletonList(card)));
		publish.performClick();
		// A card without an id still stops publishing, now with hint_no_valid_card.
		assertEquals(activity.getString(R.string.hint_no_valid_card), message(ShadowDialog.getLatestDialog()));

		card.setCardId("200001");
		publish.performClick();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(SupplyDemandDetailActivity.class.getName(), intent.getComponent().getClassName());
		// The finish extra is set to true for the detail screen.
		assertTrue(intent.getBooleanExtra("finish", false));
		SupplyDemandDetailActivity detail = Robolectric.buildActivity(SupplyDemandDetailActivity.class, intent).setup().get();
		ViewGroup page = (ViewGroup) detail.findViewById(android.R.id.content);
		// The detail screen's web view loads the publish page, action 300.
		assertEquals(base + "?action=300", shadowOf((WebView) page.getChildAt(0)).getLastLoadedUrl());
	}

	/** The page as the web view gets it from the server. */
	static String page(String url) throws Exception {
		// Reads the page over a plain URL connection, decoded as UTF-8, the way the web view would
		// get it.
		try (InputStream in = new URL(url).openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	static String message(Dialog dialog) {
		return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
	}

	@Test
	public void aPageThatFailsShowsTheErrorViewAndATapRetries() {
		View errorView = fragment.getView().findViewById(R.id.error_view);
		// Fakes a load failure by calling the web view client's onReceivedError directly, with the
		// URL that was last loaded.
		shadowOf(webView()).getWebViewClient().onReceivedError(webView(), -2, "no route", loaded());
		TestSupport.idle();
		assertEquals(View.VISIBLE, errorView.getVisibility());
		assertEquals(View.GONE, webView().getVisibility());
		errorView.performClick();
		assertEquals(View.VISIBLE, webView().getVisibility());
		// Tapping the error view shows the web view again and reloads it exactly once.
		assertEquals(1, shadowOf(webView()).getReloadInvocations());
	}

	@Test
	public void pageEventsPostLocateAndPickAnAddress() throws Exception {
		// Action 952 posts form-encoded text; the fragment reloads once after the post, and the
		// page from the server then shows the text with + decoded to a space.
		pageSends(952, "text=fresh+apples");
		TestSupport.waitUntil(() -> shadowOf(webView()).getReloadInvocations() == 1);
		assertTrue(page(loaded()).contains("guest: fresh apples"));

		pageSends(959, "");
		// Action 959 starts the app's location client.
		assertTrue(QuavovoApplication.locationClient.isStarted());

		pageSends(982, "");
		// Action 982 starts an ACTION_PICK activity for a result.
		assertEquals(Intent.ACTION_PICK, shadowOf(activity).getNextStartedActivityForResult().intent.getAction());

		fragment.getView().findViewById(R.id.tab_search).performClick();
		// Even from the search tab, action 953 brings the web view back to the hot page, 304.
		pageSends(953, "");
		assertEquals(base + "?action=304", loaded());
	}
}
