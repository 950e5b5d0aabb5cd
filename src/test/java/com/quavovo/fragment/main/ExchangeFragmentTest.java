/*
 * Robolectric tests of ExchangeFragment, which shows the signed-in user's own cards in the
 * cardScroll pager, against StandInServer. open signs in, hosts a new fragment and waits until
 * cardList holds the expected count. click fires the fragment's shared click listener with a bare
 * view carrying only a tag, so actions are reached without finding their buttons. The tests check
 * server records, UserSession, toasts, dialogs, started activities, services and broadcasts; one
 * runs MainActivity under two accounts to carry a sent card through the push service and the chats
 * tab. After each test, tasks finish and the looper idles before the server stops.
 */
package com.quavovo.fragment.main;

import static com.quavovo.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.melmerix.emipianxwt.R;
import com.quavovo.TestSupport;
import com.quavovo.activity.ChoiceMyMiPianActivity;
import com.quavovo.activity.MainActivity;
import com.quavovo.activity.MipianInfoOtherActivity;
import com.quavovo.entity.CardInfo;
import com.quavovo.fragment.OtherCardFragment;
import com.quavovo.request.AccountActions;
import com.quavovo.service.QuavovoPushService;
import com.manager.task.base.TaskResult;
import com.quavovo.app.QuavovoApplication;
import com.quavovo.service.SyncOtherService;
import com.quavovo.service.SyncSelfService;
import com.quavovo.session.UserSession;
import com.quavovo.stub.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

/** The exchange tab as a new user sees it, with the demo user's two own cards on the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ExchangeFragmentTest {

	ExchangeFragment fragment;

	/**
	 * Despite its name this only starts the server; each test signs in through open or
	 * TestSupport.signIn.
	 */
	@Before
	public void signIn() throws Exception {
		TestSupport.startServer();
	}

	@After
	public void stopServer() throws Exception {
		// Tasks are awaited first so their events exist to be delivered, and the server stops
		// last.
		TestSupport.waitForTasks();
		TestSupport.idle();	// events posted from the tasks reach their subscribers before the next test
		StandInServer.stop();
	}

	/**
	 * Waits until cardList is loaded with exactly the given count, which may be 0.
	 */
	void open(String account, String password, int cards) throws Exception {
		TestSupport.signIn(account, password);
		fragment = new ExchangeFragment();
		TestSupport.host(fragment);
		waitUntil(() -> fragment.cardList != null && fragment.cardList.size() == cards);
	}

	/**
	 * The view carries nothing but the tag, so the tests rely on the listener choosing its action
	 * by tag.
	 */
	void click(int tag) {
		View view = new View(fragment.getActivity());
		view.setTag(tag);
		fragment.clickListener.onClick(view);
	}

	@Test
	public void theTabShowsBothOwnCards() throws Exception {
		open("13800000001", "secret1", 2);
		assertEquals(3, fragment.cardScroll.getAdapter().getCount());	// and the "make my card" page
		assertEquals("200001", fragment.currentCard.getCardId());
		assertEquals(2, UserSession.getCards().size());
		// With two cards, pages 0 and 1 hold cards and page 2 is the extra page. currentCard
		// starts as the first card and becomes null on page 2.
		fragment.cardScroll.setCurrentItem(2);
		assertEquals(null, fragment.currentCard);
	}

	@Test
	public void ownCardsAreToldApartOnTheirPagesAndInTheChooser() throws Exception {
		// The record is put on StandInServer before open, so the tab loads three own cards.
		StandInServer.Card photo = new StandInServer.Card();	// a photo of the user's own card
		photo.userId = "100001";
		photo.fields.putAll(java.util.Map.of("cardid", "200021", "ownertype", 1, "ownerid", "100001", "cardtype", 102));
		StandInServer.cards.put("200021", photo);
		open("13800000001", "secret1", 3);
		fragment.cardScroll.setCurrentItem(2);
		// Idling lets the pager build the selected page before its view is looked up by the card
		// id tag.
		TestSupport.idle();
		String photoText = RuntimeEnvironment.getApplication().getString(R.string.mipian_photo);
		assertEquals(photoText, ((TextView) fragment.cardScroll.findViewWithTag("200021")).getText().toString());
		// The chooser lists each regular own card as name and company on two lines, and the third
		// card by the photo text instead.
		ChoiceMyMiPianActivity chooser = Robolectric.buildActivity(ChoiceMyMiPianActivity.class).setup().get();
		ListView rows = (ListView) ((android.view.ViewGroup) chooser.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals("Demo User\nDemo Corp", rows.getAdapter().getItem(0));
		assertEquals("Demo User\nSide Studio", rows.getAdapter().getItem(1));
		assertEquals(photoText, rows.getAdapter().getItem(2));
	}

	@Test
	public void settingTheSecondCardAsDefaultIsKeptOnTheServer() throws Exception {
		open("13800000001", "secret1", 2);
		// Page 1 is the second card. Once the control tagged 462 succeeds, both the server's user
		// record and UserSession name that card as the default.
		fragment.cardScroll.setCurrentItem(1);
		click(462);
		waitUntil(() -> RuntimeEnvironment.getApplication().getString(R.string.edit_def_succ).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("200011", StandInServer.userField("13800000001", "cardid"));
		assertEquals("200011", UserSession.getDefaultCardId());
	}

	@Test
	public void shareGivesTheUrlTheServerIssued() throws Exception {
		open("13800000001", "secret1", 2);
		click(1003);
		// waitFor holds until the server has issued a URL for the first card. The fragment then
		// stores the same URL in the shareCard preferences and starts a chooser wrapping a send
		// intent whose text contains it.
		String issued = waitFor(() -> (String) StandInServer.cards.get("200001").fields.get("shareurl"));
		waitUntil(() -> issued.equals(QuavovoApplication.getContext().getSharedPreferences("shareCard", Context.MODE_PRIVATE)
				.getString("CARD_URL", null)));
		Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains(issued));
	}

	/**
	 * Polls until the supplier gives non-null, then calls it again for the value, so the supplier
	 * must keep returning the same result.
	 */
	static <T> T waitFor(java.util.function.Supplier<T> value) throws InterruptedException {
		waitUntil(() -> value.get() != null);
		return value.get();
	}

	@Test
	public void aPendingRequestFromAnotherUserShowsInTheCount() throws Exception {
		open("13800000001", "secret1", 2);
		// The tips image turns visible once the pending request is seen. The key event passed is
		// null, so the fragment acts on the key code alone.
		waitUntil(() -> fragment.tipsImage != null && fragment.tipsImage.getVisibility() == View.VISIBLE);
		// the menu key (as MainActivity hands it on) opens the more menu
		fragment.onKeyDown(KeyEvent.KEYCODE_MENU, null);
		// The popup field is read by reflection to check that it is showing.
		java.lang.reflect.Field menu = ExchangeFragment.class.getDeclaredField("moreMenuPopup");
		menu.setAccessible(true);
		assertTrue(((android.widget.PopupWindow) menu.get(fragment)).isShowing());
	}

	@Test
	public void deleteRemovesTheCardAndTheDefaultMovesOn() throws Exception {
		open("13800000001", "secret1", 2);
		click(3016);
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.delete_card_hint), shadowOf(dialog).getMessage());
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();	// the OK label is on the negative side
		// Two cards become one, and the server marks the card deleted; right after the delete, the
		// session's default card id is empty.
		waitUntil(() -> fragment.cardList.size() == 1);
		assertTrue(StandInServer.cards.get("200001").deleted);
		assertEquals("", UserSession.getDefaultCardId());
		// the own cards' sync that follows fetches the server's default card; "up to date" follows "syncing"
		Robolectric.buildService(SyncSelfService.class).create().startCommand(0, 1);
		waitUntil(() -> "200011".equals(UserSession.getDefaultCardId()));
		waitUntil(() -> RuntimeEnvironment.getApplication().getString(R.string.update_over).equals(fragment.syncToast.getText().toString()));
	}

	@Test
	public void publishWithNoCardGivesTheNoCardDialog() throws Exception {
		// For an account with no own cards, open waits for an empty loaded list, and publishing
		// then shows the no-card dialog.
		open("mail@cardapp.example", "secret3", 0);
		fragment.getView().findViewById(R.id.id_public).performClick();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertNotNull(dialog);
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.hint_no_card), shadowOf(dialog).getMessage());
	}

	@Test
	public void shakeSyncsTheExchangedCardsOnce() throws Exception {
		StandInServer.addExchange("100002", "100001", 1);
		open("13800000001", "secret1", 2);
		click(230);
		// The click only records a start of SyncOtherService, so the test runs the service itself
		// and waits for it to stop itself.
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(SyncOtherService.class.getName(), started.getComponent().getClassName());
		SyncOtherService service = Robolectric.buildService(SyncOtherService.class).create().startCommand(0, 1).get();
		waitUntil(() -> shadowOf(service).isStoppedBySelf());
		assertEquals("Phone User", QuavovoApplication.getDatabase().getNameByCardId("200002"));
		// After the sync, the session flag for "x2" is 1 and a shake exchange broadcast with type
		// 7 has been sent. A further ShakeExchangeTask run then returns code 0.
		assertEquals(1, UserSession.getExchangeFlagFor("x2"));
		waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
				.anyMatch(i -> "com.quavovo.shake.exchange".equals(i.getAction()) && i.getIntExtra("type", 0) == 7));
		assertEquals(0, TestSupport.run(new com.quavovo.sync.cards.ShakeExchangeTask()).getCode());
	}

	@Test
	public void aCardSentToAnotherUserIsAgreedToFromTheChatsTabAndEachHoldsTheOthersCard() throws Exception {
		TestSupport.signIn("13800000001", "secret1");
		CardInfo to = new CardInfo();
		to.setCardId("200002");
		TaskResult[] sent = new TaskResult[1];
		// A one-element array lets the callback store its result, since a lambda may only capture
		// effectively final locals; the wait ends once the callback has run.
		AccountActions.forwardCard((c, r) -> sent[0] = r, "200011", new ArrayList<CardInfo>(Arrays.asList(to)));	// not the default card
		waitUntil(() -> sent[0] != null);

		// The second account then runs the whole app. The push service is started directly and
		// destroyed once the one unread message has reached the message center.
		TestSupport.register("13800000002", "secret2");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ServiceController<QuavovoPushService> push = Robolectric.buildService(QuavovoPushService.class).create().startCommand(0, 1);
		waitUntil(() -> QuavovoApplication.getMessageCenter().getUnreadCount() == 1);
		push.destroy();
		main.findViewById(R.id.tab_item_exchange).performClick();
		TestSupport.idle();
		fragment = (ExchangeFragment) main.getSupportFragmentManager().findFragmentByTag("101");
		// The exchange tab is found by tag "101" and control 338 is clicked; the chats tab under
		// tag "102" then lists the received card first.
		click(338);
		TestSupport.idle();
		ListView chats = (ListView) main.getSupportFragmentManager().findFragmentByTag("102").getView();
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.push_svr_recv_exchange_mipian), chats.getItemAtPosition(0));
		chats.performItemClick(null, 0, 0);
		MipianInfoOtherActivity screen = Robolectric.buildActivity(MipianInfoOtherActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		OtherCardFragment card = (OtherCardFragment) screen.getSupportFragmentManager().findFragmentByTag("750");
		// The card screen shows the card that was sent, checked through its item of type 102.
		// Agreeing finishes the screen and clears the unread count.
		waitUntil(() -> card.getCardView() != null);
		assertEquals("the card sent", "Side Studio", card.getCardView().findItemByType(102).getContent());
		card.getView().findViewById(R.id.ti_agree).performClick();
		waitUntil(() -> screen.isFinishing());
		assertEquals(0, QuavovoApplication.getMessageCenter().getUnreadCount());
		// After a sync, the second account holds the sent card but not the sender's default card;
		// back on the first account, a sync brings in the second account's card.
		TestSupport.syncOthers();
		assertNotNull(QuavovoApplication.getDatabase().getNameByCardId("200011"));
		assertNull("the card sent, not the default one", QuavovoApplication.getDatabase().getNameByCardId("200001"));

		TestSupport.signIn("13800000001", "secret1");
		TestSupport.syncOthers();
		assertEquals("Phone User", QuavovoApplication.getDatabase().getNameByCardId("200002"));
	}

	@Test
	public void publishingAsABuyerOpensTheBuyersPage() throws Exception {
		open("13800000001", "secret1", 2);
		click(951);
		// Item 1 of the dialog raised by control 951 starts SupplyDemandDetailActivity with
		// extradata ending in "?action=200".
		shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(1);
		TestSupport.idle();
		Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(com.quavovo.activity.SupplyDemandDetailActivity.class.getName(), page.getComponent().getClassName());
		assertTrue(page.getStringExtra("extradata").endsWith("?action=200"));
	}
}
