/*
 * Opens MipianInfoOtherActivity the ways other screens start it (a card intent, the card list, the
 * Chats tab, the unable list) and checks what OtherCardFragment (tag "750") shows and does. open
 * builds the screen and waits until the fragment has a card view or a toast has appeared. click
 * asserts a view is shown before clicking it. Outcomes are read from StandInServer's exchanges and
 * cards maps and from the app database. Native graphics mode makes screenshot draw real pixels,
 * which the sameAs comparison of the two sides relies on.
 */
package com.quavovo.fragment;

import static com.quavovo.TestSupport.idle;
import static com.quavovo.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ListView;

import com.manager.task.constant.IntentExtras;
import com.melmerix.emipianxwt.R;
import com.quavovo.TestSupport;
import com.quavovo.activity.ChatRecordsActivity;
import com.quavovo.activity.ChoiceMyMiPianActivity;
import com.quavovo.activity.MipianInfoOtherActivity;
import com.quavovo.activity.UnableActivity;
import com.quavovo.app.QuavovoApplication;
import com.quavovo.entity.CardInfo;
import com.quavovo.entity.ChatMessage;
import com.quavovo.fragment.listeners.CardContentFragment;
import com.quavovo.fragment.main.MessageFragment;
import com.quavovo.request.AccountActions;
import com.manager.task.base.TaskResult;
import com.quavovo.stub.StandInServer;
import com.quavovo.view.CardFaceViewTest;
import com.quavovo.view.preference.SegmentItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

/** Another user's card screen as its starters open it, signed in as user 100001 (card 200001). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OtherCardFragmentTest {

	/**
	 * Both set by open; each call replaces them.
	 */
	MipianInfoOtherActivity screen;
	OtherCardFragment card;

	@Before
	public void signIn() throws Exception {
		TestSupport.startServer();
		TestSupport.signIn("13800000001", "secret1");
	}

	@After
	public void stopServer() {
		StandInServer.stop();
	}

	/**
	 * An intent carrying only a CardInfo; either id may be null, as the group-member and card-id
	 * cases need.
	 */
	static Intent card(String cardId, String ownerId) {
		CardInfo info = new CardInfo();
		info.setCardId(cardId);
		info.setOwnerId(ownerId);
		return new Intent().putExtra("cardinfo", info);
	}

	/** Opens the screen with the starter's intent and waits for the card or a toast. */
	void open(Intent intent) throws Exception {
		// Reset first, or a toast from an earlier open would end the wait at once.
		ShadowToast.reset();
		// The target class is set here, so starters' intents and bare ones open the same screen.
		intent.setClass(RuntimeEnvironment.getApplication(), MipianInfoOtherActivity.class);
		screen = Robolectric.buildActivity(MipianInfoOtherActivity.class, intent).setup().get();
		card = (OtherCardFragment) screen.getSupportFragmentManager().findFragmentByTag("750");
		waitUntil(() -> card.getCardView() != null || ShadowToast.getLatestToast() != null);
	}

	/** Clicks the view as a user can: only when it shows. */
	void click(int id) {
		// isShown is false if the view or any ancestor is hidden, so hidden buttons fail the test
		// instead of being clicked.
		assertTrue("shown", card.getView().findViewById(id).isShown());
		card.getView().findViewById(id).performClick();
	}

	Bitmap screenshot(String file) throws Exception {
		// Lets pending layout and image loads finish before drawing.
		idle();
		View root = screen.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return bitmap;
	}

	@Test
	public void aGroupMembersTwoSidedCardShowsFlipsListsSignsAndAsksForAnExchange() throws Exception {
		// No card id, only the owner with group and user extras, as a group member's card is
		// opened.
		open(card(null, "100002").putExtra("groupid", "5001").putExtra("userId", "100002"));
		assertEquals("Phone User", card.getCardName());
		assertEquals("Phone User", screen.getSupportActionBar().getTitle());
		Bitmap front = screenshot("target/card-front.png");
		click(R.id.another_side_btn);
		// The flipped side must draw differently from the front.
		assertFalse("side two", front.sameAs(screenshot("target/card-back.png")));

		click(R.id.sign_iv);
		// The sign list loads asynchronously before its dialog appears.
		waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals("Mobile verified (1)", ((android.widget.TextView) ShadowAlertDialog.getLatestAlertDialog().getListView()
				.getAdapter().getView(0, null, null)).getText().toString());

		click(R.id.ti_exchange);
		waitUntil(() -> screen.getString(R.string.operate_success).equals(ShadowToast.getTextOfLatestToast()));
		// Takes the last exchange in iteration order as the one just asked for.
		StandInServer.Exchange asked = new java.util.ArrayList<>(StandInServer.exchanges.values()).get(StandInServer.exchanges.size() - 1);
		assertEquals("100001 -> 100002: 200002", asked.fromUserId + " -> " + asked.toUserId + ": " + asked.cardId);

		click(R.id.ti_record);
		Intent records = shadowOf(screen).getNextStartedActivity();
		// The records screen gets the group id as chatfromid and the member's user id as CARD_ID.
		assertEquals("5001 100002", records.getStringExtra("chatfromid") + " " + records.getStringExtra(IntentExtras.CARD_ID));
		// Two messages in session 5001 from different senders; only 100002's shows, so the records
		// are filtered by that user.
		for (String sender : new String[] { "100002", "100003" }) {
			ChatMessage m = new ChatMessage();
			m.msgId = sender;
			m.sessionId = "5001";
			m.senderId = sender;
			m.senderName = "user " + sender;
			m.content = "hello";
			QuavovoApplication.getDatabase().saveMessage(m);
		}
		ChatRecordsActivity shown = Robolectric.buildActivity(ChatRecordsActivity.class, records).setup().get();
		// The list is the content view's first child.
		ListView rows = (ListView) ((android.view.ViewGroup) shown.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(1, rows.getAdapter().getCount());
		assertEquals("user 100002: hello", rows.getAdapter().getItem(0));
	}

	@Test
	public void aCardOfTheCardListOpensAndACardWithoutFaceDataGivesTheToast() throws Exception {
		CardContentFragment content = new CardContentFragment();
		TestSupport.Host host = TestSupport.host(content);
		CardInfo alice = new CardInfo();
		alice.setCardId("300001");
		alice.setName("Alice Wang");
		// One card in the list, so row 0 is it.
		content.setCards(new ArrayList<CardInfo>(Arrays.asList(alice)));
		ListView list = (ListView) content.getView().findViewById(R.id.card_list);
		list.performItemClick(null, 0, 0);
		open(shadowOf(host).getNextStartedActivity());
		assertEquals("Alice Wang", card.getCardName());

		// A card without face data: no card view, only the card_err toast.
		open(card("200003", null));
		assertNull(card.getCardView());
		assertEquals(screen.getString(R.string.card_err), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void saveThenSaveAndReplyToACardAlreadyHeld() throws Exception {
		open(card("200002", null).putExtra("from", 11));
		click(R.id.ti_save);
		waitUntil(() -> screen.isFinishing());
		// Keys read "user/card", so 100001 now holds card 200002.
		assertTrue("saved", StandInServer.cards.containsKey("100001/200002"));

		open(card("200002", null).putExtra("from", 11));
		click(R.id.ti_save_and_reply);
		Intent chooser = shadowOf(screen).getNextStartedActivity();
		assertEquals(ChoiceMyMiPianActivity.class.getName(), chooser.getComponent().getClassName());
		// The chooser's answer names the own card 200001 to send back.
		shadowOf(screen).receiveResult(chooser, android.app.Activity.RESULT_OK, card("200001", null));
		waitUntil(() -> screen.isFinishing());
		// The reply gave card 200001 to user 100002.
		assertTrue("replied", StandInServer.cards.containsKey("100002/200001"));
	}

	@Test
	public void anExchangeRequestIsAgreedToOrRefusedByItsId() throws Exception {
		// Two requests from 100002 to 100001, one per id.
		for (String id : new String[] { "x1", "x2" }) {
			StandInServer.Exchange e = new StandInServer.Exchange();
			e.id = id;
			e.fromUserId = "100002";
			e.toUserId = "100001";
			e.cardId = "200001";
			e.myCardId = "200002";
			StandInServer.exchanges.put(id, e);
		}
		for (String id : new String[] { "x1", "x2" }) {
			// Request id and state 1 are set on the intent's card, as a received request arrives.
			Intent intent = card("200002", null).putExtra("from", 12);
			((CardInfo) intent.getSerializableExtra("cardinfo")).setRequestId(id);
			((CardInfo) intent.getSerializableExtra("cardinfo")).setRequestState(1);
			open(intent);
			click(id.equals("x1") ? R.id.ti_agree : R.id.ti_refuse);
			waitUntil(() -> screen.isFinishing());
		}
		// Agreeing sets flag 1, refusing sets 2.
		assertEquals(1, StandInServer.exchanges.get("x1").flag);
		assertEquals(2, StandInServer.exchanges.get("x2").flag);
		// The agreed exchange gave each user the other's card.
		assertTrue(StandInServer.cards.containsKey("100001/200002") && StandInServer.cards.containsKey("100002/200001"));
	}

	/** Opens, from the Chats tab, a record as the push saves it: of that type, from that user, naming that id. */
	void openRecord(int msgType, String from, String id) throws Exception {
		ChatMessage record = new ChatMessage();
		record.msgId = id;
		// Saved as the system sender, with the requesting user in userId and the request or card
		// id in targetId.
		record.senderId = "systemid";
		record.userId = from;
		record.msgType = msgType;
		record.targetId = id;
		record.content = id;
		record.status = 1;
		record.direction = 1;
		// Saved before the Chats fragment is built, so its row 0 is this record.
		QuavovoApplication.getDatabase().saveChatMessage(record);
		MessageFragment chats = new MessageFragment();
		TestSupport.Host host = TestSupport.host(chats);
		((ListView) chats.getView()).performItemClick(null, 0, 0);
		open(shadowOf(host).getNextStartedActivity());
	}

	@Test
	public void aRequestRefusedFromTheChatsTabLeavesBothListsAsTheyWere() throws Exception {
		openRecord(11, "100002", "x1");	// the phone user's pending request (cards.txt)
		// Counted before refusing to check that no card was added or removed.
		int cards = StandInServer.cards.size();
		click(R.id.ti_refuse);
		waitUntil(() -> screen.isFinishing());
		assertEquals(2, StandInServer.exchanges.get("x1").flag);
		assertEquals(cards, StandInServer.cards.size());
		// Opening the record also marked it read.
		assertEquals(0, QuavovoApplication.getMessageCenter().getUnreadCount());
	}

	@Test
	public void aCardReceivedIsSavedAndRepliedToWithTheChosenOwnCardWhichReachesTheSender() throws Exception {
		TaskResult[] own = new TaskResult[1];
		AccountActions.getCardList((c, r) -> own[0] = r);	// the two own cards, as the exchange tab loads them
		waitUntil(() -> own[0] != null);
		openRecord(12, "100002", "200002");
		click(R.id.ti_save_and_reply);
		// Started for a result, so the chooser's answer can be fed back below.
		Intent choose = shadowOf(screen).getNextStartedActivityForResult().intent;
		ChoiceMyMiPianActivity chooser = Robolectric.buildActivity(ChoiceMyMiPianActivity.class, choose).setup().get();
		((ListView) ((android.view.ViewGroup) chooser.findViewById(android.R.id.content)).getChildAt(0)).performItemClick(null, 1, 1);
		// The chooser's code and intent are handed back to the card screen unchanged.
		shadowOf(screen).receiveResult(choose, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
		waitUntil(() -> screen.isFinishing());
		// Signs in as the sender and syncs, so the chosen card must have reached them.
		TestSupport.register("13800000002", "secret2");
		TestSupport.syncOthers();
		// Row 1 of the chooser picks the second own card, 200011.
		assertNotNull("the second own card", QuavovoApplication.getDatabase().getNameByCardId("200011"));
	}

	@Test
	public void theDetailsListTheCardsItemsAndOfferItsNumbers() throws Exception {
		CardFaceViewTest.handles(Intent.ACTION_SENDTO, "smsto");
		CardFaceViewTest.handles(Intent.ACTION_DIAL, "tel");
		open(card("200002", null));
		// Menu item 1 adds the details fragment as the second fragment.
		screen.onOptionsItemSelected(new RoboMenuItem(1));
		idle();
		android.support.v4.app.Fragment details = screen.getSupportFragmentManager().getFragments().get(1);
		assertTrue(details instanceof CardDetailsFragment);
		// Tag 179 marks the mobile number item.
		SegmentItem mobile = (SegmentItem) details.getView().findViewWithTag(179);
		assertEquals("13800000002", mobile.getTitle());
		mobile.performClick();
		// In the mobile item's dialog the negative button starts the smsto intent.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle();
		assertEquals("smsto:13800000002", shadowOf(screen).getNextStartedActivity().getDataString());

		// Menu item 2 lists the card's numbers; row 0 dials the first.
		screen.onOptionsItemSelected(new RoboMenuItem(2));
		idle();
		ListView numbers = (ListView) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.common_listview);
		numbers.performItemClick(null, 0, 0);
		assertEquals("tel:13800000002", shadowOf(screen).getNextStartedActivity().getDataString());
	}

	@Test
	public void detailsShownEmptyListItemsOnRefreshAndALongPressOnlyOffersOptions() throws Exception {
		CardInfo info = new CardInfo();
		info.setCardId("300009");
		info.type = 4;
		CardDetailsFragment details = new CardDetailsFragment();
		details.setArguments(new android.os.Bundle());
		details.getArguments().putSerializable("cardinfo", info);
		TestSupport.host(details);
		// With no face data stored the empty view shows.
		View empty = details.getView().findViewById(R.id.empty_niv_mipianinfo);
		assertEquals(View.VISIBLE, empty.getVisibility());
		// Saves one face with a single type-179 item, picked up on refresh.
		QuavovoApplication.getDatabase().saveCardFaces("300009", "[{\"items\":[{\"type\":179,\"value\":\"86 13886 0001\"}]}]");
		details.refresh();
		idle();
		assertEquals(View.GONE, empty.getVisibility());
		View mobile = details.getView().findViewWithTag(179);
		// A down, a second of idle time and an up make a press longer than the long-press timeout.
		long at = android.os.SystemClock.uptimeMillis();
		mobile.dispatchTouchEvent(android.view.MotionEvent.obtain(at, at, android.view.MotionEvent.ACTION_DOWN, 5, 5, 0));
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
		mobile.dispatchTouchEvent(android.view.MotionEvent.obtain(at, at + 1000, android.view.MotionEvent.ACTION_UP, 5, 5, 0));
		idle();
		assertTrue(details.popupDialog.isShowing());
		// The long press shows only the popup dialog and starts nothing.
		assertEquals(details.popupDialog, ShadowAlertDialog.getLatestAlertDialog());
		mobile.performClick();
		android.widget.EditText number = (android.widget.EditText) details.optionsDialog.findViewById(R.id.phone);
		// A click shows the number with a "+" added in front of the stored "86 13886 0001".
		assertEquals("+86 13886 0001", number.getText().toString());
	}

	@Test
	public void aCardThatCouldNotReceiveOpensFromTheUnableList() throws Exception {
		CardInfo bob = new CardInfo();
		bob.setCardId("200002");
		bob.setName("Phone User");
		UnableActivity unable = Robolectric.buildActivity(UnableActivity.class, new Intent().putExtra("tip", "Not sent")
				.putExtra("list", new ArrayList<CardInfo>(Arrays.asList(bob)))).setup().get();
		// The unable list is the content view's first child.
		ListView list = (ListView) ((android.view.ViewGroup) unable.findViewById(android.R.id.content)).getChildAt(0);
		list.performItemClick(null, 0, 0);
		// Clicking a row starts the card screen for that card.
		open(shadowOf(unable).getNextStartedActivity());
		assertEquals("Phone User", card.getCardName());
	}
}
