/*
 * Checks ToMessageActivity with two receivers and no server: a long press plus the delete
 * confirmation removes the first one from both receiverList and the adapter. The unable view (tag
 * 312) then starts UnableActivity with the send_unable tip. The send view (tag 311) starts
 * SendMessageActivity with only the remaining receiver in its "list" extra.
 */
package com.quavovo.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import com.quavovo.TestSupport;
import com.quavovo.entity.CardInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

/** Sending a message to receivers: remove one, list the unable ones, go on with the rest. */
@RunWith(RobolectricTestRunner.class)
public class ToMessageActivityTest {

	@SuppressWarnings("unchecked")
	@Test
	public void aRemovedReceiverIsLeftOutOfTheMessage() {
		ArrayList<CardInfo> receivers = new ArrayList<CardInfo>();
		receivers.add(ToForwardActivityTest.card("300001"));
		receivers.add(ToForwardActivityTest.card("300002"));
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ToMessageActivity.class).putExtra("list", receivers);
		ToMessageActivity activity = Robolectric.buildActivity(ToMessageActivity.class, intent).setup().get();
		View content = activity.findViewById(android.R.id.content);

		// Position 0 is 300001, so 300002 is the receiver left.
		new MessageItemLongClickListener(activity).onItemLongClick(null, null, 0, 0);
		new MessageShowDialogClickListener(activity).onClick(null);
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TestSupport.idle();
		assertEquals(1, activity.receiverList.size());
		// The adapter is checked too, so the shown list and the data agree.
		assertEquals(1, activity.cardAdapter.getCount());

		content.findViewWithTag(312).performClick();
		Intent unable = shadowOf(activity).getNextStartedActivity();
		assertEquals(UnableActivity.class.getName(), unable.getComponent().getClassName());
		assertEquals(activity.getString(com.melmerix.emipianxwt.R.string.send_unable), unable.getStringExtra("tip"));

		// The removed receiver is missing from the list the message screen gets.
		content.findViewWithTag(311).performClick();
		Intent send = shadowOf(activity).getNextStartedActivity();
		assertEquals(SendMessageActivity.class.getName(), send.getComponent().getClassName());
		List<CardInfo> sent = (List<CardInfo>) send.getSerializableExtra("list");
		assertEquals(1, sent.size());
		assertEquals("300002", sent.get(0).getCardId());
	}
}
