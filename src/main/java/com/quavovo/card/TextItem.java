package com.quavovo.card;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;

/**
 * A text item (types 100-199). Draws its display text (the text as TextEncryptor formatted it)
 * with its top-left at (getX, getY); a selected item gets a highlight behind it. Without a
 * stored width/height the item measures its text / uses its text size.
 */
public class TextItem extends DrawItem {

	private String displayText;
	private boolean selected;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public TextItem(CardItem item, int renderType) {
		super(item, renderType);
	}

	public String getText() {
		return item.getContent();
	}

	public void setText(String text) {
		item.setValue(text);
	}

	public int getStyle() {
		return item.getLayout().getStyle();
	}

	public int getFlags() {
		return item.getLayout().getFlags();
	}

	public void setDisplayText(String displayText) {
		this.displayText = displayText;
	}

	private String shownText() {
		String s = displayText != null ? displayText : getText();
		return s != null ? s : "";
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public void setId(String id) {
		item.setId(id);
	}

	public void setState(int state) {
		item.setState(state);
	}

	public int getActionFlag() {
		return item.getActionFlag();
	}

	public int getTextSize() {
		return (int) toPx(item.getLayout().getTextSize());
	}

	public void setTextSize(int textSize) {
		item.getLayout().setTextSize(fromPx(textSize));
	}

	@Override
	public float getWidth() {
		if (item.getLayout().getWidth() > 0) {
			return super.getWidth();
		}
		preparePaint();
		return paint.measureText(shownText());
	}

	@Override
	public float getHeight() {
		if (item.getLayout().getHeight() > 0) {
			return super.getHeight();
		}
		preparePaint();
		return paint.getTextSize();
	}

	/** True when (x, y), in canvas units, lies on this item as last drawn. */
	public boolean hitTest(float x, float y, int type) {
		return type == getType() && x >= drawX && x <= drawX + getWidth()
				&& y >= drawY && y <= drawY + getHeight();
	}

	private void preparePaint() {
		if (getTextSize() > 0) {
			paint.setTextSize(getTextSize());
		}
		int style = getStyle() & (Typeface.BOLD | Typeface.ITALIC);
		paint.setTypeface(Typeface.defaultFromStyle(style));
		paint.setColor(item.getLayout().getColor());
	}

	@Override
	public void draw(Canvas canvas) {
		preparePaint();
		float left = getX();
		float top = getY();
		if (selected) {
			Paint mark = new Paint();
			mark.setColor(Color.argb(80, 0, 120, 255));
			canvas.drawRect(left - 2, top - 2, left + getWidth() + 2, top
					+ getHeight() + 2, mark);
		}
		canvas.drawText(shownText(), left, top - paint.ascent(), paint);
	}
}
