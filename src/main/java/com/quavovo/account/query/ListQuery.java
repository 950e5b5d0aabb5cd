package com.quavovo.account.query;

import com.quavovo.app.QuavovoApplication;
import com.quavovo.database.CommonDatabase;
import com.quavovo.entity.Account;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Lists the saved accounts as rows with the keys "account" and "name".
 */
public class ListQuery {

	public static class Result {
		private final List<HashMap<String, Object>> list;

		Result(List<HashMap<String, Object>> list) {
			this.list = list;
		}

		public List<HashMap<String, Object>> getList() {
			return list;
		}
	}

	/** account: only that account's row; null: every saved account. */
	public Result query(String account) {
		ArrayList<HashMap<String, Object>> rows = new ArrayList<HashMap<String, Object>>();
		for (Account saved : CommonDatabase.getInstance(QuavovoApplication.getContext()).getAllAccounts()) {
			if (account == null || account.equals(saved.getAccount())) {
				HashMap<String, Object> row = new HashMap<String, Object>();
				row.put("account", saved.getAccount());
				row.put("name", saved.getName());
				rows.add(row);
			}
		}
		return new Result(rows);
	}
}
