/*
 * Draws one face of a card with several faces and lets the user tap, select, move, add, edit and
 * delete the text items on it. The constructor takes the face list from the card data and calls
 * setNextFace. That method strips empty text items, advances the 1-based faceIndex and picks the
 * face whose getIndex matches. setContentView then splits the face's items into image, shape and
 * text lists, and applyLayout computes scale and padding. onDraw scales and translates the canvas,
 * draws the background with the renderer chosen by renderType and then the items; if a touch point
 * is pending, checkTouchHit selects the hit item and runs its action. Edits change only the text
 * list, and syncFaceData writes all three lists back into the current face, so it must run before
 * faceIndex changes.
 */
package com.quavovo.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.melmerix.emipianxwt.R;
import com.quavovo.activity.PowerWebViewActivity;
import com.quavovo.activity.SupplyDemandDetailActivity;
import com.quavovo.adapter.ItemTypeAdapter;
import com.quavovo.app.QuavovoApplication;
import com.quavovo.card.CardFace;
import com.quavovo.card.CardItem;
import com.quavovo.card.FaceRenderer;
import com.quavovo.card.FaceSize;
import com.quavovo.card.ImageItem;
import com.quavovo.card.ShapeItem;
import com.quavovo.card.TemplateRenderer;
import com.quavovo.card.TextItem;
import com.quavovo.codec.ParamEncoder;
import com.quavovo.core.text.crypto.TextEncryptor;
import com.quavovo.entity.CardInfo;
import com.quavovo.handler.BaseHandler;
import com.quavovo.data.CardIdParser;
import com.quavovo.data.DimensionUtil;
import com.manager.task.constant.IntentExtras;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Implements Runnable only to redraw half a second after run() starts. Touch input goes to
 * TouchListener, GestureListener and ScaleListener, each built with this view.
 */
public class CardFaceView extends View implements Runnable {

	Context context;
	private Canvas canvas;

	private List<CardFace> faces;
	private CardFace currentFace;
	private List<CardItem> faceItems = null;
	/**
	 * setNextFace increments this before matching, so the first call moves it from 0 to 1, and it
	 * wraps back to 1 after faces.size(). syncFaceData uses faceIndex - 1 as a list position.
	 */
	private int faceIndex;//从1开始，0为未开始
	/**
	 * Canvas translation in face units, applied after scaling: applyLayout sets it to padding
	 * divided by scale, and onDraw zeroes it when the matching axis is disabled.
	 */
	int offsetX = 0;
	int offsetY = 0;
	private int paddingX = 0;
	private int paddingY = 0;
	/**
	 * 文本项索引
	 */
	int selectedIndex = -1;
	/**
	 * Previous value of selectedIndex, kept so that item's selected flag can be cleared when the
	 * selection moves to another item; -1 when nothing was selected.
	 */
	private int lastSelectedIndex = -1;
	private List<ImageItem> imageItems = new ArrayList<ImageItem>();
	private List<ShapeItem> shapeItems = new ArrayList<ShapeItem>();
	List<TextItem> textItems = new ArrayList<TextItem>();
	private boolean isMoving = false;
	/**
	 * 触摸点
	 */
	float touchX = 0.0f, touchY = 0.0f;
	float minDistance;
	/**
	 * Floor for setScale. applyLayout sets it to the fit-to-screen scale, which is capped at 2 for
	 * portrait layout with renderType 0.
	 */
	private float minScale = 0.0f;
	/**
	 * Face-to-pixel factor; 0.5 only until applyLayout replaces it.
	 */
	float scale = 0.5f;
	float pivotX = 0.0f, pivotY = 0.0f;
	/**
	 * viewWidth stays 0 until applyLayout runs; viewHeight starts at 440 and is replaced once a
	 * face size is known.
	 */
	private int viewWidth, viewHeight = 440;
	private FaceRenderer faceRenderer;
	private TemplateRenderer templateRenderer;
	/**
	 * 0 is view mode and 1 is edit mode. In mode 1, type 100 items also become hittable, and a hit
	 * sets the title and notifies the listener instead of launching an action.
	 */
	private int opMode = 0;

	AlertDialog dialog;
	String title;
	/**
	 * When non-empty, addItem places an extra type 100 item holding this text just left of the new
	 * item.
	 */
	String prefixText = "";
	/**
	 * Text of the last item tested in checkTouchHit, or of the item being added; the dialogs and
	 * actions read it from here and need it non-null.
	 */
	String content;
	/**
	 * performAction launches nothing unless this is true; copyOnClick overrides it and copies the
	 * content to the clipboard instead.
	 */
	boolean clickEnabled = false;
	boolean flagP = false;
	boolean fingersApart = false;
	boolean copyOnClick = false;

	/**
	 * onDraw recomputes these each frame so that a face coordinate x appears on screen at scale *
	 * (x + translateX); drawItems adds them to each item's stored position.
	 */
	private float translateX = 0.0f, translateY = 0.0f;
	private String cardId = "";
	/**
	 * Converts stored text to display text for each text item; reset after each face build and
	 * after each created item.
	 */
	TextEncryptor textCodec = null;
	/**
	 * Parsed from the card code. 0 draws through FaceRenderer with sizes converted by
	 * DimensionUtil.toPixels; 1 draws through TemplateRenderer with raw face sizes. Any other
	 * value gets no layout and no background, though items are still drawn.
	 */
	int renderType = 0;
	private boolean hasRightAlignedItem = false;

	/**
	 * 名片来源
	 */
	private int source = 0;
	FaceSize faceSize;
	/**
	 * In orientation 0, shortSide is the smaller display dimension and longSide the larger. In
	 * orientation 1 they are swapped, so every width calculation then uses the wider side.
	 */
	private int shortSide = 0, longSide = 0;
	/** 是否可点击 */
	boolean clickable = true;
	/** 名片x方向是否移动 */
	private boolean xOffsetEnabled = true;
	/** 名片y方向是否移动 */
	private boolean yOffsetEnabled = true;
	/** 增加了两个标记，用于帮助记录姓名和机构名 */
	private String firstFaceName = "";
	private String firstFaceOrganization = "";
	int orientation = 0;
	/**
	 * Direction code (650 to 653, see setCoordChange) kept for the long-press thread; -1 before
	 * any long press.
	 */
	int longPressDirection = -1;
	boolean fullscreenMode = false;
	private BaseHandler helper;

	/**
	 * Builds only the base View: no card data, gesture detectors or text codec are set up.
	 */
	public CardFaceView(Context con) {
		super(con);
	}

	public CardFaceView(Context con, CardInfo info) {
		// Portrait layout with the offset on and fullscreen off.
		this(con, info, 0, true, false);
	}

	/**
	 * 构造方法
	 * 
	 * @param orientation
	 *            横向或纵向
	 */
	public CardFaceView(Context con, CardInfo info, int orientation) {
		// Offset and fullscreen are both on.
		this(con, info, orientation, true, true);
	}

	public CardFaceView(Context con, CardInfo info, int orientation,
			boolean bOffset) {
		// Fullscreen off.
		this(con, info, orientation, bOffset, false);
	}

	/**
	 * 
	 * @param con
	 * @param info
	 *            名片信息
	 * @param orientation
	 *            横向或纵向
	 * @param bOffset
	 *            纵向显示时，是否适当弹出
	 * @param bFull
	 *            横向显示时，是否全屏
	 */
	public CardFaceView(Context con, CardInfo info, int orientation,
			boolean bOffset, boolean bFull) {
		super(con);
		this.fullscreenMode = bFull;
		helper = new BaseHandler(con);
		gestureDetector = new GestureDetector(con, new GestureListener(this));
		scaleDetector = new ScaleGestureDetector(con, new ScaleListener(this));
		this.context = con;
		this.cardId = info.getCardId();
		this.orientation = orientation;
		// The render type decides which branch applyLayout and onDraw take for the whole life of
		// the view.
		renderType = CardIdParser.parseRenderType(info.getCardCode());
		source = info.getSource();
		if (this.orientation == 0) {// 纵向显示
			// Worked case: a 1080x1920 screen gives shortSide 1080 and longSide 1920 in
			// orientation 0, and shortSide 1920 and longSide 1080 in orientation 1.
			shortSide = QuavovoApplication.displayMetrics.widthPixels < QuavovoApplication.displayMetrics.heightPixels ? QuavovoApplication.displayMetrics.widthPixels
					: QuavovoApplication.displayMetrics.heightPixels;
			longSide = QuavovoApplication.displayMetrics.widthPixels < QuavovoApplication.displayMetrics.heightPixels ? QuavovoApplication.displayMetrics.heightPixels
					: QuavovoApplication.displayMetrics.widthPixels;
		} else if (this.orientation == 1) {// 横向显示
												// 宽度变大
			shortSide = QuavovoApplication.displayMetrics.widthPixels > QuavovoApplication.displayMetrics.heightPixels ? QuavovoApplication.displayMetrics.widthPixels
					: QuavovoApplication.displayMetrics.heightPixels;
			longSide = QuavovoApplication.displayMetrics.widthPixels > QuavovoApplication.displayMetrics.heightPixels ? QuavovoApplication.displayMetrics.heightPixels
					: QuavovoApplication.displayMetrics.widthPixels;
		}
		textCodec = TextEncryptor.getInstance();
		minDistance = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				50, QuavovoApplication.displayMetrics);

		// With no data source or no faces, only the card_err toast is shown: faceIndex stays 0 and
		// no layout is computed.
		if (info.dataSource != null) {
			faces = info.dataSource.getFaces();

			if (faces != null && faces.size() > 0) {// 名片正面
				// The first face shown is the one whose getIndex() is 1, because faceIndex goes
				// from 0 to 1 here.
				setNextFace(bOffset);
			} else {
				ToastUtil.makeText(context, R.string.card_err,
						Toast.LENGTH_SHORT).show();
			}
		} else {
			ToastUtil.makeText(context, R.string.card_err,
					Toast.LENGTH_SHORT).show();
		}

		// Runs after setNextFace so that paddingX and paddingY already hold the values applyLayout
		// chose.
		setBoundary(fullscreenMode);
	}

	float boundaryLeft, boundaryTop, boundaryRight, boundaryBottom;

	/**
	 * The branch follows the device configuration, not the orientation field. In portrait, 40 dp
	 * is kept free at the top and 120 dp at the bottom. In landscape fullscreen, 20 dp is kept at
	 * the top and 100 dp on the right, and the bottom reaches 20 dp past longSide. Otherwise the
	 * status bar height comes off the bottom.
	 */
	private void setBoundary(boolean bFull) {
		boundaryLeft = paddingX;
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {// 竖屏
			boundaryTop = paddingY + DimensionUtil.dipToPx(40);
			boundaryRight = shortSide - paddingX;
			boundaryBottom = longSide - paddingY
					- DimensionUtil.dipToPx(120);

		} else {// 横屏
			if (bFull) {
				boundaryTop = paddingY + DimensionUtil.dipToPx(20);
				boundaryRight = shortSide - paddingX
						- DimensionUtil.dipToPx(100);
				boundaryBottom = longSide + DimensionUtil.dipToPx(20);

			} else {
				boundaryTop = paddingY;
				boundaryRight = shortSide - paddingX;
				boundaryBottom = longSide - paddingY
						- QuavovoApplication.statusBarHeight;
			}
		}
	}

	/**
	 * Flips to the following face, wrapping after the last one, always with the offset on.
	 */
	public void nextFace() {// 下一面 翻转
		setNextFace(true);
	}

	/**
	 * Clears the selection and writes the current edits back before faceIndex moves; otherwise the
	 * edits would land on the wrong face.
	 */
	public void setNextFace(boolean bOffset) {// 设置下一面
		resetSelection();
		syncFaceData();
		pivotX = 0;
		pivotY = 0;

		// Both orientations start from 5 dp horizontal and 10 dp vertical padding; applyLayout may
		// then replace these values.
		if (orientation == 0) {
			paddingX = DimensionUtil.dipToPx(5);
			paddingY = DimensionUtil.dipToPx(10);
		} else if (orientation == 1) {
			paddingX = DimensionUtil.dipToPx(5);
			paddingY = DimensionUtil.dipToPx(10);
		}

		if (faces != null && faces.size() > 0) {
			for (int j = 0; j < faces.size(); j++) {
				List<CardItem> list = faces.get(j).getItems();// 获取每面的item，去掉内容为空的文本项
				if (list != null && list.size() > 0) {
					// Walks backwards so removing at m does not shift items not yet visited. Only
					// text types 100 to 199 with empty content are removed; images and shapes
					// stay.
					for (int m = (list.size() - 1); m >= 0; m--) {
						CardItem item = list.get(m);
						if (TextUtils.isEmpty(item.getContent())
								&& item.getType() >= 100
								&& item.getType() < 200) {
							list.remove(m);
						}
					}
					faces.get(j).setItems(list);
				}
			}
			// With 2 faces the sequence runs 0→1, 1→2, then 2→3, which wraps to 1.
			faceIndex++;
			if (faceIndex > faces.size()) {
				faceIndex = 1;
			}
			// Cleared first, so if no face has getIndex() equal to faceIndex, faceSize and
			// faceItems stay null and nothing is rebuilt.
			faceSize = null;
			faceItems = null;
			for (int i = 0; i < faces.size(); i++) {
				CardFace face = faces.get(i);
				if (face.getIndex() == faceIndex) {
					currentFace = face;
					faceSize = currentFace.getSize();
					faceItems = currentFace.getItems();
					// Returns at the first face with a matching index; later faces with the same
					// index are ignored.
					setContentView(bOffset);
					return;
				}
			}
		}
	}

	private void resetSelection() {
		selectedIndex = -1;
		lastSelectedIndex = -1;
		if (itemChangeListener != null) {
			itemChangeListener.onSelectionCleared();
		}
	}

	/**
	 * Rebuilds the item lists, then the layout. The touch listener is attached only while
	 * clickable is true; otherwise click, long click, focus and touch are all turned off.
	 */
	public void setContentView(boolean bOffset) {
		buildRenderItems();
		applyLayout(bOffset);
		if (clickable) {
			setClickable(true);
			setFocusable(true);
			setLongClickable(true);
			setOnTouchListener(touchListener);
		} else {
			setClickable(false);
			setFocusable(false);
			setLongClickable(false);
			setOnTouchListener(null);
		}
		// Reset once the whole face has been converted, as createTextItem does after a single
		// item.
		textCodec.reset();
		postInvalidate();
	}

	private void applyLayout(boolean bOffset) {
		switch (renderType) {
		case 0:
			if (faceSize != null) {
				// A face narrower than it is tall gets one sixth of shortSide as padding on each
				// side; a 1080-pixel side leaves 720 for the face.
				if (faceSize.getWidth() < faceSize.getHeight()) {// 竖排
					paddingX = shortSide / 6;
				}
				if (orientation == 0) {
					// Fits the face to the width. Example: shortSide 1080, paddingX 15 and a face
					// width of 525 pixels give (1080 - 30) / 525 = 2. minScale is that value,
					// capped at 2.
					scale = (shortSide - paddingX * 2)
							/ DimensionUtil.toPixels(faceSize.getWidth());
					minScale = Math.min(scale, 2.0f);
				} else {
					// Landscape starts from the width minus 160 dp; the fullscreen and height-fit
					// branches below replace this scale.
					scale = (shortSide - DimensionUtil
							.dipToPx(160))
							/ DimensionUtil.toPixels(faceSize.getWidth());
					minScale = scale;
					// paddingY grows by 50 pixels; paddingX grows by 20 while it is under 50,
					// otherwise it becomes exactly 50.
					if (bOffset) {
						paddingY = paddingY + 50;
						if (paddingX < 50) {
							paddingX += 20;
						} else {
							paddingX = 50;
						}
					}

					// Scales by height when the available width (shortSide minus offsetZ minus 20)
					// exceeds the unscaled face width, else by width. It then centres the face in
					// that width with a top padding of 10. Example: shortSide 1920, offsetZ 100,
					// longSide 1080, face 900x530 gives scaleW 1800 > 900, so scale = 1060 / 530 =
					// 2 and paddingX = (1820 - 1800) / 2 = 10.
					if (fullscreenMode) {
						float scaleW = shortSide - QuavovoApplication.offsetZ
								- 20;
						float w = DimensionUtil.toPixels(faceSize.getWidth());
						float scaleH = longSide - 20;
						float h = DimensionUtil.toPixels(faceSize.getHeight());
						if (scaleW > w) {// 用高来计算scale
							scale = scaleH / h;
						} else {
							scale = scaleW / w;
						}
						minScale = scale;
						paddingY = 10;
						paddingX = (int) ((shortSide
								- QuavovoApplication.offsetZ - w * scale) / 2f);
					} else {
						// Fits the height minus the status bar and a 20-pixel margin, then centres
						// the face. Example: longSide 1080 and status bar 60 give h 1000, so
						// paddingY is 10. A 800x500 face then gets scale 2, scaledW 1600, and with
						// shortSide 1920, paddingX 160.
						float w = DimensionUtil.toPixels(faceSize.getWidth());
						int h = 0;
						h = longSide - QuavovoApplication.statusBarHeight - 20;

						scale = h / DimensionUtil.toPixels(faceSize.getHeight());
						int scaledW = (int) (w * scale);
						minScale = scale;
						paddingY = (longSide - QuavovoApplication.statusBarHeight - h) / 2;
						paddingX = (shortSide - scaledW) / 2;
					}

				}
				// viewWidth excludes both side paddings, and viewHeight is the scaled face height
				// in pixels.
				viewWidth = shortSide - paddingX * 2;
				viewHeight = (int) (DimensionUtil.toPixels(faceSize.getHeight()) * scale);
				faceRenderer = new FaceRenderer(faceSize);
			}
			// Paddings are converted to face units because onDraw translates after scaling.
			// Example: paddingX 160 at scale 2 gives offsetX 80.
			offsetX = (int) (paddingX / scale);
			offsetY = (int) (paddingY / scale);
			break;
		// Same steps as case 0 but on raw face sizes. Here the fullscreen and height-fit steps
		// apply only in orientation 1 with bOffset true; otherwise the width fit stays.
		case 1:
			if (faceSize != null) {
				if (faceSize.getWidth() < faceSize.getHeight()) {// 竖排
					paddingX = shortSide / 6;
				}
				scale = (shortSide - paddingX * 2) / faceSize.getWidth();
				minScale = scale;
				viewHeight = (int) (faceSize.getHeight() * scale);
			} else {
				// Without a face size the height falls back to 440 dp and the scale is left
				// unchanged.
				viewHeight = (int) (440 * DimensionUtil.getDensity());
			}

			if (orientation == 1) {
				if (bOffset) {
					paddingY = paddingY + 50;
					if (paddingX < 50) {
						paddingX += 20;
					} else {
						paddingX = 50;
					}

					// The top padding is offsetY plus 10, and the same offsetY is taken off the
					// available height.
					if (fullscreenMode) {
						float scaleW = shortSide - QuavovoApplication.offsetZ
								- 10;
						float w = faceSize.getWidth();
						float scaleH = longSide - QuavovoApplication.offsetY
								- 20;
						float h = (faceSize.getHeight());
						if (scaleW > w) {// 用高来计算scale
							scale = scaleH / h;
						} else {
							scale = scaleW / w;
						}
						minScale = scale;
						paddingY = QuavovoApplication.offsetY + 10;
						paddingX = (int) ((shortSide
								- QuavovoApplication.offsetZ - w * scale) / 2f);
					} else {
						// Fits the height first. If the scaled width then exceeds shortSide, it
						// refits to shortSide minus 10 and recomputes the height. The (int) casts
						// truncate face sizes before dividing. Example: h 1000 and a 400x250 face
						// give scale 4 and w 1600, which fits a 1920 side.
						float w = faceSize.getWidth();
						float h = 0;

						h = longSide - QuavovoApplication.statusBarHeight - 20;

						scale = h / (int) (faceSize.getHeight());
						w = w * scale;
						if (w > shortSide) {
							w = shortSide - 10;
							scale = w / (int) (faceSize.getWidth());
							h = faceSize.getHeight() * scale;
						}
						minScale = scale;
						paddingY = (longSide - QuavovoApplication.statusBarHeight - (int) h) / 2;
						paddingX = (int) ((shortSide - w) / 2f);
					}
				}
			}
			offsetX = (int) (paddingX / scale);
			offsetY = (int) (paddingY / scale);
			viewWidth = shortSide - paddingX * 2;
			// A new TemplateRenderer is built for the current face on every layout pass.
			templateRenderer = new TemplateRenderer(currentFace);
			break;
		default:
			break;
		}
	}

	/**
	 * Reads items from last to first. Type 201 becomes an image, 202 to 204 a shape, 100 to 199
	 * text; every other type is dropped from the render lists. hasRightAlignedItem (an item aligned
	 * by its right edge) is only ever set here, never cleared.
	 */
	private void buildRenderItems() {
		imageItems.clear();
		shapeItems.clear();
		textItems.clear();
		if (faceItems != null && faceItems.size() > 0) {
			CardItem item;
			// Because the walk runs last to first, each render list holds items in reverse face
			// order. That order sets the drawing order within a kind and the positions
			// selectedIndex refers to.
			for (int i = faceItems.size() - 1; i >= 0; i--) {
				item = faceItems.get(i);
				if (!hasRightAlignedItem()) {
					if (item.getLayout().getAlign() == 1) {
						setHasRightAlignedItem(true);
					}
				}
				if (item.getType() == 201) {
					ImageItem iItem = new ImageItem(item, renderType,
							shortSide);
					imageItems.add(iItem);
				} else if (item.getType() > 201
						&& item.getType() < 205) {
					ShapeItem sItem = new ShapeItem(item, renderType,
							shortSide);
					shapeItems.add(sItem);
				} else if (item.getType() < 200
						&& item.getType() >= 100) {
					TextItem tItem = new TextItem(item, renderType);
					tItem.setDrawX(shortSide);

					// Only the face with index 1 records the name (type 101) and organization
					// (type 102). The item nearest the start of the face list wins, since it is
					// visited last.
					if (faceIndex == 1) {
						if (item.getType() == 101) {
							firstFaceName = tItem.getText();
						} else if (item.getType() == 102) {
							firstFaceOrganization = tItem.getText();
						}
					}
					String displayText = null;

					// A conversion failure is printed and leaves the display text null.
					try {
						displayText = textCodec.convert(tItem.getText(),
								tItem.getStyle(), tItem.getFlags());
					} catch (Exception e) {
						e.printStackTrace();
					}
					tItem.setDisplayText(displayText);
					textItems.add(tItem);
				}
			}
		}
	}

	/**
	 * 
	 * @param xOffset
	 *            设置在x方向是否移动
	 */
	public void setXOffset(boolean xOffset) {
		// While false, onDraw forces offsetX to 0 on every draw; only the next applyLayout sets a
		// new value.
		xOffsetEnabled = xOffset;
	}

	/**
	 * 
	 * @param yOffset
	 *            设置在y方向是否移动
	 */
	public void setYOffset(boolean yOffset) {
		yOffsetEnabled = yOffset;
	}

	/**
	 * @return 判断能否被点击
	 */
	@Override
	public boolean isClickable() {
		// Returns the flag from setIsClickable rather than the View's own clickable state.
		return clickable;
	}

	/**
	 * @param isClickable
	 *            判断是否可以点击
	 */
	public void setIsClickable(boolean isClickable) {
		// The touch listener and click flags change only when setContentView next runs.
		this.clickable = isClickable;
		postInvalidate();
	}

	/**
	 * 
	 * @return 获取名片正反面数量
	 */
	public int getFaceSize() {
		// faces must be non-null; it stays null when the card had no data source.
		return faces.size();
	}

	/**
	 * 
	 * @return 获取view宽度 不含两边页边距
	 */
	public int getViewWidth() {
		return viewWidth;
	}

	/**
	 * 
	 * @return 获取view高度
	 */
	public int getViewHeight() {
		return viewHeight;
	}

	/**
	 * Distance between the first two pointers. With one pointer, getX(1) throws, the exception is
	 * printed and 0 is returned, since neither x nor y was assigned.
	 */
	protected float pointerDistance(MotionEvent event) {
		float x = 0, y = 0;
		try {
			x = event.getX(0) - event.getX(1);
			y = event.getY(0) - event.getY(1);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return (float) Math.sqrt(x * x + y * y);
	}

	public float getScale() {
		return scale;
	}

	/**
	 * Above 1 the value is clamped to minScale..2; at 1 or below only the minScale floor applies.
	 * Example: with minScale 0.8, input 3 gives 2 and input 0.5 gives 0.8. If minScale exceeds 2,
	 * inputs above 1 give 2 because the min runs last.
	 */
	public void setScale(float s) {
		scale = s;
		if (scale > 1) {
			scale = Math.min(Math.max(scale, minScale), 2.0f);
		} else {
			scale = Math.max(scale, minScale);
		}

		postInvalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Order: scale around the pivot, translate by the offsets in face units, draw the
		// background, draw the items, then hit-test any pending touch.
		this.canvas = canvas;
		canvas.scale(scale, scale, pivotX, pivotY);
		if (!yOffsetEnabled) {
			offsetY = 0;
		}
		if (!xOffsetEnabled) {
			offsetX = 0;
		}
		canvas.translate(offsetX, offsetY);
		// Example: pivotX 100, scale 2 and offsetX 80 give 80 + 50 - 100 = 30.
		translateX = offsetX + pivotX / scale - pivotX;
		translateY = offsetY + pivotY / scale - pivotY;
		// When the renderer (type 1) or the face size (type 0) is missing, it shows a toast and
		// returns before drawing any items or hit-testing.
		if (renderType == 1) {
			if (templateRenderer == null) {
				ToastUtil.makeText(context,
						R.string.tip_data_error, Toast.LENGTH_SHORT)
						.show();
				return;
			}
			templateRenderer.draw(canvas);
		} else if (renderType == 0) {
			if (faceSize == null) {
				ToastUtil.makeText(context,
						R.string.tip_data_error, Toast.LENGTH_SHORT)
						.show();
				return;
			}
			faceRenderer.draw(canvas);
		}

		drawItems(canvas);

		// A coordinate of exactly 0 counts as no touch. performAction, addItem and
		// showAddItemDialog zero the touch point so that the next draw does not hit-test again.
		if (touchX > 0 && touchY > 0) {
			checkTouchHit();
		}

		super.onDraw(canvas);
	}

	/**
	 * Layer order: type 203 shapes, then 204 shapes, then images, then 202 shapes, then text, so
	 * text ends up on top. After each draw, an item's draw position is set to its face position
	 * plus translate; for shapes this happens in two passes with the same values.
	 */
	private void drawItems(Canvas canvas) {
		ShapeItem item = null;
		ImageItem iItem = null;
		TextItem tItem = null;
		if (shapeItems != null && shapeItems.size() > 0) {
			item = null;
			for (int i = 0; i < shapeItems.size(); i++) {
				item = shapeItems.get(i);
				if (item.getType() == 203) {
					item.draw(canvas);
				}
			}
			for (int i = 0; i < shapeItems.size(); i++) {
				item = shapeItems.get(i);
				if (item.getType() == 204) {
					item.draw(canvas);
				}
				item.setDrawX(item.getX() + translateX);
				item.setDrawY(item.getY() + translateY);
			}
		}

		if (imageItems != null && imageItems.size() > 0) {
			for (int i = 0; i < imageItems.size(); i++) {
				iItem = imageItems.get(i);
				iItem.draw(canvas);
				iItem.setDrawX(iItem.getX() + translateX);
				iItem.setDrawY(iItem.getY() + translateY);
			}
		}

		if (shapeItems != null && shapeItems.size() > 0) {
			for (int i = 0; i < shapeItems.size(); i++) {
				item = shapeItems.get(i);
				if (item.getType() == 202) {
					item.draw(canvas);
				}
				item.setDrawX(item.getX() + translateX);
				item.setDrawY(item.getY() + translateY);
			}
		}

		if (textItems != null && textItems.size() > 0) {
			for (int i = 0; i < textItems.size(); i++) {
				tItem = textItems.get(i);
				tItem.draw(canvas);
				tItem.setDrawX(tItem.getX() + translateX);
				tItem.setDrawY(tItem.getY() + translateY);
			}
		}

	}

	/**
	 * Needs a selection. The field is filled from content, the text of the last tested item, with
	 * the cursor at the end. OK sits in the negative button slot and cancel in the positive slot.
	 */
	public void showEditDialog() {
		if (selectedIndex != -1) {
			AlertDialog.Builder builder = new AlertDialogBuilder(context);
			View modiView = View.inflate(context, R.layout.view_alert_modify,
					null);
			setTitle(textItems.get(selectedIndex).getType());
			builder.setTitle(title);
			EditText etContent = (EditText) modiView
					.findViewById(R.id.itemContent);
			etContent.setText(content);
			etContent.setSelection(content.length());
			builder.setNegativeButton(R.string.ok,
					new EditConfirmListener(this, etContent));
			builder.setPositiveButton(R.string.cancel,
					new EditCancelListener(this));
			dialog = builder.create();
			dialog.setView(modiView, 0, 0, 0, 0);
			dialog.show();
		}
	}

	/**
	 * 
	 * @param type
	 * @return 拨号/短信选项对话框
	 */
	protected Dialog showContactDialog(int type) {
		AlertDialogBuilder dialogBuilder = new AlertDialogBuilder(context);
		dialogBuilder.setDialogTitle(R.string.options);
		View v = View.inflate(context, R.layout.view_alert_call_sms, null);

		EditText etPhone = (EditText) v.findViewById(R.id.phone);
		String phoneNo = content;
		// Adds a plus to a leading 86: "(86)123" becomes "(+86)123" and "86 123" becomes "+86
		// 123".
		if (content.startsWith("(86")) {
			phoneNo = "(+86" + phoneNo.substring(3);
		} else if (content.startsWith("86 ")) {
			phoneNo = "+86 " + phoneNo.substring(3);
		}
		etPhone.setText(phoneNo);
		Drawable icon = context.getResources().getDrawable(
				R.drawable.dialog_ic_call);
		Drawable icon2 = context.getResources().getDrawable(
				R.drawable.dialog_ic_sms);
		dialogBuilder.setFirstOption(R.string.option_calling, icon,
				new CallClickListener(this, etPhone));
		if (type != 181) {
			dialogBuilder.setSecondOption(R.string.option_send_message, icon2,
					new SmsClickListener(this, etPhone));
		}
		dialog = dialogBuilder.create();
		dialog.setView(v, 0, 0, 0, 0);
		dialog.show();
		return dialog;
	}

	public void showDeleteDialog() {
		if (selectedIndex != -1) {
			AlertDialog.Builder builder = new AlertDialogBuilder(context);
			builder.setTitle(R.string.hint);
			builder.setMessage(R.string.edit_del_item_hint);
			builder.setNegativeButton(R.string.delete,
					new DeleteConfirmListener(this));
			builder.setPositiveButton(R.string.cancel,
					new DeleteCancelListener(this));
			dialog = builder.create();
			dialog.show();
		}
	}

	/**
	 * Removes the item from textItems only; syncFaceData then rewrites the face's item list
	 * without it. itemChangeListener must be set, since it is called here without a null check.
	 */
	protected void deleteSelected() {
		if (selectedIndex != -1 && textItems != null && textItems.size() > 0) {
			textItems.remove(selectedIndex);
			selectedIndex = -1;
			lastSelectedIndex = -1;
			itemChangeListener.onSelectionCleared();
			syncFaceData();
			postInvalidate();
		}
	}

	public void showAddItemDialog() {
		// Clears any earlier selection and the pending touch before the type list opens.
		if (lastSelectedIndex != -1) {// 如果之前双击选中
			TextItem item = textItems.get(lastSelectedIndex);
			item.setSelected(false);
			selectedIndex = -1;
			lastSelectedIndex = -1;
			touchX = 0.0f;
			touchY = 0.0f;
			postInvalidate();
		}
		AlertDialog.Builder builder = new AlertDialogBuilder(context);
		final ItemTypeAdapter typeAdapter = new ItemTypeAdapter(context);
		builder.setTitle(R.string.edit_add_item);
		builder.setAdapter(typeAdapter,
				new AddItemSelectListener(this, typeAdapter));
		dialog = builder.create();
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}

	/**
	 * 自定义信息项
	 */
	public void showCustomItemDialog() {
		AlertDialog.Builder dialogBuilder = new AlertDialogBuilder(context);
		View customView = View.inflate(context,
				R.layout.view_alert_card_add_item, null);
		EditText etPre = ((EditText) customView.findViewById(R.id.pre_et));
		final EditText etContent = (EditText) customView
				.findViewById(R.id.content_et);

		etPre.setText(title + ":");

		etContent.setHorizontallyScrolling(true);
		etContent.addTextChangedListener(new TextWatcherAdapter(this,
				etContent));
		dialogBuilder.setTitle(title);
		int type = getItemType();
		dialogBuilder.setNegativeButton(R.string.ok, new AddItemConfirmListener(
				this, etContent, etPre, type));
		dialogBuilder.setPositiveButton(R.string.cancel,
				new AddItemCancelListener(this));

		dialog = dialogBuilder.create();
		dialog.setView(customView, 0, 0, 0, 0);
		dialog.show();
	}

	/**
	 * 获取信息项基本类型代码
	 * 
	 * @return 信息项基本类型
	 */
	protected int getItemType() {
		// Compares title with the localized add-menu labels. Unmatched titles and the prefix label
		// give 100; the mobile label gives 179 and the phone label 181.
		int type = 100;
		if (title.equals(context
				.getString(R.string.card_add_array_person_name))) {
			type = 101;
		} else if (title.equals(context
				.getString(R.string.card_add_array_mobile))) {
			type = 179;
		} else if (title.equals(context
				.getString(R.string.card_add_array_org))) {
			type = 102;
		} else if (title.equals(context
				.getString(R.string.card_add_array_dep))) {
			type = 103;
		} else if (title.equals(context
				.getString(R.string.card_add_array_title))) {
			type = 104;
		} else if (title.equals(context
				.getString(R.string.card_add_array_addr))) {

			type = 131;
		} else if (title.equals(context
				.getString(R.string.card_add_array_phone))) {

			type = 181;
		} else if (title.equals(context
				.getString(R.string.card_add_array_email))) {

			type = 133;
		} else if (title.equals(context
				.getString(R.string.card_add_array_web))) {

			type = 135;
		} else if (title.equals(context
				.getString(R.string.card_add_array_fax))) {

			type = 182;
		} else if (title.equals(context
				.getString(R.string.card_add_array_post_code))) {

			type = 132;
		} else if (title.equals(context
				.getString(R.string.card_add_array_prefix_characters))) {

			type = 100;
		}
		return type;
	}

	protected void addItem(int type) {
		TextItem tItem = createTextItem(type, content);

		if (!TextUtils.isEmpty(prefixText)) {
			TextItem prefixItem = createTextItem(100,
					prefixText);
			// The prefix sits 5 to the left of the main item at the same y and is added before it,
			// so the main item ends last and becomes selected. Example: item x 200 and prefix
			// width 60 give prefix x 135.
			prefixItem.setX(tItem.getX() - prefixItem.getWidth() - 5);
			prefixItem.setY(tItem.getY());

			if (prefixItem != null) {
				textItems.add(prefixItem);
			}

		}
		if (tItem != null) {
			if (textItems == null) {
				textItems = new ArrayList<TextItem>();
			}
			textItems.add(textItems.size(), tItem);
			touchX = 0.0f;
			touchY = 0.0f;
			selectedIndex = textItems.size() - 1;
			textItems.get(selectedIndex).setSelected(true);
			// The previous selection is cleared after the new one is marked. lastSelectedIndex
			// always points below the new last position, so it never clears the new item.
			if (lastSelectedIndex != -1) {
				textItems.get(lastSelectedIndex).setSelected(false);
			}
			lastSelectedIndex = selectedIndex;
			if (itemChangeListener != null) {
				itemChangeListener.onItemSelected();
			}
		}
		syncFaceData();
		postInvalidate();
	}

	/**
	 * Copies style and position from the first existing item of the same type and moves the copy
	 * 10 down. Otherwise it builds a blank item at half the screen width and height, converted
	 * with fromPixels; translateX/Y serve only when the display metrics are null.
	 */
	private TextItem createTextItem(int type, String content) {
		TextItem tItem = null;
		if (textItems != null && textItems.size() > 0) {

			for (TextItem item : textItems) {
				if (item.getType() == type) {
					CardItem citem = item.getItem();
					tItem = new TextItem(citem.copy(), renderType);
					break;
				}
			}

		}

		if (tItem == null) {

			// 没有默认值 判断
			CardItem citem = new CardItem();
			float x = translateX;
			float y = translateY;
			if (QuavovoApplication.displayMetrics != null) {
				x = QuavovoApplication.displayMetrics.widthPixels / 2;
				y = QuavovoApplication.displayMetrics.heightPixels / 2;
			}

			citem.setType(type);
			citem.getLayout().setX(DimensionUtil.fromPixels(x));
			citem.getLayout().setY(DimensionUtil.fromPixels(y));
			tItem = new TextItem(citem, renderType);

		} else {
			tItem.setY(tItem.getY() + 10.0f);
		}

		tItem.setId(UUID.randomUUID().toString());
		tItem.setState(0);
		tItem.setText(content);
		// A text size of 0 defaults to 8 sp in pixels.
		if (tItem.getTextSize() == 0) {
			tItem.setTextSize((int) DimensionUtil.spToPx(8.0f));
		}

		String displayText = null;

		try {
			displayText = textCodec.convert(tItem.getText(), tItem.getStyle(),
					tItem.getFlags());
		} catch (Exception e) {
			e.printStackTrace();
		}
		textCodec.reset();
		tItem.setDisplayText(displayText);
		Paint paint = new Paint();
		float textSize = tItem.getTextSize();
		paint.setTextSize(textSize);
		// Width is measured on the raw content with a plain Paint at the item's text size, not on
		// the display text; height is the text size.
		tItem.setWidth(paint.measureText(content));
		tItem.setHeight(textSize);
		return tItem;
	}

	@Override
	public void run() {
		try {
			Thread.sleep(500);
			postInvalidate();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	float lastX, lastY;
	int yDif;

	/**
	 * 判断触摸点与各个文本Item的位置
	 */
	public void checkTouchHit() {
		// Walks textItems in order and skips any item whose type is at or below the threshold. The
		// first hit sets selectedIndex, runs its action and stops; each miss before it resets
		// selectedIndex to -1. content is overwritten for every tested item.
		if (textItems != null) {
			TextItem item;
			for (int i = 0; i < textItems.size(); i++) {
				item = textItems.get(i);
				int threshold = getHitThreshold();
				if (item.getType() > threshold) {

					isMoving = item.hitTest(touchX, touchY, item.getType());
					content = item.getText();
					if (isMoving) {
						selectedIndex = i;
						performAction(item.getType(), item.getActionFlag());
						break;
					} else {// 取消选中
						deselectItem(i);// 取消选中
					}
				}
			}

			// When the selection changed, clears the old item's flag and redraws; a miss on every
			// item sets lastSelectedIndex back to -1.
			if (selectedIndex != lastSelectedIndex) {
				if (lastSelectedIndex != -1) {
					textItems.get(lastSelectedIndex).setSelected(false);
				}
				lastSelectedIndex = selectedIndex;
				postInvalidate();
			}
		}

	}

	/**
	 * 0查看模式 1 修改模式
	 */
	private int getHitThreshold() {
		int threshold = 100;
		if (opMode == 1) {
			threshold -= 1;
		}
		return threshold;
	}

	/**
	 * copyOnClick wins. Otherwise nothing happens unless clickEnabled is true. In mode 0, masked
	 * content (containing "**") launches nothing for types 131, 133, 135, 179 and 181. In mode 1,
	 * the method only sets the title and notifies the listener. The touch point and isMoving are
	 * cleared on every path.
	 */
	private void performAction(int type, int actionFlag) {
		if (copyOnClick) {// 点击item 复制内容到剪贴板
			copyToClipboard(content);
		} else {
			if (clickEnabled) {
				Intent intent = null;
				switch (opMode) {
				case 0:
					switch (type) {
					case 101:
					case 102:
						// Opens the detail page with the encoded card id; without a card id it
						// only shows the text.
						if (!TextUtils.isEmpty(cardId)) {
							intent = new Intent(context,
									SupplyDemandDetailActivity.class);
							intent.putExtra(
									IntentExtras.EXTRA_URL,
									ParamEncoder.encode(String.format(
											"?action=101&cardid=%1$s",
											cardId)));
							context.startActivity(intent);
						} else {
							ToastUtil.makeText(context, content,
									Toast.LENGTH_SHORT).show();
						}
						break;

					case 131:
						try {
							// The address is URL-encoded for the geo URI. If no app handles that
							// URI, the in-app web view opens a geocoder page with the same encoded
							// address and the app name as the source.
							if (!isMasked(content)) {
								String address = URLEncoder.encode(content,
										"UTF-8");
								uri = Uri.parse("geo:0,0?q=" + address);// 地址经过编码
								intent = new Intent(Intent.ACTION_VIEW, uri);
								if (QuavovoApplication.hasActivityFor(intent)) {
									context.startActivity(intent);
								} else {
									intent = new Intent(context,
											PowerWebViewActivity.class);
									intent.putExtra(
											IntentExtras.EXTRA_URL,
											"http://api.map.baidu.com/geocoder?"
													+ "address="
													+ address
													+ "&output=html&src="
													+ context
															.getString(R.string.app_name));
									context.startActivity(intent);
								}
							}

						} catch (UnsupportedEncodingException e1) {
							e1.printStackTrace();
						}

						break;
					case 133:// 邮箱
						if (!isMasked(content)) {
							uri = Uri.parse("mailto:" + content);
							intent = new Intent(Intent.ACTION_SENDTO, uri);
							if (QuavovoApplication.hasActivityFor(intent)) {
								context.startActivity(intent);
							} else {
								try {
									intent = new Intent(Intent.ACTION_VIEW);
									intent.setData(Uri
											.parse("content:/ui.email.android.com/view/mailbox"));
									context.startActivity(intent);
								} catch (Exception e) {
									ToastUtil.makeText(context,
											R.string.operate_err,
											Toast.LENGTH_SHORT).show();
								}
							}
						}

						break;
					case 135:
						if (!isMasked(content)) {
							intent = new Intent(context,
									PowerWebViewActivity.class);
							intent.putExtra(
									IntentExtras.EXTRA_URL,
									content.startsWith("http") ? content
											: "http://" + content);
							if (QuavovoApplication.hasActivityFor(intent)) {
								context.startActivity(intent);
							}
						}

						break;
					case 179:
						if (!isMasked(content)) {
							showContactDialog(179).show();
						}

						break;
					case 181:
						if (!isMasked(content)) {
							showContactDialog(181).show();
						}
						break;

					default:
						// Other types show their text only when the item's action flag is 1.
						if (actionFlag == 1) {
							ToastUtil.makeText(context, content,
									Toast.LENGTH_SHORT).show();
						}
						break;
					}
					break;
				case 1:
					setTitle(type);
					if (itemChangeListener != null) {
						itemChangeListener.onItemSelected();
					}
					break;

				default:
					break;
				}
			}
		}
		touchX = 0.0f;
		touchY = 0.0f;
		isMoving = false;
	}

	/**
	 * 设置标题
	 */
	private void setTitle(int type) {
		// Maps a type code to a localized title that the edit and add dialogs read later; unlisted
		// types get the default title.
		switch (type) {

		case 101:
			title = context.getString(R.string.item_title_personname);
			break;
		case 102:
			title = context.getString(R.string.item_title_orgname);
			break;
		case 103:
			title = context.getString(R.string.item_title_depart);
			break;
		case 104:
			title = context.getString(R.string.item_title_titles);
			break;
		case 105:
			title = context.getString(R.string.item_title_title);
			break;
		case 106:
			title = context.getString(R.string.item_title_business_introduction);
			break;
		case 179:
			title = context.getString(R.string.item_title_mbno);
			break;
		case 181:
			title = context.getString(R.string.item_title_mobile);
			break;
		case 182:
			title = context.getString(R.string.item_title_fax);
			break;
		case 133:
			title = context.getString(R.string.item_title_orgmail);
			break;
		case 131:
			title = context.getString(R.string.item_title_orgaddr);
			break;
		case 132:
			title = context.getString(R.string.item_title_postcode);
			break;
		case 134:
			title = context.getString(R.string.item_title_stockcode);
			break;
		case 135:
			title = context.getString(R.string.item_title_web);
			break;
		case 100:
			title = context
					.getString(R.string.card_add_array_prefix_characters);
			break;

		default:
			title = context.getString(R.string.item_title_def);
			break;
		}
	}

	private void deselectItem(int i) {
		// Notifies a cleared selection only when the missed item is the last in textItems.
		// isMoving is always false on this path because it follows a miss.
		if (itemChangeListener != null && i == textItems.size() - 1
				&& !isMoving) {
			itemChangeListener.onSelectionCleared();
		}
		selectedIndex = -1;
	}

	private void copyToClipboard(String content) {
		// Uses the android.text ClipboardManager, whose setText takes the string directly.
		ClipboardManager cm = (ClipboardManager) context
				.getSystemService(Context.CLIPBOARD_SERVICE);// 剪切板
		cm.setText(content);// 添加数据到剪切板
		ToastUtil.makeText(context, R.string.copy_succ,
				Toast.LENGTH_SHORT).show();

	}

	public void setYDif(int dif) {
		yDif = dif;
	}

	/** 设置是否为编辑模式 */
	public void setMode(int mode) {
		opMode = mode;
	}

	public int getOpMode() {
		return opMode;
	}

	/**
	 * 判断信息项是否被遮蔽
	 */
	public boolean isMasked(String content) {
		// "a**b" counts as masked; a single "*" does not. content must be non-null.
		return content.contains("**");
	}

	/**
	 * 是否有遮蔽项
	 */
	public boolean hasMaskedItem() {
		// True as soon as any item of type 101 to 199 has empty content or content made only of
		// asterisks; type 100 is excluded. Example: "***" gives true and "a*" gives false. Each
		// face's item list must be non-null.
		for (CardFace face : faces) {

			for (CardItem item : face.getItems()) {
				if (item.getType() > 100
						&& item.getType() < 200) {
					if (!TextUtils.isEmpty(item.getContent())
							&& !item.getContent().matches("\\*+"))
						continue;
					return true;
				}
			}
		}
		return false;
	}

	public String getFirstFaceName() {
		return firstFaceName;
	}

	public String getFirstFaceOrganization() {
		return firstFaceOrganization;
	}

	public void setCoordChange(int direct) {
		// Moves the selected text item by 5. Up and left apply only when the result stays above 0;
		// down and right stop once the far edge reaches the face size in pixels, and without a
		// face size they are unbounded. Example: y 3 with 650 gives -2, so y stays 3.
		if (selectedIndex != -1 && textItems != null && textItems.size() > 0) {
			TextItem item = textItems.get(selectedIndex);
			float x = item.getX(), y = item.getY();
			float width = item.getWidth();
			float height = item.getHeight();
			switch (direct) {
			case 650:// 上
				y = y - 5;
				if (y > 0) {
					item.setY(y);
				}
				break;
			case 651:// 下
				if ((faceSize != null && y + height < DimensionUtil
						.toPixels(faceSize.getHeight()))
						|| faceSize == null) {
					item.setY(y + 5);
				}
				break;
			case 652:// 左
				x = x - 5;
				if (x > 0) {
					item.setX(x);
				}
				break;
			case 653:// 右
				if ((faceSize != null && x + width < DimensionUtil
						.toPixels(faceSize.getWidth()))
						|| faceSize == null) {
					item.setX(x + 5);
				}
				break;

			default:
				break;
			}
			postInvalidate();
		}
	}

	public void setCoordChange4Click(int direct) {
		isLongClick = false;
		setCoordChange(direct);
	}

	/**
	 * The direction is kept in longPressDirection for the thread; release() interrupts it if it is
	 * still alive.
	 */
	public void setCoordChange4LongClick(int direct) {
		isLongClick = true;
		longPressThread = new LongPressThread(this);
		// Stored before start() so the new thread can read the direction; only the latest thread
		// is kept for release().
		this.longPressDirection = direct;
		longPressThread.start();
	}

	private ItemChangeListener itemChangeListener;
	/**
	 * Created while the fields initialize, before the constructor body, and attached in
	 * setContentView only while clickable is true.
	 */
	OnTouchListener touchListener = new TouchListener(this);
	private Uri uri;
	public boolean isLongClick = false;

	/** 双指时使用 缩放手势 */
	ScaleGestureDetector scaleDetector;
	/** 1指时使用 */
	GestureDetector gestureDetector;
	private LongPressThread longPressThread;

	/**
	 * 设置item变化的监听
	 * 
	 * @param l
	 *            监听器
	 */
	public void setOnItemChangeListener(ItemChangeListener l) {
		this.itemChangeListener = l;
	}

	public boolean hasRightAlignedItem() {
		return hasRightAlignedItem;
	}

	public void setHasRightAlignedItem(boolean hasRightAlignedItem) {
		if (this.hasRightAlignedItem != hasRightAlignedItem) {
			this.hasRightAlignedItem = hasRightAlignedItem;
		}

	}

	/**
	 * 
	 * @return 判断是否有姓名项
	 */
	public boolean hasNameItem() {
		return findItemByType(101) != null;
	}

	/**
	 * @return 获取姓名
	 */
	public String getName() {
		CardItem item = findItemByType(101);
		return item != null ? item.getContent() : "";
	}

	/**
	 * Searches all faces in list order and returns the first match, or null. It reads face data,
	 * so text edits show only after syncFaceData.
	 */
	public CardItem findItemByType(int type) {
		if (faces != null) {
			for (CardFace face : faces) {
				List<CardItem> list = face.getItems();
				if (list != null && list.size() > 0) {
					for (CardItem item : list) {
						if (item.getType() == type) {
							return item;
						}
					}
				}
			}
		}
		return null;
	}

	public int getOrientation() {
		return orientation;
	}

	public int getSource() {
		return source;
	}

	public void setSource(int source) {
		this.source = source;
	}

	public void syncFaceData() {
		// Rebuilds the item list of the face at position faceIndex - 1: text first, then shapes,
		// then images. The face with index n must sit at position n - 1. Types outside the three
		// render ranges are not written back, and nothing happens while faceIndex is 0.
		List<CardItem> list = new ArrayList<CardItem>();
		if (textItems != null && textItems.size() > 0) {
			for (TextItem item : textItems) {
				list.add(item.getItem());
			}
		}
		if (shapeItems != null && shapeItems.size() > 0) {
			for (ShapeItem item : shapeItems) {
				list.add(item.getItem());
			}
		}
		if (imageItems != null && imageItems.size() > 0) {
			for (ImageItem item : imageItems) {
				list.add(item.getItem());
			}
		}

		if (faces != null && faces.size() > 0) {
			if (faceIndex > 0) {
				faces.get(faceIndex - 1).setItems(list);
			}
		}
	}

	public List<CardFace> getFaceList() {
		// Syncs first so the returned faces include the current edits.
		syncFaceData();
		return faces;
	}

	public void release() {
		// After this, shapeItems is null, so drawItems and syncFaceData skip shapes; a long-press
		// thread that is still alive is interrupted.
		if (shapeItems != null && shapeItems.size() > 0) {
			for (int i = 0; i < shapeItems.size(); i++) {
				shapeItems.get(i).release();
			}
			shapeItems.clear();
			shapeItems = null;
		}
		if (templateRenderer != null) {
			templateRenderer.release();
		}

		if (longPressThread != null && longPressThread.isAlive()) {
			longPressThread.interrupt();
		}
	}
}
