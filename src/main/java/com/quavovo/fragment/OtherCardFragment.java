/*
 * Shows another user's card and the actions the viewer can take on it. onCreateView reads the
 * arguments, marks the card as the viewer's own or restricted, and picks the bottom tabs from the
 * entry point; onViewCreated then binds OtherCardClickListener and starts loading. fetchCardData
 * picks a loader in AccountActions, and replies arrive in setData keyed by operation type, where
 * card replies set cardInfo.dataSource and call showCard to build the CardFaceView and the title.
 * Some successful operations start a sync and finish the host activity. Package-private fields are
 * read by OtherCardClickListener and PopupPositionRunnable.
 */
package com.quavovo.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.melmerix.emipianxwt.R;
import com.melmerix.util.FieldValidator;
import com.quavovo.activity.MipianInfoOtherActivity;
import com.quavovo.app.QuavovoApplication;
import com.quavovo.dialog.SignListDialog;
import com.quavovo.entity.CardInfo;
import com.quavovo.entity.CardListResult;
import com.quavovo.entity.CardSaveResult;
import com.quavovo.entity.Company;
import com.quavovo.entity.ExchangeRequest;
import com.quavovo.entity.ExchangeResult;
import com.quavovo.entity.SignInfo;
import com.quavovo.card.CardDataSource;
import com.quavovo.record.task.CardViewTask;
import com.quavovo.request.AccountActions;
import com.quavovo.service.SyncOtherService;
import com.quavovo.session.UserSession;
import com.quavovo.data.AdStub;
import com.quavovo.data.CardIdParser;
import com.quavovo.view.CardFaceView;
import com.quavovo.view.TabItem;
import com.quavovo.view.ToastUtil;
import com.manager.task.constant.BundleKeys;
import com.manager.task.base.TaskResult;

import java.util.ArrayList;
import java.util.List;

public class OtherCardFragment extends BaseFragment {
    /**
     * Host screen, cast in onCreate, so the host must be a MipianInfoOtherActivity; it is used to
     * show dialogs, set the result and finish.
     */
    MipianInfoOtherActivity activity;
    /**
     * Card on screen: taken from the arguments, replaced by the saved copy on re-creation, and
     * filled in by load replies in setData.
     */
    CardInfo cardInfo;
    /**
     * Null until showCard has run, and null again after onDestroyView.
     */
    CardFaceView cardView;
    /**
     * Optional; when it has an id, it changes both how the card is loaded and where an exchange
     * request is sent.
     */
    Company company;
    /**
     * Read by PopupPositionRunnable once the card view is placed.
     */
    Window window;

    private Button anotherSideButton;
    ActionBar actionBar;
    private LinearLayout cardLayout;
    private ImageView signImage;

    private List<SignInfo> signInfoList = new ArrayList<>();
    /**
     * Number parsed from the card's image id in fetchCardData; 0 until then, and passed to
     * CardViewTask in showCard.
     */
    private int cardImageId = 0;
    private LinearLayout bottomLayout = null;    // 底部栏
    /**
     * Selects the title rule in showCard (0, 1 or 2), and 2 selects the company-card loader. It is
     * read with getInt, so a missing argument gives 0.
     */
    private int type = 1;
    /**
     * Entry point code: 10, 11 and 12 pick loaders, and 11 and 12 also pick which bottom tabs
     * appear.
     */
    private int from = 0;
    /**
     * Becomes 2 for the viewer's own or restricted cards; the save and exchange tabs are only
     * shown at level 1.
     */
    private int userLevel = 1;
    private String fromId = "";
    String sessionId = "";
    /**
     * Overwritten in onCreateView by the argument, which is null when absent; null and "" both
     * hide the record tab and skip the group loader.
     */
    String groupId = "";
    boolean isContactCard = false;

    private TabItem saveItem;
    private TabItem saveAndReplyItem;
    private TabItem recordItem;
    private TabItem exchangeItem;
    private TabItem refuseItem;
    private TabItem agreeItem;
    /**
     * Page index from the last 1034 reply.
     */
    private int selectedPage;

    /**
     * One listener serves every tab and tells views apart by the tag set in bindClickListeners.
     */
    View.OnClickListener clickListener = new OtherCardClickListener(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = (MipianInfoOtherActivity) getActivity();
        window = getActivity().getWindow();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.watch_other_micard_fragment, container, false);
        // All arguments are read before initViews, because the tab choice depends on from, groupId
        // and userLevel.
        company = (Company) getArguments().getSerializable("company");
        cardInfo = (CardInfo) getArguments().getSerializable("cardinfo");
        type = getArguments().getInt("type");
        from = getArguments().getInt("from");
        fromId = getArguments().getString(BundleKeys.FROM_ID);
        groupId = getArguments().getString("groupid");
        isContactCard = getArguments().getBoolean("boolean");
        // The card argument is required, since it is dereferenced here.
        if (UserSession.isMyCard(cardInfo.getCardId()) || CardInfo.isRestrictedType(cardInfo.getCardType())) {
            userLevel = 2;
        }
        initViews();
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Binding must follow initViews, which found these views during onCreateView.
        bindClickListeners();
        if (savedInstanceState != null) {
            // A saved card replaces the argument copy, keeping data loaded before re-creation;
            // userLevel, however, was already set from the argument copy.
            cardInfo = (CardInfo) savedInstanceState.getSerializable("card_info");
        }
        loadCard();
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved so that onViewCreated can restore the card.
        outState.putSerializable("card_info", cardInfo);
    }

    protected void bindClickListeners() {
        // Tags must stay distinct and match the cases in OtherCardClickListener; the literal
        // values are repeated in both files.
        signImage.setTag(Integer.valueOf(SIGN_CARD));
        signImage.setOnClickListener(clickListener);

        anotherSideButton.setTag(Integer.valueOf(310));
        anotherSideButton.setOnClickListener(clickListener);

        saveItem.setTag(Integer.valueOf(512));
        saveItem.setOnClickListener(clickListener);

        saveAndReplyItem.setTag(Integer.valueOf(521));
        saveAndReplyItem.setOnClickListener(clickListener);

        recordItem.setTag(Integer.valueOf(VIEW_MESSAGE_RECORD));
        recordItem.setOnClickListener(clickListener);

        exchangeItem.setTag(Integer.valueOf(338));
        exchangeItem.setOnClickListener(clickListener);

        agreeItem.setTag(Integer.valueOf(459));
        agreeItem.setOnClickListener(clickListener);

        refuseItem.setTag(Integer.valueOf(520));
        refuseItem.setOnClickListener(clickListener);
    }

    protected void initViews() {
        actionBar = activity.getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        signImage = (ImageView) rootView.findViewById(R.id.sign_iv);
        anotherSideButton = (Button) rootView.findViewById(R.id.another_side_btn);
        cardLayout = (LinearLayout) rootView.findViewById(R.id.card_layout);

        bottomLayout = (LinearLayout) rootView.findViewById(R.id.ti_bottom_linearLayout);
        saveItem = (TabItem) rootView.findViewById(R.id.ti_save);
        saveItem.setTitle(R.string.save);

        saveAndReplyItem = (TabItem) rootView.findViewById(R.id.ti_save_and_reply);
        saveAndReplyItem.setTitle(R.string.save_and_reply);

        recordItem = (TabItem) rootView.findViewById(R.id.ti_record);
        recordItem.setTitle(R.string.group_member_message_history);

        exchangeItem = (TabItem) rootView.findViewById(R.id.ti_exchange);
        exchangeItem.setTitle(R.string.exch_request);
        refuseItem = (TabItem) rootView.findViewById(R.id.ti_refuse);
        refuseItem.setTitle(R.string.deny_exch);
        agreeItem = (TabItem) rootView.findViewById(R.id.ti_agree);
        agreeItem.setTitle(R.string.reply_exch);

        // Worked case: from 12 at level 1 first shows the exchange tab in the else branch, then
        // the from 12 block below hides it. Refuse and agree appear for from 12 at any level.
        if (from == 11) {
            if (userLevel == 1) {
                bottomLayout.setVisibility(View.VISIBLE);
                saveItem.setVisibility(View.VISIBLE);
                saveAndReplyItem.setVisibility(View.VISIBLE);
            }
        } else {
            if (userLevel == 1) {
                bottomLayout.setVisibility(View.VISIBLE);
                exchangeItem.setVisibility(View.VISIBLE);
            }
        }
        // The record tab depends only on a non-empty group id, not on the level.
        if (!TextUtils.isEmpty(groupId)) {
            bottomLayout.setVisibility(View.VISIBLE);
            recordItem.setVisibility(View.VISIBLE);
        }
        if (from == 12) {
            bottomLayout.setVisibility(View.VISIBLE);
            exchangeItem.setVisibility(View.GONE);
            refuseItem.setVisibility(View.VISIBLE);
            agreeItem.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 获得名片面名称
     */
    public String getCardName() {
        // Null before showCard has built a view and after onDestroyView.
        if (cardView != null) {
            return cardView.getName();
        }
        return null;
    }

    /**
     * 获得名片View
     */
    public CardFaceView getCardView() {
        return cardView;
    }

    protected void loadCard() {
        // Copying the display name into localName makes fetchCardData take the local path whenever
        // a display name is set.
        if (cardInfo != null) {
            String displayName = cardInfo.getDisplayName();
            if (!TextUtils.isEmpty(displayName)) {
                cardInfo.setLocalName(displayName);
            }
            fetchCardData();
            updateSignIcon();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // sessionId stays empty until onResume() runs. While it is empty, an exchange request shows
        // dialog -13001.
        sessionId = UserSession.getSessionId();
    }

    /**
     * Reloads only cards the user owns; other cards are left as they are.
     */
    public void reloadCardIfNeeded() {
        if (cardInfo != null && !TextUtils.isEmpty(cardInfo.getCardId())) {
            if (UserSession.isMyCard(cardInfo.getCardId())) {
                loadCard();
            }
        }
    }

    /**
     * Click tags; 0x0202 and 0xfd must not collide with the decimal tags 310, 338, 459, 512, 520
     * and 521.
     */
    static final int SIGN_CARD = 0x0202;
    static final int VIEW_MESSAGE_RECORD = 0xfd;      // 查看信息记录

    private void fetchCardData() {
        // Parsed now so that showCard can pass it to CardViewTask later.
        cardImageId = CardIdParser.parse(cardInfo.getImageId());
        // An empty localName sends the card to a remote loader. Branches are tested in order, so
        // ownership beats company, company beats from, and from beats group. For example, a card
        // the viewer does not own, with a company id, type 1 and from 12, loads with code 10 and
        // the company id rather than code 11.
        if (TextUtils.isEmpty(cardInfo.getLocalName())) {
            if (UserSession.isMyCard(cardInfo.getCardId())) {
                AccountActions.loadMyCard(this, cardInfo);
            } else {
                if (company != null && !TextUtils.isEmpty(company.companyId)) {
                    if (type == 2) {
                        AccountActions.loadCompanyCard(this, company.companyId, cardInfo.getCardId(), 1, 0);
                    } else {
                        AccountActions.loadCardFrom(this, cardInfo.getCardId(), 10, company.companyId);
                    }
                } else if (from == 10) {
                    AccountActions.loadCardFrom(this, cardInfo.getCardId(), 0, "");
                } else if (from == 12 || from == 11) {
                    AccountActions.loadCardFrom(this, cardInfo.getCardId(), 11, "");
                } else if (!TextUtils.isEmpty(groupId)) {    // 从群组界面进入
                    AccountActions.loadCardFrom(this, cardInfo.getCardId(), 9, groupId);
                } else {
                    AccountActions.loadOtherCard(this, cardInfo, 2);
                }
            }
        } else {
            AccountActions.loadLocalCard(this, cardInfo);
        }
    }

    private void updateSignIcon() {
        // The icon is only shown in portrait and never hidden here, so a later call cannot undo an
        // earlier show.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            if (cardInfo.getSignCount() > 0) {
                signImage.setVisibility(View.VISIBLE);
                signImage.setBackgroundResource(R.drawable.icon_sign_valid);
            }
        }
    }

    public void showCard() {
        // Both cardInfo.dataSource and isAdded() must hold, otherwise only an error toast appears.
        if (cardInfo.dataSource != null && isAdded()) {
            // A new view is made on each call, and addCardViewToLayout removes the previous one
            // first.
            cardView = new CardFaceView(activity, cardInfo);
            addCardViewToLayout();
            // Shown only for multi-face cards and never hidden here.
            if (cardView.getFaceSize() > 1) {
                anotherSideButton.setVisibility(View.VISIBLE);
            }
            updateSignIcon();

            String title = "";

            // Types 1 and 2 prefer the display name and type 0 the short name, each cut by
            // FieldValidator.truncate to 10, with the first face name as fallback. Only types 1
            // and 2 fall back further, to a photo label for card types above 100; any other type
            // leaves the title empty.
            if (type == 1 || type == 2) {
                if (cardInfo != null && !TextUtils.isEmpty(cardInfo.getDisplayName())) {
                    title = FieldValidator.truncate(cardInfo.getDisplayName(), 10);
                } else if (cardView != null && !TextUtils.isEmpty(cardView.getFirstFaceName())) {
                    title = FieldValidator.truncate(cardView.getFirstFaceName(), 10);
                } else {
                    if (cardInfo.getCardType() > 100) {
                        title = getResources().getString(R.string.mipian_photo);
                    } else {
                        title = "";
                    }
                }

            } else if (type == 0) {
                if (cardInfo != null && !TextUtils.isEmpty(cardInfo.getShortName())) {
                    title = FieldValidator.truncate(cardInfo.getShortName(), 10);
                } else if (cardView != null && !TextUtils.isEmpty(cardView.getFirstFaceName())) {
                    title = FieldValidator.truncate(cardView.getFirstFaceName(), 10);
                } else {
                    title = "";
                }

            }
            actionBar.setTitle(title);
            // Started on each successful showCard, with the image number from fetchCardData and
            // the card type.
            CardViewTask cardViewTask = new CardViewTask(QuavovoApplication.getContext(), cardImageId, cardInfo.getCardType());
            cardViewTask.start();
        } else {
            // For example, a reply that arrives after the fragment was detached lands here instead
            // of building a view.
            ToastUtil.makeText(QuavovoApplication.getContext(),
                    R.string.card_err, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Index 1 of getLocationOnScreen is the Y coordinate; it only means something once the view is
     * placed, so PopupPositionRunnable calls it from a posted task.
     */
    int getScreenY(View view) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        return location[1];
    }

    private void addCardViewToLayout() {
        // Clearing first keeps a reload from stacking a second card view.
        cardLayout.removeAllViews();
        cardLayout.addView(cardView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        if (cardView != null) {
            // Posted so that the position is read after the view has been added, not during this
            // call.
            cardView.post(new PopupPositionRunnable(this));
        }
    }

    @Override
    public void onDestroyView() {
        // Releasing and clearing the view makes getCardName and getCardView return null once the
        // view is gone.
        if (cardView != null) {
            cardView.release();
            cardView = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 516 comes from agreeing to an exchange and 521 from save and reply, both after a card
        // pick; a cancelled pick or a missing card extra does nothing.
        switch (requestCode) {
            case 516:
                if (resultCode == Activity.RESULT_OK && data != null) {
                    CardInfo card = (CardInfo) data.getSerializableExtra("cardinfo");
                    if (card != null) {
                        requestExchange(card);
                    }
                }
                break;
            case 521:
                if (resultCode == Activity.RESULT_OK && data != null) {
                    CardInfo card = (CardInfo) data.getSerializableExtra("cardinfo");
                    if (card != null) {
                        saveCard(card);
                    }
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void setData(int operationType, TaskResult taskResult) {
        // Codes 0, -10000 and -1001 take the success path, and other codes go to the base class.
        // On the success path, operation types not listed below do nothing.
        if (taskResult.getCode() == 0 || taskResult.getCode() == -10000
                || taskResult.getCode() == -1001) {
            switch (operationType) {
                // This reply needs only a toast, an OK result for the caller, a SyncOtherService
                // start and closing the screen.
                case 1033:
                    showToast(R.string.operate_succ);
                    activity.setResult(Activity.RESULT_OK);
                    activity.startService(new Intent(activity, SyncOtherService.class));
                    activity.finish();
                    break;
                case 1034: {
                    // The reply carries card info and image data, and AdStub turns the image data
                    // into the data source that showCard needs.
                    ExchangeResult result = (ExchangeResult) taskResult.getData();
                    cardInfo.setInfo(result.getInfo());
                    AdStub ad = new AdStub(activity, result.getImageData());
                    cardInfo.dataSource = ad.getDataSource();
                    if (cardInfo.dataSource != null) {
                        showCard();
                    } else {
                        showToast(R.string.card_err);
                    }
                    // The page index is stored even when the card could not be shown.
                    setSelectedPage(result.getPageIndex());
                    break;
                }
                case 1042:
                    // Only -10000 carries per-card statuses. For example, status 0 for this card
                    // id counts as success, while status 5 is written into the result's code and
                    // handed to the base class. Codes 0 and -1001 for this type go straight to the
                    // base class.
                    if (taskResult.getCode() == -10000) {
                        int status = ((CardSaveResult) taskResult.getData()).getStatus(cardInfo.getCardId());
                        if (status == 0) {
                            showToast(R.string.operate_succ);
                            activity.setResult(Activity.RESULT_OK);
                            Intent intent = new Intent(activity, SyncOtherService.class);
                            activity.startService(intent);
                            activity.finish();
                        } else {
                            taskResult.setCode(status);
                            super.setData(operationType, taskResult);
                        }
                    } else {
                        super.setData(operationType, taskResult);
                    }
                    break;
                case 1087:
                case 1088:
                    // These replies already hold the data source, so no AdStub step is needed.
                    cardInfo.dataSource = (CardDataSource) taskResult.getData();
                    showCard();
                    break;
                case 1098:
                    handleSignResult(taskResult);
                    break;
                case 1122:
                    showToast(R.string.operate_success);
                    activity.startSyncMiOtherService();
                    activity.finish();
                    break;
                case 3045:
                    // Works like 1034, with two differences: there is no null check, because
                    // showCard shows the error toast itself when the source is null, and no page
                    // index is kept.
                    ExchangeResult result = (ExchangeResult) taskResult.getData();
                    cardInfo.setInfo(result.getInfo());
                    AdStub ad = new AdStub(getActivity(), result.getImageData());
                    cardInfo.dataSource = ad.getDataSource();
                    showCard();
                    break;
                case 1123:
                    showToast(R.string.operate_success);
                    break;
            }
        } else {
            super.setData(operationType, taskResult);
        }
    }

    private void handleSignResult(TaskResult taskResult) {
        // Each reply replaces the list.
        CardListResult result = (CardListResult) taskResult.getData();
        signInfoList = result.signList;
        if (signInfoList != null && signInfoList.size() > 0) {
            signImage.setVisibility(View.VISIBLE);
            SignListDialog dlg = SignListDialog.newInstance(signInfoList);
            dlg.show(getFragmentManager(), "");
            // The valid icon is set if any entry has status 0; otherwise the icon keeps its
            // current background.
            for (int i = 0; i < signInfoList.size(); i++) {
                if (signInfoList.get(i).status == 0) {
                    signImage.setBackgroundResource(R.drawable.icon_sign_valid);
                    break;
                }
            }
        } else {
            ToastUtil.makeText(QuavovoApplication.getContext(), R.string.sign_info_no,
                    Toast.LENGTH_SHORT).show();
        }
    }

    public CardDataSource getCardImage() {
        return cardInfo.dataSource;
    }

    void saveCard(CardInfo card) {
        // The passed card is the user's own (or a blank one). It is saved against the card on
        // screen, with an empty message and the from id from the arguments.
        card.setTargetCardId(cardInfo.getCardId());
        card.setMessage("");
        card.setFromId(fromId);
        AccountActions.saveCard(this, card);
    }

    void requestExchange(CardInfo card) {
        // Builds two requests: the first names the card on screen with type 0, and the second
        // pairs the user's chosen card with the card on screen as its target.
        ExchangeRequest req1 = new ExchangeRequest();
        req1.setCardId(cardInfo.getCardId());
        req1.setType(0);
        ExchangeRequest req2 = new ExchangeRequest();
        req2.setTargetCardId(cardInfo.getCardId());
        req2.setCardId(card.getCardId());
        AccountActions.exchangeCards(this, req1, req2);
    }

    public int getSelectedPage() {
        return selectedPage;
    }

    public void setSelectedPage(int selectedPage) {
        this.selectedPage = selectedPage;
    }

}
