package com.quavovo.entity;

/** An address-book number that belongs to someone with a card: the number, their name and company. */
public class ContactRecord {
	public String phone;
	public String name;
	public String company;
}
