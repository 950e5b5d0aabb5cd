/*
 * Checks that the help screen loads a help page chosen by locale and takes the title Help. The URL
 * is read from what the activity's web view last loaded, through its Robolectric shadow. The
 * Chinese case runs under the zh-rCN configuration qualifier.
 */
package com.quavovo.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class HelpActivityTest {

	/**
	 * LoginActivityTest also uses this for WebActivity, so it takes any WebPageActivity and
	 * returns the URL its web view last loaded.
	 */
	static String loaded(WebPageActivity activity) {
		return shadowOf(activity.webView).getLastLoadedUrl();
	}

	@Test
	public void helpLoadsTheEnglishPageTitledHelp() {
		HelpActivity activity = Robolectric.buildActivity(HelpActivity.class).setup().get();
		assertEquals("http://www.helpsite.example/faq_en.html", loaded(activity));
		assertEquals("Help", activity.getTitle().toString());
	}

	@Test
	@Config(qualifiers = "zh-rCN")
	public void helpLoadsTheChinesePageInChina() {
		assertEquals("http://www.helpsite.example/faq.html", loaded(Robolectric.buildActivity(HelpActivity.class).setup().get()));
	}
}
