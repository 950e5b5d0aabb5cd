/*
 * bind picks the message's first attachment and chooses between a decoded picture and a text
 * label; attach, set there, is the state every other method reads. The label follows the shared
 * AudioPlayer: resetPlayer registers this view as its listener, and each state change re-reads
 * whether this clip is the one playing.
 */
package com.quavovo.view.attach;

import android.content.Context;
import android.media.AudioManager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melmerix.emipianxwt.R;
import com.melmerix.file.download.FileDownloader;
import com.quavovo.adapter.ChatAdapter;
import com.quavovo.data.AudioPlayer;
import com.quavovo.data.FileOpenHelper;
import com.quavovo.data.SmsClickListener;
import com.quavovo.entity.Attachment;
import com.quavovo.entity.ChatMessage;

/**
 * A message's first attachment in its bubble: the picture once it is on the device, else a label
 * (image, file name, voice clip). A voice clip plays and stops through resetPlayer.
 */
public class AttachBaseLayout extends LinearLayout implements SmsClickListener {

	private final ImageView imageView;
	private final TextView textView;
	private Attachment attach;

	public AttachBaseLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setGravity(Gravity.CENTER_VERTICAL);
		imageView = new ImageView(context);
		imageView.setAdjustViewBounds(true);
		textView = new TextView(context);
		addView(imageView);
		addView(textView);
	}

	public void bind(ChatMessage msg, int viewType, FileDownloader downloader, ChatAdapter adapter, String messageId) {
		// Hidden when the count is zero or the list is null or empty; attachCount 1 with an empty
		// list still hides it.
		attach = msg.attachCount > 0 && msg.getAttachments() != null && msg.getAttachments().size() > 0 ? msg.getAttachments().get(0) : null;
		setVisibility(attach == null ? View.GONE : View.VISIBLE);
		if (attach == null) {
			return;
		}
		// getPath is checked first so getFile is asked only when a path exists; a type 1
		// attachment not yet on the device falls to the label.
		boolean local = attach.getPath() != null && attach.getFile().exists();
		if (attach.getType() == 1 && local) {
			imageView.setImageBitmap(FileOpenHelper.decodeImage(attach.getPath(), 240));
			imageView.setVisibility(View.VISIBLE);
			textView.setVisibility(View.GONE);
		} else {
			imageView.setVisibility(View.GONE);
			textView.setVisibility(View.VISIBLE);
			showLabel();
		}
	}

	private boolean isPlaying() {
		// True only when the player reports state 2 and its current file is this attachment's
		// path.
		return AudioPlayer.getInstance().getState() == 2 && attach.getPath().equals(AudioPlayer.currentFilePath);
	}

	private void showLabel() {
		if (attach.getType() == 3) {
			textView.setText(isPlaying() ? R.string.chat_playing : R.string.chat_voice_clip);
		} else if (attach.getType() == 1) {
			textView.setText(R.string.chat_image);
		} else {
			textView.setText(attach.getFileName());
		}
	}

	/** Plays this voice clip, or stops it when it is the one playing; nothing until it is downloaded. */
	public void resetPlayer() {
		if (attach == null || attach.getType() != 3 || !attach.getFile().exists()) {
			return;
		}
		AudioPlayer player = AudioPlayer.getInstance();
		if (isPlaying()) {
			player.stop();
		} else {
			// Registering before play lets onStateChanged relabel this bubble as playback starts
			// and ends.
			player.setListener(this);
			player.play(attach.getPath(), AudioManager.STREAM_MUSIC);
		}
	}

	@Override
	public void onStateChanged(int state) {
		if (attach != null) {
			showLabel();
		}
	}

	@Override
	public void onPlayError(int code) {
		textView.setText(R.string.chat_play_failed);
	}
}
