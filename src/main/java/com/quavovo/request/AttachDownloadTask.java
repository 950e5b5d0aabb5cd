/*
 * Fetches an attachment chunk by chunk, asking the server for the bytes at the current offset and
 * appending each decoded chunk to a ".part" file beside the target. The target is replaced only by
 * renaming the finished part file. The loop ends when the offset reaches the size the server last
 * reported, an empty chunk arrives, a request fails, or the downloader's generation changes.
 */
package com.quavovo.request;

import android.util.Base64;

import com.manager.task.base.Task;
import com.manager.task.base.TaskResult;
import com.manager.task.handle.TaskHandle;
import com.melmerix.file.download.FileDownloader;
import com.quavovo.data.remote.chat.ChatRequest;
import com.quavovo.entity.Attachment;
import com.quavovo.event.message.ProgressEvent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import de.greenrobot.event.EventBus;

/**
 * Downloads an attachment to its path in 32 KB chunks (ProgressEvent type 1 by attachment id); 1124,
 * data the attachment. -10006: cancelled by FileDownloader.cancelAll, -10003: not written.
 */
class AttachDownloadTask extends Task {

	private final Attachment attach;

	AttachDownloadTask(Attachment attach) {
		this.attach = attach;
	}

	@Override
	protected int getCode() {
		return 1124;
	}

	@Override
	public TaskResult execute(TaskHandle handle) {
		result.setData(attach);
		// Read once before any request; a later change, such as after cancelAll, is caught after
		// the chunk in flight.
		int generation = FileDownloader.getGeneration();
		File file = attach.getFile();
		File part = new File(file.getPath() + ".part");
		file.getParentFile().mkdirs();
		int code = 0;
		try {
			FileOutputStream out = new FileOutputStream(part);
			try {
				// size starts at 1 so the first request always goes out; after that it holds the
				// server's total, and a reply of size 0 ends the loop.
				long offset = 0, size = 1;
				while (code == 0 && offset < size) {
					ChatRequest request = new ChatRequest("attach/download").put("resid", attach.attachId).put("offset", offset);
					code = request.send();
					if (code == 0) {
						byte[] data = Base64.decode(request.getReply().optString("data"), Base64.DEFAULT);
						size = request.getReply().optLong("size");
						out.write(data);
						offset += data.length;
						// Percent of the reported size, e.g. offset 16384 of size 65536 gives 25;
						// size 0 would divide by zero, so it shows 100.
						EventBus.getDefault().post(new ProgressEvent((int) (size == 0 ? 100 : offset * 100 / size), 1, attach.attachId));
						// An empty chunk stops the loop even if the reported size is not reached,
						// so it cannot spin forever.
						if (data.length == 0) {
							break;
						}
					}
					if (generation != FileDownloader.getGeneration()) {
						code = -10006;
					}
				}
			} finally {
				out.close();
			}
		} catch (IOException e) {
			// Covers opening, writing and closing the part file alike.
			code = -10003;
		}
		if (code == 0 && !part.renameTo(file)) {
			code = -10003;
		}
		// After a successful rename the part path no longer exists, so this only removes partial
		// data left by a failure.
		part.delete();
		result.setCode(code);
		return result;
	}
}
