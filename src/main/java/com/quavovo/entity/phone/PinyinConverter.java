package com.quavovo.entity.phone;

/**
 * The parts of an international number ("0044-20-7946 0000"): dial code, mobile, phone and the
 * area (country) name.
 */
public class PinyinConverter {

	public final String number;
	public String prefix;
	public String mobile;
	public String phone;
	public String area;

	public PinyinConverter(String number) {
		this.number = number;
	}
}
