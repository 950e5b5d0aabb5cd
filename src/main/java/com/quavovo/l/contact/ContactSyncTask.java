/*
 * Matches address-book numbers in batches of BATCH_SIZE. Each batch first takes the numbers the
 * local database already has cards for. It sends the rest to the server, translating each key
 * number into the number held in its ContactData and saving matches back under the key. The
 * hasNewFriends flag and friendStore are shared across batches, and execute reads them at the end
 * to decide on a broadcast and to return data.
 */
package com.quavovo.l.contact;

import android.content.Intent;

import com.melmerix.db.table.bean.MobileFormat;
import com.quavovo.addressbook.ContactData;
import com.quavovo.app.QuavovoApplication;
import com.quavovo.entity.CardSaveResult;
import com.quavovo.entity.ContactRecord;
import com.quavovo.entity.UserMobile;
import com.quavovo.net.request.contact.ContactMatchRequest;
import com.manager.task.base.Task;
import com.manager.task.base.TaskResult;
import com.manager.task.handle.TaskHandle;

import java.util.ArrayList;
import java.util.Map;

// 方法名字 Sync 同步，同步通讯录
public class ContactSyncTask extends Task {
	private ArrayList<String> phoneNumbers = null;
	
	private Map<String, ContactData> contactMap;
	final int BATCH_SIZE = 200;  //批处理量
	
	private boolean hasNewFriends = false;
	
	public ContactSyncTask(Map<String, ContactData> contactMap) {
		this.phoneNumbers = new ArrayList<String>(contactMap.keySet());
		this.contactMap = contactMap;
	}
	
	private CardSaveResult friendStore = new CardSaveResult(new ArrayList<>());
	
	@Override
	protected int getType() {
		return 0;
	}

	@Override
	protected int getCode() {
		return 1990;
	}

	@Override
	public TaskResult execute(TaskHandle handle) {
		int size = phoneNumbers.size();
		// For example, 450 numbers give batches = 2 full slices (0 to 199 and 200 to 399) plus a
		// remainder slice from 400 to 450. A size that is an exact multiple of 200 skips the
		// remainder step.
		int batches = size/BATCH_SIZE;
		
		for (int i = 0; i < batches; i++) {
			// Each slice is copied into a new list because syncBatch calls removeAll on its
			// argument, and on a subList view that would also remove entries from phoneNumbers.
			ArrayList<String> sublist = new ArrayList<String>(phoneNumbers.subList(i*BATCH_SIZE, (i + 1)*BATCH_SIZE));
			syncBatch(sublist) ;
		}
		
		if(size%BATCH_SIZE!=0) {
			ArrayList<String> sublist = new ArrayList<String>(phoneNumbers.subList(batches*BATCH_SIZE, size));
			syncBatch(sublist) ;
		}
		
		//检测是否有新名片获取
		if(handle != null && hasNewFriends) {
			Intent intent = new Intent("new_friend_contacts");
			QuavovoApplication.getContext().sendBroadcast(intent);
		}
		
		result.setData(friendStore);
		return result;
	}
	
	public TaskResult syncBatch(ArrayList<String> phones){
		Map<String, MobileFormat> cards = QuavovoApplication.getDatabase().queryCards(phones);
		if(cards.size()>0) {
			// Numbers found locally are dropped here, so only unmatched numbers go to the server.
			phones.removeAll(cards.keySet());
			
			ArrayList<ContactRecord> result = new ArrayList<ContactRecord>();
			for (String key : cards.keySet()) {
				ContactRecord item = new ContactRecord();
				item.phone = key;
				item.name = cards.get(key).name;
				item.company = cards.get(key).company;
				result.add(item);
			}
			
			friendStore.setCards(result);
			this.result.setStatus(0);
		}
		
		if(phones.size() > 0) {
			// The request gets the numbers resolved through contactMap; each result is read by
			// its resolved number and stored under the key number.
			ContactMatchRequest request = new ContactMatchRequest(resolveNumbers(phones));
			int status = request.send();
			
			ArrayList<UserMobile> contacts = new ArrayList<UserMobile>();
			if(-10000 == status){
				CardSaveResult result = request.getResult();
				for(String phone:phones) {
					String sent = contactMap.get(phone).getPhone();
					// Only codes 0 and -706 are kept, and the value is cast to UserMobile. The
					// phone is then reset to the key number, so saved contacts carry the
					// address-book number rather than the resolved one.
					if(result.getCode(sent) == 0 || result.getCode(sent) == -706){
						UserMobile contact = (UserMobile) result.getValue(sent);
						if(contact.status == 0)
							hasNewFriends = true;
						contact.setPhone(phone);
						contacts.add(contact);
					}
				}
				QuavovoApplication.getDatabase().saveContacts(contacts);
			}
			
			try {
				this.result.setStatus(status);
				
				this.friendStore.setCards(request.getResult().getCards());
			} catch (Exception e) {
			}
		}
		return this.result;
	}
	
	/**
	 * 按照联系人手机号去联系人转化为账户信息
	 * @param contactphone
	 */
	private ArrayList<String> resolveNumbers(ArrayList<String> contactphone){
		if(contactphone == null || contactphone.size() == 0)
			return null;
		ArrayList<String> result = new ArrayList<String>();
		
		for (String phone : contactphone) {
			result.add(contactMap.get(phone).getPhone());
		}
		
		return result;
	}
}
