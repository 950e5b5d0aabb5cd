/*
 * Runs the folder sync steps in order on the current thread. They are bracketed by sticky START
 * and END SyncTaskEvents for FOLDER, so late subscribers still receive the latest state.
 */
package com.quavovo.sync.cards;

import com.quavovo.event.message.SyncStatus;
import com.quavovo.event.message.SyncTask;
import com.quavovo.event.message.SyncTaskEvent;
import com.manager.task.base.Task;
import com.manager.task.base.TaskResult;
import com.manager.task.handle.TaskHandle;

/**
 * 全同步
 */
public class SyncAllTask extends Task {

	@Override
	public int getTaskId() {
		return 1;
	}

	@Override
	public int getTaskType() {
		return 1305;
	}

	@Override
	public TaskResult execute(TaskHandle task) {

		//通知文件夹同步全局开始
		de.greenrobot.event.EventBus.getDefault().postSticky(new SyncTaskEvent(SyncTask.FOLDER, SyncStatus.START));
		//版本号同步
		ModuleSyncTask moduleTask = new ModuleSyncTask(5);
		// Module refresh runs before the list syncs, so on the first run it does nothing until the
		// lists seed values 5 and 6.
		moduleTask.execute(task);
		moduleTask = new ModuleSyncTask(6);
		moduleTask.execute(task);
		//名片夹列表
		CategorySyncTask categories = new CategorySyncTask();
		categories.execute(task);
		//群组列表
		CardListSyncTask groups = new CardListSyncTask();
		groups.execute(task);
		//通知文件夹同步全局结束
		de.greenrobot.event.EventBus.getDefault().postSticky(new SyncTaskEvent(SyncTask.FOLDER, SyncStatus.END));

		// The step results are ignored, and the code is always 0.
		taskResult.setCode(0);
		return taskResult;
	}

}
