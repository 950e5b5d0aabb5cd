/*
 * Splits a "00"-prefixed, dash-separated phone string into prefix, mobile and phone parts, then
 * normalizes it and looks up the area by prefix. Input without both markers yields null.
 */
package com.quavovo.data;

import com.melmerix.util.BaseParser;
import com.quavovo.app.QuavovoApplication;
import com.quavovo.entity.phone.PinyinConverter;
import com.quavovo.session.UserSession;

public class PhoneNumberParser extends BaseParser {
	public static PinyinConverter parsePhoneNumber(String phoneNumber){
		PinyinConverter contact = null;
		//电话须以00开头且带有分隔符
		if (phoneNumber.startsWith("00") && phoneNumber.contains("-")) {
			contact = new PinyinConverter(phoneNumber);
			String phone[] = phoneNumber.split("-");
			if (phone.length == 2) {
				contact.prefix = phone[0].replaceFirst("00", "");
				contact.phone = phone[1];
			}else {
				if (phone.length>=3) {
					contact.prefix = phone[0].replaceFirst("00", "");
					contact.mobile = phone[1];
					StringBuilder builder = new StringBuilder();
					// Joins all parts from the third on, each followed by a space:
					// "0086-10-1234-5678" gives prefix "86", mobile "10" and phone "1234 5678 ".
					for (int j=2,size = phone.length;j<size;++j) {
						builder.append(phone[j]).append(" ");
					}
					contact.phone = builder.toString();
				}else {
					//不支持
					return null;
				}
			}
			UserSession.normalize(contact);
			contact.area = QuavovoApplication.getDeviceConfig().getAreaByCode(contact.prefix);
		}
		return contact;
	}
}
