/*
 * Holds one chat attachment in one of two forms: a local file built from a path, or a server
 * resource built from its id, name and check string. A status of 0 means not sent, and typeOf
 * derives the kind from the file extension.
 */
package com.quavovo.entity;

import java.io.File;
import java.io.Serializable;

/**
 * A file attached to a chat message.
 */
public class Attachment implements Serializable {
	private static final long serialVersionUID = 1L;

	public String attachId;
	public int status;
	private int type;
	private String path;
	private String fileName;
	private String md5;
	private int param;
	private long size;

	/**
	 * Local-file form: the name is the path's last segment and the type follows from it, e.g.
	 * "/sd/a/IMG.PNG" gives "IMG.PNG" and type 1; attachId, md5 and size stay unset.
	 */
	public Attachment(int status, String path) {
		this.status = status;
		this.path = path;
		this.fileName = new File(path).getName();
		this.type = typeOf(fileName);
	}

	/**
	 * Server form: type stays 0 because typeOf is not run, and path stays null, so getFile needs
	 * setPath first since new File(null) throws.
	 */
	public Attachment(String resId, String fileName, String checkStr) {
		this.attachId = resId;
		this.fileName = fileName;
		this.md5 = checkStr;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getMd5() {
		return md5;
	}

	public void setMd5(String md5) {
		this.md5 = md5;
	}

	public int getParam() {
		return param;
	}

	public void setParam(int param) {
		this.param = param;
	}

	public long getSize() {
		return size;
	}

	public void setSize(long size) {
		this.size = size;
	}

	public File getFile() {
		return new File(path);
	}

	// back to "not sent yet", for a resend
	public void reset() {
		status = 0;
	}

	// type from the file name: 1 image, 3 voice clip (.amr), 2 any other file
	public static int typeOf(String fileName) {
		// A null name counts as empty and gives 2, and matching ignores case.
		String name = fileName == null ? "" : fileName.toLowerCase();
		if (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png") || name.endsWith(".gif")) {
			return 1;
		}
		return name.endsWith(".amr") ? 3 : 2;
	}
}
