package com.melmerix.viewphoto;

import java.io.Serializable;

/**
 * One photo for the viewer: its file path and URI.
 */
public class PhotoItem implements Serializable {
	private static final long serialVersionUID = 1L;

	private String path;
	private String uri;

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getUri() {
		return uri;
	}

	public void setUri(String uri) {
		this.uri = uri;
	}
}
