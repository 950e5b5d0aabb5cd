/*
 * Runs the same batch flow over a plain phone list. execute slices it into batches of BATCH_SIZE,
 * syncBatch fills friendStore and the inherited result, and hasNewFriends set by any batch
 * triggers one broadcast at the end. Contacts here are built field by field from each number's
 * code and value rather than read whole from the response.
 */
package com.quavovo.l.contact;

import android.content.Intent;

import com.melmerix.db.table.bean.MobileFormat;
import com.quavovo.app.QuavovoApplication;
import com.quavovo.entity.CardSaveResult;
import com.quavovo.entity.ContactRecord;
import com.quavovo.entity.UserMobile;
import com.quavovo.net.request.contact.ContactQueryRequest;
import com.manager.task.base.Task;
import com.manager.task.base.TaskResult;
import com.manager.task.handle.TaskHandle;

import java.util.ArrayList;
import java.util.Map;

// 按手机号分批匹配通讯录，本地已有名片的直接采用，其余向服务器查询
public class ContactUploadTask extends Task {
	private ArrayList<String> phoneNumbers = null;
	
	final int BATCH_SIZE = 200;  //批处理量
	
	private boolean hasNewFriends = false;
	
	public ContactUploadTask(ArrayList<String> phoneNumbers) {
		this.phoneNumbers = phoneNumbers;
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
		int batches = size/BATCH_SIZE;
		
		for (int i = 0; i < batches; i++) {
			// The slice is copied so that the removeAll in syncBatch edits only the copy and not
			// phoneNumbers through a subList view. For example, 205 numbers give one batch of 200
			// and a remainder batch of 5.
			ArrayList<String> sublist = new ArrayList<String>(phoneNumbers.subList(i*BATCH_SIZE, (i + 1)*BATCH_SIZE));
			syncBatch(sublist) ;
		}
		
		if(size%BATCH_SIZE!=0) {
			ArrayList<String> sublist = new ArrayList<String>(phoneNumbers.subList(batches*BATCH_SIZE, size));
			syncBatch(sublist) ;
		}
		
		//检测是否有已被注册的用户
		if(handle != null && hasNewFriends) {
			Intent intent = new Intent("new_friend_contacts");
			QuavovoApplication.getContext().sendBroadcast(intent);
		}
		
		result.setData(friendStore);
		return result;
	}
	
	/**
	 * 上传并保存通讯录记录
	 * @param phones 本批手机号
	 */
	public TaskResult syncBatch(ArrayList<String> phones){
		// 查询本地数据是否存在该用户的信息，存在的话就便采用该用户信息
		Map<String, MobileFormat> cards = QuavovoApplication.getDatabase().queryCards(phones);
		if(cards.size()>0) {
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
		
		// 本地未匹配到的手机号再向服务器查询
		if(phones.size() > 0) {
			ContactQueryRequest contactQueryRequest = new ContactQueryRequest(phones);
			int status = contactQueryRequest.send();
			
			ArrayList<UserMobile> contacts = new ArrayList<UserMobile>();
			if(-10000 == status){
				CardSaveResult result = contactQueryRequest.getResult();
				for(String phone:phones) {
					// 只保留状态为 0 或 -951 的手机号
					if(result.getCode(phone) == 0 || result.getCode(phone) == -951){
						// Only code 0 marks a new friend. Numbers with -951 are still saved, with
						// the code kept as the contact's status.
						if(result.getCode(phone) == 0)
							hasNewFriends = true;
						UserMobile contact = new UserMobile();
						contact.setPhone(phone);
						// The value for a kept number is cast to String and used as the contact's
						// name.
						contact.setName((String) result.getValue(phone));
						contact.setStatus(result.getCode(phone));
						contacts.add(contact);
					}
				}
				// 将以上通讯录人员保存在数据表
				QuavovoApplication.getDatabase().saveContacts(contacts);
			}
			
			try {
				// This is set after any status 0 written for local matches in the same batch. An
				// exception while reading cards is ignored silently.
				this.result.setStatus(status);
				
				this.friendStore.setCards(contactQueryRequest.getResult().getCards());
			} catch (Exception e) {
			}
		}
		return this.result;
	}
}
