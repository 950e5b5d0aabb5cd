/*
 * Fetches data for one account name given to the constructor, sending a single request and
 * returning the inherited result with the send status.
 */
package com.quavovo.l.account;

import com.quavovo.net.request.account.AccountFetchRequest;
import com.manager.task.base.Task;
import com.manager.task.base.TaskResult;
import com.manager.task.handle.TaskHandle;

public class AccountFetchTask extends Task {
	private String accountName;

	public AccountFetchTask(String accountName) {
		this.accountName = accountName;
	}

	@Override
	protected int getType() {
		return 1;
	}

	@Override
	protected int getCode() {
		return 2000;
	}

	@Override
	public TaskResult execute(TaskHandle handle) {
		final AccountFetchRequest request = new AccountFetchRequest(accountName);
		final int status = request.send();
		
		if (status == 0) {
			// Data is copied only on status 0. On any other status the result carries just the
			// status, so callers should check it before reading data.
			result.setData(request.getResult().getData());
		}
		
		result.setStatus(status);
		
		return result;
	}
}
