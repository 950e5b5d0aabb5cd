/*
 * Tests the push service in two ways. The first group signs in through the StandInServer, whose
 * login reply carries the push address, queues pushes for userNo 1001 and checks their effects.
 * Those effects are notifications and unread counts, local card deletions, the incoming-call
 * popup, and how the sound, incoming-call and offline-notify settings change them. The second
 * group signs in an account whose push host is a bare local ServerSocket and plays the server's
 * side of the framing by hand, reading the service's 17-byte polls and writing length-prefixed
 * replies. waitUntil polls a condition while idling the main looper, since the connection thread
 * hands its work to the main thread.
 */
package com.quavovo.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.TextView;

import com.melmerix.emipianxwt.R;
import com.quavovo.AppState;
import com.quavovo.TestSupport;
import com.quavovo.app.QuavovoApplication;
import com.quavovo.data.ActivityLauncher;
import com.quavovo.entity.Account;
import com.quavovo.fragment.main.SettingsFragment;
import com.quavovo.request.AccountActions;
import com.quavovo.session.UserSession;
import com.quavovo.stub.StandInServer;
import com.quavovo.sync.startup.StartupSyncTask;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class QuavovoPushServiceTest {

	private ServiceController<QuavovoPushService> service;

	@Before
	public void startServer() throws Exception {
		AppState.reset();
		QuavovoApplication.setCurrentPage(null);
		QuavovoApplication.setServerUrl(StandInServer.start(0));
	}

	@After
	public void stop() {
		if (service != null) {
			service.destroy();
		}
		StandInServer.stop();
	}

	static void waitUntil(BooleanSupplier condition) throws InterruptedException {
		// Gives up after 10 s by failing an assertion; each round sleeps 20 ms and then idles the
		// main looper, so work posted from other threads runs between checks.
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** Signs in as the demo user (userNo 1001) on the stand-in, whose reply gives the push address. */
	static void login() throws Exception {
		// Starts at 1, so the wait ends only once the callback has reported code 0.
		int[] code = { 1 };
		AccountActions.login((c, result) -> code[0] = result.getCode(), "13800000001", "secret1", true);
		waitUntil(() -> code[0] == 0);
	}

	/** Starts the push service the way MainActivity and LogoutDialog do. */
	void launch() {
		Application app = RuntimeEnvironment.getApplication();
		// Robolectric only records a request to start a service, so the recorded intent is taken
		// and used to create the service and deliver its start command, start id 1, by hand.
		ActivityLauncher.launchActivity(app, QuavovoPushService.class, "");
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(QuavovoPushService.class.getName(), started.getComponent().getClassName());
		service = Robolectric.buildService(QuavovoPushService.class, started).create().startCommand(0, 1);
	}

	static void storeCard(String id, String name, String company, String mobile) {
		// Writes the card row straight into the card table with bind arguments, without going
		// through the app's save path.
		QuavovoApplication.getDatabase().getWritableDatabase().execSQL(
				"INSERT INTO card (card_id, name, company, mobile) VALUES (?, ?, ?, ?)",
				new Object[] { id, name, company, mobile });
	}

	static boolean stored(String cardId) {
		return QuavovoApplication.getDatabase().getNameByCardId(cardId) != null;
	}

	static String notificationText() {
		NotificationManager manager = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
		Notification n = shadowOf(manager).getNotification(QuavovoApplication.notificationId);
		// Returns null while no notification is posted under the app's notification id.
		return n == null ? null : n.extras.getCharSequence(Notification.EXTRA_TEXT).toString();
	}

	@Test
	public void exchangeRequestNotifiesAndBadgesOncePerUuid() throws Exception {
		login();
		// The same push with uuid 77 is queued twice before the service starts.
		StandInServer.queuePush(1001, 8, "100002", "", 77);
		StandInServer.queuePush(1001, 8, "100002", "", 77);
		launch();
		waitUntil(() -> notificationText() != null);
		// Only one request is counted, so the text reads 1 followed by the new-card string, and
		// the unread count is 1.
		assertTrue(notificationText().contains("1" + RuntimeEnvironment.getApplication().getString(R.string.push_svr_has_mipian_new)));
		assertEquals(1, QuavovoApplication.getMessageCenter().getUnreadCount());
		waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
				.anyMatch(i -> QuavovoPushService.ACTION_MSG_COUNT.equals(i.getAction())));
	}

	@Test
	public void cardDeletedOnTheServerDisappearsLocally() throws Exception {
		login();
		storeCard("200009", "Old Card", "", "");
		launch();
		// A type 51 push for card 200009 arrives after the service is running and must remove that
		// card locally.
		StandInServer.queuePush(1001, 51, "200009", "");
		waitUntil(() -> !stored("200009"));
	}

	@Test
	public void signedOutTheServiceStopsItself() {
		launch();
		// With no one signed in, the service stops itself on start.
		assertTrue(shadowOf(service.get()).isStoppedBySelf());
	}

	@Test
	public void incomingCallFromAStoredCardShowsItUntilTheCallEnds() throws Exception {
		login();
		storeCard("200010", "Caller Name", "Acme", "13900000009");
		launch();
		TelephonyManager phone = RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class);
		// 13900000008 matches no stored card.
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING, "13900000008");
		assertNull("no card, no popup", QuavovoApplication.overlayView);
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE, null);

		// 13900000009 is Caller Name's number, so the popup shows that name while the call rings
		// and is attached to the window.
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING, "13900000009");
		shadowOf(Looper.getMainLooper()).idle();
		View popup = QuavovoApplication.overlayView;
		assertEquals("Caller Name", ((TextView) popup.findViewById(R.id.call_name)).getText().toString());
		assertTrue(popup.isAttachedToWindow());
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE, null);
		shadowOf(Looper.getMainLooper()).idle();
		// When the call ends the popup is detached and overlayView is cleared.
		assertNull(QuavovoApplication.overlayView);
		assertFalse(popup.isAttachedToWindow());

		storeCard("200011", "Stored With Code", "", "+8613977770001");
		storeCard("200012", "Stored Without", "", "13977770002");
		// Matching ignores a +86 prefix on either side: stored +8613977770001 is found for a call
		// from 13977770001, and stored 13977770002 for +8613977770002.
		for (String[] call : new String[][] { { "13977770001", "Stored With Code" }, { "+8613977770002", "Stored Without" } }) {
			shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING, call[0]);
			shadowOf(Looper.getMainLooper()).idle();
			assertNotNull(call[0], QuavovoApplication.overlayView);
			assertEquals(call[1], ((TextView) QuavovoApplication.overlayView.findViewById(R.id.call_name)).getText().toString());
			shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE, null);
		}
	}

	/** Flips a switch on the settings tab, as the user does; the tab's screen stays in front. */
	static void flipSetting(int id) {
		// Each call hosts a fresh settings tab and clicks the switch once, so it toggles whatever
		// value is stored at that moment.
		TestSupport.host(new SettingsFragment()).findViewById(id).performClick();
	}

	@Test
	public void incomingCallSettingOffShowsNoCardAtOnceNorAfterARestartAndOnShowsItAtOnce() throws Exception {
		login();
		storeCard("200010", "Caller Name", "Acme", "13900000009");
		launch();
		// The incoming-call switch starts on, so this click turns it off.
		flipSetting(R.id.ls_show_incomingcall);
		TelephonyManager phone = RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class);
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING, "13900000009");
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(QuavovoApplication.overlayView);
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE, null);

		// A restart: the service is destroyed, app state reset, startup sync run and the service
		// launched again.
		service.destroy();
		AppState.reset();
		TestSupport.run(new StartupSyncTask());
		launch();
		// In the first round the setting is still off after the restart, so no popup appears; the
		// flip at the end of the round turns it on, and the second round shows the popup without a
		// new launch.
		for (boolean on : new boolean[] { false, true }) {
			shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING, "13900000009");
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(on, QuavovoApplication.overlayView != null);
			shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE, null);
			flipSetting(R.id.ls_show_incomingcall);
		}
	}

	@Test
	public void soundSettingOffPlaysNoSound() throws Exception {
		boolean[] played = { false };
		// The provider is consulted when a player is given a data source, so played stays false
		// only if no sound was set up.
		ShadowMediaPlayer.setMediaInfoProvider(source -> {
			played[0] = true;
			return new ShadowMediaPlayer.MediaInfo();
		});
		login();
		flipSetting(R.id.ls_notify_sound);
		launch();
		StandInServer.queuePush(1001, 8, "100002", "");
		// The start of SyncOtherService is the sign that the push was handled; only after that is
		// played checked.
		waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService() != null);
		assertEquals(SyncOtherService.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService().getComponent().getClassName());
		assertFalse(played[0]);
	}

	@Test
	public void eachNotificationSoundReleasesItsPlayerOnceItHasPlayed() throws Exception {
		List<ShadowMediaPlayer> players = new CopyOnWriteArrayList<>();
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
		// Each clip lasts 100 ms with no preparation delay.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
		login();
		launch();
		StandInServer.queuePush(1001, 36, "100002", "");	// someone's receive mode: a sound, in front or not
		waitUntil(() -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));	// past the clip's end
			// State END is reached only after release, so the one player created must have been
			// released once the clip ended.
			return players.size() == 1 && players.get(0).getState() == ShadowMediaPlayer.State.END;
		});
	}

	@Test
	public void offlineNotifySettingOffShowsNoNotificationWhileTheAppIsNotInFrontAndOnShowsOne() throws Exception {
		login();
		flipSetting(R.id.fs_notify_offline);
		QuavovoApplication.setInBackground(true);	// the user leaves the app, as its screen's onPause does
		launch();
		StandInServer.queuePush(1001, 8, "100002", "");
		// The first request is counted even though no notification is shown.
		waitUntil(() -> QuavovoApplication.getMessageCenter().getUnreadCount() == 1);
		// the thread reads the next push only after it has dealt with the first one's notification
		StandInServer.queuePush(1001, 8, "100003", "");
		waitUntil(() -> QuavovoApplication.getMessageCenter().getUnreadCount() == 2);
		// Both requests are counted, and with the setting off and the app in the background
		// nothing was posted.
		assertNull(notificationText());

		flipSetting(R.id.fs_notify_offline);
		// Hosting the settings tab puts a screen in front, so the app is marked as in the
		// background again before the next push.
		QuavovoApplication.setInBackground(true);
		StandInServer.queuePush(1001, 8, "100002", "");
		waitUntil(() -> notificationText() != null);
	}

	// ---- the framing, against a bare socket in place of the server ----

	/** Reads one 17-byte poll and checks it; returns nothing when none comes within the timeout. */
	static void expectPoll(DataInputStream in, int syncFlag) throws Exception {
		// The length field counts itself: 4 bytes of length, a 1 byte, userNo 4321, the sync flag
		// and an int 1 add up to 4+1+4+4+4=17.
		assertEquals(17, in.readInt());
		assertEquals(1, in.readByte());
		assertEquals(4321, in.readInt());
		// The flag echoes the one in the last reply, or 0 before any reply.
		assertEquals(syncFlag, in.readInt());
		assertEquals(1, in.readInt());
	}

	/** A reply: messages as {type, fromUserId, uuid, content}; 11 content bytes each when several. */
	static void reply(OutputStream out, int syncFlag, Object[]... messages) throws Exception {
		// The body is byte 1, the sync flag, the message count, then per message a type byte, the
		// sender id, the uuid int and the content.
		java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
		DataOutputStream body = new DataOutputStream(bytes);
		body.writeByte(1);
		body.writeInt(syncFlag);
		body.writeInt(messages.length);
		for (Object[] m : messages) {
			body.writeByte((Integer) m[0]);
			// copyOf pads the ASCII sender id with zero bytes, or cuts it, to exactly 40.
			body.write(Arrays.copyOf(((String) m[1]).getBytes("US-ASCII"), 40));
			body.writeInt((Integer) m[2]);
			byte[] content = ((String) m[3]).getBytes("UTF-8");
			// A lone message's content runs to the packet's end; with several, each content is
			// padded with zeros or cut to 11 bytes.
			body.write(messages.length == 1 ? content : Arrays.copyOf(content, 11));
		}
		byte[] packet = bytes.toByteArray();
		byte[] whole = new byte[packet.length + 4];
		System.arraycopy(packet, 0, whole, 4, packet.length);
		// The length goes in front in big-endian order and counts its own 4 bytes, so an empty
		// reply is 9 body bytes plus 4, which makes 13.
		whole[0] = (byte) (whole.length >>> 24);
		whole[1] = (byte) (whole.length >>> 16);
		whole[2] = (byte) (whole.length >>> 8);
		whole[3] = (byte) whole.length;
		out.write(whole);
	}

	/** Signs in an account whose push address is the bare socket, starts the service and takes its connection. */
	Socket connect(ServerSocket bare) throws Exception {
		// The account is signed in only locally; userNo 4321 is what each poll must carry.
		Account account = new Account();
		account.setAccount("framing");
		account.setSessionId("sid");
		account.setUserNo(4321);
		account.setPushHost("127.0.0.1");
		account.setPushPort(bare.getLocalPort());
		UserSession.login(account);
		launch();
		Socket socket = bare.accept();
		// The 5 s read timeout makes a missing poll fail the test rather than hang it.
		socket.setSoTimeout(5000);
		return socket;
	}

	/** No poll comes within 300 ms. */
	static void expectNoPoll(Socket socket) throws Exception {
		// Any byte read within 300 ms fails the test, and a timeout is the pass; the 5 s timeout
		// is restored afterwards.
		socket.setSoTimeout(300);
		try {
			socket.getInputStream().read();
			throw new AssertionError("a poll without a (whole) reply");
		} catch (SocketTimeoutException expected) {
		}
		socket.setSoTimeout(5000);
	}

	@Test
	public void pollsAndRepliesFollowTheFramingWithZeroOneAndSeveralMessages() throws Exception {
		try (ServerSocket bare = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
			Socket socket = connect(bare);
			storeCard("c1", "One", "", "");
			storeCard("c2", "Two", "", "");
			storeCard("c3", "Three", "", "");
			DataInputStream in = new DataInputStream(socket.getInputStream());
			OutputStream out = socket.getOutputStream();
			// The first poll carries flag 0; each later poll repeats the flag of the reply before
			// it: 5, 6, then 9.
			expectPoll(in, 0);

			reply(out, 5);
			expectPoll(in, 5);
			// An empty reply draws exactly one poll and then nothing until the next reply.
			expectNoPoll(socket);

			// A single message may have content longer than 11 bytes; the type 51 removes card c1.
			reply(out, 6, new Object[] { 51, "c1", 1, "a longer content than eleven bytes" });
			expectPoll(in, 6);
			assertFalse(stored("c1"));

			// Of three messages, types 51 and 52 remove c2 and c3, and the type 8 request's
			// 11-byte content is x9 followed by zero padding.
			reply(out, 9, new Object[] { 51, "c2", 2, "" }, new Object[] { 52, "c3", 3, "x" },
					new Object[] { 8, "100002", 4, "x9" });
			expectPoll(in, 9);
			assertFalse(stored("c2"));
			assertFalse(stored("c3"));
			assertEquals(1, QuavovoApplication.getMessageCenter().getUnreadCount());
			assertEquals("the request id, without the padding", "x9", QuavovoApplication.getDatabase().getMessageRecords().get(0).targetId);
			socket.close();
		}
	}

	@Test
	public void aReplyInSeveralReadsAndLongerThanTheBufferIsReadWhole() throws Exception {
		try (ServerSocket bare = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
			Socket socket = connect(bare);
			DataInputStream in = new DataInputStream(socket.getInputStream());
			expectPoll(in, 0);
			// 5000 bytes of content make the reply far longer than any other reply here.
			String content = "r".repeat(5000);
			java.io.ByteArrayOutputStream packet = new java.io.ByteArrayOutputStream();
			reply(packet, 7, new Object[] { 8, "100002", 1, content });
			byte[] bytes = packet.toByteArray();
			// Two bytes are only half of the length field, so no poll may follow until the rest
			// arrives.
			socket.getOutputStream().write(bytes, 0, 2);
			expectNoPoll(socket);
			socket.getOutputStream().write(bytes, 2, bytes.length - 2);
			expectPoll(in, 7);
			// The whole 5000-byte content is stored, none of it lost across the split reads.
			assertEquals(content, QuavovoApplication.getDatabase().getMessageRecords().get(0).targetId);
		}
	}

	@Test
	public void stoppedBetweenAReplyAndItsNextPollTheThreadConnectsNoMore() throws Exception {
		try (ServerSocket bare = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
			// Threads alive before the service starts are noted so that the new
			// PushConnectionThread can be told apart from them.
			Set<Thread> before = Thread.getAllStackTraces().keySet();
			Socket socket = connect(bare);
			expectPoll(new DataInputStream(socket.getInputStream()), 0);
			Thread push = Thread.getAllStackTraces().keySet().stream()
					.filter(t -> t instanceof PushConnectionThread && !before.contains(t)).findFirst().get();
			// after a reply the thread reads the stored pushes: it waits there until the service has stopped it
			synchronized (QuavovoApplication.getDatabase()) {
				reply(socket.getOutputStream(), 5);
				waitUntil(() -> push.getState() == Thread.State.BLOCKED
						&& push.getStackTrace()[0].getMethodName().equals("getPushMessages"));
				service.destroy();
				// Cleared so that the @After does not destroy the service again.
				service = null;
			}
			// Once the lock is released the thread must end rather than poll or connect again.
			waitUntil(() -> !push.isAlive());
		}
	}
}
