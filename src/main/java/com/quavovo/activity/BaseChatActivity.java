package com.quavovo.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.manager.task.base.TaskResult;
import com.melmerix.emipianxwt.R;
import com.quavovo.adapter.ChatAdapter;
import com.quavovo.adapter.LongPressCallback;
import com.quavovo.config.PathConfig;
import com.quavovo.data.FileOpenHelper;
import com.quavovo.entity.Attachment;
import com.quavovo.entity.ChatMessage;
import com.quavovo.session.UserSession;
import com.quavovo.view.ChatFootView;
import com.quavovo.view.EditTextFocusListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * Base of a chat screen: the title in the action bar, the input bar (send, picked image, voice
 * clip), the long-press menu of a message (copy, delete, forward, forward to a group, resend), the
 * merge of a server page into the list, and the attachment downloads' results.
 */
public abstract class BaseChatActivity extends BaseActivity implements LongPressCallback, EditTextFocusListener,
		ChatFootView.OnFootActionListener {

	static final int REQUEST_FORWARD = 257;
	static final int REQUEST_FORWARD_GROUP = 258;
	static final int REQUEST_PICK_IMAGE = 259;

	protected ActionBar actionBar;
	protected TextView titleView;
	protected ChatFootView footView;
	protected ChatAdapter adapter;
	protected ArrayList<ChatMessage> messages = new ArrayList<ChatMessage>();
	/** Attachments of the message being written; sendMessage hands them to the message. */
	protected ArrayList<Attachment> attachments = new ArrayList<Attachment>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		actionBar = getSupportActionBar();
		titleView = new TextView(actionBar.getThemedContext());
		titleView.setTextAppearance(actionBar.getThemedContext(), R.style.TextAppearance_AppCompat_Widget_ActionBar_Title);
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setDisplayShowCustomEnabled(true);
		actionBar.setCustomView(titleView);
	}

	protected void initData() {
	}

	@Override
	protected void initEvents() {
		footView.setOnFootActionListener(this);
	}

	public abstract void sendMessage();

	public abstract void refreshList();

	public abstract void retrySend();

	public abstract void onMessagesLoaded(ArrayList<ChatMessage> msgs);

	/** Blank text with nothing attached is not sent. */
	@Override
	public void onSend() {
		if (TextUtils.isEmpty(footView.getContent().trim()) && attachments.isEmpty()) {
			return;
		}
		sendMessage();
	}

	@Override
	public void onPickImage() {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("image/*");
		startActivityForResult(intent, REQUEST_PICK_IMAGE);
	}

	@Override
	public void onVoiceRecorded(String path) {
		attachments.add(new Attachment(2, path));
		sendMessage();
	}

	protected void onImagePicked(String path) {
		footView.hidePanel();
	}

	protected void forwardMessage() {
		footView.hidePanel();
	}

	protected void forwardGroupMessage() {
		footView.hidePanel();
	}

	protected void onForwardResult(Intent data) {
	}

	@Override
	public void onEditTextFocusChange(boolean hasFocus) {
		if (hasFocus) {
			footView.hidePanel();
			refreshList();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode != RESULT_OK) {
			return;
		}
		if (requestCode == REQUEST_FORWARD || requestCode == REQUEST_FORWARD_GROUP) {
			onForwardResult(data);
		} else if (requestCode == REQUEST_PICK_IMAGE && data != null && data.getData() != null) {
			String path = copyToFile(data.getData());
			if (path != null) {
				onImagePicked(path);
			}
		}
	}

	/** A picked image as a file of its own: a file URI as is, other content copied to the download folder. */
	private String copyToFile(Uri uri) {
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		File file = new File(PathConfig.DOWNLOAD_DIR, "IMG_" + System.currentTimeMillis() + ".jpg");
		file.getParentFile().mkdirs();
		try {
			InputStream in = getContentResolver().openInputStream(uri);
			OutputStream out = new FileOutputStream(file);
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) > 0) {
				out.write(buffer, 0, n);
			}
			in.close();
			out.close();
			return file.getPath();
		} catch (IOException | NullPointerException e) {
			e.printStackTrace();
			return null;
		}
	}

	@Override
	public void onLongPress(View view, int position) {
		ChatMessage msg = (ChatMessage) adapter.getItem(position);
		final ArrayList<Integer> actions = new ArrayList<Integer>();
		if (!TextUtils.isEmpty(msg.content)) {
			actions.add(R.string.chat_copy);
		}
		actions.add(R.string.chat_delete);
		actions.add(R.string.chat_forward);
		actions.add(R.string.chat_forward_group);
		if (msg.direction == 0 && msg.state == -1) {
			actions.add(R.string.chat_resend);
		}
		String[] labels = new String[actions.size()];
		for (int i = 0; i < labels.length; i++) {
			labels[i] = getString(actions.get(i));
		}
		new AlertDialog.Builder(this).setItems(labels, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				int action = actions.get(which);
				if (action == R.string.chat_copy) {
					adapter.copyMessage();
				} else if (action == R.string.chat_delete) {
					adapter.deleteSelected();
				} else if (action == R.string.chat_forward) {
					forwardMessage();
				} else if (action == R.string.chat_forward_group) {
					forwardGroupMessage();
				} else {
					retrySend();
				}
			}
		}).show();
	}

	@Override
	public void setData(int taskCode, TaskResult taskResult) {
		super.setData(taskCode, shown(taskCode, taskResult));
	}

	/** A send's failure shows the server's message (the result's extra); the data is the local id. */
	static TaskResult shown(int taskCode, TaskResult taskResult) {
		if ((taskCode == 1115 || taskCode == 3036) && taskResult.getExtra() instanceof String) {
			TaskResult shown = new TaskResult();
			shown.setCode(taskResult.getCode());
			shown.setData(taskResult.getExtra());
			return shown;
		}
		return taskResult;
	}

	/**
	 * Puts the session's messages of a server page into the list: a row with the same id, or still
	 * under the local id its sender gave it, is replaced (the server's state wins), the others are
	 * added; the list stays in time order.
	 */
	protected void mergeMessages(String sessionId, String peerId, ArrayList<ChatMessage> msgs, ChatAdapter adapter) {
		if (msgs == null) {
			return;
		}
		for (ChatMessage msg : msgs) {
			if (!sessionId.equals(msg.sessionId)) {
				continue;
			}
			int index = -1;
			for (int i = 0; i < messages.size() && index < 0; i++) {
				String id = messages.get(i).msgId;
				index = msg.msgId.equals(id) || id.equals(msg.messageId) ? i : -1;
			}
			if (index >= 0) {
				messages.set(index, msg);
			} else {
				messages.add(msg);
			}
		}
		Collections.sort(messages, new Comparator<ChatMessage>() {

			@Override
			public int compare(ChatMessage a, ChatMessage b) {
				return a.time < b.time ? -1 : (a.time == b.time ? 0 : 1);
			}
		});
		adapter.setMessages(messages);
		refreshList();
	}

	/** A download's end (status 2 done, 3 failed) goes to the row and the store; a file the user asked to open opens. */
	protected void updateAttachment(Attachment attachment, int status, ChatAdapter adapter) {
		for (ChatMessage msg : messages) {
			if (msg.attachCount > 0 && msg.getAttachments() != null && msg.getAttachments().contains(attachment)) {
				adapter.setAttachStatus(msg.msgId, attachment.attachId, status);
			}
		}
		attachment.status = status;
		UserSession.updateAttachStatus(attachment.attachId, status);
		if (status == 2 && attachment.getType() == 2 && attachment.getPath().equals(FileOpenHelper.getPendingOpenFile())) {
			FileOpenHelper.setPendingOpenFile(null);
			FileOpenHelper.openFile(attachment.getFile());
		}
	}

	/** An action bar icon with a tag, for setActionViewAlways. */
	protected View getIconMenuItem(int tag, int drawableRes, View.OnClickListener listener) {
		ImageView icon = new ImageView(this);
		int pad = (int) (12 * getResources().getDisplayMetrics().density);
		icon.setPadding(pad, 0, pad, 0);
		icon.setImageResource(drawableRes);
		icon.setTag(Integer.valueOf(tag));
		icon.setOnClickListener(listener);
		return icon;
	}

	protected void setActionViewAlways(MenuItem item, View view) {
		item.setActionView(view);
		item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
