/*
 * Robolectric tests that drive the card list tab end to end against StandInServer. Before each
 * test the user signs in, a minimal activity hosts a CardListFragment, and its child
 * CardContentFragment is fetched by tag. SyncAllService then runs until it stops itself and the
 * list holds six cards, so every test starts from the same synced list. Helpers read the names
 * through the adapter and the title through the action bar, pick a group through the title's
 * popup, and start selection by calling the long-click listener. The tests then check list
 * contents, server records, toasts, dialogs and started intents.
 */
package com.quavovo.fragment.listeners;

import static com.quavovo.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.melmerix.emipianxwt.R;
import com.quavovo.TestSupport;
import com.quavovo.activity.BaseActivity;
import com.quavovo.activity.MipianInfoOtherActivity;
import com.quavovo.activity.SearchActivity;
import com.quavovo.activity.SelectCellNumberCodeActivity;
import com.quavovo.activity.ToFolderMoveActivity;
import com.quavovo.app.QuavovoApplication;
import com.quavovo.dialog.ConfirmDialog;
import com.quavovo.entity.CardInfo;
import com.quavovo.fragment.OtherCardFragment;
import com.quavovo.fragment.main.CardListFragment;
import com.quavovo.service.SyncAllService;
import com.quavovo.stub.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The card-list tab after login, as MainActivity hosts it: sync, groups, sort, select, delete, move, number code. */
@RunWith(RobolectricTestRunner.class)
public class CardContentFragmentTest {

	/** Stands in for MainActivity, which adds the tab fragment under its tab tag. */
	public static class Host extends BaseActivity {
		/**
		 * setTheme runs before super.onCreate so the theme is in place before the base activity
		 * builds its views; the tests read the title from the action bar's custom view.
		 */
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			setTheme(R.style.AppTheme);
			super.onCreate(savedInstanceState);
			// The test looks the tab up by this same tag, "100". The lookup works because the
			// controller's setup() has run the lifecycle past the point where committed
			// transactions execute.
			getSupportFragmentManager().beginTransaction().add(android.R.id.content, new CardListFragment(), "100").commit();
		}
	}

	/**
	 * JUnit makes a new instance for every test, so these fields are filled afresh by
	 * loginAndOpenTheTab each time.
	 */
	ActivityController<Host> controller;
	Host host;
	CardListFragment tab;
	CardContentFragment content;

	/**
	 * The server starts before sign-in, and both come before the activity is built. The sync
	 * service is then built and started directly, because Robolectric does not run services by
	 * itself.
	 */
	@Before
	public void loginAndOpenTheTab() throws Exception {
		TestSupport.startServer();
		TestSupport.signIn("13800000001", "secret1");
		controller = Robolectric.buildActivity(Host.class).setup();
		host = controller.get();
		tab = (CardListFragment) host.getSupportFragmentManager().findFragmentByTag("100");
		// The card list is a child of the tab, so it is found in the tab's child fragment manager,
		// not in the activity's.
		content = (CardContentFragment) tab.getChildFragmentManager().findFragmentByTag("319");
		SyncAllService sync = Robolectric.buildService(SyncAllService.class).create().startCommand(0, 1).get();
		// the tab also syncs the cards when it sees the folder sync end: let both finish
		waitUntil(() -> shadowOf(sync).isStoppedBySelf() && names().size() == 6);
		// The wait ends as soon as six cards show, so a short sleep lets any work still finishing
		// settle. Idling the main looper then runs what that work posted before a test looks at
		// the UI.
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@After
	public void close() {
		// The activity is torn down through pause, stop and destroy before the server stops.
		controller.pause().stop().destroy();
		StandInServer.stop();
	}

	/**
	 * Gives the names in adapter order and an empty list while the adapter is still null, so wait
	 * predicates can poll before the first load.
	 */
	List<String> names() {
		List<String> names = new ArrayList<String>();
		for (int i = 0; content.cardAdapter != null && i < content.cardAdapter.getCount(); i++) {
			names.add(content.cardAdapter.getItem(i).getName());
		}
		return names;
	}

	/**
	 * Assumes the custom view is a TextView. After a group is picked it reads like "Friends(2)":
	 * the group name, then its card count.
	 */
	String title() {
		return ((TextView) host.getSupportActionBar().getCustomView()).getText().toString();
	}

	/** Through the title's drop-down, once the group is in it. */
	void pickGroup(String prefix) throws Exception {
		// Each poll clicks the title to open the popup and scans its rows for the prefix. With no
		// match the popup is dismissed, so the next poll opens a fresh one that may hold groups
		// loaded since.
		waitUntil(() -> {
			host.getSupportActionBar().getCustomView().performClick();
			PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
			ListView list = (ListView) popup.getContentView();
			for (int i = 0; i < list.getCount(); i++) {
				if (((String) list.getItemAtPosition(i)).startsWith(prefix)) {
					// The "|| true" ends the wait on a found row whatever performItemClick
					// returns; that call returns false when no item click listener ran.
					return list.performItemClick(null, i, i) || true;
				}
			}
			popup.dismiss();
			return false;
		});
		waitUntil(() -> title().startsWith(prefix));
	}

	/**
	 * Calls the long-click listener directly, with the adapter index as both position and id; a
	 * name not in the list gives -1.
	 */
	void longPress(String name) {
		int i = names().indexOf(name);
		content.listView.getOnItemLongClickListener().onItemLongClick(content.listView, null, i, i);
	}

	@Test
	public void afterLoginTheTabListsTheCardsByFolder() throws Exception {
		assertEquals(host.getString(R.string.all_cards), title());
		pickGroup("Friends");
		assertEquals("Friends(2)", title());
		waitUntil(() -> names().equals(List.of("Alice Wang", "Bob Li")));
	}

	@Test
	public void theChosenSortOrderChangesTheListAndIsKept() throws Exception {
		pickGroup("Friends");
		waitUntil(() -> names().equals(List.of("Alice Wang", "Bob Li")));
		// The menu key goes to the tab, which must report it handled; the popup entry tagged 3005
		// then opens the dialog this test picks from.
		assertTrue(tab.handleKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU)));
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewWithTag(3005).performClick();
		// Pending fragment transactions are run so the dialog is showing before
		// getLatestAlertDialog fetches it.
		host.getSupportFragmentManager().executePendingTransactions();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getListView().performItemClick(null, 1, 1);
		// The negative button is the one that applies the choice here; after it, the two cards
		// come in reverse order.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		waitUntil(() -> names().equals(List.of("Bob Li", "Alice Wang")));
		// A fresh list from the database passed to setCards still comes out reversed, so the
		// chosen order is kept for new data, not applied once.
		content.setCards(QuavovoApplication.getDatabase().getCards("400001"));
		assertEquals(List.of("Bob Li", "Alice Wang"), names());
	}

	@Test
	public void deletingTwoCardsRemovesThemOnTheServerAndInTheList() throws Exception {
		// Two long presses select two cards, and action item 1 then raises a ConfirmDialog.
		longPress("Alice Wang");
		longPress("Bob Li");
		content.actionModeCallback.onActionItemClicked(content.actionMode, new RoboMenuItem(1));
		host.getSupportFragmentManager().executePendingTransactions();
		// The dialog is found by type among the activity's fragments; its message is the delete
		// hint formatted with the count, 2 here.
		ConfirmDialog confirm = (ConfirmDialog) host.getSupportFragmentManager().getFragments().stream()
				.filter(f -> f instanceof ConfirmDialog).findFirst().get();
		assertEquals(String.format(host.getString(R.string.delete_card_hint_num), 2), confirm.getArguments().getString("message"));
		((AlertDialog) confirm.getDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// Six cards less two leaves four. The wait covers the server round trip, after which both
		// server records are marked deleted, a toast reports success and selection mode has ended.
		waitUntil(() -> names().size() == 4);
		assertFalse(names().contains("Alice Wang") || names().contains("Bob Li"));
		assertTrue(StandInServer.cards.get("300001").deleted && StandInServer.cards.get("300002").deleted);
		assertEquals(host.getString(R.string.delete_card_succ), ShadowToast.getTextOfLatestToast());
		assertFalse(content.isSelectionMode());
	}

	@Test
	public void backLeavesSelectionMode() {
		longPress("Carol Zhang");
		assertTrue(tab.isSelectionMode());
		// Back goes through the tab's handleKeyDown, which reports it handled, leaves selection
		// mode and empties the child list's selection.
		assertTrue(tab.handleKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertFalse(tab.isSelectionMode());
		assertTrue(content.getSelectedCards().isEmpty());
	}

	@Test
	public void aCardMovedToANewFolderShowsThere() throws Exception {
		// Action item 2 starts the move screen. Robolectric only records started activities, so
		// the test builds that screen from the recorded intent.
		longPress("Eve Zhou");
		content.actionModeCallback.onActionItemClicked(content.actionMode, new RoboMenuItem(2));
		Intent started = shadowOf(host).getNextStartedActivity();
		ToFolderMoveActivity move = Robolectric.buildActivity(ToFolderMoveActivity.class, started).setup().get();
		move.findViewById(R.id.new_folder_btn).performClick();
		AlertDialog nameDialog = ShadowAlertDialog.getLatestAlertDialog();
		// Idling runs what showing the dialog posted, before its button is clicked.
		shadowOf(Looper.getMainLooper()).idle();
		// An empty name is refused with a toast, and the dialog stays open.
		nameDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertEquals(move.getString(R.string.fold_name_empty_err), ShadowToast.getTextOfLatestToast());
		assertTrue(nameDialog.isShowing());
		((EditText) ((ViewGroup) nameDialog.findViewById(android.R.id.custom)).getChildAt(0)).setText("Partners");
		// With a name typed into the dialog's custom view, the folder is created and the folder
		// list reaches three rows.
		nameDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ListView folders = (ListView) move.findViewById(R.id.folder_list);
		waitUntil(() -> folders.getCount() == 3);
		move.findViewById(R.id.move_btn).performClick();
		// The move screen finishes once the move is done. The card then shows alone under the new
		// group, and the server has it in a folder of that name.
		waitUntil(() -> move.isFinishing());
		pickGroup("Partners");
		waitUntil(() -> names().equals(List.of("Eve Zhou")));
		assertEquals("Partners(1)", title());
		assertEquals(StandInServer.folders.get(StandInServer.cards.get("300005").folderId).name, "Partners");
	}

	@Test
	public void aPhoneCardGetsItsCountryCodeFromThePicker() throws Exception {
		// The broadcast with mode 0 switches the list's mode; the wait holds until listMode
		// reflects it.
		host.sendBroadcast(new Intent("quavovo_change_mode").putExtra("mode", 0));
		waitUntil(() -> content.listMode == 0);
		// In this mode a long press gives options instead of selecting. One card gets only the
		// hint_set_noneed toast; the other gets a dialog whose first row is the phone entry.
		longPress("Frank Wu");
		assertEquals(host.getString(R.string.hint_set_noneed), ShadowToast.getTextOfLatestToast());
		longPress("Eve Zhou");
		AlertDialog options = ShadowAlertDialog.getLatestAlertDialog();
		ListView rows = (ListView) options.findViewById(R.id.common_listview);
		assertEquals(host.getString(R.string.flag_phone), rows.getItemAtPosition(0));
		// The phone row starts SelectCellNumberCodeActivity. There, row 5 of the list (the content
		// view's first child) is picked and set as the result under "mobile".
		rows.performItemClick(null, 0, 0);
		Intent started = shadowOf(host).getNextStartedActivity();
		assertEquals(SelectCellNumberCodeActivity.class.getName(), started.getComponent().getClassName());
		SelectCellNumberCodeActivity picker = Robolectric.buildActivity(SelectCellNumberCodeActivity.class, started).setup().get();
		((ListView) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0)).performItemClick(null, 5, 5);
		Intent result = shadowOf(picker).getResultIntent();
		assertEquals("44", result.getStringExtra("mobile"));
		// receiveResult hands that result to the host as if the picker had returned. The host
		// stores the code on the card in the database, read back here by card id.
		shadowOf(host).receiveResult(started, Activity.RESULT_OK, result);
		CardInfo eve = QuavovoApplication.getDatabase().getCards(null).stream().filter(c -> c.getCardId().equals("300005")).findFirst().get();
		assertEquals("44", eve.getNumCode());
	}

	@Test
	public void aCardWithSignsOpensFromTheListWithTheSignIcon() throws Exception {
		int i = names().indexOf("Alice Wang");
		// ListView positions count header views and the adapter index does not, so the header
		// count is added to the position; the id stays the adapter index.
		content.listView.performItemClick(null, i + content.listView.getHeaderViewsCount(), i);
		MipianInfoOtherActivity screen = Robolectric.buildActivity(MipianInfoOtherActivity.class,
				shadowOf(host).getNextStartedActivity()).setup().get();
		// The card screen's fragment, tag "750", is polled until its card view has loaded; then
		// the sign icon must be visible.
		OtherCardFragment card = (OtherCardFragment) screen.getSupportFragmentManager().findFragmentByTag("750");
		waitUntil(() -> card.getCardView() != null);
		assertEquals(android.view.View.VISIBLE, card.getView().findViewById(R.id.sign_iv).getVisibility());
	}

	@Test
	public void searchOpensTheSearchScreen() {
		// Menu item id 1 on the tab starts SearchActivity.
		tab.onOptionsItemSelected(new RoboMenuItem(1));
		assertEquals(SearchActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
	}
}
