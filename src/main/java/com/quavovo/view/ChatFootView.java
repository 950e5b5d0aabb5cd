/*
 * Builds the chat input bar from a layout and routes each button tap through one onClick. The
 * emoji panel loads lazily: the first time it opens, a type adapter fills the category strip and
 * the cell adapter shows page 0 of category 0. The emoji and more panels exclude each other and
 * hide the keyboard when opened; send, image pick and finished voice clips are reported to the
 * OnFootActionListener. release() frees the recorder and the emoticon types.
 */
package com.quavovo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.emoticon.model.Emoticon;
import com.emoticon.model.EmoticonPage;
import com.melmerix.emipianxwt.R;
import com.melmerix.emoji.EmojiDrawableIds;
import com.quavovo.adapter.EmoticonTypeAdapter;
import com.quavovo.config.PathConfig;

import java.util.List;

/**
 * Input bar of a chat: text, send, the emoji panel (category strip; tapping the shown category
 * again turns its page), the "more" panel (pick an image) and the voice recorder (tap to start,
 * tap again to stop and send).
 */
public class ChatFootView extends LinearLayout implements View.OnClickListener, View.OnFocusChangeListener {

	public interface OnFootActionListener {
		void onSend();

		void onPickImage();

		void onVoiceRecorded(String path);
	}

	public final VoiceRecorder recorder = new VoiceRecorder();

	private final EditText input;
	private final View moreButton;
	private final Button voiceButton;
	private final View emojiPanel;
	private final View morePanel;
	private final GridView emojiGrid;
	final GridView typeGrid;
	private EmoticonTypeAdapter typeAdapter;
	private EmoticonPage page;
	/**
	 * -1 until the first category is shown, so showType(0) then takes the new-category branch.
	 */
	private int typeIndex = -1;
	/**
	 * Page of the current category; wraps around when the category is tapped again.
	 */
	private int pageIndex;
	private OnFootActionListener actionListener;
	private EditTextFocusListener focusListener;

	public ChatFootView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		inflate(context, R.layout.view_chat_foot, this);
		input = (EditText) findViewById(R.id.foot_input);
		moreButton = findViewById(R.id.foot_more_btn);
		voiceButton = (Button) findViewById(R.id.foot_voice_btn);
		emojiPanel = findViewById(R.id.emoji_panel);
		morePanel = findViewById(R.id.more_panel);
		emojiGrid = (GridView) findViewById(R.id.emoji_grid);
		typeGrid = (GridView) findViewById(R.id.emoji_type_grid);
		// All five buttons share this view's onClick, which tells them apart by id.
		for (int id : new int[] { R.id.foot_emoji_btn, R.id.foot_more_btn, R.id.foot_voice_btn, R.id.foot_send_btn, R.id.more_image_btn }) {
			findViewById(id).setOnClickListener(this);
		}
		input.setOnFocusChangeListener(this);
		typeGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				showType(position);
			}
		});
		emojiGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Emoticon emoticon = (Emoticon) cells.getItem(position);
				// A null item is the trailing delete cell: a DEL key-down on the input erases like
				// the keyboard's backspace.
				if (emoticon == null) {
					input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
				} else {
					// The emoticon's code replaces the selection, or is inserted at the cursor
					// when nothing is selected.
					input.getText().replace(input.getSelectionStart(), input.getSelectionEnd(), emoticon.code);
				}
			}
		});
	}

	/** The cells of the shown page: its emoticons, then the delete key (item null). */
	private final BaseAdapter cells = new BaseAdapter() {

		List<Emoticon> items() {
			return page.getPage(pageIndex);
		}

		@Override
		public int getCount() {
			// One extra cell for the delete key: a page of 20 emoticons gives 21 cells, and
			// position 20 returns null. No page yet means no cells, so items() is not reached
			// while page is null.
			return page == null ? 0 : items().size() + 1;
		}

		@Override
		public Object getItem(int position) {
			return position < items().size() ? items().get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ImageView cell = (ImageView) convertView;
			if (cell == null) {
				cell = new ImageView(getContext());
				// 36 dp in pixels; at density 2 each cell is 72 px square.
				int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 36, getResources().getDisplayMetrics());
				cell.setLayoutParams(new AbsListView.LayoutParams(size, size));
			}
			Emoticon emoticon = (Emoticon) getItem(position);
			cell.setImageResource(emoticon == null ? EmojiDrawableIds.selector_btn_delete : emoticon.drawableId);
			return cell;
		}
	};

	private void showType(int position) {
		if (position == typeIndex) {
			// Tapping the shown category again turns its page: with 3 pages, 0 → 1 → 2 → 0.
			pageIndex = (pageIndex + 1) % page.getPageCount();
		} else {
			typeIndex = position;
			pageIndex = 0;
			page = typeAdapter.getEmoticonPage(position);
			// The column count comes from the new page and is set before the cells refresh.
			emojiGrid.setNumColumns(page.columns);
		}
		// Only the child views present are marked; the tapped category is selected and the rest
		// cleared.
		for (int i = 0; i < typeGrid.getChildCount(); i++) {
			typeGrid.getChildAt(i).setSelected(i == position);
		}
		cells.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.foot_send_btn) {
			if (actionListener != null) {
				actionListener.onSend();
			}
		} else if (id == R.id.more_image_btn) {
			if (actionListener != null) {
				actionListener.onPickImage();
			}
		} else if (id == R.id.foot_voice_btn) {
			// The same button starts and stops: stop() yields the clip path, and on null nothing
			// is reported.
			if (recorder.isRecording()) {
				voiceButton.setText(R.string.chat_voice);
				String path = recorder.stop();
				if (path != null && actionListener != null) {
					actionListener.onVoiceRecorded(path);
				}
			} else if (recorder.start(PathConfig.DOWNLOAD_DIR + "voice_" + System.currentTimeMillis() + ".amr")) {
				voiceButton.setText(R.string.chat_voice_stop);
			}
		} else {
			boolean emoji = id == R.id.foot_emoji_btn;
			View panel = emoji ? emojiPanel : morePanel;
			// Read before hidePanel, so tapping the button of the open panel closes it instead of
			// reopening it.
			boolean show = panel.getVisibility() != View.VISIBLE;
			// Both panels close first, so at most one is open afterwards.
			hidePanel();
			if (show) {
				hideKeyboard();
				panel.setVisibility(View.VISIBLE);
				// The emoticon adapters are created on first open, and again after release().
				if (emoji && typeAdapter == null) {
					typeAdapter = new EmoticonTypeAdapter(getContext());
					typeGrid.setAdapter(typeAdapter);
					emojiGrid.setAdapter(cells);
					showType(0);
				}
			}
		}
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (focusListener != null) {
			focusListener.onEditTextFocusChange(hasFocus);
		}
	}

	private void hideKeyboard() {
		((InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(input.getWindowToken(), 0);
	}

	public void setOnFootActionListener(OnFootActionListener listener) {
		this.actionListener = listener;
	}

	public void setOnEditTextFocusChange(EditTextFocusListener listener) {
		this.focusListener = listener;
	}

	public String getContent() {
		return input.getText().toString();
	}

	public CharSequence getHint() {
		return input.getHint();
	}

	public void setHint(String hint) {
		input.setHint(hint);
	}

	/** A reply (@ someone) is text only: the "more" button hides. */
	public void setIsReply(boolean reply) {
		setMoreButtonVisibility(reply ? View.GONE : View.VISIBLE);
	}

	public void setMoreButtonVisibility(int visibility) {
		moreButton.setVisibility(visibility);
	}

	public void clearInput() {
		input.setText("");
	}

	public void setText(String text) {
		input.setText(text);
		input.setSelection(input.length());
	}

	public boolean isPanelShown() {
		return emojiPanel.getVisibility() == View.VISIBLE || morePanel.getVisibility() == View.VISIBLE;
	}

	public void hidePanel() {
		emojiPanel.setVisibility(View.GONE);
		morePanel.setVisibility(View.GONE);
	}

	/** An attachment was picked: it is sent at once, so the panel closes. */
	public void setAttach(String path) {
		// Only the panels close; the path itself is not kept here.
		hidePanel();
	}

	public void focusInput() {
		// The panel is closed so it and the keyboard are not shown together.
		hidePanel();
		input.requestFocus();
		((InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(input, 0);
	}

	public void release() {
		recorder.release();
		if (typeAdapter != null) {
			typeAdapter.release();
			// Null so the next emoji-panel open builds a new type adapter.
			typeAdapter = null;
		}
	}
}
