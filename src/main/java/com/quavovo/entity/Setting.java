package com.quavovo.entity;

/**
 * The value of one row of an account's setting table; "" when the setting was never stored.
 */
public class Setting {

	private String value = "";

	public Setting(String value) {
		if (value != null) {
			this.value = value;
		}
	}

	public String getValue() {
		return value;
	}
}
