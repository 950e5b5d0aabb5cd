/*
 * Tests the group chat screen for group 5025 against StandInServer, playing two members in one
 * process: a test signs one account in and acts, then signs the other in and opens the chat again
 * to see what arrived. Messages from the other member are sent straight through ChatRequest under
 * that member's session value. Every opened screen's controller is kept so that teardown can
 * pause, stop and destroy it before the server stops. The local waitUntil also moves the main
 * looper's clock, so delayed posts of the screen run while a test waits. Further tests check how
 * server pages merge into the list, how the database stores the echo of a sent message and how
 * send results set row states.
 */
package com.quavovo.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.melmerix.emipianxwt.R;
import com.quavovo.AppState;
import com.quavovo.TestSupport;
import com.quavovo.app.QuavovoApplication;
import com.quavovo.config.PathConfig;
import com.quavovo.data.AudioPlayer;
import com.quavovo.data.remote.chat.ChatRequest;
import com.quavovo.entity.Attachment;
import com.quavovo.entity.CardInfo;
import com.quavovo.entity.ChatMessage;
import com.quavovo.event.message.MessageIdEvent;
import com.quavovo.event.message.NewMessageEvent;
import com.quavovo.database.CardDatabase;
import com.quavovo.model.MessageReceipt;
import com.manager.task.base.TaskResult;
import com.quavovo.request.AccountActions;
import com.quavovo.session.UserSession;
import com.quavovo.stub.StandInServer;
import com.quavovo.view.preference.SegmentItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import de.greenrobot.event.EventBus;

/** Group 5025 of stubs/server/groups.txt: Demo User (13800000001), Phone User and Mail User. */
@RunWith(RobolectricTestRunner.class)
public class GroupSessionActivityTest {

	/**
	 * Each controller that open() makes; all are torn down after the test so no screen lives on
	 * into the next one.
	 */
	private final List<ActivityController<?>> opened = new ArrayList<>();

	@Before
	public void startServer() throws Exception {
		AppState.reset();
		// The same reset and server start as TestSupport.startServer.
		QuavovoApplication.setServerUrl(StandInServer.start(0));
	}

	@After
	public void stopServer() {
		for (ActivityController<?> c : opened) {
			// Screens end before the server stops.
			c.pause().stop().destroy();
		}
		StandInServer.stop();
	}

	/** Like LoginActivityTest.waitUntil, but lets the main looper's clock run (delayed posts). */
	static void waitUntil(BooleanSupplier condition) throws InterruptedException {
		// A 10-second real deadline; each round sleeps 20 ms for worker threads and moves the
		// looper clock by 100 ms.
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		}
	}

	/**
	 * The test plays both phones in one process: the last account's requests end first, so that
	 * none of its pages lands in the next account's database.
	 */
	static String signIn(String account, String password) throws Exception {
		TestSupport.waitForTasks();
		// With no callback, the finished login shows only as UserSession's account name changing.
		AccountActions.login(null, account, password, true);
		waitUntil(() -> account.equals(UserSession.getAccountName()));
		// The session id is what sendAs needs to act as this account later.
		return UserSession.getSessionId();
	}

	static String signInFirst() throws Exception {
		return signIn("13800000001", "secret1");
	}

	static String signInSecond() throws Exception {
		return signIn("mail@cardapp.example", "secret3");
	}

	/** Sends a group message as the user of that session id, the way another phone would. */
	static void sendAs(String sid, String text) {
		// Swaps the app's session value for the one request and puts the own value back, so the
		// signed-in account stays the same; send returns 0 on success.
		String own = QuavovoApplication.getSessionValue();
		QuavovoApplication.setSessionValue(sid);
		assertEquals(0, new ChatRequest("group/send").put("groupid", "5025").put("content", text).send());
		QuavovoApplication.setSessionValue(own);
	}

	GroupSessionActivity open() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), GroupSessionActivity.class)
				.putExtra("groupid", "5025").putExtra("group_name", "Friends").putExtra("group_type", 0);
		ActivityController<GroupSessionActivity> c = Robolectric.buildActivity(GroupSessionActivity.class, intent).setup();
		opened.add(c);
		GroupSessionActivity a = c.get();
		// The screen loads its group asynchronously; the tests start once it names 5025.
		waitUntil(() -> "5025".equals(a.group.groupId));
		return a;
	}

	static void send(GroupSessionActivity a, String text) {
		((EditText) a.findViewById(R.id.foot_input)).setText(text);
		a.findViewById(R.id.foot_send_btn).performClick();
	}

	static boolean allSent(GroupSessionActivity a, int count) {
		// A message still in flight has a nonzero state (1 in msg, -1 after a failure), so all of
		// them at 0 means every send is done.
		return a.messages.size() == count && a.messages.stream().allMatch(m -> m.state == 0);
	}

	static View row(GroupSessionActivity a, int position) {
		// Builds a new view for the position with no view to reuse, whatever the list has laid
		// out.
		return a.adapter.getView(position, null, (ListView) a.findViewById(R.id.chat_lv));
	}

	static File picture() throws Exception {
		// A 40 by 30 PNG in the cache folder, written again on each call.
		File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "pic.png");
		Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file;
	}

	static Attachment attachment(ChatMessage m) {
		return m.getAttachments().get(0);
	}

	@Test
	public void textAndImageReachTheOtherMember() throws Exception {
		signInFirst();
		GroupSessionActivity first = open();
		assertEquals("Friends", first.titleView.getText().toString());
		send(first, "hello");
		File picture = picture();
		// Delivers the picked file as the result with request code 259.
		first.onActivityResult(259, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
		// Taken before the sends end, so it holds the image message the screen is uploading.
		ChatMessage sending = first.messages.get(1);
		waitUntil(() -> allSent(first, 2));
		assertEquals("hello", first.messages.get(0).content);
		assertEquals(100, sending.getUploadProgress());
		// The sender's attachment keeps the local file path.
		assertEquals(picture.getPath(), attachment(sending).getPath());

		signInSecond();
		GroupSessionActivity second = open();
		waitUntil(() -> second.messages.size() == 2);
		ChatMessage image = second.messages.get(1);
		// On the other phone the image arrives with direction 1, the sender's name and attachment
		// type 1.
		assertEquals(1, image.direction);
		assertEquals("Demo User", image.senderName);
		assertEquals(1, attachment(image).getType());
		row(second, 1).findViewById(R.id.attach_layout).performClick();
		// The tap downloads the attachment; status 2 marks it done, and the bytes match the sent
		// picture.
		waitUntil(() -> attachment(image).status == 2);
		assertArrayEquals(Files.readAllBytes(picture.toPath()), Files.readAllBytes(attachment(image).getFile().toPath()));
	}

	@Test
	public void messageFromAnotherMemberShowsWhileOpen() throws Exception {
		String first = signInFirst();
		signInSecond();
		GroupSessionActivity a = open();
		assertEquals(0, a.messages.size());
		// the stand-in pushes the message (type 22) to the other members; the push thread tells the open chat
		org.robolectric.android.controller.ServiceController<com.quavovo.service.QuavovoPushService> push =
				Robolectric.buildService(com.quavovo.service.QuavovoPushService.class).create().startCommand(0, 1);
		sendAs(first, "are you there?");
		waitUntil(() -> a.messages.size() == 1);
		push.destroy();
		assertEquals("are you there?", a.messages.get(0).content);
	}

	@Test
	public void pullLoadsOlderHistoryUntilThereIsNone() throws Exception {
		String first = signInFirst();
		// Thirteen messages, m0 to m12, from the first account.
		for (int i = 0; i < 13; i++) {
			sendAs(first, "m" + i);
		}
		signInSecond();
		GroupSessionActivity a = open();
		waitUntil(() -> a.messages.size() == 10);
		// Opening shows the latest ten, m3 to m12.
		assertEquals("m3", a.messages.get(0).content);
		a.onRefresh();
		// One pull adds the three older messages in front.
		waitUntil(() -> a.messages.size() == 13);
		assertEquals("m0", a.messages.get(0).content);
		// Another pull finds no more: the toast shows and the count stays 13.
		a.onRefresh();
		waitUntil(() -> a.getString(R.string.msg_no_history).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(13, a.messages.size());
	}

	@Test
	public void blankTextIsNotSentAndReplyNamesTheSender() throws Exception {
		sendAs(signInFirst(), "question");
		signInSecond();
		GroupSessionActivity a = open();
		waitUntil(() -> a.messages.size() == 1);
		send(a, "   ");
		// Whitespace-only text adds no message.
		assertEquals(1, a.messages.size());
		// Replying to position 0 puts the sender's name in the input hint, and the sent text
		// starts with that name.
		a.onReplyClick(null, 0);
		assertEquals("@Demo User", a.footView.getHint().toString());
		send(a, "answer");
		waitUntil(() -> allSent(a, 2));
		assertEquals("@Demo User: answer", a.messages.get(1).content);
	}

	@Test
	public void failedSendShowsTheErrorAndResendWorks() throws Exception {
		signInFirst();
		GroupSessionActivity a = open();
		File missing = new File(PathConfig.DOWNLOAD_DIR, "later.png");
		// The picked path names no file, so the send fails with state -1.
		missing.delete();
		a.onImagePicked(missing.getPath());
		waitUntil(() -> a.messages.size() == 1 && a.messages.get(0).state == -1);
		assertEquals(1, ((android.view.ViewGroup) row(a, 0).findViewById(R.id.state_layout)).getChildCount());
		// The failed state is also stored in the database.
		assertEquals(-1, QuavovoApplication.getDatabase().getMessages("5025", 10).get(0).state);

		// The file now exists at the same path, so a resend can succeed.
		Files.copy(picture().toPath(), missing.toPath());
		row(a, 0).findViewById(R.id.content_layout).performLongClick();
		AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(4, menu.getListView().getCount());
		// The fourth of the four menu items resends.
		shadowOf(menu).clickOnItem(3);
		// the send thread marks the row sent before the screen stores it under its new id
		waitUntil(() -> allSent(a, 1) && QuavovoApplication.getDatabase().getMessages("5025", 10).get(0).state == 0);
	}

	@Test
	public void longPressCopiesAndDeletes() throws Exception {
		signInFirst();
		GroupSessionActivity a = open();
		send(a, "copy me");
		waitUntil(() -> allSent(a, 1));
		row(a, 0).findViewById(R.id.content_tv).performLongClick();
		// Item 0 of the menu copies the text.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		ClipboardManager clipboard = (ClipboardManager) a.getSystemService(Activity.CLIPBOARD_SERVICE);
		assertEquals("copy me", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
		row(a, 0).findViewById(R.id.content_layout).performLongClick();
		// Item 1 deletes the message from the list and the database.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		assertEquals(0, a.messages.size());
		assertEquals(0, QuavovoApplication.getDatabase().getMessages("5025", 10).size());
	}

	/** A long press on the text of a row whose long presses are ignored leaves the next one on another row to that row. */
	@Test
	public void aLongPressAfterOneOnAnIgnoredRowActsOnItsOwnRow() throws Exception {
		sendAs(signInFirst(), "theirs");
		signInSecond();
		GroupSessionActivity a = open();
		waitUntil(() -> a.messages.size() == 1);
		send(a, "mine");
		waitUntil(() -> allSent(a, 2));
		ClipboardManager clipboard = (ClipboardManager) a.getSystemService(Activity.CLIPBOARD_SERVICE);
		for (int ignored = 0; ignored < 2; ignored++) {
			ChatMessage m = a.messages.get(ignored);
			// The two fields are kept so they can be restored after the round.
			int box = m.boxType, type = m.msgType;
			// These values make the row's long presses ignored.
			m.boxType = 0;
			m.msgType = 1;
			row(a, ignored).findViewById(R.id.content_tv).performLongClick();
			// The other row's long press must open its own menu: copying then gives that row's
			// text.
			row(a, 1 - ignored).findViewById(R.id.content_layout).performLongClick();
			shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
			assertEquals(a.messages.get(1 - ignored).content, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
			m.boxType = box;
			m.msgType = type;
		}
	}

	@Test
	public void voiceClipIsRecordedSentAndPlayed() throws Exception {
		signInFirst();
		GroupSessionActivity a = open();
		View voice = a.findViewById(R.id.foot_voice_btn);
		// The first click starts recording to the recorder's path.
		voice.performClick();
		String clip = a.footView.recorder.getPath();
		// Three bytes make the clip a non-empty file before the second click stops and sends it.
		Files.write(new File(clip).toPath(), new byte[] { 1, 2, 3 });
		voice.performClick();
		waitUntil(() -> allSent(a, 1));
		// A voice clip is sent as attachment type 3.
		assertEquals(3, attachment(a.messages.get(0)).getType());

		// The shadow media player needs info for the clip's source before it can play it: 1000 ms
		// long, no preparation delay.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(clip), new ShadowMediaPlayer.MediaInfo(1000, 0));
		View bubble = row(a, 0).findViewById(R.id.attach_layout);
		bubble.performClick();
		// The first tap plays (state 2), the second stops (state 0).
		assertEquals(2, AudioPlayer.getInstance().getState());
		bubble.performClick();
		assertEquals(0, AudioPlayer.getInstance().getState());
	}

	@Test
	public void avatarSystemMessageAndMenuOpenTheirScreens() throws Exception {
		sendAs(signInFirst(), "hi");
		signInSecond();
		GroupSessionActivity a = open();
		waitUntil(() -> a.messages.size() == 1);
		row(a, 0).findViewById(R.id.logo_iv).performClick();
		Intent card = shadowOf(a).getNextStartedActivity();
		assertEquals(MipianInfoOtherActivity.class.getName(), card.getComponent().getClassName());
		// The avatar opens the sender's card, id 200001.
		assertEquals("200001", ((CardInfo) card.getSerializableExtra("cardinfo")).getCardId());

		ChatMessage notice = new ChatMessage();
		// A message from systemid is shown as a system row.
		notice.senderId = "systemid";
		notice.content = notice.sourceText = "公告：meeting at 9";
		a.messages.add(notice);
		row(a, 1).findViewById(R.id.sys_content_tv).performClick();
		Intent res = shadowOf(a).getNextStartedActivity();
		assertEquals(GroupResActivity.class.getName(), res.getComponent().getClassName());
		assertEquals("5025", res.getStringExtra("groupid"));
		// Tapping the system text opens GroupResActivity for the group with type 3.
		assertEquals(3, res.getIntExtra("type", 0));

		View more = new View(a);
		// A view tagged 253 stands for that menu entry; the screen it starts gets the group as
		// chatfromid.
		more.setTag(253);
		a.menuClickListener.onClick(more);
		assertEquals("5025", shadowOf(a).getNextStartedActivity().getStringExtra("chatfromid"));
	}

	/** Members, group info and bulletin from the chat's menu, each in GroupResActivity. */
	@Test
	public void theMenuOpensMembersGroupInfoAndBulletin() throws Exception {
		signInFirst();
		GroupSessionActivity a = open();
		GroupResActivity[] res = new GroupResActivity[3];
		// Tags of the three entries in the popup menu; each entry starts a GroupResActivity, built
		// here from the started intent.
		int[] tags = { 165, 166, 324 };
		for (int i = 0; i < 3; i++) {
			a.showMenu();
			shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewWithTag(tags[i]).performClick();
			res[i] = Robolectric.buildActivity(GroupResActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
		}
		// The first one lists the three members.
		waitUntil(() -> res[0].adapter.getGroupCount() == 3);
		assertEquals(a.getString(R.string.group_info_and_set), res[1].getTitle().toString());
		// The second shows the group's name, number and member count.
		assertEquals("Friends 5025 3", ((SegmentItem) res[1].findViewById(R.id.group_name_item)).getLabel() + " "
				+ ((SegmentItem) res[1].findViewById(R.id.group_no_item)).getLabel() + " "
				+ ((SegmentItem) res[1].findViewById(R.id.group_members_item)).getLabel());
		assertEquals(a.getString(R.string.group_bulletin), res[2].getTitle().toString());
	}

	/** Forward back to the same group (the chat reloads), then forward to a group to another one. */
	@Test
	public void aForwardedMessageGoesToThePickedGroup() throws Exception {
		signInFirst();
		GroupSessionActivity a = open();
		send(a, "pass it on");
		waitUntil(() -> allSent(a, 1));
		String[] targets = { "Friends", "Group 24" };
		for (int i = 0; i < 2; i++) {
			String target = targets[i];
			row(a, 0).findViewById(R.id.content_layout).performLongClick();
			// Menu item 2 forwards to the same group, item 3 to another group; they use different
			// extras.
			shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2 + i);
			Intent started = shadowOf(a).getNextStartedActivity();
			assertTrue(started.hasExtra(i == 0 ? "forwardMsg" : "forwardGroupMsg"));
			SendMessageActivity pick = Robolectric.buildActivity(SendMessageActivity.class, started).setup().get();
			waitUntil(() -> pick.adapter.getPosition(target) >= 0);
			// The picker's list is the first child of its content view.
			ListView list = (ListView) ((android.view.ViewGroup) pick.findViewById(android.R.id.content)).getChildAt(0);
			list.performItemClick(null, pick.adapter.getPosition(target), 0);
			waitUntil(() -> pick.isFinishing());
			// Only a forward back into the same group tells the chat to reload.
			assertEquals(i == 0, shadowOf(pick).getResultIntent().getBooleanExtra("forwardGroupMsgBack", false));
			shadowOf(a).receiveResult(started, Activity.RESULT_OK, shadowOf(pick).getResultIntent());
		}
		// After the reload the chat holds the original and the forwarded copy.
		waitUntil(() -> a.messages.size() == 2 && a.messages.stream().allMatch(m -> "pass it on".equals(m.content)));
		// The other group's history on the server now holds the message.
		assertEquals("pass it on", ChatRequest.loadMessages("5024", false, 10, 0).get(0).content);
	}

	@Test
	public void aForwardThatFailsShowsTheErrorNotTheMessagesId() throws Exception {
		signInFirst();
		ChatMessage image = new ChatMessage();
		image.sessionId = "5025";
		image.attachCount = 1;
		// An image attachment whose file is not in the download folder.
		image.setAttachments(new ArrayList<Attachment>(List.of(new Attachment(2, new File(PathConfig.DOWNLOAD_DIR, "not-downloaded.png").getPath()))));
		SendMessageActivity pick = Robolectric.buildActivity(SendMessageActivity.class, new Intent().putExtra("forwardMsg", image)).setup().get();
		waitUntil(() -> pick.adapter.getPosition("Friends") >= 0);
		// Cleared so that only the forward's toast counts.
		ShadowToast.reset();
		ListView list = (ListView) ((android.view.ViewGroup) pick.findViewById(android.R.id.content)).getChildAt(0);
		list.performItemClick(null, pick.adapter.getPosition("Friends"), 0);
		waitUntil(() -> ShadowToast.getLatestToast() != null);
		// The failure's code -10004 is shown in the request_failed text, and the picker stays
		// open.
		assertEquals(pick.getString(R.string.request_failed, -10004), ShadowToast.getTextOfLatestToast());
		assertFalse(pick.isFinishing());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void emojiPanelShowsTheCategoryStrip() throws Exception {
		signInFirst();
		GroupSessionActivity a = open();
		a.findViewById(R.id.foot_emoji_btn).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		GridView strip = a.findViewById(R.id.emoji_type_grid);
		assertEquals(View.VISIBLE, a.findViewById(R.id.emoji_panel).getVisibility());
		// Five categories in the strip and 21 items on the first page.
		assertEquals(5, strip.getAdapter().getCount());
		GridView page = a.findViewById(R.id.emoji_grid);
		assertEquals(21, page.getAdapter().getCount());
		page.performItemClick(null, 0, 0);
		// Clicking an item puts text into the input.
		assertFalse(a.footView.getContent().isEmpty());

		View root = a.getWindow().getDecorView();
		Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(shot));
		try (FileOutputStream out = new FileOutputStream("target/chat-emoji.png")) {
			shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// The strip's five items are laid out and it has a height.
		assertTrue(strip.getChildCount() == 5 && strip.getHeight() > 0);
	}

	/**
	 * A message with server id id, local id localId and state 1, which counts as not sent yet.
	 */
	static ChatMessage msg(String id, long time, String localId) {
		ChatMessage m = new ChatMessage();
		m.msgId = id;
		m.messageId = localId;
		m.time = time;
		m.sessionId = "5025";
		m.state = 1;
		return m;
	}

	@Test
	public void mergeReplacesBySenderIdKeepsTimeOrderAndTheSendersPicture() throws Exception {
		signInFirst();
		GroupSessionActivity a = open();
		// A local message at time 20 that the server's page will name.
		a.messages.add(msg("local", 20, null));
		ChatMessage elsewhere = msg("x", 5, null);
		elsewhere.sessionId = "2002";
		// s1 names the local message through its messageId and replaces it; s0 at time 10 goes in
		// front; the message of session 2002 is dropped, leaving [s0, s1].
		a.mergeMessages("5025", "5025", new ArrayList<>(List.of(msg("s1", 20, "local"), msg("s0", 10, null), elsewhere)), a.adapter);
		assertEquals("[s0, s1]", a.messages.stream().map(m -> m.msgId).collect(java.util.stream.Collectors.toList()).toString());

		CardDatabase db = QuavovoApplication.getDatabase();
		ChatMessage mine = msg("local", 30, null);
		mine.setAttachments(new ArrayList<>(List.of(new Attachment(2, picture().getPath()))));
		mine.attachCount = 1;
		// The sent message, with its local picture.
		db.saveMessage(mine);
		ChatMessage echo = msg("s2", 30, "local");
		Attachment download = new Attachment(0, PathConfig.DOWNLOAD_DIR + "s2_pic.png");
		echo.setAttachments(new ArrayList<>(List.of(download)));
		echo.attachCount = 1;
		// The server's echo names the sent message through messageId and carries a download path
		// for the picture.
		db.saveMessage(echo);
		List<ChatMessage> rows = db.getMessages("5025", 10);
		// Saving the echo replaces the sent row instead of adding one.
		assertEquals(1, rows.size());
		assertEquals(picture().getPath(), attachment(rows.get(0)).getPath());
		// The row keeps the local picture with status 2, so nothing needs downloading.
		assertEquals(2, attachment(rows.get(0)).status);
	}

	@Test
	public void sendResultSetsTheRowStateAndUnknownIdsRenameNothing() throws Exception {
		signInFirst();
		GroupSessionActivity a = open();
		a.messages.add(msg("l1", 1, null));
		a.messages.add(msg("l2", 2, null));
		MessageReceipt receipt = new MessageReceipt();
		TaskResult result = new TaskResult();
		result.setCode(-10000);
		result.setExtra(receipt);
		for (String id : new String[] { "l1", "l2" }) {
			receipt.success = id.equals("l1");
			result.setData(id);
			// Each result carries the id of a sent message and a receipt whose success sets that
			// message's state: l1 to 0, l2 to -1.
			a.setData(1115, result);
		}
		assertEquals(0, a.messages.get(0).state);
		assertEquals(-1, a.messages.get(1).state);
		// An event for an id no message has changes no message.
		EventBus.getDefault().post(new MessageIdEvent("unknown", "s9"));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("l2", a.messages.get(1).msgId);
		// These messages were only added to the list, so the database holds none.
		assertEquals(0, QuavovoApplication.getDatabase().getMessages("5025", 10).size());
	}
}
