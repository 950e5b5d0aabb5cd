/*
 * Uploads a list of card photos one at a time on a background thread and reports progress over the
 * event bus. The constructor takes the card list and the user's credentials from a map. For each
 * card, run adds the credentials and the Base64 front and back images, then runs an upload task.
 * When an upload succeeds, it stores the returned card in the local database and deletes its
 * upload record. After the loop it posts card-change events and a final event that lists the
 * uploaded cards. The cancelled flag can be set from another thread; it stops the loop before the
 * next card, and cards already sent stay sent.
 */
package com.quavovo.activity;

import android.text.TextUtils;
import android.util.Base64;

import de.greenrobot.event.EventBus;
import com.quavovo.app.QuavovoApplication;
import com.quavovo.entity.CardAttachment;
import com.quavovo.entity.CardAttribute;
import com.quavovo.entity.CardImage;
import com.quavovo.entity.CardInfo;
import com.quavovo.entity.CardPhoto;
import com.quavovo.event.type.CardOperation;
import com.quavovo.event.type.CardOwnerType;
import com.quavovo.event.message.CardChangeEvent;
import com.quavovo.event.message.UploadEvent;
import com.quavovo.logic.task.CardUploadTask;
import com.manager.task.base.TaskResult;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

class CardUploadThread extends Thread {
	final UploadFailedActivity activity;

	/**
	 * Style string given to every image attribute built in saveCard, for the front and the back
	 * alike.
	 */
	private final String imageStyle = "<w>720</w><h>440</h><c>FFFFFF</c>";
    private ArrayList<CardPhoto> cards = null;
    private String userName = "";
    private String userId = "";
    private int userNo = 0;
    private String authCode = "";
    
    /**
     * Volatile so a write from another thread is seen by the loop; it is checked only between
     * cards, so an upload already running finishes first.
     */
    public volatile boolean cancelled = false;

	/**
	 * The map must hold "lst", "name", "userid", "userno" and "authcode"; "userno" is unboxed to
	 * int, so a missing value throws NullPointerException here, before the thread starts.
	 */
	public CardUploadThread(UploadFailedActivity activity, Map param) {
		this.activity = activity;
		cards = (ArrayList<CardPhoto>) param.get("lst");
        userName = (String) param.get("name");
        userId = (String) param.get("userid");
        userNo = (Integer) param.get("userno");
        authCode = (String) param.get("authcode");
	}
    
    @Override
    public void run() {

        super.run();
        int successCount = 0;
        int total = cards.size();

        boolean selfCardAdded = false;
        boolean otherCardAdded = false;
        String cardid = null;// 发送后得到的本地名片ID

        // The start event goes out before the loop with the total count; with an empty list the
        // loop is skipped and the end event still reports 0 of 0.
        EventBus.getDefault().post(new UploadEvent(1000, total, userName));
        for (int i = 0; i < total; i++) {
            CardPhoto info = cards.get(i);
            
            // Breaking here leaves the remaining cards with whatever uploaded value they already
            // had.
            if (cancelled) {
                break;
            } else {
                prepareCard(info);
                CardUploadTask task = new CardUploadTask(info);
                // The task runs on this thread and returns its result directly; a null result or a
                // non-zero code counts as a failure.
                TaskResult ret = task.execute(null);

                if (null != ret && ret.getCode() == 0) {
                    CardPhoto retInfo = (CardPhoto)ret.getData();// 发送成功
                    // Only types 2 and 13 decide which change events are posted after the loop;
                    // cardid keeps the id of the last successful type-2 card.
                    if (info.cardType == 2) {
                        selfCardAdded = true;
                        cardid = retInfo.getCardId();
                    } else if (info.cardType == 13) {
                        otherCardAdded = true;
                    }

                    // The local copy is built from the returned card; the pending record is then
                    // deleted, keyed by the front image path, so the card no longer counts as a
                    // failed upload.
                    saveCard(retInfo);
                    // 去除sdcard卡上传记录
                    QuavovoApplication.getDatabase().deleteUploadRecord(info.frontPath);
                    info.uploaded = true;
                    successCount++;
                    // Posted only on success, with the pair {successCount, total}; for example,
                    // the second success out of five cards posts {2, 5}.
                    EventBus.getDefault().post(new UploadEvent(1001, new int[] { successCount, total }, userName));
                } else {
                    info.uploaded = false;
                }
            }
        }

        // At most one event is posted per owner type, however many cards succeeded; both events
        // carry the same cardid, which stays null if no type-2 card succeeded.
        if (otherCardAdded) {
            EventBus.getDefault().post(new CardChangeEvent(CardOwnerType.OTHER, CardOperation.ADD, cardid));
        }

        if (selfCardAdded) {
            EventBus.getDefault().post(new CardChangeEvent(CardOwnerType.SELF, CardOperation.ADD, cardid));
        }
        
    	// Collects the cards marked uploaded so the end event can list them; with a cancelled
    	// batch, cards the loop never reached are included only if they were already flagged.
    	ArrayList<CardPhoto> uploadedCards = new ArrayList<CardPhoto>();
        for (int i = 0; i < total; i++) {
            try {
                CardPhoto photo = cards.get(i);
                
                if (photo.uploaded)
                	uploadedCards.add(photo);
            } catch (Exception e) {
                
            }
        }
        
        // The end event repeats the {successCount, total} pair under "params" and puts the
        // uploaded cards under "lst"; for example, 3 of 5 gives {3, 5} with three cards.
        UploadEvent end = new UploadEvent(1002);
        end.setName(userName);
        
        Map extra = new HashMap();
        extra.put("params", new int[] { successCount, total });
        extra.put("lst", uploadedCards);
        end.setExtra(extra);
        EventBus.getDefault().post(end);
    }
    
    /**
     * 准备好名片以及图片参数
     */
    private void prepareCard(CardPhoto info) {
        // Changes the card in place: it copies the credentials and replaces the attachments with
        // exactly two entries, side 1 for the front and side 2 for the back; a missing path gives
        // empty content, and the entry is still added.
        info.setUserId(userId);
        info.setUserNo(userNo);
        info.setAuthCode(authCode);

        CardAttachment ca1 = new CardAttachment();
        ca1.setSide(1);
        ca1.setContent(encodeImage(info.frontPath));

        CardAttachment ca2 = new CardAttachment();
        ca2.setSide(2);
        ca2.setContent(encodeImage(info.backPath));

        ArrayList<CardAttachment> els = new ArrayList<CardAttachment>(2);
        els.add(ca1);
        els.add(ca2);
        info.setAttachments(els);
    }

    /**
     * 获取编码后的图片内容
     * 
     * @param iconpath
     *            名片文件路径
     * @return 经过Base64编码后的图片
     */
    private String encodeImage(final String iconpath) {
        // Returns "" for a null or empty path or for any read failure, so callers always get a
        // non-null string; the buffer is sized from the file length cast to int.
        String encode = "";
        if (!TextUtils.isEmpty(iconpath)) {
            FileInputStream inputStream = null;
            try {
                File file = new File(iconpath);
                inputStream = new FileInputStream(file);
                byte[] image = new byte[(int) file.length()];
                inputStream.read(image);
                // Base64.DEFAULT breaks the output into lines, so the stored string contains
                // newline characters.
                encode = Base64.encodeToString(image, Base64.DEFAULT);
            } catch (Exception e) {
                e.printStackTrace();
                encode = "";
            } finally {
                try {
                    inputStream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        return encode;
    }

    /**
     * Builds a local card record from an uploaded card, with its images and their attributes, and
     * inserts it into the database; the card type is shifted by 100 and all three timestamps come
     * from info.time.
     */
    protected void saveCard(CardPhoto info) {
        CardInfo cardInfo = new CardInfo();
        cardInfo.setOwnerId(info.ownerId);
        cardInfo.setCardId(info.cardId);
        cardInfo.setCardNo(info.cardNo);
        cardInfo.setOwnerType(16);// 固定为16
        // Card type is the photo type plus 100, e.g. type 2 becomes 102.
        cardInfo.setCardType(info.cardType + 100);
        cardInfo.setCreateTime(info.time);
        cardInfo.setUpdateTime(info.time);
        cardInfo.setModifyTime(info.time);
        cardInfo.setSendState(3);
        cardInfo.setCountState(0);
        // Read state is 0 only for type-2 cards and 1 for every other type.
        cardInfo.setReadState(info.cardType == 2 ? 0 : 1);

        cardInfo.setFavorite(-1);

        ArrayList<CardImage> elst = new ArrayList<CardImage>();
        CardImage el = null;

        el = new CardImage(cardInfo);
        el.id = UUID.randomUUID().toString();
        el.side = 1;
        // The image URL is set to the attachment's content string itself; the front image and its
        // attribute are always added, even when the content is empty.
        el.url = info.attachments.get(0).content;
        elst.add(el);

        ArrayList<CardAttribute> attrs = new ArrayList<CardAttribute>();
        CardAttribute ca = new CardAttribute(cardInfo);
        ca.id = UUID.randomUUID().toString();
        ca.side = 1;
        ca.type = 1;
        ca.style = imageStyle;
        ca.state = 1;
        attrs.add(ca);

        // The back side is added only when its content is non-empty, so a card without a back
        // image ends up with one image and one attribute.
        if (!TextUtils.isEmpty(info.attachments.get(1).content)) {
            el = new CardImage(cardInfo);
            el.id = UUID.randomUUID().toString();
            el.side = 2;
            el.url = info.attachments.get(1).content;
            elst.add(el);

            ca = new CardAttribute(cardInfo);
            ca.id = UUID.randomUUID().toString();
            ca.side = 2;
            ca.type = 1;
            ca.style = imageStyle;
            ca.state = 1;
            attrs.add(ca);
        }
        
        cardInfo.setAttributes(attrs);
        cardInfo.setImages(elst);
        
        QuavovoApplication.getDatabase().insertCard(cardInfo);
    }
}
