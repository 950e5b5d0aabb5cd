package com.quavovo.entity;

import java.io.Serializable;

/**
 * One face image of a photographed card: side 1 front, 2 back; content Base64.
 */
public class CardAttachment implements Serializable {
	private static final long serialVersionUID = 1L;

	public int side;
	public String content;

	public void setSide(int side) {
		this.side = side;
	}

	public void setFace(int side) {
		this.side = side;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
