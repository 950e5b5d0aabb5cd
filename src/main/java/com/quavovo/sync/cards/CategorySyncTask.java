/*
 * Incrementally syncs the list of card folder filters. It starts from the stored type 105 value,
 * saves each returned CardFilter and, once every save succeeds, stores the response version as the
 * new 105 value. While the type 5 value is still 0 it is seeded from the same version, which lets
 * ModuleSyncTask(5) run on later syncs.
 */
package com.quavovo.sync.cards;

import com.quavovo.app.QuavovoApplication;
import com.quavovo.data.ListResult;
import com.quavovo.data.remote.sync.CategoryListRequest;
import com.quavovo.entity.CardFilter;
import com.quavovo.entity.SyncRequest;
import com.quavovo.entity.UpdateStatus;
import com.quavovo.session.UserSession;
import com.manager.task.base.Task;
import com.manager.task.base.TaskResult;
import com.manager.task.handle.TaskHandle;

import java.util.List;

/**
 * 名片夹列表同步
 */
public class CategorySyncTask extends Task {

	@Override
	public int getTaskId() {
		return 1;
	}

	@Override
	public int getTaskType() {
		return 1082;
	}

	@Override
	public TaskResult execute(TaskHandle task) {
		String userKey = UserSession.getCurrentUserId();

		SyncRequest list = new SyncRequest();
		list.setType(105);
		long value = QuavovoApplication.getDatabase().getSyncValue(userKey, 105);
		list.setValue(value);
		CategoryListRequest request = new CategoryListRequest(list);
		int result = request.send();

		if (result == 0) {
			ListResult itemList = (ListResult) request.getResponse().getData();
			List<CardFilter> items = itemList.getItems();

			if (items.size() == 0) {
				UserSession.resetSync(105);
			}

			long id = -1;
			for (int i = 0; i < items.size(); i++) {
				id = QuavovoApplication.getDatabase().saveFilter(items.get(i));
				// A failed save returns before the version is written, so the next run asks again
				// from the old value.
				if (id == -1) {
					// 数据库保存失败
					return taskResult;
				}
			}
			// 保存操作完成后设置同步标志
			if (id != -1) {
				UpdateStatus status = new UpdateStatus();
				status.setUserId(userKey);
				status.setType(105);
				status.setValue(itemList.getVersion());
				QuavovoApplication.getDatabase().saveUpdateStatus(status);
				if (QuavovoApplication.getDatabase().getSyncValue(userKey, 5) == 0) {
					// 没同步过就保存同步标志
					status.setType(5);
					QuavovoApplication.getDatabase().saveUpdateStatus(status);
				}
			}
		}

		// A fresh result object is used here, so the returned code is exactly the list request's
		// code.
		taskResult = new TaskResult();
		taskResult.setCode(result);
		return taskResult;
	}
}
