/*
 * Base list adapter for a chat screen that turns a list of ChatMessage objects into three kinds of
 * rows: outgoing, incoming and system. getView picks the row kind through getItemViewType, stores
 * it in the shared viewType field and then binds the row, so the bind helpers and the attachment
 * layout see the kind of the row being drawn. Each bind attaches new click and long-click listener
 * objects from this package, which write selectedPosition and longPressing back into the adapter
 * before calling the callbacks set by the owning screen. The public mutators change messages or
 * their attachments and redraw; subclasses supply name and avatar binding.
 */
package com.quavovo.adapter;

import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.melmerix.emipianxwt.R;
import com.melmerix.file.download.FileDownloader;
import com.melmerix.viewphoto.PhotoItem;
import com.quavovo.activity.BaseActivity;
import com.quavovo.app.QuavovoApplication;
import com.quavovo.config.PathConfig;
import com.quavovo.entity.Attachment;
import com.quavovo.entity.ChatMessage;
import com.quavovo.request.AccountActions;
import com.quavovo.session.UserSession;
import com.quavovo.data.FileOpenHelper;
import com.quavovo.data.MediaHelper;
import com.quavovo.data.TimeFormatter;
import com.quavovo.view.ToastUtil;
import com.quavovo.view.attach.AttachBaseLayout;
import com.github.lzyzsd.circleprogress.DonutProgress;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.regex.Pattern;

public abstract class ChatAdapter extends BaseAdapter {
	/**
	 * Matches a run of letters of any script, digits or underscores followed by a full-width
	 * colon. SystemClickListener tests the matched prefix against the two patterns below.
	 */
	static final Pattern namePrefixPattern = Pattern.compile("[\\p{L}\\p{Nd}_]+："); // 系统消息前缀
	/**
	 * Tested against the prefix found by namePrefixPattern and gives source type 1 in
	 * SystemClickListener; sharePattern gives 11 and is tried only when this one does not match.
	 */
	static final Pattern announcePattern = Pattern.compile("公告");
	static final Pattern sharePattern = Pattern.compile("共享");

	public List<ChatMessage> messages = new ArrayList<ChatMessage>();
	/**
	 * -1 means no row is selected, and deleteSelected returns early on it. The avatar, reply and
	 * long-click listeners set it to their row's position.
	 */
	public int selectedPosition = -1;

	/**
	 * 120000 ms. bindTime hides a row's time when that row is less than this after the row above
	 * it.
	 */
	public int timeGapMillis = 1000 * 60 * 2; // 时间间隔

	public BaseActivity activity;
	/**
	 * Set by the text and attachment long-click listeners just before they forward the press to
	 * the content layout. The content layout's long-click listener clears it and keeps the
	 * position already stored.
	 */
	public boolean longPressing;

	public MediaHelper mediaHelper = new MediaHelper();
	/**
	 * Created in the constructor for PathConfig.DOWNLOAD_DIR, handed to every attachment layout on
	 * bind, and cancelled in releasePlayback.
	 */
	public FileDownloader downloader;

	/**
	 * Kind of the row being drawn (0 out, 1 in, 2 system). Each getView call overwrites it and
	 * that row's bind reads it, so a bind helper called outside getView would see the kind of the
	 * last row drawn.
	 */
	protected int viewType = 0;

	// 是否显示回复按钮
	protected boolean showReply = false;

	// 头像的listener
	protected OutAvatarCallback outAvatarListener;
	protected InAvatarCallback inAvatarListener;
	// 长按的listener
	protected LongPressCallback longPressListener;
	// 回复的listener
	protected ReplyCallback replyListener;
	// 点击系统消息的listener
	SourceCallback sourceListener;

	// 条目触摸监听器
	View.OnTouchListener touchListener = new ItemTouchListener(this);

	public ChatAdapter(BaseActivity activity) {
		super();
		this.activity = activity;
		downloader = new FileDownloader(activity, PathConfig.DOWNLOAD_DIR);
	}

	@Override
	public int getCount() {
		// Guards against a null list, which setMessages accepts because it stores whatever list it
		// is given.
		return messages == null ? 0 : messages.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns null only for a null or empty list; on a non-empty list an out-of-range position
		// still throws from List.get.
		if (messages == null || messages.size() == 0) {
			return null;
		} else {
			return messages.get(position);
		}
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// viewType must be set before delegating: bindStateView reads the field, and the bind
		// methods pass it on to the attachment layout.
		viewType = getItemViewType(position);
		View view = convertView;
		switch (viewType) {
			case 0: // OUT
				view = getOutView(position, convertView, parent);
				break;

			case 1: // IN
				view = getInView(position, convertView, parent);
				break;

			case 2: // System
				view = getSystemView(position, convertView, parent);
				break;

			default:
				break;
		}
		return view;
	}

	// -------------------- 发件箱--------------------
	private View getOutView(final int position, View convertView,
			ViewGroup parent) {
		OutViewHolder holder = null;
		// A recycled view already carries its OutViewHolder in its tag. The list hands back only
		// views of the same kind because getViewTypeCount reports the three kinds.
		if (convertView == null) {
			holder = new OutViewHolder();
			convertView = LayoutInflater.from(activity).inflate(
					R.layout.view_chat_item_out, null);

			holder.avatarView = (ImageView) convertView.findViewById(R.id.logo_iv);
			holder.nameView = (TextView) convertView.findViewById(R.id.name_tv);
			holder.timeView = (TextView) convertView.findViewById(R.id.time_tv);
			holder.contentLayout = (LinearLayout) convertView
					.findViewById(R.id.content_layout);
			holder.contentView = (TextView) convertView.findViewById(R.id.content_tv);
			holder.attachLayout = (AttachBaseLayout) convertView
					.findViewById(R.id.attach_layout);
			holder.stateLayout = (LinearLayout) convertView
					.findViewById(R.id.state_layout);
			convertView.setTag(holder);
		} else {
			holder = (OutViewHolder) convertView.getTag();
		}

		bindOutItem(position, holder, parent);
		return convertView;
	}

	public void updateMessageFlags(int flags, int readType,
			String messageGroupId) {

		// Searches from the end and updates only the last message with this id. A zero flags or
		// readType leaves that field unchanged, and the list is redrawn even when no message
		// matches.
		for (int i = messages.size() - 1; i >= 0; i--) {
			if (messages.get(i).msgId.equals(messageGroupId)) {
				if (0 != flags)
					messages.get(i).setFlags(flags);
				if (0 != readType)
					messages.get(i).setReadType(readType);
				break;
			}
		}
		notifyDataSetChanged();
	}

	private void bindOutItem(final int position, OutViewHolder holder,
			ViewGroup parent) {
		ChatMessage msg = (ChatMessage) getItem(position);
		if (msg == null) {
			return;
		}

		// Time, state, text, name and avatar are bound on every call because a recycled row still
		// shows the previous message's values.
		bindTime(position, holder.timeView);

		bindStateView(position, msg, holder.stateLayout);

		setPrefixedText(msg.getContent(), holder.contentView, getSenderName(msg));
		bindName(msg, holder.nameView);
		bindAvatar(msg, holder.avatarView);

		holder.attachLayout.bind(msg, viewType, downloader, this, msg.msgId);

		// Listeners are made again on each bind so they capture this row's current position and
		// message, not those of the message the recycled view showed before.
		holder.avatarView.setOnClickListener(new OutAvatarClickListener(this, position,
				holder));

		holder.contentLayout
				.setOnLongClickListener(new OutLongClickListener(this, msg, position, holder));
		holder.contentView.setOnLongClickListener(new OutTextLongClickListener(this,
				position, holder));
		holder.attachLayout.setOnLongClickListener(new OutAttachLongClickListener(this,
				position, holder));

		// The same attachment action runs for a tap on the attachment and for a tap on the
		// surrounding content area.
		holder.attachLayout.setOnClickListener(new AttachClickListener(this, holder.attachLayout, msg));
		holder.contentLayout.setOnClickListener(new AttachClickListener(this, holder.attachLayout, msg));

		holder.contentView.setOnTouchListener(touchListener);
		holder.attachLayout.setOnTouchListener(touchListener);
	}

	protected abstract void bindName(ChatMessage msg, TextView textView);

	protected abstract void bindAvatar(ChatMessage msg, ImageView imageView);

	// -------------------- 收件箱--------------------
	private View getInView(final int position, View convertView,
			ViewGroup parent) {
		InViewHolder holder = null;
		if (convertView == null) {
			holder = new InViewHolder();
			convertView = LayoutInflater.from(activity).inflate(
					R.layout.view_chat_item_in, null);

			holder.avatarView = (ImageView) convertView
					.findViewById(R.id.logo_iv);
			holder.nameView = (TextView) convertView.findViewById(R.id.name_tv);
			holder.timeView = (TextView) convertView.findViewById(R.id.time_tv);
			holder.contentLayout = (LinearLayout) convertView
					.findViewById(R.id.content_layout);
			holder.contentView = (TextView) convertView
					.findViewById(R.id.content_tv);
			holder.attachLayout = (AttachBaseLayout) convertView
					.findViewById(R.id.attach_layout);
			holder.stateLayout = (LinearLayout) convertView
					.findViewById(R.id.state_layout);
			holder.replyView = (ImageView) convertView
					.findViewById(R.id.reply_iv);
			convertView.setTag(holder);
		} else {
			holder = (InViewHolder) convertView.getTag();
		}

		bindInItem(position, holder, parent);
		return convertView;
	}

	private void bindInItem(final int position, InViewHolder holder,
			ViewGroup parent) {
		ChatMessage msg = (ChatMessage) getItem(position);
		if (msg == null) {
			return;
		}

		bindTime(position, holder.timeView);
		bindStateView(position, msg, holder.stateLayout);
		setPrefixedText(msg.getContent(), holder.contentView, getSenderName(msg));
		bindName(msg, holder.nameView);
		bindAvatar(msg, holder.avatarView);

		holder.attachLayout.bind(msg, viewType, downloader, this, msg.msgId);

		holder.avatarView.setOnClickListener(new InAvatarClickListener(this,
				position, holder));

		holder.contentLayout.setOnLongClickListener(new InLongClickListener(this, msg, position, holder));
		holder.contentView.setOnLongClickListener(new InTextLongClickListener(
				this, position, holder));
		holder.attachLayout
				.setOnLongClickListener(new InAttachLongClickListener(this,
						position, holder));

		holder.attachLayout.setOnClickListener(new AttachClickListener(this,
				holder.attachLayout, msg));
		holder.contentLayout.setOnClickListener(new AttachClickListener(this,
				holder.attachLayout, msg));

		holder.contentView.setOnTouchListener(touchListener);
		holder.attachLayout.setOnTouchListener(touchListener);

		// The reply button follows showReply, which setShowReply changes for all rows at once by
		// redrawing.
		holder.replyView.setVisibility(showReply ? View.VISIBLE : View.GONE);
		holder.replyView.setOnClickListener(new InReplyClickListener(this,
				position, holder));
	}

	private String getSenderName(ChatMessage msg) {
		return "";
	}

	// -------------------- 系统消息--------------------
	private View getSystemView(final int position, View convertView,
			ViewGroup parent) {
		SystemViewHolder holder = null;

		if (convertView == null) {
			holder = new SystemViewHolder();
			convertView = LayoutInflater.from(activity).inflate(
					R.layout.view_chat_system, null);

			holder.contentView = (TextView) convertView.findViewById(R.id.sys_content_tv);

			convertView.setTag(holder);

		} else {
			holder = (SystemViewHolder) convertView.getTag();
		}

		// bindSystemItem reads the holder back from the view's tag, so the tag must already be
		// set, as both branches above ensure.
		bindSystemItem(position, convertView, parent);
		return convertView;
	}

	private void bindSystemItem(final int position, View view, ViewGroup parent) {
		ChatMessage msg = (ChatMessage) getItem(position);
		if (msg == null) {
			return;
		}

		SystemViewHolder holder = (SystemViewHolder) view.getTag();

		holder.contentView.setText(msg.getContent());
		// The listener keeps the message so that SystemClickListener can test its sourceText when
		// the row is tapped.
		holder.contentView.setOnClickListener(new SystemClickListener(this, msg));
	}

	private void setPrefixedText(String msgText, TextView textView,
			String senderName) {
		// Null or empty text hides the text view. Otherwise a non-empty sender name is put in
		// front with an ASCII colon.
		if (!TextUtils.isEmpty(msgText)) {
			if (!TextUtils.isEmpty(senderName)) {
				msgText = senderName + ":" + msgText;
			}
			textView.setText(msgText);
			textView.setVisibility(View.VISIBLE);
		} else {
			textView.setText("");
			textView.setVisibility(View.GONE);
		}
	}

	// 绑定消息时间
	private void bindTime(final int position, TextView timeView) {
		// The first row always shows its time; a later row shows it only when it is at least
		// timeGapMillis after the row above. Example: previous 10:00:00 and current 10:01:30
		// differ by 90000 ms, under 120000, so the time is hidden; 10:02:00 differs by exactly
		// 120000 and is shown.
		if (getCount() > 0) {
			long timeMillis = ((ChatMessage) getItem(position)).getTime();
			if (position == 0) {
				timeView.setVisibility(View.VISIBLE);
				timeView.setText(TimeFormatter.format(timeMillis, 100));
			} else {
				long preTimeMillis = ((ChatMessage) getItem(position - 1)).getTime();
				if (timeMillis - preTimeMillis < timeGapMillis) {
					timeView.setVisibility(View.GONE);
				} else {
					timeView.setVisibility(View.VISIBLE);
					timeView.setText(TimeFormatter.format(timeMillis, 100));
				}
			}
		}
	}

	// 绑定消息状态
	private void bindStateView(int position, ChatMessage msg,
			LinearLayout stateView) {
		// Cleared first because a recycled row still holds the state children added for its
		// previous message.
		stateView.removeAllViews();

		// For outgoing rows, getState 1 shows a progress layout, -3 a text badge and -1 an error
		// image; any other state leaves the area empty.
		if (viewType == 0) { // out
			// 消息的发送状态
			int state = msg.getState();

			if (state == 1) {
				LinearLayout progressLayout = (LinearLayout) LayoutInflater
						.from(activity).inflate(
								R.layout.view_chat_state_progressbar, null);
				DonutProgress donutProgress = (DonutProgress) progressLayout
						.findViewById(R.id.donut_progress);
				ProgressBar normalProgress = (ProgressBar) progressLayout
						.findViewById(R.id.normal_progress);
				stateView.addView(progressLayout);

				// Messages with attachments show the donut with the upload percentage set by
				// updateProgress type 0; messages without attachments show the plain ProgressBar.
				if (msg.attachCount != 0) {
					normalProgress.setVisibility(View.GONE);
					donutProgress.setVisibility(View.VISIBLE);
					donutProgress.setProgress(msg.getUploadProgress());
				} else {
					donutProgress.setVisibility(View.GONE);
					normalProgress.setVisibility(View.VISIBLE);
				}
			} else if (state == -3) {
				TextView sentTextView = (TextView) LayoutInflater.from(
						activity).inflate(
						R.layout.view_chat_state_textview, null);
				sentTextView.setText(R.string.message_state_sms);
				sentTextView.setBackgroundResource(R.drawable.bg_msgbox_state_read);
				stateView.addView(sentTextView);
			} else if (state == -1) {
				ImageView imageView = (ImageView) LayoutInflater.from(activity)
						.inflate(R.layout.view_chat_state_imageview, null);
				imageView.setBackgroundResource(R.drawable.msg_err_selector);

				stateView.addView(imageView);
			}
		} else if (viewType == 1) { // IN
			// Incoming rows show state only for the first attachment. A dot appears for types 2
			// and 3 until the status is 5, which AttachClickListener sets when an inbox non-image
			// file at status 2 is tapped and found. A donut is added while the status is 1.
			if (msg.attachCount > 0 && msg.getAttachments() != null) { // IN
				Attachment attach = msg.getAttachments().get(0);
				int state = attach.status;

				if (state != 5) {
					if (attach.getType() == 3 || attach.getType() == 2) {
						ImageView imageView = (ImageView) LayoutInflater.from(activity)
								.inflate(R.layout.view_chat_state_imageview, null);
						imageView.setBackgroundResource(R.drawable.unread_dot_shape);
						LinearLayout.LayoutParams imgParams = new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
						imgParams.setMargins(5, 4, 5, 0);
						stateView.addView(imageView, imgParams);
					}
				}

				if (state == 1) { // 下载中
					LinearLayout progressLayout = (LinearLayout) LayoutInflater
							.from(activity).inflate(
									R.layout.view_chat_state_progressbar, null);
					DonutProgress donutProgress = (DonutProgress) progressLayout
							.findViewById(R.id.donut_progress);
					ProgressBar normalProgress = (ProgressBar) progressLayout
							.findViewById(R.id.normal_progress);
					LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
					lParams.setMargins(0, 4, 0, 0);
					stateView.addView(progressLayout, lParams);
					normalProgress.setVisibility(View.GONE);
					// The download percentage is set by updateProgress type 1.
					int pro = msg.getDownloadProgress();
					donutProgress.setProgress(pro);
				}
			}
		}
	}

	@Override
	public int getItemViewType(int position) {
		// The system sender id is checked first, so a system message becomes a system row whatever
		// its direction. Any other direction falls back to BaseAdapter's default of 0 and is drawn
		// as outgoing.
		ChatMessage msg = messages.get(position);
		if ("systemid".equals(msg.senderId)) {
			return 2;
		} else if (msg.getDirection() == 1) { // 收
			return 1; // IN
		} else if (msg.getDirection() == 0) { // out
			return 0; // out
		}

		return super.getItemViewType(position);
	}

	@Override
	public int getViewTypeCount() {
		// Must cover every value getItemViewType returns, 0 to 2, so that recycling hands back
		// views with the matching holder type.
		return 3;
	}

	/** 复制消息 */
	public void copyMessage() {
		// Inflates and binds a new row for selectedPosition only to read its shown text, so
		// selectedPosition must be a valid index. The call also leaves viewType set to that row's
		// kind.
		TextView tv = (TextView) getView(selectedPosition, null, null)
				.findViewById(R.id.content_tv);
		String content = tv.getText().toString().trim();
		ClipboardManager clipboard = (ClipboardManager) activity
				.getSystemService("clipboard");
		clipboard.setText(content);
		ToastUtil.makeText(activity, R.string.message_copy_succ,
                Toast.LENGTH_SHORT).show();
	}

	/** 按路径找到对应的附件并下载 */
	public void openAttachment(String name) {
		// The pending path is set even when no message matches. Only each message's first
		// attachment is compared, and the first message whose path equals name starts the
		// download.
		FileOpenHelper.setPendingOpenFile(name);
		Attachment attach;
		for (int index = 0; index < messages.size(); ++index) {
			if (messages.get(index).attachCount != 0) { // 如果存在附件
				attach = messages.get(index).getAttachments().get(0);
				if (attach.getPath().equals(name)) {
					AccountActions.downloadAttachment(activity, attach);
					return;
				}
			}
		}
	}

	/** 查询所有图片 */
	public List<PhotoItem> getPhotoList() {
		// Collects, in message order, the first attachment of each message whose type is 1.
		// AttachClickListener indexes into this order when it opens the viewer.
		List<PhotoItem> list = new ArrayList<PhotoItem>();
		for (int index = 0; index < messages.size(); ++index) {
			ChatMessage chatMessage = messages.get(index);
			if (chatMessage.attachCount != 0) { // 如果存在附件
				Attachment attach = chatMessage.getAttachments().get(0);
				PhotoItem photoItem = new PhotoItem();
				if (attach.getType() == 1) { // 图片
					photoItem.setPath(attach.getPath());
					photoItem.setUri("file://" + attach.getPath());
					list.add(photoItem);
				}
			}
		}
		return list;
	}

	/** 根据消息ID, 设置消息的发送状态 */
	public void setMessageState(String messageId, int state) {
		// Passes an empty newId, so the message keeps its id.
		updateMessageState(messageId, state, "");
	}

	/**
	 * 根据消息ID, 设置消息的发送状态
	 * 
	 * @param newId
	 *            新的messageId(为空则不替换)
	 * */
	public void updateMessageState(String messageId, int state, String newId) {

		// Only the first message with this id is changed. Once a non-empty newId replaces the id,
		// later updates must use the new id.
		if (getCount() == 0 || TextUtils.isEmpty(messageId))
			return;

		for (ChatMessage msg : messages) {
			if (messageId.equals(msg.msgId)) {
				msg.setState(state);

				if (!TextUtils.isEmpty(newId)) {
					msg.msgId = newId;
				}
				notifyDataSetChanged();
				break;
			}
		}
	}

	/**
	 * 追加消息列表
	 * 
	 * @param msgList
	 *            需要追加的消息列表
	 */
	public void appendMessages(ArrayList<ChatMessage> msgList) {
		// Messages whose id is already in the list are skipped. Ids repeated inside msgList are
		// not checked against each other, so every copy is added.
		HashSet<String> msgIdExisted = new HashSet<String>();
		for (ChatMessage msg : this.messages) {
			msgIdExisted.add(msg.msgId);
		}

		for (ChatMessage msg : msgList) {
			if (!msgIdExisted.contains(msg.msgId)) {
				this.messages.add(msg);
			}
		}
		notifyDataSetChanged();
	}

	public void prependMessages(ArrayList<ChatMessage> msgList) {
		// Inserts at the front without the id check that appendMessages does; a null list is
		// ignored.
		if (msgList != null) {
			this.messages.addAll(0, msgList);
			notifyDataSetChanged();
		}
	}

	/** 删除选中的消息 */
	public void deleteSelected() {
		if (selectedPosition == -1 || getCount() == 0) {
			return;
		}

		ChatMessage msg = messages.get(selectedPosition);

		if (msg.attachCount > 0 && msg.getAttachments() != null && msg.getAttachments().size() > 0) {
			Attachment attach = msg.getAttachments().get(0);
			// The local file is deleted only when isIncomingMessage is true for this message. The
			// session record and the list entry are always removed.
			if (QuavovoApplication.getDatabase()
					.isIncomingMessage(msg.msgId)) {
				FileOpenHelper.deleteFile(attach.getFile());
			}
		}

		UserSession.deleteMessage(msg.msgId);

		messages.remove(selectedPosition);
		notifyDataSetChanged(); // 更新Adapter
	}

	/**
	 * 设置附件的状态
	 * 
	 */
	public void setAttachStatus(String messageId, String attachId, int status) {
		// Unlike updateMessageState, the loop does not stop at the first match: every message with
		// this id gets its first attachment's status set, with a redraw for each match.
		if (getCount() == 0 || TextUtils.isEmpty(messageId))
			return;

		for (ChatMessage msg : messages) {
			if (messageId.equals(msg.msgId)) {
				if (msg.getAttachments() != null && msg.getAttachments().size() > 0) {
					Attachment attach = msg.getAttachments().get(0);
					attach.status = status;
					notifyDataSetChanged();
				}
			}
		}
	}

	public void setMessages(List<ChatMessage> messages) {
		// Stores the caller's list itself, so later appends, prepends and deletions here also
		// change that list.
		this.messages = messages;
		notifyDataSetChanged();
	}

	public void setShowReply(boolean showReply) {
		this.showReply = showReply;
		notifyDataSetChanged();
	}

	public int getSelectedPosition() {
		return selectedPosition;
	}

	public void releasePlayback() {
		ChatMessage msg = null;
		if (downloader != null) {
			// Pending downloads are cancelled first. Then every first attachment still at status 1
			// is recorded in UserSession as 3, which AttachClickListener treats as needing a new
			// download; the in-memory status stays 1.
			downloader.cancelAll();
		}
		if (getCount() > 0) {
			for (int index = 0; index < messages.size(); ++index) {
				msg = messages.get(index);
				if (msg.attachCount != 0
						&& msg.getAttachments() != null
						&& msg.getAttachments().size() > 0) {
					Attachment attach = msg
							.getAttachments().get(0);
					if (attach != null && 1 == attach.status) {
						UserSession.updateAttachStatus(attach.attachId,
								3);
					}
				}
			}
		}
	}

	public void setOutAvatarListener(OutAvatarCallback outAvatarListener) {
		this.outAvatarListener = outAvatarListener;
	}

	public void setInAvatarListener(InAvatarCallback inAvatarListener) {
		this.inAvatarListener = inAvatarListener;
	}

	public void setLongPressListener(LongPressCallback longPressListener) {
		this.longPressListener = longPressListener;
	}

	public void setReplyListener(ReplyCallback replyListener) {
		this.replyListener = replyListener;
	}

	public void setSourceListener(SourceCallback sourceListener) {
		this.sourceListener = sourceListener;
	}

	// upload (type 0, by message id) and download (type 1, by attachment id) progress of a row
	public void updateProgress(int progress, int type, String uuid) {
		// Updates only the first message that matches and then redraws once; messages matching
		// neither rule are skipped. Example: type 1 with an attachment id sets that message's
		// download progress, which bindStateView shows on an incoming row at status 1.
		for (ChatMessage msg : messages) {
			Attachment attach = msg.attachCount > 0 && msg.getAttachments() != null && msg.getAttachments().size() > 0
					? msg.getAttachments().get(0) : null;
			if (type == 0 && uuid.equals(msg.msgId)) {
				msg.setUploadProgress(progress);
			} else if (type == 1 && attach != null && uuid.equals(attach.attachId)) {
				msg.setDownloadProgress(progress);
			} else {
				continue;
			}
			notifyDataSetChanged();
			return;
		}
	}
}
