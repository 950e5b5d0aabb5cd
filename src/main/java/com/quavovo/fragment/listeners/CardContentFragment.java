package com.quavovo.fragment.listeners;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.view.ActionMode;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.manager.task.constant.IntentExtras;
import com.melmerix.emipianxwt.R;
import com.quavovo.activity.ToFolderMoveActivity;
import com.quavovo.app.QuavovoApplication;
import com.quavovo.entity.CardFilter;
import com.quavovo.entity.CardInfo;
import com.quavovo.fragment.BaseFragment;
import com.quavovo.fragment.main.CardListFragment;
import com.quavovo.session.UserSession;
import com.quavovo.view.MorePopupMenu;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The card list inside the card-list tab (child of CardListFragment, tag "319"): the cards of the
 * current group in the chosen sort order. With list mode 1 a long press selects cards in an action
 * mode (delete, move to folder); otherwise it offers to fix a phone card's number format.
 */
public class CardContentFragment extends BaseFragment {

	Context context;
	View contentView;
	int listHeight;
	ListView listView;
	CardListAdapter cardAdapter;
	/** Index of the card last long-pressed. */
	int currentCardIndex = -1;
	int listMode = 1;
	MorePopupMenu moreMenu;
	ActionMode actionMode;
	ActionMode.Callback actionModeCallback = new SelectionCallback();

	private List<CardInfo> cards = new ArrayList<CardInfo>();
	private CardFilter group;
	private int syncFlag = 1;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		context = getActivity();
		rootView = inflater.inflate(R.layout.fragment_card_content, container, false);
		contentView = rootView;
		listView = (ListView) rootView.findViewById(R.id.card_list);
		cardAdapter = new CardListAdapter(context);
		listView.setAdapter(cardAdapter);
		listView.setOnItemLongClickListener(new ItemLongClickListener(this));
		listView.setOnItemClickListener(new CardItemClickListener(this));	// a card opens
		contentView.post(new LayoutHeightRunnable(this));
		sortCards();
		return rootView;
	}

	public void setGroup(CardFilter group) {
		this.group = group;
	}

	/** The cards of the current group; a new list ends selection mode. */
	public void setCards(List<CardInfo> cards) {
		this.cards = cards;
		exitSelectionMode();
		sortCards();
	}

	/** Shows the cards in the stored sort order: 0 by name, 1 by company, 2 newest first. */
	void sortCards() {
		if (cardAdapter == null) {
			return;
		}
		final int sortType = UserSession.getSortType();
		Collections.sort(cards, new Comparator<CardInfo>() {
			@Override
			public int compare(CardInfo a, CardInfo b) {
				if (sortType == 2) {
					return Long.compare(b.getUpdateTime(), a.getUpdateTime());
				}
				String x = sortType == 1 ? a.getCompany() : a.getName();
				String y = sortType == 1 ? b.getCompany() : b.getName();
				return String.valueOf(x).compareToIgnoreCase(String.valueOf(y));
			}
		});
		cardAdapter.setNotifyOnChange(false);
		cardAdapter.clear();
		cardAdapter.addAll(cards);
		cardAdapter.notifyDataSetChanged();
	}

	/** The sort type changed. */
	public void refreshSelectionMode() {
		sortCards();
	}

	public List<CardInfo> getSelectedCards() {
		return cardAdapter.getSelectedCards();
	}

	public CardInfo getCurrentCard() {
		return cardAdapter != null && currentCardIndex >= 0 && currentCardIndex < cardAdapter.getCount()
				? cardAdapter.getItem(currentCardIndex) : null;
	}

	public int getSyncFlag() {
		return syncFlag;
	}

	public void setSyncFlag(int syncFlag) {
		this.syncFlag = syncFlag;
	}

	/** The number code chosen for the current card ("" clears it). */
	public void onMobileSelected(String numCode) {
		applyMobile(numCode);
	}

	/** Stores the number code of the current card. */
	public void applyMobile(String numCode) {
		CardInfo card = getCurrentCard();
		if (card != null) {
			card.setNumCode(TextUtils.isEmpty(numCode) ? "" : numCode);
			QuavovoApplication.getDatabase().saveCard(card);
			cardAdapter.notifyDataSetChanged();
		}
	}

	public boolean isSelectionMode() {
		return cardAdapter != null && cardAdapter.isSelectMode();
	}

	public boolean hasBackAction() {
		return actionMode != null;
	}

	/** Back ends selection mode. */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && isSelectionMode()) {
			exitSelectionMode();
			return true;
		}
		return false;
	}

	public void exitSelectionMode() {
		if (actionMode != null) {
			actionMode.finish();
		}
		if (cardAdapter != null) {
			cardAdapter.setSelectMode(false);
		}
	}

	public void setListMode(int mode) {
		listMode = mode;
	}

	/** The action mode of selected cards: delete them, or move them to a folder. */
	class SelectionCallback implements ActionMode.Callback {

		@Override
		public boolean onCreateActionMode(ActionMode mode, Menu menu) {
			menu.add(0, 1, 0, R.string.delete);
			menu.add(0, 2, 0, R.string.move_to_folder);
			return true;
		}

		@Override
		public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
			return false;
		}

		@Override
		public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
			List<CardInfo> selected = getSelectedCards();
			if (selected.isEmpty()) {
				return true;
			}
			if (item.getItemId() == 1) {
				((CardListFragment) getParentFragment()).showDeleteConfirm(selected);
			} else {
				Intent intent = new Intent(context, ToFolderMoveActivity.class);
				intent.putExtra(IntentExtras.CARD_LIST, new ArrayList<CardInfo>(selected));
				startActivity(intent);
				exitSelectionMode();
			}
			return true;
		}

		@Override
		public void onDestroyActionMode(ActionMode mode) {
			actionMode = null;
			cardAdapter.setSelectMode(false);
		}
	}
}
