/*
 * Shows the signed-in user's own cards in a horizontal scroller and offers exchange actions, a
 * "more" popup menu, publishing to a trade platform and sharing. Server requests go through
 * AccountActions with this fragment as listener, and their results come back to setData keyed by
 * request code; the card-list result (6003) fills cardList and the scroller. EventBus events about
 * the user's own cards, sync tasks and uploads either trigger a fresh card-list request or update
 * the sync banner and open a detail screen. pendingCardId carries a card id from an event to the
 * next list result, where the scroller jumps to it. findViews must run in onCreateView before
 * setListeners in onViewCreated, and actionBar is only set from onActivityCreated on.
 */
package com.quavovo.fragment.main;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.OnekeyShareTheme;

import com.melmerix.emipianxwt.R;
import com.quavovo.activity.BaseActivity;
import com.quavovo.activity.SupplyDemandDetailActivity;
import com.quavovo.app.QuavovoApplication;
import com.quavovo.codec.ParamEncoder;
import com.quavovo.dialog.PublishDialog;
import com.quavovo.entity.CardInfo;
import com.quavovo.event.message.AppEvent;
import com.quavovo.event.message.CardChangeEvent;
import com.quavovo.event.message.CardsChangedEvent;
import com.quavovo.event.message.SyncTask;
import com.quavovo.event.message.SyncTaskEvent;
import com.quavovo.event.message.UploadEvent;
import com.quavovo.event.type.CardOperation;
import com.quavovo.event.type.CardOwnerType;
import com.quavovo.fragment.BaseFragment;
import com.quavovo.request.AccountActions;
import com.quavovo.data.CardIdParser;
import com.quavovo.session.UserSession;
import com.quavovo.util.CardPermissions;
import com.quavovo.view.AlertDialogBuilder;
import com.quavovo.view.CardFaceView;
import com.quavovo.view.MenuItemView;
import com.quavovo.view.MorePopupMenu;
import com.quavovo.view.scrollmipian.MiPianScroll;
import com.manager.task.constant.BundleKeys;
import com.manager.task.constant.IntentExtras;
import com.manager.task.core.TaskListener;
import com.manager.task.base.TaskResult;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * Acts as the TaskListener for its own AccountActions calls, so every request result, successful
 * or not, arrives in setData with the request code that identifies it.
 */
public class ExchangeFragment extends BaseFragment implements TaskListener {
	/**
	 * Passed to PublishDialog and compared with an UploadEvent's tag, so only uploads started from
	 * this fragment's dialog open the supply/demand detail screen.
	 */
	private final String tag = "ExchangeFragment";
	
	/**
	 * Key, inside the preferences file named by prefsName, for the id of the card whose share link
	 * was last fetched (request 2000).
	 */
	private final String cardIdKey = "CARD_ID";
	private final String cardUrlKey = "CARD_URL";

	private android.support.v7.app.ActionBar actionBar;

	/**
	 * One listener serves every clickable view here; each view is given an integer tag just before
	 * it gets this listener, so tags must stay distinct across setListeners, initMoreMenuItems and
	 * onCreateOptionsMenu.
	 */
	View.OnClickListener clickListener = new ClickListener(this);

	private LinearLayout changeLayout;
	private TextView shakeView;
	private TextView qrcodeView;
	private TextView sendView;
	private TextView shareView;
	private Button publishButton;
	MiPianScroll cardScroll;
	ImageView tipsImage;
	private PublishDialog publishDialog = null;

	// 当前的名片
	CardInfo currentCard;
	/**
	 * Last list from request 6003. updateMenuVisibility reads its size to recognise the extra page
	 * after the last card.
	 */
	List<CardInfo> cardList;

	private MsgCountReceiver msgCountReceiver;
	AlertDialog confirmDialog;
	private ProgressBar syncProgress;
	TextView syncToast;
	/**
	 * Card id the scroller should jump to once the next card list arrives; the empty string means
	 * none, and the 6003 branch resets it after use.
	 */
	private String pendingCardId = "";

	private View moreActionView;
	private MorePopupMenu moreMenuPopup;
	private MenuItemView sendLogItem;
	private MenuItemView addCardItem;
	private MenuItemView editGroupItem;
	private MenuItemView editDefItem;
	private MenuItemView sendTemplateItem;
	private MenuItemView deleteItem;
	
	/**
	 * Filled from the request 2000 result and read by shareCard as link, text suffix and site URL.
	 */
	public String shareUrl;
	public String prefsName = "shareCard";
	public String logoPath = "/quavovo_logo_.png";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without this flag onCreateOptionsMenu would not be called and the request and more
		// action items would never appear.
		setHasOptionsMenu(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_exchange, container, false);
		// Views are looked up here so that every field used by setListeners in onViewCreated is
		// already non-null.
		findViews();
		return rootView;
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		// The action bar belongs to the activity, so its title and display flags are applied again
		// each time this fragment becomes visible.
		if (!hidden) {
			setupActionBar();
		}
		
		super.onHiddenChanged(hidden);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Assigned here because setupActionBar dereferences this field and the activity is only
		// available from this point.
		this.actionBar = ((android.support.v7.app.AppCompatActivity) getActivity()).getSupportActionBar();
		setupActionBar();
	}

	@Override
	public void onStart() {
		super.onStart();
		// Asked again on every start; setData case 1130 shows the red dot when the returned count
		// is above zero.
		AccountActions.getRequestCount(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if(msgCountReceiver != null){
			getActivity().unregisterReceiver(msgCountReceiver);
			msgCountReceiver = null;
		}
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		setListeners();

		// 刷新卡片数据
		refreshCardInfo();

		// 注册广播
		registerMsgReceiver();

		// Sticky events posted before this view existed are replayed here; only those about the
		// user's own cards are handled, and both handlers remove the sticky event afterwards.
		SyncTaskEvent event = EventBus.getDefault().getStickyEvent(SyncTaskEvent.class);
		if (event != null && SyncTask.SELF.equals(event.task)) {
			updateSyncState(event);
		}
		
		CardsChangedEvent cardsEvent = EventBus.getDefault().getStickyEvent(CardsChangedEvent.class);
		if (cardsEvent != null && CardOwnerType.SELF.equals(cardsEvent.ownerType)) {
			handleCardUpdate(cardsEvent);
		}

		super.onViewCreated(view, savedInstanceState);
	}

	private void setupActionBar() {
		this.actionBar.setDisplayShowTitleEnabled(true);
		this.actionBar.setDisplayShowCustomEnabled(false);
		this.actionBar.setTitle(R.string.main_change);
	}

	private void refreshCardInfo() {
		AccountActions.getCardList(this);
	}

	protected void setListeners() {
		// The tag is the only thing that tells the shared click listener which action was tapped.
		this.shakeView.setTag(230);
		this.shakeView.setOnClickListener(clickListener);

		this.qrcodeView.setTag(234);
		this.qrcodeView.setOnClickListener(clickListener);

		this.sendView.setTag(311);
		this.sendView.setOnClickListener(clickListener);
		this.shareView.setTag(1003);
		this.shareView.setOnClickListener(clickListener);

		publishButton.setTag(951);
		publishButton.setOnClickListener(clickListener);
		cardScroll.setClickListener(clickListener);
		cardScroll.setOnChangeListener(new ChangeListener(this));
	}

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled results, or results without an Intent, are ignored and only passed on to the
        // superclass.
        if (Activity.RESULT_OK == resultCode && data != null) {
            switch (requestCode) {
                // Same number as the edit-group menu tag. Only non-empty values are copied into
                // currentCard, so an empty extra leaves the old group name or category in place.
                case 511:
                    String groupName = data.getStringExtra(BundleKeys.EXTRA_GROUP_NAME);
                    if (!TextUtils.isEmpty(groupName)) {
                        currentCard.setGroupName(groupName);
                    }
                    String category = data.getStringExtra(BundleKeys.EXTRA_CATEGORY);
                    if (!TextUtils.isEmpty(category)) {
                        currentCard.setCategory(category);
                    }
                    break;
            }
        }
        
        super.onActivityResult(requestCode, resultCode, data);
    }

	protected void findViews() {
		this.changeLayout = (LinearLayout) rootView.findViewById(R.id.change_layout);

		this.shakeView = (TextView) rootView.findViewById(R.id.change_by_shake);
		this.qrcodeView = (TextView) rootView.findViewById(R.id.change_by_qrcode);
		this.sendView = (TextView) rootView.findViewById(R.id.change_by_send);
		this.shareView = (TextView) rootView.findViewById(R.id.change_by_share);
		// The share entry is hidden when the application's initialized flag is set, and shown
		// otherwise.
		if(QuavovoApplication.initialized){
			this.shareView.setVisibility(View.GONE);
		} else {
			this.shareView.setVisibility(View.VISIBLE);
		}
		this.cardScroll = (MiPianScroll) rootView.findViewById(R.id.mymipian_mps);
		this.cardScroll.setType(1);

		syncToast = (TextView) rootView.findViewById(R.id.mymipian_toast);
		syncProgress = (ProgressBar) rootView.findViewById(R.id.mymipian_toast_progressbar);

		this.publishButton = (Button) rootView.findViewById(R.id.id_public);
		// Two spaces are prefixed to the label, so the text starts with a small gap.
		this.publishButton.setText("  " + getString(R.string.t_card_publishbizopportunity));
		
	}

	public void setButtonsEnabled(boolean enabled) {
		this.shakeView.setEnabled(enabled);
		this.qrcodeView.setEnabled(enabled);
		this.sendView.setEnabled(enabled);
		this.shareView.setEnabled(enabled);
		// The publish button ignores the argument and follows the permissions of the currently
		// selected card.
		this.publishButton.setEnabled(CardPermissions.canPublish(currentCard));
	}

	protected Dialog createDialog(int id) {
		// An already open dialog is closed before a new one is built, so at most one confirmation
		// dialog is on screen at a time.
		if (confirmDialog != null && confirmDialog.isShowing()) {
			confirmDialog.dismiss();
		}

		AlertDialog.Builder builder = new AlertDialogBuilder(getActivity());
		switch (id) {
		// For the delete prompt the ok label is on the negative button and cancel on the positive
		// one, so the listeners follow the labels, not the slots. Any other id produces a dialog
		// with no title or buttons.
		case 518:
			builder.setTitle(R.string.delete_card);
			builder.setMessage(R.string.delete_card_hint);
			builder.setNegativeButton(R.string.ok, new ConfirmListener(this));
			builder.setPositiveButton(R.string.cancel, new CancelListener(this));
			break;
		}

		confirmDialog = builder.create();
		return confirmDialog;
	}

	final void showPublishDialog() {
		// Nothing opens without a selected card that has an id.
		if (currentCard == null || TextUtils.isEmpty(currentCard.getCardId())) {
			return;
		}

		// 发布到商机平台
		if (publishDialog == null) {
			// The dialog is built once and reused; setCard below runs on every open, so it always
			// shows the card selected at that moment.
			publishDialog = new PublishDialog(getActivity(), tag, getString(R.string.t_card_publishbizopportunity),  new String[] {
					getString(R.string.t_trade_role_supplier), getString(R.string.t_trade_role_buyer) });
		}

		publishDialog.setCard(currentCard);
		publishDialog.open();
	}


	/* 右上角更多菜单 */
	protected void showMoreMenu() {
		// The popup and its items are built on the first open only, but their visibility is
		// recomputed each time from the current card.
		if (moreMenuPopup == null) {
			initMoreMenuItems();
		}

		updateMenuVisibility();
		moreMenuPopup.showAsDropDown(moreActionView);
	}

	public void dismissMoreMenu() {
		if (moreMenuPopup != null && moreMenuPopup.isShowing()) {
			moreMenuPopup.dismiss();
		}
	}

	private void initMoreMenuItems() {
		moreMenuPopup = new MorePopupMenu(getActivity());

		sendLogItem = new MenuItemView(getActivity());
		sendLogItem.setIcon(R.drawable.mipian_ic_exch_log);
		sendLogItem.setTitle(R.string.send_log);
		sendLogItem.setTag(337);
		sendLogItem.setOnClickListener(clickListener);
		moreMenuPopup.addItem(sendLogItem);

		addCardItem = new MenuItemView(getActivity());
		addCardItem.setIcon(R.drawable.more_ic_add);
		addCardItem.setTitle(R.string.make_mipian_my);
		addCardItem.setTag(300);
		addCardItem.setOnClickListener(clickListener);
		moreMenuPopup.addItem(addCardItem);

		editGroupItem = new MenuItemView(getActivity());
		editGroupItem.setIcon(R.drawable.mipian_ic_editgroup);
		editGroupItem.setTitle(R.string.edit);
		editGroupItem.setTag(511);
		editGroupItem.setOnClickListener(clickListener);
		moreMenuPopup.addItem(editGroupItem);

		editDefItem = new MenuItemView(getActivity());
		editDefItem.setIcon(R.drawable.more_ic_commoncard);
		editDefItem.setTitle(R.string.edit_def);
		editDefItem.setTag(462);
		editDefItem.setOnClickListener(clickListener);
		moreMenuPopup.addItem(editDefItem);

		sendTemplateItem = new MenuItemView(getActivity());
		sendTemplateItem.setIcon(R.drawable.more_ic_sendtemplate);
		sendTemplateItem.setTitle(R.string.send_template);
		sendTemplateItem.setTag(236);
		sendTemplateItem.setOnClickListener(clickListener);
		moreMenuPopup.addItem(sendTemplateItem);

		deleteItem = new MenuItemView(getActivity());
		deleteItem.setIcon(R.drawable.detail_ic_delete);
		deleteItem.setTitle(R.string.delete_card);
		deleteItem.setTag(3016);
		deleteItem.setOnClickListener(clickListener);
		moreMenuPopup.addItem(deleteItem);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		int width = getResources().getDimensionPixelSize(R.dimen.abc_action_button_min_width);
		int height = getResources().getDimensionPixelSize(R.dimen.defaultActionbarHeightPort);
		// 请求交换信息
		MenuItem request = menu.add(0, 1, 0, getString(R.string.request_all));
		View requestView = View.inflate(getActivity(), R.layout.actionview_with_dot_tips, null);
		ImageView requestIcon = (ImageView) requestView.findViewById(R.id.icon);
		tipsImage = (ImageView) requestView.findViewById(R.id.tips);
		requestView.setBackgroundResource(R.drawable.actionbar_menu_selector);
		requestView.setMinimumHeight(height);
		requestView.setMinimumWidth(width);
		requestIcon.setImageResource(R.drawable.actionbar_ic_exchange_notice_normal);
		requestView.setTag(338);
		requestView.setOnClickListener(clickListener);
		MenuItemCompat.setActionView(request, requestView);
		MenuItemCompat.setShowAsAction(request, MenuItem.SHOW_AS_ACTION_ALWAYS);

		MenuItem more = menu.add(0, 2, 0, getString(R.string.more));
		// The more view is inflated once and reused, so the popup always anchors to the same view
		// across menu rebuilds.
		if (moreActionView == null) {
			moreActionView = View.inflate(getActivity(), R.layout.actionview_with_dot_tips, null);
			ImageView moreIcon = (ImageView) moreActionView.findViewById(R.id.icon);
			moreActionView.setBackgroundResource(R.drawable.actionbar_menu_selector);
			moreActionView.setMinimumHeight(height);
			moreActionView.setMinimumWidth(width);
			moreIcon.setImageResource(R.drawable.actionbar_ic_more);
			moreActionView.setTag(123);
			moreActionView.setOnClickListener(clickListener);
		}
		MenuItemCompat.setActionView(more, moreActionView);
		MenuItemCompat.setShowAsAction(more, MenuItem.SHOW_AS_ACTION_ALWAYS);

		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public void setData(int requestCode, TaskResult result) {

		// Non-zero codes are treated as failures and left to the superclass; the switch below only
		// sees successful results.
		if (result.getCode() != 0) {
			super.setData(requestCode, result);
			return;
		}

		switch (requestCode) {

		// If the deleted card was the default card, the stored default is cleared. A self-sync is
		// then started and a delete event posted, which leads back here through onEventMainThread
		// to a new card-list request.
		case 1040: // 删除名片
			// 如果是默认名片，清空默认名片
			String defaultCardId = UserSession.getDefaultCardId();
			if (TextUtils.equals(currentCard.getCardId(), defaultCardId)) {
				UserSession.setDefaultCardId("");
			}
			((BaseActivity) getActivity()).startSyncMiSelfService();
			
			// 删除卡片发事件
			deleteCard(CardOwnerType.SELF);

			break;
		case 1128: // 设置默认名片
			showToast(R.string.edit_def_succ);
			break;
		// A count of 0 or less leaves the dot as it is rather than hiding it; for example, a count
		// of 3 makes it visible.
		case 1130:
			if (result != null && result.getData() != null) {
				int requestCount = (Integer) result.getData();
				if (requestCount <= 0) {
					break;
				}
				if (tipsImage != null) {
					tipsImage.setVisibility(View.VISIBLE);
				}
			}
			break;

		// The link and the card id are saved together before sharing, so the stored URL can later
		// be matched to its card.
		case 2000:
			shareUrl = (String)result.getData();
			SharedPreferences mPreferences = QuavovoApplication.getContext().getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		    SharedPreferences.Editor editor = mPreferences.edit();
		    editor.putString(cardUrlKey, shareUrl);
		    editor.putString(cardIdKey, currentCard.getCardId());
		    editor.commit();
			shareCard();
			break;

		// 取我的名片
		case 6003:
			if (result.getData() != null) {
				cardList = (List<CardInfo>) result.getData();

				cardScroll.setCardList(cardList);

				// With no cards there is no selection: currentCard is cleared and the exchange
				// layout is disabled.
				if (cardList.size() == 0) {
					currentCard = null; // 没有名片都不要currentCard了
					changeLayout.setEnabled(false);
				} else {
					changeLayout.setEnabled(true);
				}

				// Applied after setCardList so that the new list already contains the card being
				// jumped to.
				if (!TextUtils.isEmpty(pendingCardId)) {
					cardScroll.setCurrentId(pendingCardId);
					pendingCardId = "";
				}
			}
			break;
		}

	}

	private void deleteCard(CardOwnerType type) {
		// The delete event is only posted when the card has an id, but the success toast is shown
		// either way.
		if (currentCard.getCardId() != null) {
			EventBus.getDefault().post(
							new CardChangeEvent(type,
									CardOperation.DELETE, currentCard.getCardId()));

		}
		showToast(R.string.delete_card_succ);
	}

	private void updateMenuVisibility() {

		// Pages 0 to size-1 are cards, so a page index equal to the size is the trailing page;
		// with 3 cards, page 3 hides all card items.
		if (currentCard == null
				|| cardScroll.getCurrentPage() == cardList.size()) // 当前在添加名片页时隐藏名片相关菜单项
		{
			editGroupItem.setVisibility(View.GONE);
			editDefItem.setVisibility(View.GONE);
			sendTemplateItem.setVisibility(View.GONE);
			deleteItem.setVisibility(View.GONE);

		} else {
			int templateId = currentCard.getTemplateId();
			// Templates above 100 never show edit. Otherwise card type 48 hides it and a read-only
			// template hides it as well; for example, template 5, a type other than 48 and not
			// read-only leaves it visible.
			if (templateId > 100) {
				editGroupItem.setVisibility(View.GONE);
			} else {
				if (currentCard.getCardType() == 48) {
					editGroupItem.setVisibility(View.GONE);
				} else {
					editGroupItem.setVisibility(View.VISIBLE);
				}

				if(CardInfo.isReadOnlyTemplate(templateId)){
					editGroupItem.setVisibility(View.GONE);
				}
			}

			String defaultCardId = UserSession.getDefaultCardId();
			// Set-as-default is offered only for a card that is not already the default.
			if (TextUtils.equals(currentCard.getCardId(), defaultCardId)) {
				editDefItem.setVisibility(View.GONE);
			} else {
				editDefItem.setVisibility(View.VISIBLE);
			}

			// A card face view is built here only to ask whether it has a right-aligned item.
			CardFaceView cardFace = new CardFaceView(getActivity(), currentCard);
			// The send-template item is hidden for cards of kind 1, or when the card face has a
			// right-aligned item.
			if (CardIdParser.getKind(currentCard.getCardType()) == 1 || cardFace.hasRightAlignedItem()) {
				sendTemplateItem.setVisibility(View.GONE);
			} else {
				sendTemplateItem.setVisibility(View.VISIBLE);
			}

			// Delete is offered for every real card, whatever its template or type.
			deleteItem.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * The receiver registered here is unregistered in onDestroy. The field is nulled there so the
	 * unregister happens only once.
	 */
	private void registerMsgReceiver() {
		msgCountReceiver = new MsgCountReceiver(this);
		IntentFilter filter = new IntentFilter();
		// Only broadcasts with this exact action reach the receiver.
		filter.addAction("com.quavovo.msgcount");
		getActivity().registerReceiver(msgCountReceiver, filter);
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The menu key toggles the popup. The method always returns false.
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			if (moreMenuPopup != null && moreMenuPopup.isShowing()) {
				dismissMoreMenu();
			} else {
				showMoreMenu();
			}
		}
		return false;
	}

	@Override
	public void onEventMainThread(AppEvent event) {
		super.onEventMainThread(event);
		
		if (event instanceof CardChangeEvent) {
			CardChangeEvent e = (CardChangeEvent) event;
			if (CardOwnerType.SELF.equals(e.ownerType)) {
				// A non-empty card id is remembered so the scroller moves to it after the refresh;
				// the refresh runs either way.
				if (!TextUtils.isEmpty(e.cardId)) {
					pendingCardId = e.cardId;
				}
				
				refreshCardInfo();
			}
		} else if(event instanceof SyncTaskEvent) {
			SyncTaskEvent e = (SyncTaskEvent) event;
			if (SyncTask.SELF.equals(e.task)) {
				updateSyncState(e);
			}
		} else if(event instanceof CardsChangedEvent) {
			if (CardOwnerType.SELF.equals(((CardsChangedEvent) event).ownerType)) {
				handleCardUpdate((CardsChangedEvent) event);
			}
		} else if (event instanceof UploadEvent) {
			if (publishDialog != null) {
				UploadEvent e = (UploadEvent)event;
				// Request code 950 together with this fragment's tag marks an upload from its own
				// publish dialog. The buyer role maps to action 200 and any other choice to 300;
				// the query is encoded and sent with the current card.
				if (950 == e.getRequestCode() && TextUtils.equals(tag, e.getTag())) {
					String origin = "";
					if(getString(R.string.t_trade_role_buyer).equals(e.getSelectedText())){
						origin = "?action=200";
					}else{
						origin = "?action=300";
					}
					
					Intent intent = new Intent(getActivity(), SupplyDemandDetailActivity.class);
					intent.putExtra(IntentExtras.EXTRA_PARAMS, ParamEncoder.encode(origin));
					intent.putExtra("finish", true);
					intent.putExtra("cardinfo", currentCard);
					startActivity(intent);
				}
			}
		}
	}
	
	private void updateSyncState(SyncTaskEvent e) {
		// START shows the banner only while the progress bar is invisible, and any other status
		// finishes it only while the bar is visible, so repeated events with the same status
		// change nothing. After finishing, SyncFinishRunnable runs after 1000 ms.
		switch (e.status) {
		case START:

			if (syncProgress.getVisibility() == View.INVISIBLE) {
				syncToast.setVisibility(View.VISIBLE);
				syncToast.setText(R.string.sync_ing_mipian);
				syncProgress.setVisibility(View.VISIBLE);
			}

			break;

		default:

			if (syncProgress.getVisibility() == View.VISIBLE) {
				syncToast.setText(R.string.update_over);
				syncProgress.setVisibility(View.INVISIBLE);
				syncToast.postDelayed(new SyncFinishRunnable(this), 1000);
			}
			break;
		}
		
		// Removing the sticky event stops it from being replayed by the next onViewCreated.
		EventBus.getDefault().removeStickyEvent(e);
	};
	
	private void handleCardUpdate(CardsChangedEvent event) {
		// An empty or null id is later skipped by the 6003 branch, so the scroller then keeps its
		// position.
		pendingCardId = event.cardId;
		
		// Removed before the refresh so the same change is not handled again when the view is
		// recreated.
		EventBus.getDefault().removeStickyEvent(event);
		
		refreshCardInfo();
	}
	
	public void shareCard() {
		// When getActivity() returns null, nothing is shared.
		if(getActivity() != null){
			// Action: share
			ShareSDK.initSDK(getActivity());
			// A new share object is built on every call and configured with the stored shareUrl,
			// which must already be set by request 2000.
			final OnekeyShare oks = new OnekeyShare();
			oks.setTheme(OnekeyShareTheme.CLASSIC);
			oks.setTitle(getResources().getString(R.string.t_share_title));
			oks.setTitleUrl(shareUrl);
			oks.setText(getResources().getString(R.string.t_share_content)+shareUrl);
			oks.setComment(getResources().getString(R.string.t_share_content)+shareUrl);
			oks.setImageUrl("http://cards.example/oa/icon.png");
			oks.setUrl(shareUrl);
			oks.setComment("");
			oks.setSite(getString(R.string.app_name));
			oks.setSiteUrl(shareUrl);
			oks.setSilent(true);
			oks.show(getActivity());
		}
	}
}
