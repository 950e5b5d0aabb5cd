/*
 * Looks up an account against a given server address by putting both strings into one request. The
 * send status is always stored, and response data is added when it can be read. equals and
 * hashCode compare both fields, so two tasks for the same account and server are equal.
 */
package com.quavovo.l.user;

import com.quavovo.net.request.user.UserLookupRequest;
import com.manager.task.base.Task;
import com.manager.task.base.TaskResult;
import com.manager.task.handle.TaskHandle;

public class UserLookupTask extends Task {
	private String accountId = "";
	private String serverUrl = "";

	public UserLookupTask(String accountId, String serverUrl) {
		this.accountId = accountId;
		this.serverUrl = serverUrl;
	}

	@Override
	public int getType() {
		return 0;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// serverUrl is mixed in before accountId. For example, both null gives 31*(31*1+0)+0 =
		// 961.
		result = prime * result
				+ ((serverUrl == null) ? 0 : serverUrl.hashCode());
		result = prime * result
				+ ((accountId == null) ? 0 : accountId.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		UserLookupTask other = (UserLookupTask) obj;
		if (serverUrl == null) {
			if (other.serverUrl != null)
				return false;
		} else if (!serverUrl.equals(other.serverUrl))
			return false;
		if (accountId == null) {
			if (other.accountId != null)
				return false;
		} else if (!accountId.equals(other.accountId))
			return false;
		return true;
	}

	@Override
	public int getCode() {
		return 1039;
	}

	@Override
	public TaskResult execute(TaskHandle handle) {
		final UserLookupRequest request = new UserLookupRequest(
				accountId, serverUrl);
		final int status = request.send();

		result.setStatus(status);
		try {
			// Reading data may throw after a failed send. The exception is printed and the result
			// is returned with its status only.
			result.setData(request.getResult().getData());
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return result;
	}
}
