package com.quavovo.addressbook;

/** One number of the phone's address book, as the address book writes it. */
public class ContactData {

	private final String phone;

	public ContactData(String phone) {
		this.phone = phone;
	}

	public String getPhone() {
		return phone;
	}
}
