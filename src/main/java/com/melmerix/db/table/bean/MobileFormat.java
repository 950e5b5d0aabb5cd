package com.melmerix.db.table.bean;

/** Name and company of the stored card that has a given mobile number. */
public class MobileFormat {
	public String name;
	public String company;
}
