/*
 * Dispatches clicks from the card screen's buttons and tabs by the Integer tag that
 * OtherCardFragment.bindClickListeners puts on each view. It reads the fragment's package-private
 * state directly: cardInfo, company, sessionId, groupId, isContactCard, cardView and actionBar.
 * Network actions go out through AccountActions with the fragment as receiver. Picking one of the
 * user's own cards goes through ChoiceMyMiPianActivity, and the pick returns to the fragment's
 * onActivityResult under the request code given here.
 */
package com.quavovo.fragment;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.quavovo.activity.ChatRecordsActivity;
import com.quavovo.activity.ChoiceMyMiPianActivity;
import com.quavovo.activity.SessionActivity;
import com.quavovo.entity.CardInfo;
import com.quavovo.request.AccountActions;
import com.quavovo.session.UserSession;
import com.manager.task.constant.IntentExtras;

class OtherCardClickListener implements View.OnClickListener {
    final OtherCardFragment fragment;

    OtherCardClickListener(OtherCardFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // Unboxing the tag means every view given this listener needs an Integer tag; a view with
        // no tag would throw here.
        int tag = (int) v.getTag();
        switch (tag) {
            case OtherCardFragment.SIGN_CARD:
                AccountActions.querySignInfo(fragment, fragment.cardInfo.getCardId());
                break;
            // 310 is the tag of the other-side button, which the fragment only makes visible for
            // cards with more than one face.
            case 310:
                fragment.cardView.nextFace();
                break;
            case OtherCardFragment.VIEW_MESSAGE_RECORD:
                Intent intent = new Intent(fragment.activity, ChatRecordsActivity.class);
                // The group id names the chat whose history is shown; the card id goes under one
                // of two keys, chosen by whether the card was opened as a contact card.
                intent.putExtra("chatfromid", fragment.groupId);
                if (fragment.isContactCard) {
                    intent.putExtra("contactcardid", fragment.cardInfo.getCardId());
                } else {
                    intent.putExtra(IntentExtras.CARD_ID, fragment.cardInfo.getCardId());
                }

                fragment.startActivity(intent);
                break;
            case 338:     // 申请交换名片
                // A company with an account id takes priority and sends the request to that
                // account with code 9. If the card id is empty, neither branch runs and the click
                // does nothing.
                if (fragment.company != null && !TextUtils.isEmpty(fragment.company.accountId) && !TextUtils.isEmpty(fragment.cardInfo.getCardId())) {
                    //申请企业卡
                    AccountActions.sendExchangeRequest(fragment, fragment.company.accountId, fragment.cardInfo.getCardId(), 9);
                } else if (!TextUtils.isEmpty(fragment.cardInfo.getCardId())) {
                    // Only this branch needs a session id; the company branch above does not.
                    if (!TextUtils.isEmpty(fragment.sessionId)) {
                        // The test is for null, not emptiness, so a group id of "" still sends
                        // code 2; only a missing group id sends code 9.
                        if (fragment.groupId != null) {
                            AccountActions.sendExchangeRequest(fragment, fragment.sessionId, fragment.cardInfo.getCardId(), 2);
                        } else {
                            AccountActions.sendExchangeRequest(fragment, fragment.sessionId, fragment.cardInfo.getCardId(), 9);
                        }
                    } else {
                        fragment.activity.showDialog(-13001);
                    }
                }
                break;
            case 521:
                // With exactly one own card it is saved against this card at once. With several,
                // the user picks one, and request code 521 (the tag itself) brings the pick back
                // to onActivityResult, which calls saveCard. With none, dialog -120000 is shown.
                int cardCount = UserSession.getMyCardCount();
                if (cardCount > 0) {
                    if (cardCount == 1) {
                        String cardId = UserSession.getDefaultCardId();
                        CardInfo card = new CardInfo();
                        card.setCardId(cardId);
                        fragment.saveCard(card);
                    } else {
                        Intent toChoiceMiPian = new Intent(fragment.activity, ChoiceMyMiPianActivity.class);
                        toChoiceMiPian.putExtra("type", 0);
                        fragment.startActivityForResult(toChoiceMiPian, tag);
                    }
                } else {
                    fragment.activity.showDialog(-120000);
                }
                break;
            case 512:
                // A blank card is enough, because saveCard fills in the target card, an empty
                // message and the from id before sending.
                CardInfo cardInfo = new CardInfo();
                fragment.saveCard(cardInfo);
                break;
            case 3015:
                // Opens a session with the card's owner and then closes the current screen. The
                // title falls back from the display name to the action bar's current title, and no
                // title extra is sent if both are empty.
                Intent intent1 = new Intent(fragment.getActivity(), SessionActivity.class);
                intent1.putExtra(IntentExtras.OWNER_ID, fragment.cardInfo.getOwnerId());
                if (fragment.cardInfo != null && !TextUtils.isEmpty(fragment.cardInfo.getDisplayName())) {
                    intent1.putExtra(IntentExtras.TITLE, fragment.cardInfo.getDisplayName());
                } else if (fragment.actionBar != null && !TextUtils.isEmpty(fragment.actionBar.getTitle())) {
                    intent1.putExtra(IntentExtras.TITLE, fragment.actionBar.getTitle());
                }
                fragment.startActivity(intent1);
                fragment.getActivity().finish();
                break;
            case 459:         // 同意交换名片
                // State 0 means the user must first offer one of their own cards, chosen as in the
                // save-and-reply case but sent through requestExchange; 516 brings a picked card
                // back to onActivityResult.
                if (fragment.cardInfo.getRequestState() == 0) {
                    int count = UserSession.getMyCardCount();
                    if (count > 0) {
                        if (count == 1) {    // 如果只有一张名片，则直接用该张名片与对方交换
                            String cardId = UserSession.getDefaultCardId();
                            CardInfo card = new CardInfo();
                            card.setCardId(cardId);
                            fragment.requestExchange(card);
                        } else {   // 如果拥有多张名片，则跳转到选择名片界面
                            Intent toChoiceMiPian = new Intent(fragment.activity, ChoiceMyMiPianActivity.class);
                            toChoiceMiPian.putExtra("type", 0);
                            fragment.startActivityForResult(toChoiceMiPian, 516);
                        }
                    } else {         // 如果该用户未拥有任何名片，弹出创建名片提示框
                        fragment.activity.showDialog(-120000);
                    }
                } else {
                    // For any other state the pending request is answered by its id with 0; an
                    // empty request id makes the click do nothing.
                    if (!TextUtils.isEmpty(fragment.cardInfo.getRequestId())) {
                        AccountActions.handleExchangeRequest(fragment, fragment.cardInfo.getRequestId(), 0);
                    }
                }
                break;
            case 520:
                // Refuse answers the request by its id, as agree does. States below 1 show dialog 520.
                if (fragment.cardInfo != null && fragment.cardInfo.getRequestState() >= 1) {
                    // 拒绝信息索取
                    AccountActions.handleExchangeRequest(fragment, fragment.cardInfo.getRequestId(), 1);
                } else {
                    fragment.activity.showDialog(520);
                }
                break;
        }
    }
}
