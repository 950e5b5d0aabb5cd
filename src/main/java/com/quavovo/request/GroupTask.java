/*
 * Turns the reply of the request in AccountTask into typed objects chosen by the task code. The
 * reply is read only when the status is 0 and the data is a JSONObject. A missing array gives an
 * empty list, not a failure.
 */
package com.quavovo.request;

import com.manager.task.constant.IntentExtras;
import com.quavovo.data.JsonMapper;
import com.quavovo.data.remote.BaseRequest;
import com.quavovo.entity.AccountInfo;
import com.quavovo.entity.Company;
import com.quavovo.entity.MemberItem;
import com.quavovo.entity.OrgItem;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The group and company calls. The result's data by code: 3012 List<AccountInfo> (one page of
 * groups), 1601 ArrayList<Company> with their org items, 3010 the new group (AccountInfo), 3011
 * the deleted group's id, 3020 List<MemberItem>, 3021 HashMap {KEY_USER_ID, KEY_STATUS}. On
 * failure the data is the server's message.
 */
class GroupTask extends AccountTask {

	GroupTask(int code, BaseRequest request) {
		super(code, request);
	}

	@Override
	protected Object reply(int status) {
		Object data = request.getResponse().getData();
		// Even with status 0, data that is not a JSONObject sends back the message instead.
		if (status != 0 || !(data instanceof JSONObject)) {
			return request.getMessage();
		}
		JSONObject reply = (JSONObject) data;
		switch (code) {
		case 3012:
			ArrayList<AccountInfo> groups = new ArrayList<AccountInfo>();
			JSONArray array = reply.optJSONArray("groups");
			for (int i = 0; array != null && i < array.length(); i++) {
				groups.add(JsonMapper.parseGroupInfo(array.optJSONObject(i)));
			}
			return groups;
		case 1601:
			ArrayList<Company> companies = new ArrayList<Company>();
			array = reply.optJSONArray("companies");
			for (int i = 0; array != null && i < array.length(); i++) {
				Company company = JsonMapper.parseCompanyInfo(array.optJSONObject(i));
				// Each company's "items" is an array of strings, and each string becomes an
				// OrgItem whose name and displayName are both that string.
				JSONArray items = array.optJSONObject(i).optJSONArray("items");
				for (int k = 0; items != null && k < items.length(); k++) {
					OrgItem item = new OrgItem();
					item.name = item.displayName = items.optString(k);
					company.items.add(item);
				}
				companies.add(company);
			}
			return companies;
		case 3010:
			return JsonMapper.parseGroupInfo(reply.optJSONObject("group"));
		case 3011:
			// A reply without "groupid" yields an empty string, since optString falls back to "".
			return reply.optString("groupid");
		case 3020:
			ArrayList<MemberItem> members = new ArrayList<MemberItem>();
			array = reply.optJSONArray("members");
			for (int i = 0; array != null && i < array.length(); i++) {
				JSONObject m = array.optJSONObject(i);
				MemberItem member = new MemberItem();
				member.id = m.optString(IntentExtras.KEY_ID);
				member.name = m.optString(IntentExtras.KEY_NAME);
				member.orgName = m.optString("orgname");
				// Missing numeric fields read as 0 through optInt, and missing strings read as "".
				member.type = m.optInt(IntentExtras.KEY_TYPE);
				member.role = m.optInt("role");
				member.status = m.optInt(IntentExtras.KEY_STATUS);
				members.add(member);
			}
			return members;
		case 3021:
			// Only the user id and status are passed on, under the same keys the reply uses.
			HashMap<String, Object> change = new HashMap<String, Object>();
			change.put(IntentExtras.KEY_USER_ID, reply.optString(IntentExtras.KEY_USER_ID));
			change.put(IntentExtras.KEY_STATUS, reply.optInt(IntentExtras.KEY_STATUS));
			return change;
		// Any other code gives null data even on success, so a new code needs its own case here.
		default:
			return null;
		}
	}
}
