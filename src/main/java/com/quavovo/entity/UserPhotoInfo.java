package com.quavovo.entity;

/** A user's picture kept on the phone. */
public class UserPhotoInfo {

	private String path;

	public String getPath() {
		return path;
	}
}
