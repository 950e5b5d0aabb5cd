package com.quavovo.entity;

/**
 * A card holder's profile as the server gives it: its id (a number, as text) and its name.
 */
public class ProfileInfo {

	public String id;
	public String name;
}
