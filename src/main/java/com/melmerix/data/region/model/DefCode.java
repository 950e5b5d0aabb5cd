package com.melmerix.data.region.model;

import java.io.Serializable;

/**
 * A country dial code, e.g. "86", passed between screens as a Serializable extra.
 */
public class DefCode implements Serializable {

	private static final long serialVersionUID = 1L;

	public String code;
}
