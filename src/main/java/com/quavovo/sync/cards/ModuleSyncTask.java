/*
 * Refreshes one module, chosen by its type number. It sends the module's stored sync value and
 * hands the returned ModuleInfo to ModuleSaver. The task id is the module type, so each module
 * gets its own id.
 */
package com.quavovo.sync.cards;

import com.quavovo.app.QuavovoApplication;
import com.quavovo.data.local.card.ModuleSaver;
import com.quavovo.data.remote.sync.ModuleRequest;
import com.quavovo.entity.ModuleInfo;
import com.quavovo.entity.SyncRequest;
import com.quavovo.session.UserSession;
import com.manager.task.base.Task;
import com.manager.task.base.TaskResult;
import com.manager.task.handle.TaskHandle;

/**
 * 模块版本更新同步
 */
public class ModuleSyncTask extends Task {

	int moduleType;

	public ModuleSyncTask(int type) {
		super();
		moduleType = type;
	}

	@Override
	public int getTaskId() {
		return moduleType;
	}

	@Override
	public int getTaskType() {
		return 1086;
	}

	@Override
	public TaskResult execute(TaskHandle task) {
		SyncRequest list = new SyncRequest();
		list.setType(moduleType);

		long value = QuavovoApplication.getDatabase().getSyncValue(UserSession.getCurrentUserId(), moduleType);
		// A 0 means the module has never been synced. The list tasks seed values 2, 3, 5 and 6 on
		// their first success, so until then no request is sent.
		if (value == 0) {
			return taskResult;
		} else {
			list.setValue(value);
		}
		ModuleRequest request = new ModuleRequest(list);

		int result = request.send();

		if (result == 0) {
			ModuleInfo module = (ModuleInfo) request.getResponse().getData();
			ModuleSaver localStore = new ModuleSaver(moduleType, module);
			localStore.save(null);
		}

		return taskResult;
	}

}
