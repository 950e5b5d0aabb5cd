/*
 * Builds one request from an id list and a token, and execute maps the send status onto the
 * inherited result. equals and hashCode cover both token and items, and getType returns that hash,
 * so tasks with the same token and list report the same type.
 */
package com.quavovo.l.account;

import com.quavovo.entity.CardSaveResult;
import com.quavovo.session.UserSession;
import com.quavovo.net.request.item.ItemListRequest;
import com.manager.task.base.Task;
import com.manager.task.base.TaskResult;
import com.manager.task.handle.TaskHandle;

import java.util.ArrayList;
import java.util.List;

// 提交条目列表，返回 0 或 -1011 的条目从本地联系人中移除
public class ItemListTask extends Task {
	
	List<String> items = new ArrayList<String>();
	String token;

	public ItemListTask(List<String> items, String token) {
		this.items = items;
		this.token = token;
	}

	@Override
	public int getType() {
		return this.hashCode();
	}

	@Override
	public int getCode() {
		return 1063;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// The token is mixed in first and items second, with each null counted as 0. For example,
		// both null gives 31*(31*1+0)+0 = 961.
		result = prime * result + ((token == null) ? 0 : token.hashCode());
		result = prime * result + ((items == null) ? 0 : items.hashCode());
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
		ItemListTask other = (ItemListTask) obj;
		if (token == null) {
			if (other.token != null)
				return false;
		} else if (!token.equals(other.token))
			return false;
		if (items == null) {
			if (other.items != null)
				return false;
		} else if (!items.equals(other.items))
			return false;
		return true;
	}

	@Override
	public TaskResult execute(TaskHandle handle) {
		final ItemListRequest request = new ItemListRequest(items, token);
		final int status = request.send();
		
		// The status is 0 after 0 or -10000. Any other send result is passed through unchanged.
		result.setStatus(0);
		if (status == -10000 || status == 0) {
			try {
				// Data is set before the loop, so it stays in the result even if a later per-id
				// lookup throws. In that case the catch skips the remaining ids.
				result.setData(request.getResult().getData());
				
				CardSaveResult removeResult = request.getResult();
				for (int i = 0; i < items.size(); i++) {
					String key = items.get(i);
					if(removeResult.getCode(key) == 0 || removeResult.getCode(key) == -1011){
						// 移除该联系人
						UserSession.removeContact(key);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			result.setStatus(status);
		}

		return result;
	}
}
