package com.quavovo.activity;

import static com.quavovo.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import com.quavovo.TestSupport;
import com.quavovo.entity.CardInfo;
import com.quavovo.stub.StandInServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;

/** Sending an own card (the exchange tab's send, 311) to receivers. */
@RunWith(RobolectricTestRunner.class)
public class ToForwardActivityTest {

	@After
	public void stopServer() throws Exception {
		TestSupport.waitForTasks();
		StandInServer.stop();
	}

	static CardInfo card(String id) {
		CardInfo card = new CardInfo();
		card.setCardId(id);
		return card;
	}

	@Test
	public void theCardGoesAsARequestToUsersAndTheOthersAreListedAsUnable() throws Exception {
		TestSupport.startServer();
		TestSupport.signIn("13800000001", "secret1");
		ArrayList<CardInfo> receivers = new ArrayList<CardInfo>();
		receivers.add(card("300001"));	// a collected paper card: no user behind it
		receivers.add(card("200002"));	// the phone user's own card
		receivers.add(card("300002"));
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ToForwardActivity.class)
				.putExtra("cardinfo", card("200001")).putExtra("list", receivers);
		ToForwardActivity activity = Robolectric.buildActivity(ToForwardActivity.class, intent).setup().get();

		// a long press and the delete confirmation remove a receiver
		new ForwardItemLongClickListener(activity).onItemLongClick(null, null, 2, 0);
		new ForwardShowDialogClickListener(activity).onClick(null);
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TestSupport.idle();
		assertEquals(2, activity.receiverList.size());

		activity.findViewById(android.R.id.content).findViewWithTag(311).performClick();
		waitUntil(() -> activity.unableList.size() == 1);
		assertEquals("300001", activity.unableList.get(0).getCardId());
		assertEquals(View.VISIBLE, activity.findViewById(android.R.id.content).findViewWithTag(312).getVisibility());
		StandInServer.Exchange sent = StandInServer.exchanges.get(StandInServer.exchanges.size() - 1);
		assertEquals("100001", sent.from);
		assertEquals("100002", sent.to);
		assertEquals(0, sent.flag);

		activity.findViewById(android.R.id.content).findViewWithTag(312).performClick();
		assertEquals(UnableActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}
}
