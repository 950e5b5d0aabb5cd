/*
 * Logs in at startup and saves the returned user data. With a network it first tries the known
 * server address. If the login code is anything but 0, 100 or -4, it locates the server again and
 * retries once. Results pass between these steps through the shared taskResult.
 */
package com.quavovo.sync.startup;

import android.text.TextUtils;

import com.melmerix.net.ServerLocator;
import com.quavovo.app.QuavovoApplication;
import com.quavovo.data.local.user.UserInfoSaver;
import com.quavovo.data.remote.login.LoginRequest;
import com.quavovo.entity.UserInfo;
import com.manager.task.base.Task;
import com.manager.task.base.TaskResult;
import com.manager.task.handle.TaskHandle;

/**
 * 启动同步
 */
public class StartupSyncTask extends Task {

	@Override
	public int getTaskId() {
		return 1;
	}

	@Override
	public int getTaskType() {
		return 7001;
	}

	@Override
	public TaskResult execute(TaskHandle task) {

		if (QuavovoApplication.isNetworkAvailable()) {
			syncWithServer(false);	//尝试直接同步

			// Reads the code that syncWithServer left in taskResult; that method's return value is
			// the same object.
			int status = taskResult.getCode();
			// 同步失败时,重新获取服务器地址,然后再同步
			if (status != 0 && status != 100
					&& status != -4) {
				syncWithServer(true);
			}
		} else {
			taskResult.setCode(-10003);
		}
		return taskResult;
	}

	private TaskResult syncWithServer(boolean locateServer) {

		String serverUrl = QuavovoApplication.getServerUrl();
		if (locateServer || TextUtils.isEmpty(serverUrl)) {	//需要重新获取服务器地址
			serverUrl = ServerLocator.locate(QuavovoApplication.domain);
			if (!TextUtils.isEmpty(serverUrl)) {
				serverUrl = "http://" + serverUrl + "/mi/";
				QuavovoApplication.setServerUrl(serverUrl);
			}
		}

		if (TextUtils.isEmpty(serverUrl))
			taskResult.setCode(-10001);
		else {
			//同步用户数据
			LoginRequest request = new LoginRequest();
			int result = request.send();
			if (result == 0
					|| result == 100
					|| result == -4) {
				UserInfo user = (UserInfo) request.getResponse().getData();
				// A null user is not saved, but the code is still set.
				if (user != null) {
					UserInfoSaver saver = new UserInfoSaver();
					saver.save(user);
				}
			}
			taskResult.setCode(result);
		}

		return taskResult;
	}
}
