package com.quavovo.entity;

/** An address-book number that belongs to a user; status 0: the user is not yet among one's contacts. */
public class UserMobile {
	public String phone;
	public String name;
	public int status;

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setStatus(int status) {
		this.status = status;
	}
}
