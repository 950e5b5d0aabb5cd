package com.quavovo.fragment.main;

import android.os.Bundle;
import android.widget.FrameLayout;

import com.quavovo.activity.BaseActivity;

/** Test-only host of the market tab while MainActivity is not in the build. */
public class MarketHostActivity extends BaseActivity {

	SupplyDemandFragment fragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FrameLayout content = new FrameLayout(this);
		content.setId(android.R.id.custom);
		setContentView(content);
		fragment = new SupplyDemandFragment();
		getSupportFragmentManager().beginTransaction().add(android.R.id.custom, fragment, "106").commitNow();
	}
}
