package com.quavovo.entity;

/**
 * A user's or group's photo (Base64 image data) as stored on the device.
 */
public class UserPhotoInfo {
	private String id;
	private String photo;
	private long updateTime;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getPhoto() {
		return photo;
	}

	public void setPhoto(String photo) {
		this.photo = photo;
	}

	public long getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(long updateTime) {
		this.updateTime = updateTime;
	}

	private String path;

	public String getPath() {
		return path;
	}
}
