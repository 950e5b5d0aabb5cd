/*
 * Loads a profile record by id from the server. It stores the record's id as the type 108 value
 * and saves its name locally, then calls markUpdated(1058).
 */
package com.quavovo.sync.profile;

import com.quavovo.app.QuavovoApplication;
import com.quavovo.data.remote.profile.ProfileRequest;
import com.quavovo.entity.ProfileInfo;
import com.quavovo.entity.UpdateStatus;
import com.quavovo.session.UserSession;
import com.manager.task.base.Task;
import com.manager.task.base.TaskResult;
import com.manager.task.handle.TaskHandle;

/**
 * 加载名片夹信息
 */
public class ProfileLoadTask extends Task {

	private long recordId = 0;

	public ProfileLoadTask(long id) {

		super();
		recordId = id;
	}

	/**
	 * The cast keeps only the low 32 bits, so ids beyond int range can collide or turn negative.
	 */
	public int hashCode() {
		return (int) recordId;
	}

	@Override
	protected int getTaskId() {
		return hashCode();
	}

	@Override
	protected int getTaskType() {
		return 1503;
	}

	@Override
	public TaskResult execute(TaskHandle task) {

		// 拉取数据
		ProfileRequest request = new ProfileRequest(recordId);
		int result = request.send();

		// 成功时保存
		if (result == 0) {
			try {
				ProfileInfo info = (ProfileInfo) request.getResponse().getData();
				// A non-numeric id throws here and the catch skips all saving, but the request
				// code is still returned.
				long id = Long.valueOf(info.id);
				// An id of 0 or less stores no 108 value, but the name is still saved.
				if (id > 0) {
					UpdateStatus status = new UpdateStatus();
					status.setUserId(UserSession.getInstance().getUserId());
					status.setType(108);
					status.setValue(id);
					QuavovoApplication.getDatabase().saveUpdateStatus(status);
				}
				QuavovoApplication.getDatabase().setProfileName(info.name);	//更新名片夹名称
				QuavovoApplication.getDatabase().markUpdated(1058);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		taskResult.setCode(result);
		return taskResult;
	}
}
