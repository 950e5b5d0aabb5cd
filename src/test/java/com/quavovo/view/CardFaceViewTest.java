/*
 * Builds a two-sided card from a JSON face list, draws it into a 480 by 320 bitmap, and checks
 * which text items the view keeps and what taps on them start. Setup creates a host activity and
 * turns FACES into the card's data source through AdStub. It then lays out and draws the view
 * once. tap finds where an item was drawn by scanning for a hit, sends the touch, and redraws,
 * since the view acts on its next draw. handles registers another app for an action and scheme so
 * the started intents resolve.
 */
package com.quavovo.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.EditText;

import com.melmerix.emipianxwt.R;
import com.quavovo.TestSupport;
import com.quavovo.card.TextItem;
import com.quavovo.data.AdStub;
import com.quavovo.entity.CardInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

/** Drawing a card's faces from its face data, and what a tap on a text item does by the item's type. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CardFaceViewTest {

	/**
	 * For example, item(101, "Ann Lee", 6) gives {"type":101,"value":"Ann
	 * Lee","x":8,"y":6,"size":5}. Only the type, value and y vary.
	 */
	static String item(int type, String value, int y) {
		return "{\"type\":" + type + ",\"value\":\"" + value + "\",\"x\":8,\"y\":" + y + ",\"size\":5}";
	}

	/**
	 * The front face has six items, one with an empty value (type 102), and the back face has one.
	 * The front should therefore show five items once the empty one is dropped.
	 */
	static final String FACES = "[{\"index\":1,\"items\":[" + item(101, "Ann Lee", 6) + "," + item(102, "", 14) + ","
			+ item(179, "86 13800000009", 22) + "," + item(181, "010-555", 30) + "," + item(133, "ann@x.example", 38) + ","
			+ item(182, "139****0000", 46) + "]},{\"index\":2,\"items\":[" + item(131, "1 Road", 10) + "]}]";

	TestSupport.Host activity;
	CardFaceView view;
	Canvas canvas;

	@Before
	public void drawTheCard() {
		activity = Robolectric.setupActivity(TestSupport.Host.class);
		CardInfo info = new CardInfo();
		info.setCardId("c1");
		info.dataSource = new AdStub(activity, FACES).getDataSource();
		view = new CardFaceView(activity, info);
		view.layout(0, 0, 480, 320);
		canvas = new Canvas(Bitmap.createBitmap(480, 320, Bitmap.Config.ARGB_8888));
		view.draw(canvas);
	}

	/**
	 * Searches only the face drawn now and returns its first item of the type, or null.
	 */
	TextItem item(int type) {
		for (TextItem item : view.textItems) {
			if (item.getType() == type) {
				return item;
			}
		}
		return null;
	}

	/** A tap (or long press) on the item where it was drawn; the view acts on its next draw. */
	void tap(int type, boolean longPress) {
		TextItem item = item(type);
		float cx = 0, cy = 0;
		while (!item.hitTest(cx, cy, type)) {
			// Points are scanned row by row in face units: when x reaches 480 it wraps to 0 and y
			// moves down one.
			cx = cx >= 480 ? 0 : cx + 1;
			cy = cx == 0 ? cy + 1 : cy;
		}
		// The hit point is in face units; moving one unit in and multiplying by view.scale gives
		// view pixels. With scale 2, the point (8, 6) becomes (18, 14).
		float x = (cx + 1) * view.scale, y = (cy + 1) * view.scale;
		long t = SystemClock.uptimeMillis();
		MotionEvent down = MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0);
		if (longPress) {
			// The long press goes straight to a GestureListener with the down event instead of
			// waiting out the press delay.
			new GestureListener(view).onLongPress(down);
		} else {
			view.dispatchTouchEvent(down);
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		}
		view.draw(canvas);
	}

	/** Another app handles the action for the scheme. */
	public static void handles(String action, String scheme) {
		ShadowPackageManager pm = shadowOf(activity().getPackageManager());
		ComponentName app = new ComponentName("other.app", "other.app.Main");
		// An activity with a filter for the action and scheme lets intents for them resolve to
		// other.app.
		pm.addActivityIfNotPresent(app);
		IntentFilter filter = new IntentFilter(action);
		filter.addDataScheme(scheme);
		pm.addIntentFilterForActivity(app, filter);
	}

	static Context activity() {
		return org.robolectric.RuntimeEnvironment.getApplication();
	}

	@Test
	public void theFaceShowsItsTextItemsLessTheEmptyOnesAndFlipsRoundItsSides() {
		assertEquals(5, view.textItems.size());
		assertNull("empty text is dropped", item(102));
		assertEquals("Ann Lee", view.getFirstFaceName());
		assertEquals(2, view.getFaceSize());
		// The back face holds only the address item, and a second nextFace wraps round to the
		// front.
		view.nextFace();
		assertEquals(1, view.textItems.size());
		assertNotNull(item(131));
		view.nextFace();
		assertNotNull("back to the front", item(179));
	}

	@Test
	public void aMobileOffersCallAndSmsWithTheNumberInTheDialIntent() {
		handles(Intent.ACTION_DIAL, "tel");
		tap(179, false);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The number 86 13800000009 is shown as +86 13800000009, and the same form goes into the
		// tel: URI.
		assertEquals("+86 13800000009", ((EditText) dialog.findViewById(R.id.phone)).getText().toString());
		assertEquals(activity.getString(R.string.option_send_message), dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Runs the queued work so the activity started by the click is recorded before it is read.
		TestSupport.idle();
		Intent dial = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:+86 13800000009", dial.getDataString());
	}

	@Test
	public void otherItemsActByTheirType() {
		tap(181, false);
		// 8 is View.GONE: for this item type the send-message button is hidden, leaving only the
		// call button.
		assertEquals("a phone: call only", 8, ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());
		ShadowAlertDialog.reset();
		handles(Intent.ACTION_SENDTO, "mailto");
		tap(133, false);
		assertEquals("mailto:ann@x.example", shadowOf(activity).getNextStartedActivity().getDataString());
		tap(182, false);
		// getNextStartedActivity removes what it returns, so after the mail intent was taken, null
		// means the masked number's tap started nothing.
		assertNull("masked text does nothing", shadowOf(activity).getNextStartedActivity());
		// A long press on the name copies it to the clipboard and shows the copy-success toast.
		tap(101, true);
		assertEquals("Ann Lee", ((ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());
		assertEquals(activity.getString(R.string.copy_succ), ShadowToast.getTextOfLatestToast());
	}
}
