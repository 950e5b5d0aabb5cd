/*
 * Reads a phone number typed for the dial code kept in QuavovoApplication.countryCode, checking
 * and formatting the digits through BaseParser.
 */
package com.quavovo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

import com.melmerix.util.BaseParser;
import com.quavovo.app.QuavovoApplication;

/**
 * Mobile number field for the app's dial code: 11 digits for +86; other codes give numbers as
 * "00code-number".
 */
public class PhoneInputView extends EditText {

	public PhoneInputView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public String getAreaCode() {
		return "+" + QuavovoApplication.countryCode;
	}

	private String digits() {
		return BaseParser.format(getText().toString());
	}

	public boolean isValid() {
		return "86".equals(QuavovoApplication.countryCode) ? digits().matches("\\d{11}") : BaseParser.isValid(digits());
	}

	public String getPhoneNumber() {
		// With code 86 the digits go out bare; otherwise, e.g. code 44 and digits 12345, the
		// result is 0044-12345.
		return "86".equals(QuavovoApplication.countryCode) ? digits() : "00" + QuavovoApplication.countryCode + "-" + digits();
	}
}
