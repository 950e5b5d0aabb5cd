package com.quavovo.activity;

import android.os.Bundle;

import com.manager.task.constant.IntentExtras;
import com.quavovo.codec.ParamEncoder;

/**
 * A page of the server's supply/demand web pages: the URL the starter made with ParamEncoder
 * (IntentExtras.EXTRA_PARAMS), else the page whose action number is in IntentExtras.ID.
 */
public class SupplyDemandDetailActivity extends PowerWebViewActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String id = getIntent().getStringExtra(IntentExtras.ID);
		if (getIntent().getStringExtra(IntentExtras.EXTRA_PARAMS) == null && id != null) {
			webView.loadUrl(ParamEncoder.encode("?action=" + id));
		}
	}
}
