/*
 * Shows the most recent photo from the list of captured cards passed in the starting intent, and
 * lets the user go back to shoot another card or side, retake, or upload the whole list. An upload
 * first obtains an auth code through setData, then runs UploadThread, which Base64-encodes each
 * card's image files, sends them, stores each returned card in the local database and reports
 * progress to UploadHandler. The activity and the thread share mAllCardList and the isUploading
 * flag. Every way out goes through returnPreActivity, which sets the result code and hands the
 * card list back to the caller, and after an upload saves unsent cards as pending records.
 */
package com.quavovo.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melmerix.emipianxwt.R;
import com.quavovo.request.AccountActions;
import com.quavovo.app.QuavovoApplication;
import com.quavovo.dialog.CancelListener;
import com.quavovo.dialog.CustomProgressDialog;
import com.quavovo.entity.CardAttachment;
import com.quavovo.entity.CardAttribute;
import com.quavovo.entity.CardImage;
import com.quavovo.entity.CardInfo;
import com.quavovo.entity.CardPhoto;
import com.quavovo.event.message.CardChangeEvent;
import com.quavovo.event.type.CardOperation;
import com.quavovo.event.type.CardOwnerType;
import com.quavovo.handler.BaseHandler;
import com.quavovo.session.UserSession;
import com.quavovo.logic.task.CardUploadTask;
import com.quavovo.view.ToastUtil;
import com.manager.task.constant.IntentExtras;
import com.manager.task.base.TaskResult;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.UUID;

/**
 * 拍照成功的预览界面
 * 
 * 
 */
public class TakedPhotoSuccActivity extends BaseActivity implements OnClickListener {
	/**
	 * Sent by onBackPressed, and held by resultCode until a button picks another code.
	 */
	public static final int RESULT_CODE_UPLOAD = 1001;

	/**
	 * Sent by the take-next button.
	 */
	public static final int RESULT_CODE_NEXT = 1002;

	/**
	 * Sent by the next-face button, which handleCardList disables once the last card has a back
	 * image.
	 */
	public static final int RESULT_CODE_BACK = 1003;

	/**
	 * Sent by the retake button when a front is shown; RESULT_CODE_BACK_AGAIN replaces it when a
	 * back is shown.
	 */
	public static final int RESULT_CODE_AGAIN = 1004;
	
	public static final int RESULT_CODE_BACK_AGAIN = 1005;

	/**
	 * Equals RESULT_CODE_UPLOAD until onClick or onBackPressed sets it; returnPreActivity passes
	 * it to setResult.
	 */
	private int resultCode = 1001;

	private Context mContext;

	private RelativeLayout relativeLayoutPreview;

	private ImageView imageViewPreview;

	private LinearLayout linearLayoutControl;
	
	private TextView textView;
	

	Button buttonAgain;

	Button buttonNextFace;

	Button buttonSubmit;

	private Button buttonTakeNext;
	
	private String mAuthcode;
	
	/**
	 * handleCardList recycles the previous bitmap before decoding a new one, and onDestroy
	 * recycles the last one.
	 */
	private Bitmap mBitmapDisplay;
	
	private String mUserID;

	private int mUserNO;
	
	public CustomProgressDialog progressDialog = null;
	
	UploadHandler mHandler;
	
	/**
	 * Replaced in initDatas by the list from the intent. UploadThread reads and trims it off the
	 * UI thread, and the merge button appends pending cards to it.
	 */
	ArrayList<CardPhoto> mAllCardList = new ArrayList<CardPhoto>();
	/**
	 * Set once an upload starts; from then on returnPreActivity saves unsent cards as pending
	 * records and returns an empty list.
	 */
	private boolean hasClickUpload = false;
	
	/**
	 * Stops uploadCard from starting a second thread; UploadThread clears it in its finally block.
	 */
	boolean isUploading = false;
	
	UploadThread mUploadThread;
	
	/**
	 * True while an auth code request is out; onClick ignores every button until setData clears
	 * it.
	 */
	private boolean requestingAuthcode = false;
	
	/**
	 * True when the last card has a back path, so the back image is shown and retake reports
	 * RESULT_CODE_BACK_AGAIN.
	 */
	private boolean mIsBack = false;
	
	/**
	 * The progress dialog is only shown while this is true, that is between onResume and onPause.
	 */
	boolean mIsOnTop = true;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// setSize takes widthPixels as the long side, which this fixed landscape orientation
		// ensures.
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		this.getWindow()
				.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// Views must exist before initEvents attaches listeners, and initDatas must fill
		// mAllCardList before handleCardList reads it.
		initViews();
		initEvents();
		initDatas();
		Intent intent = getIntent();
		mUserID = intent.getStringExtra(IntentExtras.USER_ID);
		mUserNO = intent.getIntExtra(IntentExtras.USER_NO, 0);
		// Finishes at once if the intent brought no cards.
		handleCardList();
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		mIsOnTop = true;
	}
	
	@Override
	protected void onDestroy() {
		if(mBitmapDisplay != null){
			mBitmapDisplay.recycle();
			mBitmapDisplay = null;
		}
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mIsOnTop = false;
		// Leaving the screen stops the upload after the card being sent; the empty catch absorbs
		// any error from the check.
		if(mUploadThread != null){
			try {
				if (mUploadThread.isAlive()) {
					mUploadThread.cancelled = true;
				}
			} catch (Exception e) {
			}
		}
	}
	
	/**
	 * Request 1024 returns the auth code. requestingAuthcode is cleared on success and on failure,
	 * which lets button clicks through again.
	 */
	@Override
	public void setData(int taskCode, TaskResult data) {
		switch (taskCode) {
		case 1024:
			if (data.getCode() == 0) {
				mAuthcode = (String) data.getData();
				checkPara();
			}
			else {
				super.setData(taskCode, data);
			}
			requestingAuthcode = false;
			break;

		default:
			super.setData(taskCode, data);
			break;
		}
	}

	/**
	 * Resets the upload flags and takes the card list from the intent; the cast holds only if the
	 * caller stored an ArrayList of CardPhoto under CARD_LIST.
	 */
	public void initDatas() {
		mContext = this;
		mHandler = new UploadHandler(mContext);
		hasClickUpload = false;
		mIsOnTop = true;
		mAllCardList.clear();
		mAllCardList = (ArrayList<CardPhoto>) getIntent().getSerializableExtra(
				IntentExtras.CARD_LIST);
	}

	

	@Override
	protected void initEvents() {
		buttonSubmit.setOnClickListener(this);
		buttonTakeNext.setOnClickListener(this);
		buttonAgain.setOnClickListener(this);
		buttonNextFace.setOnClickListener(this);
	}

	@Override
	protected void initViews() {
		setContentView(R.layout.activity_takephoto_succ);
		relativeLayoutPreview = (RelativeLayout) findViewById(R.id.relativeLayoutSuccPreview);
		imageViewPreview = (ImageView) findViewById(R.id.imageViewTakephotoSuccPreview);
		textView = (TextView) findViewById(R.id.editTextTakephotoSuccPrompt);
		linearLayoutControl = (LinearLayout) findViewById(R.id.linearLayout_control);
		buttonSubmit = (Button) findViewById(R.id.buttonTakephotoSuccSubmit);
		buttonTakeNext = (Button) findViewById(R.id.buttonTakephotoSuccTakeNext);
		buttonAgain = (Button) findViewById(R.id.buttonTakephotoSuccAgain);
		buttonNextFace = (Button) findViewById(R.id.buttonTakephotoSuccTakeNextFace);
	}

	/**
	 * Shows the last card and the number of cards; with three cards the hint is the left string, "
	 * 3 ", then the right string. A card with a back path is treated as a finished back side, so
	 * the next-face button is greyed out.
	 */
	public void handleCardList() {
		if (mAllCardList == null || mAllCardList.size() == 0) {
			finish();
			return;
		}
		CardPhoto card = mAllCardList.get(mAllCardList.size() - 1);
		
		if (!TextUtils.isEmpty(card.backPath)) {
			mIsBack = true;
			buttonNextFace.setEnabled(false);
			buttonNextFace.setTextColor(getResources().getColor(R.color.bg_takepicsucess_btn_unable));
		}
		
		String hint = getString(R.string.n_cards_need_upload_l);
		hint += " " + mAllCardList.size() + " ";
		hint += getString(R.string.n_cards_need_upload_r);
		textView.setText(hint);
		String path = mIsBack ? card.backPath : card.frontPath;
		if(mBitmapDisplay != null){
			mBitmapDisplay.recycle();
		}
		// decodeFile returns null for a missing or unreadable path, which leaves the preview
		// empty.
		mBitmapDisplay = BitmapFactory.decodeFile(path);
		imageViewPreview.setImageBitmap(mBitmapDisplay);
		setSize();
	}
	
	/**
	 * With no auth code held it sends a request whose reply reaches setData, which then calls
	 * checkPara; with a code held it goes straight to checkPara.
	 */
	private void getPara(){
		if (TextUtils.isEmpty(mAuthcode)) {
			requestingAuthcode = true;
			AccountActions.requestAuthcode(this);
		}
		else {
			checkPara();
		}
	}
	
	/**
	 * Starts the upload only when the session value at index 5 and the auth code are both
	 * non-empty; otherwise it toasts the first missing one and returns false.
	 */
	private boolean checkPara(){
		boolean checked = false;
		if (TextUtils.isEmpty(UserSession.getValue(5))) {
			toast(R.string.photo_update_err);
		}
		else if (TextUtils.isEmpty(mAuthcode)) {
			toast(R.string.authcode_nocode);
		}
		else {
			uploadCard();
			checked = true;
		}
		
		return checked;
	}
	
	/**
	 * Gives the control column 20% of the screen width and fits the preview into the rest, less 40
	 * pixels of margin each way.
	 */
	private void setSize() {
		DisplayMetrics dm = getResources().getDisplayMetrics();
		int screenWidth = dm.widthPixels;
		int screenHeight = dm.heightPixels;
		ViewGroup.LayoutParams layoutParams = linearLayoutControl
				.getLayoutParams();
		layoutParams.width = (int) (screenWidth * 0.2);
		linearLayoutControl.setLayoutParams(layoutParams);
		int viewWidth = (int) (screenWidth * 0.8 - 40);
		int viewHeight = (screenHeight - 40 - 40);
		double screenLandScape = viewWidth * 1.0 / viewHeight * 1.0;
		// Keeps the preview at the same width-to-height ratio as the 720x440 layout in imageStyle
		// (720 / 440 ≈ 1.636). On a 1280x720 screen: viewWidth = 984, viewHeight = 640, ratio 1.54,
		// so the height shrinks to 601.
		if (screenLandScape > 1.6363636363636365) {
			// On a wider area the width shrinks instead: a 2000x1000 screen gives 1560 by 920,
			// ratio 1.70, so the width becomes 1505.
			viewWidth = (int) (viewHeight * 1.636363636363636364);
		} else {
			viewHeight = (int) (viewWidth / 1.6363636363636364);
		}
		ViewGroup.LayoutParams rParams = relativeLayoutPreview
				.getLayoutParams();
		rParams.width = viewWidth;
		rParams.height = viewHeight;
		relativeLayoutPreview.setLayoutParams(rParams);
	}

	/**
	 * Every button except submit sets a result code, returns the list and closes. Submit clears
	 * the held auth code, so each upload asks for a new one.
	 */
	@Override
	public void onClick(View v) {
		if (!requestingAuthcode) {
			switch (v.getId()) {
			case R.id.buttonTakephotoSuccTakeNext:
				resultCode = RESULT_CODE_NEXT;
				returnPreActivity();
				// returnPreActivity must run before finish so the result is already set when the
				// activity closes.
				finish();
				break;
			case R.id.buttonTakephotoSuccAgain:
				if (mIsBack) {
					resultCode = RESULT_CODE_BACK_AGAIN;
				}
				else {
					resultCode = RESULT_CODE_AGAIN;
				}
				returnPreActivity();
				finish();
				break;
			case R.id.buttonTakephotoSuccTakeNextFace:
				resultCode = RESULT_CODE_BACK;
				returnPreActivity();
				finish();
				break;
			case R.id.buttonTakephotoSuccSubmit:
				mAuthcode = "";
				getPara();
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void onBackPressed() {
		// The result is set before super.onBackPressed finishes the activity.
		resultCode = RESULT_CODE_UPLOAD;
		returnPreActivity();
		super.onBackPressed();
	}

	/**
	 * 添加到待上传队列中
	 */
	private void returnPreActivity() {
		// Without an upload the caller gets the list back untouched. After one, each card not yet
		// sent is written to the pending table and the list is cleared, so the caller gets an
		// empty list. An error part way stops the copying, but the list is still cleared.
		if (hasClickUpload) {
			int size = mAllCardList.size();
			try {
				for (int index = 0; index < size; index++) {
					CardPhoto cardPhoto = mAllCardList.get(index);
					if (!cardPhoto.uploaded) {
						insertNeedUploadCard(cardPhoto);
					}
				}
			} catch (Exception e) {
				
			}
			mAllCardList.clear();
		}
		// Writes the list back under the same extra that initDatas read it from.
		Intent intent = getIntent().putExtra(IntentExtras.CARD_LIST, mAllCardList);
		setResult(resultCode, intent);
	}
	
	/**
	 * Pending cards already in the database are offered first: merging adds them to this upload,
	 * while the other button deletes every pending record and sends only the current list. With
	 * none pending, the thread starts at once.
	 */
	private void uploadCard() {
		if (isUploading) {
			toast(R.string.photo_wait_a_moment);
		}
		else {
			isUploading = true;
			hasClickUpload = true;
			// The thread is created before the dialog so that either button can start it.
			mUploadThread = new UploadThread();
			final ArrayList<CardPhoto> pendingCards = getNeedUploadCard();
			if (pendingCards.size() != 0) {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				// Only the two buttons close it: a cancel would leave isUploading set.
				builder.setCancelable(false);
				builder.setMessage(Html.fromHtml(String.format(getString(R.string.photo_update_latest), pendingCards.size())));
				builder.setPositiveButton(R.string.photo_update_merge, new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// A pending card that an earlier merge added and that failed is still in the
						// list, so it is not added again.
						ArrayList<String> held = new ArrayList<String>();
						for (CardPhoto c : mAllCardList) {
							held.add(c.id);
						}
						for (CardPhoto c : pendingCards) {
							if (!held.contains(c.id)) {
								mAllCardList.add(c);
							}
						}
						mUploadThread.start();
					}
				});
				builder.setNegativeButton(R.string.photo_update_only, new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						delNeedUploadCard();
						mUploadThread.start();
					}
				});
				builder.show();
			}
			else {
				mUploadThread.start();
			}
		}
	}
	
	/**
	 * Stores a card returned by the upload as one CardInfo with an image and an attribute for side
	 * 1, plus a second pair for side 2 when the second attachment has content. The attachments
	 * list must hold at least two entries, or get throws. Card type 2 gets verify state 0 and
	 * every other type gets 1; the source type is the card type plus 100, so type 13 gives 113.
	 */
	protected void addCard2DB(CardPhoto card){
		CardInfo cardInfo = new CardInfo();
		cardInfo.setCardId(card.cardId);
		cardInfo.setUserId(card.userId);
		cardInfo.setUserNo(card.userNo);
		cardInfo.setLibrary(16);
		cardInfo.setSourceType(card.cardType + 100);
		cardInfo.setCreateTime(card.time);
		cardInfo.setModifyTime(card.time);
		cardInfo.setUpdateTime(card.time);
		cardInfo.setSyncState(3);
		cardInfo.setReadState(0);
		if (card.cardType == 2) {
			cardInfo.setVerifyState(0);
		}
		else {
			cardInfo.setVerifyState(1);
		}
		cardInfo.setSortIndex(-1);
		ArrayList<CardImage> cardImages = new ArrayList<CardImage>();
		CardImage img = new CardImage(cardInfo);
		// Each image and attribute gets a fresh random UUID as its id.
		img.id = UUID.randomUUID().toString();
		img.side = 1;
		img.url = card.attachments.get(0).content;
		cardImages.add(img);
		ArrayList<CardAttribute> cardAttrs = new ArrayList<CardAttribute>();
		CardAttribute attr = new CardAttribute(cardInfo);
		attr.id = UUID.randomUUID().toString();
		attr.side = 1;
		attr.shareAuth = 1;
		attr.style = imageStyle;
		attr.pushFlag = 1;
		cardAttrs.add(attr);
		String b64 = card.attachments.get(1).content;
		if (!TextUtils.isEmpty(b64)) {
			img = new CardImage(cardInfo);
			img.id = UUID.randomUUID().toString();
			img.side = 2;
			img.url = card.attachments.get(1).content;
			cardImages.add(img);
			attr = new CardAttribute(cardInfo);
			attr.id = UUID.randomUUID().toString();
			attr.side = 2;
			attr.shareAuth = 1;
			attr.style = imageStyle;
			attr.pushFlag = 1;
			cardAttrs.add(attr);
		}
		cardInfo.setAttributes(cardAttrs);
		cardInfo.setImages(cardImages);
		QuavovoApplication.getDatabase().insertCard(cardInfo);
	}
	
	/**
	 * Runs the uploads off the UI thread and reports to mHandler. Message 1 carries the total in
	 * arg2, message 2 the success count so far in arg1, and message 3 the final success count, all
	 * with the total in arg2. Cancelling sets cancelled, which is checked only between cards.
	 */
	public class UploadThread extends Thread {
		public volatile boolean cancelled = false;
		@Override
		public void run() {
			try {
				boolean isSelfCard = false;
				boolean isOtherCard = false;
				String cardId = null;
				// The total is read once and used for every message and for both loops.
				int size = mAllCardList.size();
				Message message = mHandler.obtainMessage(1, 1, size);
				mHandler.sendMessage(message);
				int count = 0;
				for (int index = 0; index < size; index++) {
					if (cancelled) {
						break;
					}
					CardPhoto card = null;
					try {
						card = mAllCardList.get(index);
					} catch (Exception e) {
						break;
					}
					buildPhotoCard(card);
					CardUploadTask upload = new CardUploadTask(card);
					TaskResult result = upload.execute(null);
					// A failed card stays in the list with uploaded false and sends no progress
					// message, so count can fall behind index.
					if (result == null || result.getCode() != 0) {
						card.uploaded = false;
						continue;
					}
					CardPhoto newCard = (CardPhoto) result.getData();
					if (card.cardType == 2) {
						isSelfCard = true;
						cardId = newCard.getCardId();
					}
					if (card.cardType == 13) {
						isOtherCard = true;
					}
					addCard2DB(newCard);
					// Removes the pending record keyed by this front path, so a merged card is not
					// offered again.
					delNeedUploadCard(card.frontPath);
					card.uploaded = true;
					count ++;
					// A cancel during the send still records the card but skips its progress
					// message.
					if (cancelled) {
						break;
					}
					message = mHandler.obtainMessage(2,count,size);
					mHandler.sendMessage(message);
				}
				// The events go out once after the loop; the self event carries the card id of the
				// last type 2 card sent.
				if (isOtherCard) {
					de.greenrobot.event.EventBus.getDefault().post(new CardChangeEvent(CardOwnerType.OTHER,CardOperation.ADD,""));
				}
				if (isSelfCard) {
					de.greenrobot.event.EventBus.getDefault().post(new CardChangeEvent(CardOwnerType.SELF,CardOperation.ADD,cardId));
				}
				// With three cards where the second fails, the messages are what 1 (1,3), what 2
				// (1,3), what 2 (2,3), then what 3 (2,3).
				message = mHandler.obtainMessage(3,count,size);
				mHandler.sendMessage(message);
				ArrayList<CardPhoto> needDel = new ArrayList<CardPhoto>();
				for (int index = 0; index < size; index++) {
					CardPhoto card = null;
					try {
						card = mAllCardList.get(index);
						if (card.uploaded) {
							needDel.add(card);
						}
					} catch (Exception e) {
						
					}
					
				}
				// Sent cards leave the list, so a later submit or returnPreActivity handles only
				// the ones that failed.
				mAllCardList.removeAll(needDel);
			} catch (Exception e) {
				e.printStackTrace();
			}
			finally {
				// Cleared even after an exception so that submit works again.
				isUploading = false;
			}
		}
	}
	
	/**
	 * Fills in the user id, number and auth code, and attaches the front as face 1 and the back as
	 * face 2, each Base64-encoded; a card with no back path gets empty face 2 content.
	 */
	final void buildPhotoCard(CardPhoto card){
		card.setUserId(mUserID);
		card.setUserNo(mUserNO);
		card.setAuthcode(mAuthcode);
		CardAttachment img = new CardAttachment();
		img.setFace(1);
		img.setContent(file2Base64(card.frontPath));
		CardAttachment img2 = new CardAttachment();
		img2.setFace(2);
		img2.setContent(file2Base64(card.backPath));
		ArrayList<CardAttachment> imgs = new ArrayList<CardAttachment>(2);
		imgs.add(img);
		imgs.add(img2);
		card.setAttachments(imgs);
	}
	
	/**
	 * Returns the pending cards saved through insertNeedUploadCard, as returnPreActivity does
	 * after an upload.
	 */
	private ArrayList<CardPhoto> getNeedUploadCard(){
		return QuavovoApplication.getDatabase().getNeedUploadCards();
	}
	
	private void insertNeedUploadCard(CardPhoto card){
		QuavovoApplication.getDatabase().insertNeedUploadCard(card);
	}
	
	/**
	 * This form deletes every pending record; the path form deletes only the record for that front
	 * image.
	 */
	final boolean delNeedUploadCard(){
		return QuavovoApplication.getDatabase().deleteNeedUploadCards();
	}
	final boolean delNeedUploadCard(String path){
		return QuavovoApplication.getDatabase().deleteUploadRecord(path);
	}
	
	/**
	 * Reads the whole file into one array and encodes it with Base64.DEFAULT, which inserts line
	 * breaks. Returns an empty string for an empty path or when reading fails.
	 */
	private String file2Base64(String filePath) {
		FileInputStream f = null;
		String encoded = "";
		byte[] bt;
		if (TextUtils.isEmpty(filePath)) {
			return encoded;
		}
		try {
			File file = new File(filePath);
			f = new FileInputStream(file);
			bt = new byte[(int) file.length()];
			f.read(bt);
			encoded = Base64.encodeToString(bt, Base64.DEFAULT);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				f.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return encoded;
	}
	
	/**
	 * Applies UploadThread's messages to the dialog and buttons; UploadThread's comment gives the
	 * meaning of arg1 and arg2.
	 */
	class UploadHandler extends BaseHandler {
		
		public UploadHandler(Context context) {
			super(context);
		}
		@Override
		public void handleMessage(Message msg) {
			dealData(msg);
			switch (msg.what) {
			case 1:
				// With an empty list no dialog appears, and message 3 later reports 0 of 0.
				if (msg.arg2 > 0) {
					try {
						progressDialog.cancel();
					} catch (Exception e) {
					}
					//开始上传..
					buttonAgain.setEnabled(false);
					buttonNextFace.setEnabled(false);
					buttonAgain.setTextColor(getResources().getColor(R.color.bg_takepicsucess_btn_unable));
					buttonNextFace.setTextColor(getResources().getColor(R.color.bg_takepicsucess_btn_unable));
					progressDialog = CustomProgressDialog.create(TakedPhotoSuccActivity.this);
					progressDialog.max = msg.arg2;
					progressDialog.progressBar.setMax(msg.arg2);
					// The first status names card 1 as the one being sent.
					int completed = 1;
					
					String text = String.format(getString(R.string.photo_update_ing), completed);
					Spanned spanned = Html.fromHtml("<font color=\"#FFFFFF\">" + text);
					progressDialog.setStatus(spanned);
					progressDialog.setProgress(0);
					progressDialog.setCancelable(false);
					// Closing the dialog cancels the thread, which then stops before its next
					// card.
					progressDialog.setDismissListener(new CancelListener() {

						@Override
						public void onCancel() {
							if (mUploadThread.isAlive()) {
								mUploadThread.cancelled = true;
							}
						}
					});
					// Skipped while paused; later messages still update the unshown dialog.
					if (mIsOnTop) {
						progressDialog.show();
					}
				}
				break;
			case 2:
				if (msg.arg1 > 0) {
					progressDialog.setProgress(msg.arg1);
					// When the count reaches the total, the end text is shown; otherwise the
					// status names the next card, so 1 of 3 done shows 2.
					if (msg.arg1 == msg.arg2) {
						Spanned spanned = Html.fromHtml("<font color=\"#FFFFFF\">" + getString(R.string.photo_update_end));
						progressDialog.setStatus(spanned);
					}
					else {
						int completed = msg.arg1 + 1;
						String text = String.format(getString(R.string.photo_update_ing), completed);
						Spanned spanned = Html.fromHtml("<font color=\"#FFFFFF\">" + text);
						progressDialog.setStatus(spanned);
						if(progressDialog.progress != msg.arg1){
							progressDialog.progress = msg.arg1;
							progressDialog.updateCount();
						}
					}
				}
				break;
			case 3:
				try {
					progressDialog.cancel();
				} catch (Exception e) {
					
				}
				// Submit is disabled only when every card was sent, including the 0 of 0 case; any
				// failure leaves it enabled so the remaining cards can be retried.
				if (msg.arg1 == msg.arg2) {
					buttonSubmit.setEnabled(false);
					buttonSubmit.setTextColor(getResources().getColor(R.color.bg_takepicsucess_btn_unable));
				}
				else {
					buttonSubmit.setEnabled(true);
				}
				// The toast shows the success count, then the total.
				String text = String.format(getString(R.string.photo_update_result), msg.arg1, msg.arg2);
				Spanned spanned = Html.fromHtml("<html><h1><br>" + text + "</h1></html>");
				ToastUtil.makeText(TakedPhotoSuccActivity.this, spanned, Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}
	};
	
	
	/**
	 * Stored as the style of every attribute that addCard2DB writes; setSize keeps the preview at
	 * its 720 by 440 ratio.
	 */
	private String imageStyle  = "<w>720</w><h>440</h><c>FFFFFF</c>";

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The menu key is consumed and does nothing here.
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
