/*
 * Handles a tap on a chat row's attachment or content area by acting on the message's first
 * attachment according to its status. Status 0 or 3 starts a download. Status 2 or higher opens
 * the local file, in the photo viewer for images or through FileOpenHelper otherwise, or downloads
 * it again when the file is missing. Any status change is written both to the adapter's in-memory
 * attachment and to UserSession. Type 3 attachments have their layout's player reset on each tap.
 */
package com.quavovo.adapter;

import android.content.Intent;
import android.view.View;

import com.melmerix.viewphoto.PhotoItem;
import com.melmerix.viewphoto.ViewPhotoActivity;
import com.quavovo.activity.BaseChatActivity;
import com.quavovo.entity.Attachment;
import com.quavovo.entity.ChatMessage;
import com.quavovo.request.AccountActions;
import com.quavovo.session.UserSession;
import com.quavovo.data.FileOpenHelper;
import com.quavovo.view.attach.AttachBaseLayout;

import java.io.Serializable;
import java.util.List;

class AttachClickListener implements View.OnClickListener {
    
    /**
     * A new instance is made on every bind, for both the attachment layout and the content layout
     * of a row, so it holds the message object itself rather than a position.
     */
    public AttachClickListener(ChatAdapter adapter, AttachBaseLayout attachLayout, ChatMessage msg) {
        this.adapter = adapter;
        this.msg = msg;
        this.attachLayout = attachLayout;
    }

    final ChatAdapter adapter;
    private ChatMessage msg;
    private AttachBaseLayout attachLayout;

    @Override
    public void onClick(View v) {
        if (msg.attachCount != 0) { // 如果存在附件
            if (msg.getAttachments() != null) {
                Attachment attach = msg.getAttachments().get(0);
                if (attach != null) {
                    // The local status changes only when a step below picks a new value. The
                    // branches keep testing attach.status, the value before the tap, so a status 3
                    // attachment can go through both the download step and the open step in one
                    // tap.
                    int status = attach.status; // status 初始化
                    
                    // 1.处理状态为0,3的操作: 下载附件
                    if (0 == attach.status || 3 == attach.status) {
                        FileOpenHelper.setPendingOpenFile(attach.getPath());
                        // The new status 1 is not stored here; it is saved together with any other
                        // change at the end of the method.
                        AccountActions.downloadAttachment(adapter.activity, attach);
                        status = 1;
                    }
                    
                    // 2.处理状态不小于2的操作: 打开文件或重新下载
                    // Status 2 or higher opens the file if it exists and downloads it again if
                    // not, unless status 3 already started the download above. Files named with
                    // ".amr" are not opened here.
                    if (2 <= attach.status) {
                        if (attach.getFile().exists()) { // 文件存在
                            if (!attach.getFileName().contains(".amr")) {
                                // 打开文件
                                if (attach.getType() == 1) { // 预览图片
                                    String name = attach.getPath();
                                    List<PhotoItem> photoList = adapter.getPhotoList();
                                    int index = 0;
                                    // Finds the tapped image in the list built from all messages.
                                    // When the path appears more than once, the last match wins;
                                    // when it is absent, the viewer opens at index 0. Example:
                                    // paths [a, b, a] with name a give index 2.
                                    for (int i = 0; i < photoList.size(); ++i) {
                                        if (photoList.get(i).getPath().equals(name)) {
                                            index = i;
                                        }
                                    }
                                    Intent intent = new Intent((BaseChatActivity) adapter.activity, ViewPhotoActivity.class);
                                    // getPhotoList builds an ArrayList, so the cast to
                                    // Serializable succeeds.
                                    intent.putExtra("CHAT_PHOTO_LIST", (Serializable) photoList);
                                    intent.putExtra("CHAT_PHOTO_POSITION", index);
                                    ((BaseChatActivity) adapter.activity).startActivity(intent);
                                } else {
                                    FileOpenHelper.openFile(attach.getFile());
                                }
                            }
                            
                            // 收件箱中的非图片附件, 状态为2时置为5
                            if (msg.boxType == 1) {
                                // The change from 2 to 5 happens only when the file exists, and it
                                // also applies to names containing .amr that were not opened
                                // above.
                                if (attach.getType() != 1
                                        && 2 == attach.status) {
                                    status = 5;
                                }
                            }
                        } else if (3 != attach.status) { // 文件不存在, 重新下载
                            AccountActions.downloadAttachment(adapter.activity, attach);
                            status = 1;
                        }
                    }
                    // 更新状态
                    if (status != attach.status) {
                        // setAttachStatus changes the in-memory attachment and redraws the list,
                        // while UserSession keeps the stored value in step with it.
                        adapter.setAttachStatus(msg.msgId,
                                attach.attachId, status);
                        UserSession.updateAttachStatus(attach.attachId,
                                status);
                    }
                    
                    // 附件类型为3时重置附件布局的播放
                    if (3 == attach.getType()) {
                        // Runs on every tap of a type 3 attachment, whatever its status and
                        // whether or not a download was started.
                        attachLayout
                                .resetPlayer();
                    }
                }
            }
        }
    }
}
