/*
 * Drives the card-list tab's photo flow end to end under Robolectric and checks what reaches
 * StandInServer, the toasts and the database's pending uploads. pick opens the camera action's
 * dialog and clicks a row. shoot answers the camera intent by writing a JPEG to its output path,
 * then builds the preview from the intent the card list starts next. answer feeds a preview
 * button's result back to the card list. shoot records the latest preview intent and photo list in
 * shown and photos, so it must run before answer or any read of them; tests that cancel mid-upload
 * set StandInServer.uploadGate, which close clears.
 */
package com.quavovo.activity;

import static com.quavovo.TestSupport.idle;
import static com.quavovo.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Parcel;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.manager.task.constant.IntentExtras;
import com.melmerix.emipianxwt.R;
import com.quavovo.TestSupport;
import com.quavovo.app.QuavovoApplication;
import com.quavovo.dialog.PopPhotoDialog;
import com.quavovo.entity.CardInfo;
import com.quavovo.entity.CardPhoto;
import com.quavovo.fragment.OtherCardFragment;
import com.quavovo.fragment.listeners.CardContentFragmentTest;
import com.quavovo.fragment.main.CardListFragment;
import com.quavovo.request.AccountActions;
import com.quavovo.stub.StandInServer;
import com.quavovo.sync.cards.CardModifySyncTask;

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
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.concurrent.Semaphore;
import java.util.stream.Collectors;

/** Photographing cards from the card-list tab, the preview's answers, uploading, and the pending uploads. */
@RunWith(RobolectricTestRunner.class)
public class PhotoUploadTest {

	/**
	 * Kept so close can pause, stop and destroy the host activity after each test.
	 */
	ActivityController<CardContentFragmentTest.Host> controller;
	CardContentFragmentTest.Host host;
	/**
	 * The card-list fragment, found in the host under tag "100"; pick calls its option dialog, and
	 * the cast fails if another fragment holds that tag.
	 */
	CardListFragment tab;
	/**
	 * The intent the card list started for the preview after the latest shot; answer delivers the
	 * preview's result against it, so it must come from the most recent shoot.
	 */
	Intent shown;
	/**
	 * The photo list read from a parcelled copy of that intent, so it shows what the preview
	 * received rather than objects the app may still change.
	 */
	List<CardPhoto> photos;
	/**
	 * Counts the pictures taken in this test; shoot derives each picture's colour from it, so
	 * consecutive pictures always differ.
	 */
	int shots;

	@Before
	public void signInAndOpenTheCardList() throws Exception {
		TestSupport.startServer();
		TestSupport.signIn("13800000001", "secret1");
		// Set before the host activity is built, so the photo flow sees mounted external storage
		// from its start.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		controller = Robolectric.buildActivity(CardContentFragmentTest.Host.class).setup();
		host = controller.get();
		tab = (CardListFragment) host.getSupportFragmentManager().findFragmentByTag("100");
	}

	@After
	public void close() {
		// uploadGate is static, so it is cleared here or a permit-less gate from a cancelling test
		// would carry into the next one.
		StandInServer.uploadGate = null;
		controller.pause().stop().destroy();
		StandInServer.stop();
	}

	/** A row of the camera action's (tag 292) dialog. */
	void pick(int row) {
		// Tag 292 opens the camera action's dialog; the row index is passed as both position and
		// id of the click.
		tab.showOptionDialog(292);
		((ListView) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.common_listview)).performItemClick(null, row, row);
	}

	/** The camera writes a new picture to the file it was given; the card list then opens the preview. */
	@SuppressWarnings("unchecked")
	TakedPhotoSuccActivity shoot() throws Exception {
		// The next started activity must be the camera screen; if the picked row led elsewhere,
		// the assertion fails here.
		Intent camera = shadowOf(host).getNextStartedActivity();
		assertEquals(CameraActivity.class.getName(), camera.getComponent().getClassName());
		Bitmap picture = Bitmap.createBitmap(80, 50, Bitmap.Config.ARGB_8888);
		// Example: shot 1 gives 0xFF000000 + 0x203040 = 0xFF203040, shot 2 gives 0xFF406080, so
		// the red channel is 0x20 times the shot number.
		picture.eraseColor(0xFF000000 + 0x203040 * ++shots);
		// The camera intent's "output" extra is a Uri whose path is the file the app will read;
		// the JPEG is written there before the result is delivered.
		try (FileOutputStream out = new FileOutputStream(((Uri) camera.getParcelableExtra("output")).getPath())) {
			picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		// RESULT_OK is delivered with no data, so the app must take the picture from the output
		// file.
		shadowOf(host).receiveResult(camera, Activity.RESULT_OK, null);
		shown = shadowOf(host).getNextStartedActivity();
		// Read from a parcelled copy so this list matches what the preview gets.
		photos = (List<CardPhoto>) parceled(shown).getSerializableExtra(IntentExtras.PHOTO_LIST);
		// The preview is built from a separate parcelled copy, as it would be handed over between
		// screens.
		return Robolectric.buildActivity(TakedPhotoSuccActivity.class, parceled(shown)).setup().get();
	}

	/** A preview button (0: Back); its answer goes back to the card list. */
	int answer(TakedPhotoSuccActivity preview, int button) {
		// Resource ids are never 0, so 0 can stand for the Back key.
		if (button == 0) {
			preview.onBackPressed();
		} else {
			preview.findViewById(button).performClick();
		}
		// The preview's result code and a parcelled copy of its result intent go back to the card
		// list against the intent that started the preview, as on a real finish.
		shadowOf(host).receiveResult(shown, shadowOf(preview).getResultCode(), parceled(shadowOf(preview).getResultIntent()));
		// Returned so tests can check which code a button answers, e.g. 1004 for retaking the
		// front.
		return shadowOf(preview).getResultCode();
	}

	/** An intent as another screen gets it: a copy, not the sender's objects. */
	static Intent parceled(Intent intent) {
		Parcel parcel = Parcel.obtain();
		intent.writeToParcel(parcel, 0);
		// Rewinding to 0 is needed before reading; without it createFromParcel would start at the
		// end of what was written.
		parcel.setDataPosition(0);
		Intent copy = Intent.CREATOR.createFromParcel(parcel);
		parcel.recycle();
		return copy;
	}

	/**
	 * Integer.valueOf(...).equals matches only a stored Integer with the same number; a card with
	 * no "cardtype" field gives null and is left out.
	 */
	List<StandInServer.Card> uploaded(int cardType) {
		return StandInServer.cards.values().stream().filter(c -> Integer.valueOf(cardType).equals(c.fields.get("cardtype")))
				.collect(Collectors.toList());
	}

	/**
	 * Takes one picture, answers "next card", then takes a second, so photos holds two card photos
	 * when this returns.
	 */
	TakedPhotoSuccActivity twoPhotos(int row) throws Exception {
		pick(row);
		answer(shoot(), R.id.buttonTakephotoSuccTakeNext);
		return shoot();
	}

	void submit(TakedPhotoSuccActivity preview) {
		preview.findViewById(R.id.buttonTakephotoSuccSubmit).performClick();
	}

	@Test
	public void twoPhotographedCardsGoUpAndShowInTheCardListAsPhotoCards() throws Exception {
		// Row 1 produces photo cards that the server stores with card type 113.
		TakedPhotoSuccActivity preview = twoPhotos(1);
		assertEquals(2, photos.size());
		submit(preview);
		// The upload runs off the main thread; the submit button turning disabled marks its end.
		waitUntil(() -> !preview.buttonSubmit.isEnabled());
		assertTrue(ShadowToast.getTextOfLatestToast().contains("2 of 2 cards uploaded."));
		List<StandInServer.Card> cards = uploaded(113);
		assertEquals(2, cards.size());
		// Pairs the second photo with the second stored card, so it relies on StandInServer.cards
		// iterating in upload order.
		byte[] front = Files.readAllBytes(Paths.get(photos.get(1).frontPath));
		// Base64.DEFAULT wraps lines, so the server's "frontimage" must have been encoded with the
		// same flags to match.
		assertEquals(Base64.encodeToString(front, Base64.DEFAULT), cards.get(1).fields.get("frontimage"));
		ListView list = (ListView) host.findViewById(R.id.card_list);
		// The list refreshes asynchronously; the wait ends only when its first row is a type-113
		// card.
		waitUntil(() -> list.getCount() > 0 && ((CardInfo) list.getItemAtPosition(0)).getCardType() == 113);
		// A photo card's row shows the mipian_photo string in text1.
		assertEquals(host.getString(R.string.mipian_photo),
				((TextView) list.getAdapter().getView(0, null, list).findViewById(android.R.id.text1)).getText().toString());
		// A complete upload leaves no card pending.
		assertTrue(QuavovoApplication.getDatabase().getNeedUploadCards().isEmpty());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void aTwoSidedPhotoCardOpensFromTheListShowingItsPhotos() throws Exception {
		pick(1);
		// TakeNextFace asks for the other side of the same card, so the next shot becomes its back
		// and the card has two faces.
		answer(shoot(), R.id.buttonTakephotoSuccTakeNextFace);
		TakedPhotoSuccActivity preview = shoot();
		submit(preview);
		waitUntil(() -> !preview.buttonSubmit.isEnabled());
		ListView list = (ListView) host.findViewById(R.id.card_list);
		waitUntil(() -> list.getCount() > 0 && ((CardInfo) list.getItemAtPosition(0)).getCardType() == 113);
		list.performItemClick(null, 0, 0);
		MipianInfoOtherActivity screen = Robolectric.buildActivity(MipianInfoOtherActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
		OtherCardFragment card = (OtherCardFragment) screen.getSupportFragmentManager().findFragmentByTag("750");
		waitUntil(() -> card.getCardView() != null);
		assertEquals(2, card.getCardView().getFaceSize());
		// Lets layout finish so heights and bottoms below are real.
		idle();
		View other = card.getView().findViewById(R.id.another_side_btn);
		assertEquals("at the bottom, with no bar to stand on", ((View) other.getParent()).getHeight(), other.getBottom());
		// Side 1 was shot 1 (red 0x20) and side 2 was shot 2 (red 0x40); the check allows a delta
		// of 8 for JPEG loss.
		for (int side = 1; side <= 2; side++) {
			idle();
			View root = screen.getWindow().getDecorView(), face = card.getCardView();
			// Sized from the laid-out decor view; the PNG is kept in target for inspection.
			Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
			root.draw(new Canvas(shot));
			try (FileOutputStream out = new FileOutputStream("target/photo-card-" + side + ".png")) {
				shot.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			int[] at = new int[2];
			face.getLocationInWindow(at);
			// Samples a quarter of the way across the face and 100 px below its top, in window
			// coordinates.
			int pixel = shot.getPixel(at[0] + face.getWidth() / 4, at[1] + 100);
			assertEquals(0x20 * side, Color.red(pixel), 8);
			// Flips after checking, so the next pass draws the other face.
			card.getView().findViewById(R.id.another_side_btn).performClick();
		}
	}

	@Test
	public void aPhotoOfTheUsersOwnCardIsOneOfTheirOwnCardsAndNotInTheCardList() throws Exception {
		// Row 2 photographs the user's own card; the server stores it with type 102.
		pick(2);
		TakedPhotoSuccActivity preview = shoot();
		submit(preview);
		waitUntil(() -> !preview.buttonSubmit.isEnabled());
		// The server-side id of the uploaded card, looked for below in the own-card list and the
		// local card list.
		String id = (String) uploaded(102).get(0).fields.get("cardid");
		List<?>[] mine = new List<?>[1];
		// The one-element array lets the callback hand its list to the test, which polls until it
		// is set.
		AccountActions.getCardList((code, result) -> mine[0] = (List<?>) result.getData());
		waitUntil(() -> mine[0] != null);
		assertTrue(mine[0].stream().anyMatch(c -> id.equals(((CardInfo) c).getCardId())));
		// A sync with code 0 must leave the own card out of the local card list.
		assertEquals(0, TestSupport.run(new CardModifySyncTask()).getCode());
		assertTrue(QuavovoApplication.getDatabase().getCards(null).stream().noneMatch(c -> id.equals(c.getCardId())));
	}

	@Test
	public void thePreviewAnswersRetakeOtherSideNextAndBack() throws Exception {
		pick(1);
		TakedPhotoSuccActivity preview = shoot();
		String front = photos.get(0).frontPath;
		// Retake on a front-only card answers 1004, and the next shot replaces the front path.
		assertEquals(1004, answer(preview, R.id.buttonTakephotoSuccAgain));
		preview = shoot();
		assertNotEquals(front, photos.get(0).frontPath);
		// Other side answers 1003; the next shot fills backPath.
		assertEquals(1003, answer(preview, R.id.buttonTakephotoSuccTakeNextFace));
		preview = shoot();
		String back = photos.get(0).backPath;
		// Once a card has a back, the next-face button is disabled.
		assertTrue(back != null && !preview.buttonNextFace.isEnabled());
		// Retake now answers 1005 and replaces the back rather than the front.
		assertEquals(1005, answer(preview, R.id.buttonTakephotoSuccAgain));
		preview = shoot();
		assertNotEquals(back, photos.get(0).backPath);
		// Next card answers 1002, so the following shot adds a second photo.
		assertEquals(1002, answer(preview, R.id.buttonTakephotoSuccTakeNext));
		preview = shoot();
		assertEquals(2, photos.size());
		// Back answers 1001 and carries both photos to the card list without making any pending.
		assertEquals(1001, answer(preview, 0));
		assertEquals(2, ((List<?>) shadowOf(preview).getResultIntent().getSerializableExtra(IntentExtras.PHOTO_LIST)).size());
		assertTrue(QuavovoApplication.getDatabase().getNeedUploadCards().isEmpty());
	}

	@Test
	public void aCancelledUploadKeepsTheRestForTheUploadScreen() throws Exception {
		// Two pictures of own cards (type 102), the second of which the cancel leaves behind.
		TakedPhotoSuccActivity preview = twoPhotos(2);
		String second = photos.get(1).frontPath;
		// Set before submit so the upload meets a gate with no permits.
		Semaphore gate = StandInServer.uploadGate = new Semaphore(0);
		submit(preview);
		// Waits until an upload thread is queued on the gate, so the cancel below lands
		// mid-upload.
		waitUntil(() -> gate.hasQueuedThreads());
		idle();
		preview.progressDialog.dismissButton.performClick();
		// Releasing permits lets the queued thread go on; the toast then reports only 1 of 2
		// cards.
		gate.release(5);
		waitUntil(() -> !preview.isUploading);
		idle();
		assertTrue(ShadowToast.getTextOfLatestToast().contains("1 of 2 cards uploaded."));
		// Back answers 1001 with an empty list: the uploaded card and the cancelled one both leave
		// the preview.
		assertEquals(1001, answer(preview, 0));
		assertTrue(((List<?>) shadowOf(preview).getResultIntent().getSerializableExtra(IntentExtras.PHOTO_LIST)).isEmpty());
		// The cancelled second card is now the only pending upload, with its own front path.
		List<CardPhoto> pending = QuavovoApplication.getDatabase().getNeedUploadCards();
		assertEquals(1, pending.size());
		assertEquals(second, pending.get(0).frontPath);

		// Row 3 opens the upload screen listing pending cards.
		pick(3);
		UploadFailedActivity screen = Robolectric.buildActivity(UploadFailedActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
		assertEquals(1, screen.adapter.getCount());
		screen.findViewById(R.id.upload_check_all).performClick();
		screen.findViewById(R.id.upload_send).performClick();
		// Waits until the list is empty and the upload is over.
		waitUntil(() -> screen.adapter.getCount() == 0 && !screen.uploading);
		// The card sent from the preview and the one resent here make two type-102 cards.
		assertEquals(2, uploaded(102).size());
		assertEquals("1 of 1 cards uploaded.", ShadowToast.getTextOfLatestToast());
		assertTrue(QuavovoApplication.getDatabase().getNeedUploadCards().isEmpty());
	}

	@Test
	public void earlierPendingCardsAreMergedOrDropped() throws Exception {
		// Pass 0 answers the dialog with the negative button (drop), pass 1 with the positive
		// button (merge).
		for (int merge = 0; merge < 2; merge++) {
			pick(1);
			TakedPhotoSuccActivity preview = shoot();
			CardPhoto earlier = new CardPhoto();
			// Reuses the new front path, so the earlier card's photo file exists and its upload
			// can succeed.
			earlier.frontPath = photos.get(0).frontPath;
			earlier.id = "earlier";
			earlier.cardType = 13;
			QuavovoApplication.getDatabase().insertNeedUploadCard(earlier);
			submit(preview);
			waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			// The message is photo_update_latest formatted with the number of earlier pending
			// cards, here 1.
			assertEquals(String.format(preview.getString(R.string.photo_update_latest), 1), shadowOf(dialog).getMessage().toString());
			dialog.getButton(merge == 1 ? DialogInterface.BUTTON_POSITIVE : DialogInterface.BUTTON_NEGATIVE).performClick();
			waitUntil(() -> !preview.buttonSubmit.isEnabled());
			// Pass 0 uploads only the new card (1 in all); pass 1 adds its new card and the merged
			// earlier one, giving 3.
			assertEquals(merge == 1 ? 3 : 1, uploaded(113).size());
			// Either answer empties the pending list: dropping discards the earlier card and
			// merging uploads it.
			assertTrue(QuavovoApplication.getDatabase().getNeedUploadCards().isEmpty());
			answer(preview, 0);
			// Reset so the next pass waits for its own dialog, not this one.
			ShadowAlertDialog.reset();
		}
	}

	/** A merged earlier card whose photo is gone fails; merging again on the next submit tries it once, not twice. */
	@Test
	public void aMergedCardThatFailedIsMergedOnlyOnce() throws Exception {
		pick(1);
		TakedPhotoSuccActivity preview = shoot();
		CardPhoto gone = new CardPhoto();
		// No file exists at this path, so the merged card's upload fails.
		gone.frontPath = photos.get(0).frontPath + ".gone";
		gone.id = "gone";
		gone.cardType = 13;
		QuavovoApplication.getDatabase().insertNeedUploadCard(gone);
		// First submit merges the failed card with the new photo and reports 1 of 2; the second
		// reports 0 of 1, so the failed card was merged once again and not counted twice.
		for (String result : new String[] { "1 of 2", "0 of 1" }) {
			ShadowAlertDialog.reset();
			// Both reset so each wait sees only this submit's dialog and toast.
			ShadowToast.reset();
			submit(preview);
			waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
			ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
			assertTrue(ShadowToast.getTextOfLatestToast().contains(result + " cards uploaded."));
		}
	}

	@Test
	public void theUploadScreenDeletesOrCancelsOnlyWhatIsSelected() throws Exception {
		TakedPhotoSuccActivity preview = twoPhotos(1);
		// Back to the card list, then both photos are put pending by hand.
		answer(preview, 0);
		for (CardPhoto photo : photos) {
			QuavovoApplication.getDatabase().insertNeedUploadCard(photo);
		}
		// Built with no intent; the screen lists the pending cards from the database.
		UploadFailedActivity screen = Robolectric.buildActivity(UploadFailedActivity.class).setup().get();
		ListView list = (ListView) screen.findViewById(R.id.upload_list);
		assertEquals(2, list.getCount());
		// Delete with nothing selected only shows the choice_card toast.
		screen.findViewById(R.id.upload_delete).performClick();
		assertEquals(screen.getString(R.string.choice_card), ShadowToast.getTextOfLatestToast());

		Semaphore gate = StandInServer.uploadGate = new Semaphore(0);
		screen.findViewById(R.id.upload_check_all).performClick();
		screen.findViewById(R.id.upload_send).performClick();
		// Waits for a queued upload thread before cancelling through the progress dialog's
		// positive button.
		waitUntil(() -> gate.hasQueuedThreads());
		idle();
		((ProgressDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		gate.release(5);
		waitUntil(() -> !screen.uploading);
		// One card went up before the cancel, so one row remains.
		assertEquals(1, list.getCount());
		assertEquals(1, uploaded(113).size());

		// Selects the remaining row; delete then asks for confirmation, and the positive button
		// removes it.
		list.performItemClick(null, 0, 0);
		screen.findViewById(R.id.upload_delete).performClick();
		screen.alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(0, list.getCount());
		assertEquals(screen.getString(R.string.delete_card_succ), ShadowToast.getTextOfLatestToast());
		assertTrue(QuavovoApplication.getDatabase().getNeedUploadCards().isEmpty());
	}

	@Test
	public void theCameraScreenClosesWithoutPermissionElseAsksTheCamera() {
		// Row 0 starts the camera screen while the CAMERA permission is not granted.
		pick(0);
		Intent start = shadowOf(host).getNextStartedActivity();
		CameraActivity camera = Robolectric.buildActivity(CameraActivity.class, start).setup().get();
		// Without the permission the screen shows camera_permission_disable; its negative button
		// finishes the screen.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(camera.getString(R.string.camera_permission_disable), shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		assertTrue(camera.isFinishing());

		// Granted before the second start, so the camera screen goes on to the system camera.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
		new PopPhotoDialog().show(host.getSupportFragmentManager(), null);
		idle();
		((ListView) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.common_listview)).performItemClick(null, 1, 1);
		camera = Robolectric.buildActivity(CameraActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
		Intent system = shadowOf(camera).getNextStartedActivity();
		// Row 1 of this dialog leads to the capture intent with capture type 2.
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, system.getAction());
		assertEquals(2, system.getIntExtra(IntentExtras.CAPTURE_TYPE, 0));
		assertFalse(camera.isFinishing());
		// The camera screen finishes once the system camera returns.
		shadowOf(camera).receiveResult(system, Activity.RESULT_OK, null);
		assertTrue(camera.isFinishing());
	}
}
