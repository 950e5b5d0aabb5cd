/*
 * Runs one long-polling TCP connection to the push server on its own thread: each pass connects if
 * needed, shows push messages read from the database, sends a poll carrying the user number, sync
 * flag and terminal number, then blocks reading one length-prefixed reply. Replies are parsed into
 * messages, dropped if their UUID is already in the service's set, and dispatched per type to the
 * service's handler, EventBus, the database and one summary notification. The thread and its
 * service share errorCount, syncFlag and UUIDSet, and the syncFlag from each reply is sent back in
 * the next poll. Connect failures back off exponentially, while send or read failures close the
 * socket so the next pass reconnects.
 */
package com.quavovo.service;

import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;

import com.melmerix.emipianxwt.R;
import com.quavovo.activity.GroupSessionActivity;
import com.quavovo.activity.SessionActivity;
import com.quavovo.app.QuavovoApplication;
import com.quavovo.data.DebugLog;
import com.quavovo.entity.ChatMessage;
import com.quavovo.entity.PushResponse;
import com.quavovo.event.model.AccountChangedEvent;
import com.quavovo.event.message.CardChangeEvent;
import com.quavovo.event.message.CompanyCardEvent;
import com.quavovo.event.message.NewMessageEvent;
import com.quavovo.event.type.CardOperation;
import com.quavovo.event.type.CardOwnerType;
import com.quavovo.session.UserSession;
import com.manager.task.handle.BroadCastIntent;
import com.manager.task.model.TcpMessage;

import de.greenrobot.event.EventBus;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.Socket;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * 推送服务线程
 */
class PushConnectionThread extends Thread {
    /**
     * Host, port and user number let sendIfConnected decide whether this thread serves a request;
     * the poll itself takes the user number from the service.
     */
    private int userNo = 0;
    private String host = null;
    private int port = 0;
    /**
     * ensureConnected opens a new socket whenever this is null, closed or unconnected; shutdown
     * closes it and sets it to null.
     */
    Socket socket = null;
    /**
     * Cleared by shutdown to end run's loop; sendPacket and readSocketData call shutdown too and
     * then restore it so that only a reconnect follows.
     */
    private boolean running = true;
    byte[] lengthBuffer = new byte[4];
    byte[] buffer = new byte[512];
    InputStream inputStream;
    OutputStream outputStream;
    /**
     * Owning service, whose shared counters and flags this thread reads and writes and whose
     * handler receives decoded messages.
     */
    final QuavovoPushService service;

    public PushConnectionThread(QuavovoPushService service, String host,
            int port, int userNo) {
        super();
        this.service = service;
        this.host = host;
        this.port = port;
        this.userNo = userNo;
        // A new thread starts from sync flag 0, which its first poll sends until a reply supplies
        // a new flag.
        this.service.syncFlag = 0;
    }

    /**
     * Sends an extra poll on the open connection; returns false without sending when host, port or
     * user number differ or the socket is not open, and also when the write fails.
     */
    public boolean sendIfConnected(String host, int port, int userNo) {
        if (!host.equals(this.host) || port != this.port
                || userNo != this.userNo) {
            return false;
        }

        if (socket == null || socket.isClosed() || !socket.isConnected()) {
            return false;
        }

        return sendPacket(buildRequest());
    }

    /**
     * 停止线程
     */
    public void shutdown() {
        // Closing the socket also makes a read blocked in run fail with a SocketException, after
        // which the loop sees running is false.
        running = false;
        if (socket != null) {
            try {
                socket.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            socket = null;
        }
    }

    @Override
    public void run() {
        try {
            // 永循环
            this.service.errorCount = 0;
            // Each pass is one poll-and-reply cycle; the loop ends only when running is false or
            // an exception escapes to the catch below.
            while (running) {
                // 如果还没连接上，则进行连接
                if (!ensureConnected()) {
                    // The failed connect has already raised errorCount, so each consecutive
                    // failure doubles this wait.
                    backoff();
                    continue;
                }

                // Reapplied every pass, also for a socket that was already open; the 200000 ms
                // timeout bounds how long readSocketData blocks for a reply.
                socket.setKeepAlive(true);
                socket.setSoTimeout(200000);

                try {
                    // Pending messages from the database are shown before polling; a failure here
                    // is only logged and the poll still goes out.
                    ArrayList<TcpMessage> arrayTcpMsg = (ArrayList<TcpMessage>) QuavovoApplication
                            .getDatabase().getPushMessages();
                    if (arrayTcpMsg.size() > 0) {
                        this.showNotifications(arrayTcpMsg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // 发送轮询数据包
                if (sendPacket(buildRequest())) {
                    // On failure sendPacket has already closed the socket, so continue reconnects
                    // at once on the next pass, waiting only if that reconnect fails.
                    this.service.errorCount = 0;
                } else {
                    continue;
                }

                // Null after a timeout, a socket error or the server closing; readMsgType then
                // returns -1 and the loop polls again.
                ByteArrayInputStream inData = readSocketData();
                // readMsgType only checks that the length prefix matches the bytes received;
                // processPacket rewinds and parses the whole packet again.
                if (-1 != readMsgType(inData)) {
                    processPacket(inData);
                }
            }

        } catch (Exception e) {
            // Any exception reaching here ends the thread; the finally block closes whatever
            // socket is left.
            e.printStackTrace();
        } finally {
            try {
                // 关闭
                if (socket != null && !socket.isClosed()) {
                    socket.close();
                    socket = null;
                }
            } catch (Exception e) {

                e.printStackTrace();
            }
        }
    }

    /** 处理数据包 */
    private void processPacket(ByteArrayInputStream inData) {
        if (inData != null) {
            // Rewinds to the packet start, undoing the five bytes readMsgType consumed, because
            // parseResponse reads from the length prefix on.
            inData.reset();
            PushResponse asc = parseResponse(inData);
            if (asc.messages != null && asc.messages.size() != 0) {
                showNotifications(asc.messages);
            }
        }
    }

    /**
     * 检查是否接受到消息，有的话读出来，返回消息类型
     * 
     * @return 返回消息类型，没有返回 -1
     */
    private int readMsgType(ByteArrayInputStream inData) throws IOException {
        // Fewer than five bytes cannot hold the 4-byte length prefix plus the byte after it.
        if (inData == null || inData.available() < 5) {
            return -1;
        }
        byte[] temp = new byte[4];
        DebugLog.debug("available : " + inData.available());
        inData.read(temp);
        int size = QuavovoPushService.byteArraytoInt(temp);
        DebugLog.debug("size : " + size);
        // The prefix counts itself, so a complete packet leaves exactly size - 4 bytes: a 13-byte
        // packet leaves 9. The byte returned is the one parseResponse skips as the version.
        if (size - 4 == inData.available()) {
            return inData.read();
        } else {
            return -1;
        }
    }

    /**
     * 发送 数据包
     * 
     * @param content
     */
    private boolean sendPacket(ByteArrayOutputStream content) {
        boolean result = true;
        try {
            outputStream.write(content.toByteArray(), 0,
                    content.toByteArray().length);
            outputStream.flush();
        } catch (Exception e) {
            // connect again, unless the service stopped the thread meanwhile
            boolean stay = running;
            // shutdown always clears running and nulls the socket; restoring the saved value is
            // what lets run's loop go on into ensureConnected.
            shutdown();
            running = stay;
            result = false;
        }
        return result;
    }

    /**
     * 保持连接
     */
    private boolean ensureConnected() {
        boolean result = true;
        try {
            // Only a missing, unconnected or closed socket is replaced; an open one is reused
            // together with its streams.
            if (socket == null || !socket.isConnected() || socket.isClosed()) {
                socket = new Socket(host, port);
                socket.setKeepAlive(true);
                socket.setSoTimeout(200000);

                inputStream = socket.getInputStream();
                outputStream = socket.getOutputStream();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Each failed connect raises errorCount, which backoff turns into a longer wait.
            this.service.errorCount++;
        }

        // A connected socket, new or reused, resets errorCount to 0, so the next failure starts
        // again from the shortest wait.
        if (socket != null && socket.isConnected()) {
            this.service.errorCount = 0;
        } else {
            result = false;
        }

        return result;
    }

    /**
     * 延迟重连
     */
    public void backoff() {
        // The exponent is errorCount capped at MAX_ERROR_COUNT: errorCount 0 waits 30 s, 2 waits
        // 120 s, and anything at or past the cap waits as long as the cap allows.
        double time = this.service.errorCount < QuavovoPushService.MAX_ERROR_COUNT ? this.service.errorCount
                : QuavovoPushService.MAX_ERROR_COUNT;
        try {
            // An interrupt only cuts the wait short; it does not stop the thread, whose loop still
            // depends on running.
            Thread.sleep((long) (30000.0 * Math.pow(2.0, time)));
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    private void showNotifications(ArrayList<TcpMessage> arrayTcpMsg) {
        // Starts with the prefix string; sections below append counts and phrases or replace it
        // with a whole sentence, and a notification pops only if the text ends up different from
        // the bare prefix.
        StringBuffer title = new StringBuffer();
        title.append(this.service.getString(R.string.push_svr_you_have));

        // True only when the app is in front and the screen is on; several sections then skip
        // notification text or play a sound instead.
        boolean onTop = false;
        if (this.service.isAppOnTop() && this.service.isScreenOn()) {
            onTop = true;
        }
        // Per-category lists later sent as msg.obj to the handler; the keys are only labels, and
        // the handler codes each list goes out with are chosen separately below.
        Map<String, ArrayList<TcpMessage>> map = new HashMap<String, ArrayList<TcpMessage>>();
        map.put("5", new ArrayList<TcpMessage>());
        map.put("7", new ArrayList<TcpMessage>());
        map.put("41", new ArrayList<TcpMessage>());
        map.put("43", new ArrayList<TcpMessage>());
        map.put("40", new ArrayList<TcpMessage>());
        map.put("42", new ArrayList<TcpMessage>());
        map.put("38", new ArrayList<TcpMessage>());

        // Any photo-result message (types 40 to 43) in the batch turns this off for the whole
        // batch's notification.
        boolean notifyChange = true;

        // One counter per handled message type; the loop only counts and routes, and the summary
        // sections after it read these counters.
        int message_newmipian = 0;
        int message_forward = 0;
        int message_reply = 0;
        int message_companyMipian = 0;
        int message_groupApply = 0;
        int message_groupInvite = 0;
        int message_applyAgree = 0;
        int message_ExchangeMipian = 0;
        int message_newExchange = 0;
        int message_companyUpdate = 0;
        int message_updated = 0;
        int message_otherChange = 0;
        int message_newFriends = 0;
        int message_delGroup = 0;
        int message_receiveMode = 0;
        int message_cardSync = 0;
        int message_syncImages = 0;
        int message_mipianphato_succ = 0;
        int message_other_mipianphato_succ = 0;
        int message_mipianphato_fail = 0;
        int message_other_mipianphato_fail = 0;
        int message_MyMipianDel = 0;
        int message_MyFriendsDel = 0;
        int message_OtherFriendsDel = 0;
        int message_myMipianSycn = 0;

        for (TcpMessage tcpMessage : arrayTcpMsg) {
            switch (tcpMessage.msgType) {
                case 1:
                    message_newmipian++;
                    break;
                case 2: {
                    map.get("7").add(tcpMessage);
                    saveMessageRecord(tcpMessage);
                    message_forward++;
                }
                    break;
                case 3: {
                    map.get("7").add(tcpMessage);
                    saveMessageRecord(tcpMessage);
                    message_reply++;
                }
                    break;
                case 4: {
                    // 接收到公司名片
                    map.get("5").add(tcpMessage);
                    message_companyMipian++;
                }
                    break;
                case 5:
                    message_groupApply++;
                    break;
                case 6:
                    message_groupInvite++;
                    break;
                case 7: {
                    Message msg = new Message();
                    msg.what = 10;
                    // A handler message is sent for every type-7 push, not once per batch.
                    this.service.mHandler.sendMessage(msg);
                    message_applyAgree++;
                }
                    break;
                case 8: {
                    // 接收到交换名片
                    map.get("7").add(tcpMessage);
                    saveMessageRecord(tcpMessage);
                    Message msg = new Message();
                    msg.what = 8;
                    // Besides joining the code-7 list, the sender id goes to the handler on its
                    // own under code 8.
                    msg.obj = tcpMessage.fromUserId;
                    this.service.mHandler.sendMessage(msg);
                    message_ExchangeMipian++;
                }
                    break;
                case 9: {
                    map.get("7").add(tcpMessage);
                    saveMessageRecord(tcpMessage);
                    message_newExchange++;
                }
                    break;
                case 20:
                case 21: {
                    // 新消息（单聊） 如果当前不在会话界面，弹出通知
                    if (onTop
                            && (QuavovoApplication.getCurrentPage() instanceof SessionActivity)
                            && !TextUtils
                                    .isEmpty(((SessionActivity) QuavovoApplication
                                            .getCurrentPage()).getSessionUserId())
                            && ((SessionActivity) QuavovoApplication
                                    .getCurrentPage()).getSessionUserId().equals(
                                    tcpMessage.fromUserId)) {
                        // The user is already viewing this one-to-one session with the same
                        // sender, so the open screen gets an event instead, and continue moves the
                        // for loop on to the next message without a handler message.
                        EventBus.getDefault().post(new NewMessageEvent(0));
                        continue;
                    }
                    // Otherwise the handler gets the whole message under code 0; the group case
                    // below uses code 1.
                    Message msg = new Message();
                    msg.what = 0;
                    msg.obj = tcpMessage;
                    this.service.mHandler.sendMessage(msg);
                }
                    break;
                case 22: {
                    // 新消息（群聊） 如果当前不在会话界面，弹出通知
                    if (onTop
                            && (QuavovoApplication.getCurrentPage() instanceof GroupSessionActivity)
                            && !TextUtils
                                    .isEmpty(((GroupSessionActivity) QuavovoApplication
                                            .getCurrentPage()).getGroupId())
                            && ((GroupSessionActivity) QuavovoApplication
                                    .getCurrentPage()).getGroupId().equals(
                                    tcpMessage.fromUserId)) {
                        EventBus.getDefault().post(new NewMessageEvent(1));
                        continue;
                    }
                    Message msg = new Message();
                    msg.what = 1;
                    msg.obj = tcpMessage;
                    this.service.mHandler.sendMessage(msg);
                }
                    break;
                case 24: {
                    // Same open-group-session check as type 22, but an unmatched push goes to the
                    // handler under code 12.
                    if (onTop
                            && (QuavovoApplication.getCurrentPage() instanceof GroupSessionActivity)
                            && !TextUtils
                                    .isEmpty(((GroupSessionActivity) QuavovoApplication
                                            .getCurrentPage()).getGroupId())
                            && ((GroupSessionActivity) QuavovoApplication
                                    .getCurrentPage()).getGroupId().equals(
                                    tcpMessage.fromUserId)) {
                        EventBus.getDefault().post(new NewMessageEvent(1));
                        continue;
                    }
                    Message msg = new Message();
                    msg.what = 12;
                    msg.obj = tcpMessage;
                    this.service.mHandler.sendMessage(msg);
                }
                    break;
                case 25: {
                    Message msg = new Message();
                    msg.what = 13;
                    msg.obj = tcpMessage;
                    this.service.mHandler.sendMessage(msg);
                }
                    break;
                case 26: {
                    Message msg = new Message();
                    msg.what = 14;
                    msg.obj = tcpMessage;
                    this.service.mHandler.sendMessage(msg);
                }
                    break;
                case 31: {
                    map.get("5").add(tcpMessage);
                    message_companyUpdate++;
                }
                    break;
                case 32: {
                    map.get("7").add(tcpMessage);
                    message_updated++;
                }
                    break;
                case 33: {
                    map.get("7").add(tcpMessage);
                    saveMessageRecord(tcpMessage);
                    message_otherChange++;
                }
                    break;
                case 34: {
                    saveMessageRecord(tcpMessage);
                    this.service.startUserIdService(this.service.context,
                            tcpMessage);
                    message_newFriends++;
                }
                    break;
                case 35: {
                    QuavovoApplication.getDatabase().deleteGroup(tcpMessage.fromUserId);
                    UserSession.removeSession(tcpMessage.fromUserId);
                    Intent refreshIntent = new BroadCastIntent(
                            "com.quavovo.mipian.phone.refresh");
                    this.service.sendBroadcast(refreshIntent);
                    message_delGroup++;
                }
                    break;
                case 36:
                    saveMessageRecord(tcpMessage);
                    message_receiveMode++;
                    break;
                case 37: {
                    map.get("7").add(tcpMessage);
                    message_cardSync++;
                }
                    break;
                case 38: {
                    map.get("38").add(tcpMessage);
                    message_syncImages++;
                }
                    break;
                case 40: {
                    map.get("40").add(tcpMessage);
                    message_mipianphato_succ++;
                    // A single photo result is enough to turn notifyChange off for everything in
                    // this batch.
                    notifyChange = false;
                }
                    break;
                case 41: {
                    map.get("41").add(tcpMessage);
                    message_other_mipianphato_succ++;
                    notifyChange = false;
                }
                    break;
                case 42: {
                    map.get("42").add(tcpMessage);
                    message_mipianphato_fail++;
                    notifyChange = false;
                }
                    break;
                case 43: {
                    map.get("43").add(tcpMessage);
                    message_other_mipianphato_fail++;
                    notifyChange = false;
                }
                    break;
                case 50: {
                    // Types 50 to 52 all delete the sender's card locally; they differ only in
                    // which delete event is posted after the loop.
                    QuavovoApplication.getDatabase().deleteCard(tcpMessage.fromUserId);
                    message_MyMipianDel++;
                }
                    break;
                case 51: {
                    QuavovoApplication.getDatabase().deleteCard(tcpMessage.fromUserId);
                    message_MyFriendsDel++;
                }
                    break;
                case 52: {
                    QuavovoApplication.getDatabase().deleteCard(tcpMessage.fromUserId);
                    message_OtherFriendsDel++;
                }
                    break;
                case 53:
                    message_myMipianSycn++;
                    break;
                case 54:
                    // Types 54 and 55 set the sender's album privacy to 1 and 0, with no
                    // notification text.
                    QuavovoApplication.getDatabase().setAlbumPrivacy(tcpMessage.fromUserId, 1);
                    break;
                case 55:
                    QuavovoApplication.getDatabase().setAlbumPrivacy(tcpMessage.fromUserId, 0);
                    break;
                case 58:
                    QuavovoApplication.getDatabase().removeUser(tcpMessage.fromUserId);
                    EventBus.getDefault().post(new AccountChangedEvent(0, ""));
                    break;
                case 61:
                    this.service.handleQuickRec(tcpMessage);
                    break;
                case 70: {
                    Message msg = new Message();
                    msg.what = 15;
                    msg.obj = tcpMessage;
                    this.service.mHandler.sendMessage(msg);
                }
                    break;
                case 71: {
                    Message msg = new Message();
                    msg.what = 16;
                    msg.obj = tcpMessage;
                    this.service.mHandler.sendMessage(msg);
                }
                    break;
                case 72: {
                    Message msg = new Message();
                    msg.what = 17;
                    msg.obj = tcpMessage;
                    this.service.mHandler.sendMessage(msg);
                }
                    break;
                // Types without a case are ignored, including bytes above 127, which were read as
                // negative numbers.
                default:
                    break;
            }
        }

        // 处理每种类型的推送
        if (message_receiveMode != 0) {
            // Receive-mode pushes always play a sound and refresh the screen through code 11; when
            // not on top the title becomes a whole sentence, though later sections may still
            // append to it.
            this.service.playSound();
            // 刷新界面
            Message msg = new Message();
            msg.what = 11;
            this.service.mHandler.sendMessage(msg);
            if (!onTop) {
                title.setLength(0);
                title.append(this.service
                        .getString(R.string.push_svr_receive_mipian_mode_someone));
            }
        }

        // When not on top the count and phrase follow the prefix; new-card pushes always send code
        // 9 to the handler.
        if (message_newmipian != 0) {
            Message msg = new Message();
            msg.what = 9;
            this.service.mHandler.sendMessage(msg);
            if (!onTop) {
                title.append(message_newmipian);
                title.append(this.service.getString(R.string.push_svr_has_mipian_new));
            }
        }

        // Counts every card-change type that joined the code-7 list; with 2 forwards and 1 update
        // this is 3, and off top the title gets 3 plus the new-card phrase.
        int cardChangeCount = message_forward + message_reply + message_ExchangeMipian
                + message_newExchange + message_updated + message_otherChange
                + message_cardSync;
        if (cardChangeCount != 0) {
            // 新的名片,通知刷新列表
            if (!onTop) {
                // A change from someone else replaces the title with its own sentence instead of a
                // count.
                if (message_otherChange > 0) {
                    title.setLength(0);
                    title.append(this.service
                            .getString(R.string.push_svr_others_change_someone));
                } else {
                    title.append(cardChangeCount).append(
                            this.service.getString(R.string.push_svr_has_mipian_new));
                }
            } else if (message_forward + message_reply + message_ExchangeMipian
                    + message_newExchange + message_otherChange > 0) {
                // 在前端，播放声音
                this.service.playSound();
            }
            // 刷新界面
            Message msg = new Message();
            // On top, only forwards, replies, exchanges and others' changes played a sound, while
            // updates and syncs stay silent; either way the handler gets the full code-7 list.
            msg.what = 7;
            msg.obj = map.get("7");
            this.service.mHandler.sendMessage(msg);
        }

        if (message_companyMipian + message_companyUpdate != 0) {
            // A received company card replaces the whole title, dropping anything appended above;
            // updates alone only refresh the handler, which gets the received count as arg1.
            if (message_companyMipian > 0) {
                title.setLength(0);
                title.append(this.service.getString(R.string.push_svr_recv_company_mipian));
                EventBus.getDefault().post(new CompanyCardEvent());
            }
            Message msg = this.service.mHandler.obtainMessage(5,
                    message_companyMipian, 0, map.get("5"));
            this.service.mHandler.sendMessage(msg);
        }

        // Group applications and invitations add text only when not on top, but the handler's code
        // 4 refresh is sent whenever either count is non-zero.
        if (message_groupApply != 0 && !onTop) {
            title.append(message_groupApply);
            title.append(this.service.getString(R.string.push_svr_group_apply_new));
        }
        if (message_groupInvite != 0 && !onTop) {
            title.append(message_groupInvite);
            title.append(this.service
                    .getString(R.string.push_svr_group_invite_new));
        }
        if (message_groupApply + message_groupInvite != 0) {
            Message msg = this.service.mHandler.obtainMessage(4);
            this.service.mHandler.sendMessage(msg);
        }
        // Unlike the group counts above, approvals and the photo results below add text whether or
        // not the app is on top.
        if (message_applyAgree != 0) {
            title.append(message_applyAgree);
            title.append(this.service
                    .getString(R.string.push_svr_group_apply_agree));
        }

        // Own-card photo results, success or failure, go out under handler code 6 and others'
        // under code 7, each with its own list.
        if (message_mipianphato_succ != 0) {
            Message msgMIPhotoSucc = this.service.mHandler.obtainMessage(6,
                    map.get("40"));
            this.service.mHandler.sendMessage(msgMIPhotoSucc);
            title.append(message_mipianphato_succ);
            title.append(this.service
                    .getString(R.string.push_svr_has_mi_mipian_photo_succ));
        }
        if (message_other_mipianphato_succ != 0) {
            Message msgOtherMIPhotoSucc = this.service.mHandler.obtainMessage(7,
                    map.get("41"));
            this.service.mHandler.sendMessage(msgOtherMIPhotoSucc);
            title.append(message_other_mipianphato_succ);
            title.append(this.service
                    .getString(R.string.push_svr_has_other_mipian_photo_succ));
        }
        if (message_mipianphato_fail != 0) {
            Message msgMIPhotoFail = this.service.mHandler.obtainMessage(6,
                    map.get("42"));
            this.service.mHandler.sendMessage(msgMIPhotoFail);
            title.append(message_mipianphato_fail);
            title.append(this.service
                    .getString(R.string.push_svr_has_mi_mipian_photo_fail));
        }
        if (message_other_mipianphato_fail != 0) {
            Message msgOtherMIPhotoFail = this.service.mHandler.obtainMessage(7,
                    map.get("43"));
            this.service.mHandler.sendMessage(msgOtherMIPhotoFail);
            title.append(message_other_mipianphato_fail);
            title.append(this.service
                    .getString(R.string.push_svr_has_other_mipian_photo_fail));
        }

        // Each type-38 sender id is passed to syncImages with the fixed 1000L argument; these
        // pushes add no notification text.
        ArrayList<TcpMessage> imtcpMessage = map.get("38");
        if (imtcpMessage != null && imtcpMessage.size() > 0) {
            for (TcpMessage im : imtcpMessage) {
                QuavovoApplication.getDatabase().syncImages(im.fromUserId, 1000L);
            }
        }

        // Friend deletions of either kind post one OTHER delete event per batch, however many
        // arrived.
        if ((message_MyFriendsDel + message_OtherFriendsDel) != 0) {
            // 删除朋友
            EventBus.getDefault().post(
                    new CardChangeEvent(CardOwnerType.OTHER, CardOperation.DELETE));
        }

        if (message_MyMipianDel != 0) {
            EventBus.getDefault().post(
                    new CardChangeEvent(CardOwnerType.SELF, CardOperation.DELETE));
        }

        // Self-card sync starts SyncSelfService once per batch; a failure to start is only logged.
        if (message_myMipianSycn != 0) {
            try {
                Intent intent = new Intent(this.service.context,
                        SyncSelfService.class);
                this.service.context.startService(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (message_newFriends != 0) {
            title.append(message_newFriends);
            title.append(this.service
                    .getString(R.string.push_svr_friend_contacts_num));
        }

        String popTitle = title.toString();
        // When nothing was added or replaced, no notification is shown.
        if (!popTitle.equals(this.service
                .getString(R.string.push_svr_you_have))) {
            this.service.popNotify(popTitle, notifyChange, 1);
        }
    }

    /**
     * 保存推送消息
     * 
     * @param item
     */
    private void saveMessageRecord(TcpMessage item) {
        // Builds a system chat record: the sender is the fixed "systemid", userId is the push's
        // sender, and targetId carries the push content.
        ChatMessage msg = new ChatMessage();
        msg.senderId = "systemid";
        msg.userId = item.fromUserId;
        msg.targetId = item.msgContent;

        // Timestamped when saved, not from any time in the packet, and given a random id.
        msg.time = System.currentTimeMillis();
        msg.msgId = UUID.randomUUID().toString();
        msg.status = 1;
        msg.direction = 0x1;

        // Every caller in this class passes one of the listed types; for any other, content and
        // msgType would stay unset here.
        switch (item.msgType) {
            case 2:
                msg.content = this.service.context
                        .getString(R.string.push_svr_recv_forward_mipian);
                msg.msgType = 13;
                break;
            case 3:
                msg.content = this.service.context
                        .getString(R.string.push_svr_recv_reply_mipian);
                msg.msgType = 12;
                break;
            case 8:
                msg.content = this.service.context
                        .getString(R.string.push_svr_recv_exchange_mipian);
                msg.msgType = 11;
                break;
            // Types 8 and 9 share the same text but are stored under different record types.
            case 9:
                msg.content = this.service.context
                        .getString(R.string.push_svr_recv_exchange_mipian);
                msg.msgType = 16;
                break;
            case 33:
                msg.content = "";
                msg.msgType = 1033;
                break;
            case 34:
                msg.content = "";
                msg.msgType = 1035;
                break;
            case 36:
                msg.content = "";
                msg.msgType = 1036;
                break;
            default:
                break;
        }

        QuavovoApplication.getDatabase().saveChatMessage(
                msg);
    }

    /**
     * 解析 数据包
     * 
     */
    private PushResponse parseResponse(ByteArrayInputStream inData) {
        PushResponse asc = new PushResponse();

        // Header read in order: 4-byte size, 1 version byte (skipped), 4-byte sync flag, 4-byte
        // message count, 13 bytes in all.
        byte[] digit = new byte[4];
        // 包大小，4个字节
        inData.read(digit, 0, 4);
        asc.dataSize = QuavovoPushService.byteArraytoInt(digit);

        // 版本号 1个字节
        inData.read();

        // syncFlag 4个字节
        inData.read(digit, 0, 4);
        // Stored on the service at once, so the next buildRequest sends this flag back.
        this.service.syncFlag = QuavovoPushService.byteArraytoInt(digit);
        asc.syncFlag = this.service.syncFlag;

        // 消息条目数 4个字节
        inData.read(digit, 0, 4);
        asc.msgCount = QuavovoPushService.byteArraytoInt(digit);

        DebugLog.debug("RECV  dataSize   : " + asc.dataSize);
        DebugLog.debug("RECV  syncFlag   : " + asc.syncFlag);
        DebugLog.debug("RECV  msg_cont   : " + asc.msgCount);

        // 每条消息固定部分：类型 1 + userId 40 + UUID 4
        final int msgHeadSize = 45;
        // Capacity is bounded by how many 45-byte heads remain, so a huge or negative count cannot
        // force a large list: msgCount 1000 with 90 bytes left gives 2.
        int capacity = Math.max(0,
                Math.min(asc.msgCount, inData.available() / msgHeadSize));
        ArrayList<TcpMessage> tcpMessage = new ArrayList<TcpMessage>(capacity);
        // Stops early when fewer than 45 bytes remain, so a short packet yields fewer messages
        // than msgCount.
        for (int x = 0; x < asc.msgCount
                && inData.available() >= msgHeadSize; x++) {
            TcpMessage message = new TcpMessage();

            // 消息类型
            inData.read(digit, 0, 1);
            message.msgType = digit[0];

            // 来源userId
            byte[] useridByte = new byte[40];
            inData.read(useridByte, 0, 40);
            // Decoded with the platform default charset and trimmed, which strips padding spaces
            // and zero bytes.
            message.fromUserId = new String(useridByte, 0, 40).trim();

            // 消息UUID
            inData.read(useridByte, 0, 4);
            // The id buffer is reused; this read overwrites only its first 4 bytes.
            message.uuid = QuavovoPushService.byteArraytoInt(useridByte);

            // 消息内容：只有一条消息时，内容长度为包大小减去固定头部的 58 字节
            if (asc.msgCount == 1) {
                // 58 is the 13-byte header plus the 45-byte head; with dataSize 70 the content is
                // 12 bytes, clamped to 0 and to what is actually left.
                int l = asc.dataSize - 58;
                if (l < 0) {
                    l = 0;
                } else if (l > inData.available()) {
                    l = inData.available();
                }
                byte[] controlArea = new byte[l];
                inData.read(controlArea, 0, l);
                try {
                    message.msgContent = new String(controlArea, 0, l,
                            "UTF-8");
                } catch (UnsupportedEncodingException e) {
                }
            } else {
                // With several messages each content is a fixed 11 bytes, decoded with the default
                // charset and trimmed.
                byte[] controlArea = new byte[11];
                inData.read(controlArea, 0, 11);
                message.msgContent = new String(controlArea, 0, 11).trim();
            }

            DebugLog.debug("RECV  msgType   : " + message.msgType);
            DebugLog.debug("RECV  fromUserId   : " + message.fromUserId);
            DebugLog.debug("RECV  uuid   : " + message.uuid);
            DebugLog.debug("RECV  msgContent   : " + message.msgContent);
            // A UUID already in the service's set drops the message, so a resent push is
            // dispatched only once; the set lives on the service and outlives this thread.
            if (!this.service.UUIDSet.contains(message.uuid)) {
                this.service.UUIDSet.add(message.uuid);
                tcpMessage.add(message);
            }
        }

        // 填充ASC数据包对象
        this.service.savePreference();
        asc.messages = tcpMessage;

        return asc;
    }

    /**
     * 构造请求的内容
     * 
     * @return 返回二进制流
     * 
     */
    private ByteArrayOutputStream buildRequest() {
        ByteArrayOutputStream outData = new ByteArrayOutputStream(0);
        try {
            // Request: the int 17, one byte 1, then the service's user number, current sync flag
            // and terminal number as ints; 17 equals the total length when each int takes four
            // bytes.
            outData.write(QuavovoPushService.intToByteArray(17));
            outData.write(1);
            // Takes the service's user number, not this thread's userNo field.
            outData.write(QuavovoPushService.intToByteArray(this.service.mUserNO));
            outData.write(QuavovoPushService
                    .intToByteArray(this.service.syncFlag));
            outData.write(QuavovoPushService
                    .intToByteArray(this.service.terminalNum));
            DebugLog.info("run", "send : user_order : " + this.service.mUserNO);
            DebugLog.info("run", "send : IP : " + this.service.mIP);
            DebugLog.info("run", "send : mPORT : " + this.service.mPORT);
            DebugLog.info("run", "send : syncFlag   : " + this.service.syncFlag);
            DebugLog.info("run", "send : terminalNo : " + this.service.terminalNum);

        } catch (IOException e) {
            DebugLog.info("----buildRequest  出错 ！！" + e.toString());
            e.printStackTrace();
        }

        return outData;
    }

    /**
     * 读取Socket里面的数据
     * 
     * @return
     * @throws IOException
     */
    private ByteArrayInputStream readSocketData() throws IOException {
        // Starts with a 4096-byte buffer and grows it only for a larger packet.
        byte[] data = new byte[4096];
        ByteArrayInputStream instream;
        try {
            // a packet may come in several reads and be longer than the buffer: its first
            // 4 bytes give its size, and reading goes on until all of it is in
            int len = 0;
            // size first covers just the 4-byte prefix; once those bytes are in, it becomes the
            // packet size, which includes the prefix.
            int size = 4;
            while (len < size) {
                int n = this.inputStream.read(data, len, size - len);
                if (n < 0) { // the server closed the connection: connect again
                    shutdown();
                    running = true;
                    return null;
                }
                len += n;
                // Each read asks for at most size - len bytes, so len lands exactly on 4 before
                // any body byte is read.
                if (len == 4) {
                    size = QuavovoPushService.byteArraytoInt(data);
                    // A 5000-byte packet grows the buffer to 5000, keeping the prefix already
                    // read.
                    if (size > data.length) {
                        data = Arrays.copyOf(data, size);
                    }
                }
            }
            // Only the len bytes received are exposed, so after the prefix readMsgType sees size -
            // 4 bytes available.
            instream = new ByteArrayInputStream(data, 0, len);
        } catch (SocketTimeoutException e) {
            e.printStackTrace();
            // A timeout leaves the socket open and returns null, so an idle connection simply
            // leads to another poll on the same socket.
            instream = null;
        } catch (SocketException e) {
            e.printStackTrace();
            instream = null;
        }
        return instream;
    }
}
