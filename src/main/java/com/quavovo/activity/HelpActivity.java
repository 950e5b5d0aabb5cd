/*
 * Supplies WebPageActivity with the help FAQ address (Chinese page when the app locale equals
 * Locale.CHINA, English otherwise) and the help title.
 */
package com.quavovo.activity;

import com.melmerix.emipianxwt.R;
import com.quavovo.app.QuavovoApplication;

import java.util.Locale;

public class HelpActivity extends WebPageActivity {
	
	@Override
	public String getPageUrl(){
		String url = "http://www.helpsite.example/faq_en.html";
		if(QuavovoApplication.getLocale().equals(Locale.CHINA)){
			url = "http://www.helpsite.example/faq.html";
		}
		return url;
	}
	
	@Override
	public String getPageTitle(){
		return getString(R.string.help);
	}
}
