/*
 * A serializable sign-in record kept as public fields, with no behaviour.
 */
package com.quavovo.entity;

import java.io.Serializable;

/**
 * A sign-in record; status 0 = valid.
 */
public class SignInfo implements Serializable {
	/**
	 * Fixed Java serialization version id.
	 */
	private static final long serialVersionUID = 1L;

	public String signText;
	public long signTime;
	public int signCount;
	public int status;
}
