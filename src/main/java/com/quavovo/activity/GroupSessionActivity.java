/*
 * Runs a group or organisation chat: reads the conversation from intent extras, shows stored
 * messages, fetches newer ones from the server, and sends the user's messages. initData fills
 * `group` and `groupType`, then initAdapter loads the local list and requests server messages. For
 * groups it also requests group info. Server answers return through setData, keyed by task code.
 * Send results set a row's state, message lists are merged into the adapter, and group info can
 * change `groupType` and whether reply buttons show. A sent message appears at once under a random
 * local id, which a MessageIdEvent later renames.
 */
package com.quavovo.activity;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.melmerix.emipianxwt.R;
import com.melmerix.util.TextFormatUtil;
import com.quavovo.adapter.ContactViewBinder;
import com.quavovo.adapter.InAvatarCallback;
import com.quavovo.adapter.LongPressCallback;
import com.quavovo.adapter.OutAvatarCallback;
import com.quavovo.adapter.ReplyCallback;
import com.quavovo.adapter.SourceCallback;
import com.quavovo.app.QuavovoApplication;
import com.quavovo.entity.Attachment;
import com.quavovo.entity.AccountInfo;
import com.quavovo.entity.CardInfo;
import com.quavovo.entity.ChatMessage;
import com.quavovo.entity.Company;
import com.quavovo.model.MessageReceipt;
import com.quavovo.entity.OrgItem;
import com.quavovo.session.UserSession;
import com.quavovo.request.AccountActions;
import com.quavovo.util.StringUtil;
import com.quavovo.view.ChatFootView;
import com.quavovo.view.EditTextFocusListener;
import com.quavovo.view.LoadingDialog;
import com.quavovo.view.MenuItemView;
import com.quavovo.view.MorePopupMenu;
import com.quavovo.view.login.ResizeLayout;
import com.quavovo.view.ToastUtil;
import com.manager.task.base.TaskResult;

import java.util.ArrayList;
import java.util.UUID;

@SuppressLint("HandlerLeak") 
@SuppressWarnings("unchecked")

public class GroupSessionActivity extends BaseChatActivity implements
		SwipeRefreshLayout.OnRefreshListener, SourceCallback, InAvatarCallback, ReplyCallback,
		OutAvatarCallback, EditTextFocusListener {

	private ListView chatListView;
	private ResizeLayout resizeLayout;
	SwipeRefreshLayout swipeLayout;
	private GroupReceiver groupReceiver;
	private MorePopupMenu popupMenu;
	private MenuItemView memberMenuItem;
	private MenuItemView settingMenuItem;
	private MenuItemView recordMenuItem;
	//群公告，群动态
	private MenuItemView bulletinMenuItem;
	private MenuItemView shareMenuItem;
	
	/**
	 * Values for `groupType`. typeNone means no type is known yet. Only typeNormal enables
	 * @-mention replies and hints. typeOther is set when group info turns reply display off.
	 */
	private final int typeNone = -1;
	private final int typeNormal = 0;
	private final int typeOther = 1;
	
	/**
	 * Compared for equality with the app's version code. Only on a match do the entry progress
	 * dialog, the level-based type switch, the @-prefix on sends and finishing when group info
	 * fails apply.
	 */
	private final int minVersion = 105;

	/**
	 * Stays typeNone unless the "group_type" extra is present or a group-info answer (task 3004)
	 * assigns it.
	 */
	int groupType = typeNone;

	/**
	 * Members to mention in the next send. replyToMessage keeps at most one entry. sendMessage and
	 * updateHint(true) empty it.
	 */
	private ArrayList<AtMember> atList = new ArrayList<AtMember>();
	/**
	 * Starts empty and is filled from intent extras. A successful group-info answer replaces the
	 * whole object, so the id, name and cardId then come from the server.
	 */
	AccountInfo group = new AccountInfo();
	Company company;
	private View moreItemView;

	/**
	 * Non-null only while the entry dialog may be showing. The task 3004 branch dismisses it and
	 * sets it back to null.
	 */
	private LoadingDialog progressDialog = null;
	
	View.OnClickListener menuClickListener = 
			new GroupSessionTouchListener(GroupSessionActivity.this);
		
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Order matters: initEvents attaches listeners to views found by initViews, and initData
		// calls initAdapter, which needs chatListView.
		setContentView(R.layout.activity_session);
		initViews();
		initEvents();
		initData();
		registerGroupReceiver();
		initCloseReceiver();
	}

	@Override
	protected void initViews() {
		actionBar.setDisplayHomeAsUpEnabled(true);
		resizeLayout = (ResizeLayout) findViewById(R.id.resizelayout);
		swipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_layout);
		swipeLayout.setColorSchemeResources(R.color.swipe_color_blue,
				R.color.swipe_color_white, R.color.swipe_color_blue,
				R.color.swipe_color_white);
		chatListView = (ListView) findViewById(R.id.chat_lv);
		footView = (ChatFootView) findViewById(R.id.footview);
	}

	@Override
	protected void initEvents() {
		super.initEvents();
		swipeLayout.setOnRefreshListener(this);
		footView.setOnEditTextFocusChange(this);
		
		chatListView.setOnTouchListener(new GroupSessionTouchHandler(
				GroupSessionActivity.this));

		resizeLayout.setOnResizeListener(new GroupSessionResizeListener(this));
	}
	
	private void updateHint(boolean isSendGroup){
		if (groupType == typeNormal) {
			if(footView.getContent() != null &&  
					!TextUtils.isEmpty(footView.getContent())){
				if(footView.getHint()!= null || !TextUtils.isEmpty(footView.getHint())){
					footView.setHint("");
				}
			}else if (isSendGroup) {
				if (atList != null) {
					atList.clear();
				}
				footView.setHint("");
				scrollToBottom();
			} else {
				if (atList != null && atList.size() > 0) {
					footView.setIsReply(true);
					String content = "";
					for (AtMember member : atList) {
						content = content + "@" + member.name;
					}
					footView.setHint(content);
				} else {
					scrollToBottom();
				}
			}
		}
	}
	
	/**
	 * The scroll is posted through footView with a 50 ms delay rather than run immediately.
	 */
	private void scrollToBottom() {
		footView.postDelayed(new ScrollToBottomTask(
				GroupSessionActivity.this), 50);
	}
	
	@Override
	protected void initData() {
		// The getIntExtra default is only reached when the extra exists. Without the extra,
		// groupType keeps typeNone.
		if(getIntent().hasExtra("group_type")){
			groupType = getIntent().getIntExtra("group_type", 0);
		}

		if(getIntent().hasExtra("company")){
			company = (Company) getIntent().getSerializableExtra("company");
		}

		if(getIntent().hasExtra("group_name")){
			group.name = getIntent().getStringExtra("group_name");
			if (!TextUtils.isEmpty(group.name)) {
				titleView.setText(group.name);
			} 
		}

		// Messages load only when a non-empty group id arrives. onResume applies the same guard
		// before refreshing.
		if (getIntent().hasExtra("groupid")) {
			group.id = getIntent().getStringExtra("groupid");
			
			if (!TextUtils.isEmpty(group.id)) {
				initAdapter();
				
				//获取群资料
				if(OrgItem.isGroup(groupType)){
					AccountActions.getGroupInfo(this, group.id, 0);
				}else{
					AccountInfo groupInfo = QuavovoApplication.getDatabase().getGroup(group.id);
					if(groupInfo != null){
						group.cardId = groupInfo.cardId;
					}
				}
				
				//该版本进入群聊时先显示正在获取信息对话框
				if(minVersion == QuavovoApplication.deviceInfo.getVersionCode() && OrgItem.isGroup(groupType)){
					showProgress();
				}
			}

		}
	}

	/**
	 * Listens for two broadcast actions for the activity's whole life. onDestroy unregisters the
	 * receiver.
	 */
	private void registerGroupReceiver(){
		groupReceiver = new GroupReceiver(this);
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.android.quavovo.pushservice_active.group");
		intentFilter.addAction("com.quavovo.enumgroup");
		registerReceiver(groupReceiver, intentFilter);
	}
	
	@Override
	protected void onResume() {
		super.onResume();

		// 刷新消息
		if (group != null && !TextUtils.isEmpty(group.id)) {
			refreshMessages();
		}
	}

	/**
	 * Replaces the list only when the database returns at least one new message. Selecting index
	 * `messages.size()` scrolls past the last row, to the bottom.
	 */
	public void refreshMessages() {
		ArrayList<ChatMessage> msgs = QuavovoApplication.getDatabase().getNewMessages(
				group.id);
		if (msgs != null && msgs.size() > 0) {
			messages = msgs;
			adapter.setMessages(msgs);
			chatListView.setSelection(messages.size());
		}
	}
	

	/**
	 * Shows up to 10 stored messages right away, scrolls to the end, then asks the server for the
	 * latest page. That answer is merged in setData.
	 */
	public void initAdapter() {
		messages = QuavovoApplication.getDatabase().getMessages(group.id, 10);
		adapter = new ContactViewBinder(this, messages);
		adapter.setOutAvatarListener(this);
		adapter.setInAvatarListener(this);
		adapter.setLongPressListener(this);
		adapter.setReplyListener(this);
		adapter.setSourceListener(this);

		chatListView.setAdapter(adapter);

		// 滚动到最后一条消息
		chatListView.setSelection(messages.size());
		requestMessages();
	}

	/**
	 * The query is fixed: start 0, page size 10, sort order 0, with the group id as both session
	 * and target. Organisation types use the org request; every other type uses the group request.
	 */
	public void requestMessages() {
		ChatMessage message = new ChatMessage();
		message.queryStart = 0;
		message.queryOffset = 0;
		message.sessionId = group.id;
		message.targetId = group.id;
		message.lastId = 1;
		message.sortOrder = 0;
		message.pageSize = 10;
		message.peerName = group.name;
		message.sendFlag = 0;

		if(OrgItem.isOrg(groupType)){
			AccountActions.getOrgMessages(this, message);
		}else{
			AccountActions.getGroupMessages(this, message);
		}
	}
	
	@Override
	public void setData(int taskCode, TaskResult taskResult) {
		switch (taskCode) {
		// Send results, with the local message id as data. For example, code 0 gives status 0 and
		// a refetch. Code -10000 with a failed receipt becomes -100000, status -1, and base
		// handling is skipped. Any other non-zero code gives status -1 and base handling.
		// Attachments are cleared in every case.
		case 1115:
		case 3036: {
			String localId = (String) taskResult.getData();
			int result = taskResult.getCode();
			// A -10000 code is settled by the attached receipt: a successful receipt maps to 0,
			// anything else to a non-zero result. Base error handling is skipped for that code
			// because the task result itself still carries the server's -10000.
			if(result == -10000){
				result = -100000;
				MessageReceipt receipt = (MessageReceipt) taskResult.getExtra();
				if(receipt.success){
					result = 0;
				}
			}
			int status = -1;
			if (result == 0) {
				status = 0;
				requestMessages();
			} else if (taskResult.getCode() != -10000) {
				super.setData(taskCode, taskResult);
			}
			adapter.setMessageState(localId, status);
			attachments.clear();
		}
			break;
		// Attachment transfer result. Success marks the attachment state 2 and broadcasts the
		// image-load end. Failure marks it state 3 and passes the result to the base class.
		case 1124:
			if (taskResult != null) {
				Attachment attachment = (Attachment) taskResult.getData();

				if (taskResult.getCode() == 0) {
					if (attachment != null) {
						updateAttachment(attachment, 2,
								adapter);
						sendBroadcast(new Intent("BROADCAST_LOAD_IMAGE_END"));
					}
				} else {
					updateAttachment(attachment, 3, adapter);
					super.setData(taskCode, taskResult);
				}
			}
			break;
		// A successful message page is merged into the adapter using the group id as both session
		// and target. A failed one goes to base error handling.
		case 1116:
		case 3037:
			if (taskResult.getCode() == 0) {
				ArrayList<ChatMessage> msgs = (ArrayList<ChatMessage>) taskResult
						.getData();
				mergeMessages(group.id, group.id, msgs, adapter);
			} else{
				super.setData(taskCode, taskResult);
			}
			break;
		// Group info. The entry dialog is dismissed first, whatever the outcome. With data,
		// `group` is replaced. On a version match with status 0, level 10 or more gives typeNormal
		// with replies shown; for example, level 5 gives typeOther with replies hidden.
		case 3004:{
			if(progressDialog != null && progressDialog.isShowing()){
				
				progressDialog.dismiss();
				progressDialog = null;
			}
			if (taskResult.getCode() == 0) {
				AccountInfo accountInfo = (AccountInfo) taskResult.getData();
				if(accountInfo != null){
					group = accountInfo;
					if(minVersion == QuavovoApplication.deviceInfo.getVersionCode() &&
							group.status == 0){
						if(accountInfo.level >= 10){
							groupType = typeNormal;
							adapter.setShowReply(true);
						}else{
							groupType = typeOther;
							adapter.setShowReply(false);
						}
					}
					// Leaving here skips the failure path below, which runs only when the code is
					// non-zero or no AccountInfo came back.
					break;
				}
			}
			// Failure on the matching version closes the chat. Otherwise, organisation types fall
			// back to a name derived from orgType.
			if(minVersion == QuavovoApplication.deviceInfo.getVersionCode()){
				finish();
			}
			
			if (OrgItem.isOrg(groupType)) {
				group.name = OrgItem.getName(group.orgType);
			}
			
		}
			break;
		default:
			break;
		}

	}

	public String getGroupId() {
		return group.id;
	}
	
	/** type as a system message gives it: 1 bulletin, 11 share (GroupResActivity's 3 and 4). */
	private void openGroupRes(int type){
		Intent intent = new Intent(this, GroupResActivity.class);
		// Types other than 1 and 11 pass through unchanged; for example, 5 stays 5.
		intent.putExtra("type", type == 1 ? 3 : type == 11 ? 4 : type);
		intent.putExtra("groupid", group.id);
		intent.putExtra("group", group);
		startActivity(intent);
	}

	@Override
	public void sendMessage() {

		// The random UUID lets the send result (setData) and a later id-rename event find this
		// exact row.
		String localId = UUID.randomUUID().toString();
		ChatMessage chatMessage = new ChatMessage();
		chatMessage.msgId = localId;
		// 对方
		chatMessage.peerName = group.name;
		// 发送内容
		chatMessage.content = footView.getContent();
		chatMessage.targetId = group.id;
		chatMessage.time = System.currentTimeMillis();
		chatMessage.attachCount = attachments.size();
		chatMessage.setAttachments(attachments);
		chatMessage.state = 0;
		chatMessage.sendFlag = 1;

		// Mentions rewrite the content only under a version match and typeNormal. For example,
		// atList [Lee] with input "hi" sends "@Lee: hi" with atUserIds holding Lee's id. Blank
		// input with mentions returns without sending, leaving input and attachments as they are.
		if(minVersion == QuavovoApplication.deviceInfo.getVersionCode() &&
				typeNone != groupType && groupType == typeNormal){
			if (atList != null && atList.size() > 0) {
				if(TextUtils.isEmpty(footView.getContent().trim())){
					return;
				}
				ArrayList<String> ulist = new ArrayList<String>();
				ArrayList<String> nlist = new ArrayList<String>();
				StringBuffer buffer = new StringBuffer();
				for (AtMember member : atList) {
					ulist.add(member.userId);
					nlist.add(member.name);
					buffer.append("@").append(member.name);
				}
				chatMessage.atUserIds = ulist;
				chatMessage.atUserNames = nlist;
				
				// The list is emptied before updateHint(true) so the hint and mentions are reset
				// before the content is rebuilt.
				atList.clear();
				updateHint(true);
				//显示更多按钮
				footView.setMoreButtonVisibility(View.VISIBLE);
				//在内容前加上@的成员
				buffer.append(": ").append(footView.getContent());
				chatMessage.content = buffer.toString();
			}
		}

		// The organisation path dereferences `company`, which only the "company" intent extra
		// sets. Org messages use msgType 9 and group messages use 8.
		if (OrgItem.isOrg(groupType)) {
			chatMessage.companyId = company.id;
			chatMessage.peerName = group.name;
			chatMessage.msgType = 9;
			AccountActions.sendOrgMessage(this, chatMessage, null);
		} else {
			chatMessage.msgType = 8;
			AccountActions.sendGroupMessage(this, chatMessage);
		}

		// 本地显示
		addMessageLocally(chatMessage);
	}

	/**
	 * Adds the message to the list before any server answer so it shows at once. The input and
	 * pending attachments are then cleared for the next message.
	 */
	private void addMessageLocally(final ChatMessage chatMessage) {
		chatMessage.setSource("30id");
		chatMessage.setSendTime(System.currentTimeMillis());
		messages.add(chatMessage);
		adapter.setMessages(messages);
		// 显示最后一条数据
		chatListView.setSelection(messages.size());
		// 清空编辑框
		footView.clearInput();

		attachments.clear();
	}

	/**
	 * The popup is built lazily on first use, so its items reflect groupType at that moment. It
	 * only shows if onCreateOptionsMenu created the more-button view.
	 */
	protected void showMenu() {
		if (popupMenu == null) {
			initMenu();
		}
		if (moreItemView != null) {
			popupMenu.showAsDropDown(moreItemView);
		}
	}

	protected void hideMenu() {
		if (popupMenu != null && popupMenu.isShowing()) {
			popupMenu.dismiss();
		}
	}

	@Override
	protected void forwardMessage() {
		super.forwardMessage();
		// The row comes from the adapter's selected position, set by the long-press menu. The
		// result returns through onForwardResult.
		final ChatMessage chatMessage = messages.get(adapter.getSelectedPosition());
		Intent intent = new Intent(this, SendMessageActivity.class);
		intent.putExtra("forwardMsg", chatMessage);
		startActivityForResult(intent, REQUEST_FORWARD);
	}

	@Override
	protected void forwardGroupMessage() {
		super.forwardGroupMessage();
		final ChatMessage chatMessage = messages.get(adapter.getSelectedPosition());
		Intent intent = new Intent(this, SendMessageActivity.class);
		intent.putExtra("forwardGroupMsg", chatMessage);
		startActivityForResult(intent, REQUEST_FORWARD_GROUP);
	}

	@Override
	protected void onForwardResult(Intent data) {
		super.onForwardResult(data);
		// Only a successful group forward, flagged by "forwardGroupMsgBack", triggers a server
		// refetch.
		if (data != null
				&& data.getBooleanExtra("forwardGroupMsgBack", false)) {
			requestMessages();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Reads the raw intent value (default 0) rather than the field, so a type change from
		// group info does not affect the menu button.
		int groupType = getIntent().getIntExtra("group_type", 0);
		if(!OrgItem.isMenuHidden(groupType)){
			MenuItem menuItem = menu.add(Menu.NONE, 1, Menu.NONE,
					getString(R.string.more));
			View layout = getIconMenuItem(123, R.drawable.actionbar_ic_more, menuClickListener);
			moreItemView = layout;
			setActionViewAlways(menuItem, layout);
		}

		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * Members and records items are always added. Bulletin and share are added only for groups,
	 * and settings only for non-organisation types. The integer tags let the shared
	 * menuClickListener tell items apart.
	 */
	private void initMenu() {
		popupMenu = new MorePopupMenu(mContext);

		memberMenuItem = new MenuItemView(mContext);
		memberMenuItem.setTitle(R.string.group_members);
		memberMenuItem.setTag(Integer.valueOf(165));
		memberMenuItem.setIcon(R.drawable.group_ic_member);
		memberMenuItem.setOnClickListener(menuClickListener);
		popupMenu.addItem(memberMenuItem);

		//群公告
		if(OrgItem.isGroup(groupType)){
			bulletinMenuItem = new MenuItemView(mContext);
			bulletinMenuItem.setTitle(R.string.group_bulletin);
			bulletinMenuItem.setTag(Integer.valueOf(324));
			bulletinMenuItem.setIcon(R.drawable.group_ic_announcement);
			bulletinMenuItem.setOnClickListener(menuClickListener);
			popupMenu.addItem(bulletinMenuItem);

			shareMenuItem = new MenuItemView(mContext);
			shareMenuItem.setTitle(R.string.group_share);
			shareMenuItem.setTag(Integer.valueOf(325));
			shareMenuItem.setIcon(R.drawable.group_ic_share);
			shareMenuItem.setOnClickListener(menuClickListener);
			popupMenu.addItem(shareMenuItem);
		}

		if (!OrgItem.isOrg(groupType)) {
			settingMenuItem = new MenuItemView(mContext);
			settingMenuItem.setTitle(R.string.group_info_and_set);
			settingMenuItem.setTag(Integer.valueOf(166));
			settingMenuItem.setIcon(R.drawable.group_ic_setting);
			settingMenuItem.setOnClickListener(menuClickListener);
			popupMenu.addItem(settingMenuItem);
		}

		recordMenuItem = new MenuItemView(mContext);
		recordMenuItem.setTitle(R.string.message_records);
		recordMenuItem.setTag(Integer.valueOf(253));
		recordMenuItem.setIcon(R.drawable.group_ic_chatrecord);
		recordMenuItem.setOnClickListener(menuClickListener);
		popupMenu.addItem(recordMenuItem);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// The menu key is consumed without action. Back first closes the footer's open panel, and
		// only reaches the base class when no panel is shown.
		boolean ret = true;
		switch (keyCode) {
		case KeyEvent.KEYCODE_MENU:
			break;
		case KeyEvent.KEYCODE_BACK:
			if (footView.isPanelShown()) {
				// 隐藏显示菜单和表情
				footView.hidePanel();
			} else {
				ret = super.onKeyDown(keyCode, event);
			}
			break;

		default:
			ret = super.onKeyDown(keyCode, event);
			break;
		}
		return ret;
	}

	@Override
	protected void onImagePicked(String content) {
		super.onImagePicked(content);
		if (!TextUtils.isEmpty(content)) {
			Attachment attachment = new Attachment(2,
					content);
			attachment.setMd5(StringUtil.getmd5Chars(content));
			attachments.add(attachment);

			footView.setAttach(content);
			sendMessage();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		footView.recorder.release();
		
		if (adapter != null) {
			adapter.releasePlayback();
		}
		if (footView != null) {
			footView.release();
		}
		
		// Matches the registration made in onCreate.
		if(groupReceiver != null){
			unregisterReceiver(groupReceiver);
		}
	}

	/**
	 * Re-setting the adapter rebuilds every row, then scrolls to the end.
	 */
	@Override
	public void refreshList() {
		if (messages != null) {
			chatListView.setAdapter(adapter);
			chatListView.setSelection(messages.size());
		}
	}

	@Override
	public void retrySend() {
		final ChatMessage chatMessage = messages.get(adapter.getSelectedPosition());
		resendMessage(chatMessage);
	}

	/**
	 * State 1 marks the row as sending again under its existing msgId, so the later send result
	 * updates the same row. Every attachment is reset before the resend.
	 */
	private void resendMessage(ChatMessage chatMessage) {
		chatMessage.resending = true;
		chatMessage.peerName = group.name;

		adapter.setMessageState(chatMessage.msgId, 1);
		if (chatMessage.attachCount > 0
				&& chatMessage.getAttachments() != null) {
			for (Attachment attachment : chatMessage
					.getAttachments()) {
				attachment.reset();
			}
		}
		if (OrgItem.isOrg(groupType)) {
			AccountActions.sendOrgMessage(this, chatMessage, null);
		} else {
			AccountActions.sendGroupMessage(this, chatMessage);
		}
	}

	@Override
	public void onMessagesLoaded(ArrayList<ChatMessage> msgs) {
		Handler handler = new Handler();
		handler.postDelayed(new RefreshMessagesTask(this, msgs), 500);
	}
	
	/**
	 * 滚动到指定位置
	 */
	final void scrollToPosition(int position) {
		// A position of 0 or less means no older history, so a toast is shown. Otherwise it
		// selects position + 1, with the list's top as the offset.
		if(position <= 0){
			ToastUtil.makeText(this, R.string.msg_no_history,
					Toast.LENGTH_SHORT).show();
		}else{
			chatListView.setSelectionFromTop(position + 1, chatListView.getTop());
		}

		
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 0 with RESULT_OK closes the chat. The base class still receives every
		// result.
		switch (requestCode) {
		case 0:{
			if(resultCode == RESULT_OK){
				finish();
			}
		}
			break;
		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onRefresh() {
		ChatMessage chatMessage = null;
		if (adapter != null) {
			chatMessage = (ChatMessage) adapter.getItem(0);

		}

		new SendMessageTask(this).execute(chatMessage);
	}
	
	@Override
	public void onInAvatarClick(View v, int position) {
		ChatMessage msg = (ChatMessage) adapter.getItem(position);
		//发送方ID
		String cardIdString = "";
		int cardCategory = -1;

		if (msg.direction == 0) {
			cardIdString = msg.ownerId;
			cardCategory = -1;
		} else {
			cardIdString = msg.senderId;
			cardCategory = 0;
		}

		Intent intent = new Intent(GroupSessionActivity.this,
				MipianInfoOtherActivity.class);
		CardInfo cardInfo = new CardInfo();
		cardInfo.setCardId(cardIdString);
		intent.putExtra("cardinfo", cardInfo);
		intent.putExtra("userId", cardIdString);
		intent.putExtra("position", cardCategory);

		if(group != null && !TextUtils.isEmpty(group.id)){
			intent.putExtra("groupid", group.id);
		}
		startActivity(intent);
	}

	@Override
	public void onReplyClick(View v, int position) {
		ChatMessage message = (ChatMessage) adapter.getItem(position);
		replyToMessage(message);
	}

	/**
	 * Only typeNormal allows replies. Input and mentions are cleared first, so at most one member
	 * is mentioned. The target is the owner for direction 0 and the sender otherwise.
	 */
	private void replyToMessage(ChatMessage message) {
		if (message != null && groupType == typeNormal) {
			footView.setText("");

			//先清空，只能@一人，下次输入@也只能@一人
			atList.clear();
			String id = "";
			if (message.direction == 0) {
				id = message.ownerId;
			} else {
				id = message.senderId;
			}
			String name = getReplyName(message);
			atList.add(new AtMember(this, id, name));
			footView.focusInput();
			updateHint(false);
		}
	}

	/**
	 * Direction 0 uses the owner name, formatted when TextFormatUtil says it needs it. Direction 1
	 * uses the sender name. Any other direction gives an empty name.
	 */
	private String getReplyName(ChatMessage message) {
		String name = "";
		if (message.direction == 0) {
			name = message.ownerName;
			if(TextFormatUtil.needsFormat(message.ownerName)){
				name = TextFormatUtil.format(message.ownerName);
			}
		} else if (message.direction == 1) {
			name = message.senderName;
		}
		return name;
	}

	@Override
	public void onAvatarClick(View v, int position) {
		ChatMessage msg = (ChatMessage) adapter.getItem(position);
		// 发送方ID
		int cardCategory = msg.direction == 0 ? -1 : 0;

		Intent intent = null;
		if (!TextUtils.isEmpty(msg.senderId)) {
			intent = new Intent(this, MipianInfoOtherActivity.class);
			CardInfo cardInfo = new CardInfo();
			cardInfo.setCardId(msg.senderId);
			intent.putExtra("cardinfo", cardInfo);
			intent.putExtra("position", cardCategory);
			intent.putExtra("userId", msg.senderId);
			intent.putExtra("from", 0);
			intent.putExtra("status", 1);
			if(group != null && !TextUtils.isEmpty(group.id)){
				intent.putExtra("groupid", group.id);
			}
		} else {
			intent = new Intent(this, MipianInfoOtherActivity.class);
			intent.putExtra("from", 0);
			intent.putExtra("status", 1);
			CardInfo cardInfo = new CardInfo();
			if(group != null){
				
				if(!TextUtils.isEmpty(group.cardId)){
					cardInfo.setCardId(group.cardId);
				}else{
					if(!TextUtils.isEmpty(UserSession.getCardId())){
						cardInfo.setCardId(UserSession.getCardId());
					}
				}
			}
			intent.putExtra("cardinfo", cardInfo);
		}

		startActivity(intent);
	}

	/**
	 * An existing dialog is reused. Touches outside cannot close it, but cancelling it finishes
	 * the activity. Exceptions thrown by show() are only printed.
	 */
	private void showProgress(){
		if (progressDialog == null) {
			progressDialog = new LoadingDialog(this, "");
		}
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setOnCancelListener(new OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				finish();
			}
		});

		if (progressDialog != null && !progressDialog.isShowing()) {
			try {
				progressDialog.show();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onEventMainThread(com.quavovo.event.message.AppEvent event) {
		super.onEventMainThread(event);
		if(event instanceof com.quavovo.event.message.RefreshEvent){
			if(((com.quavovo.event.message.RefreshEvent) event).action == 1){
				requestMessages();
			}
		}else if (event instanceof com.quavovo.event.message.MessageIdEvent) {
			ChatMessage message = null;
			String oldmsgId = ((com.quavovo.event.message.MessageIdEvent) event).oldId;
			String newmsgId = ((com.quavovo.event.message.MessageIdEvent) event).newId;
			for (int i = 0; i < messages.size(); i++) {
				message = messages.get(i);
				if (message.msgId.equals(oldmsgId)) {
					message.msgId = newmsgId;
					messages.get(i).msgId = newmsgId;
					adapter.setMessages(messages);
					QuavovoApplication.getDatabase().updateMessage(oldmsgId, message);
					break;
				}
			}
		} else if (event instanceof com.quavovo.event.message.ProgressEvent) {
			final int progress = ((com.quavovo.event.message.ProgressEvent) event).progress;
			final int type = ((com.quavovo.event.message.ProgressEvent) event).type;
			final String uuid = ((com.quavovo.event.message.ProgressEvent) event).uuid;

			adapter.updateProgress(progress, type, uuid);
		}
	}
	
	@Override
	public void onSourceClick(int type) {
		openGroupRes(type);
	}
}
