/*
 * Incrementally syncs the group list. It sends the stored type 106 value, saves each returned
 * group item and, once every save succeeds, stores the response version as the new 106 value so
 * the next run continues from there. On the first success it also seeds the type 6 value, and
 * until that value exists ModuleSyncTask(6) in SyncAllTask sends nothing.
 */
package com.quavovo.sync.cards;

import com.quavovo.app.QuavovoApplication;
import com.quavovo.data.ListResult;
import com.quavovo.data.remote.sync.GroupListRequest;
import com.quavovo.entity.GroupItem;
import com.quavovo.entity.SyncRequest;
import com.quavovo.entity.UpdateStatus;
import com.quavovo.session.UserSession;
import com.manager.task.base.Task;
import com.manager.task.base.TaskResult;
import com.manager.task.handle.TaskHandle;

import java.util.List;

/**
 * 群组列表同步
 */
public class CardListSyncTask extends Task {

	@Override
	public int getTaskId() {
		return 1;
	}

	@Override
	public int getTaskType() {
		return 1083;
	}

	@Override
	public TaskResult execute(TaskHandle task) {
		SyncRequest list = new SyncRequest();
		list.setType(106);

		long value = QuavovoApplication.getDatabase().getSyncValue(UserSession.getCurrentUserId(), 106);
		list.setValue(value);
		GroupListRequest request = new GroupListRequest(list);
		int result = request.send();

		if (result == 0) {

			ListResult itemList = (ListResult) request.getResponse().getData();
			List<GroupItem> items = itemList.getItems();

			if (items.size() == 0) {
				UserSession.resetSync(106);
			}

			long id = -1;
			for (int i = 0; i < items.size(); i++) {
				id = QuavovoApplication.getDatabase().saveGroupItem(items.get(i));
				// A -1 from the database returns before any version is stored, so the same items
				// are requested again on the next run.
				if (id == -1) {
					// 数据库保存失败
					return taskResult;
				}
			}

			// 保存操作完成后设置群组模块同步标志
			if (id != -1) {
				// Reached only after at least one save succeeded; an empty list leaves id at -1,
				// so an empty response stores no version.
				UpdateStatus status = new UpdateStatus();
				status.setUserId(UserSession.getInstance().getUserId());
				status.setType(106);
				status.setValue(itemList.getVersion());
				QuavovoApplication.getDatabase().saveUpdateStatus(status);

				value = QuavovoApplication.getDatabase().getSyncValue(UserSession.getInstance().getUserId(), 6);
				if (value == 0) {
					// 没同步过就保存同步标志
					status.setType(6);
					QuavovoApplication.getDatabase().saveUpdateStatus(status);
				}
			}
		}

		taskResult.setCode(result);
		return taskResult;
	}
}
