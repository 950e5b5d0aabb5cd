package com.quavovo.fragment.main;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melmerix.emipianxwt.R;
import com.quavovo.fragment.BaseFragment;

/** The main screen's messages (tab 102); nothing in the app says what it lists, so it shows its title. */
public class MessageFragment extends BaseFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		TextView title = new TextView(getActivity());
		title.setGravity(Gravity.CENTER);
		title.setText(R.string.tab_message);
		rootView = title;
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setupActionBar();
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		if (!hidden) {
			setupActionBar();
		}
		super.onHiddenChanged(hidden);
	}

	/** The tab's name is its title, in place of any other tab's title view. */
	private void setupActionBar() {
		android.support.v7.app.ActionBar actionBar = ((android.support.v7.app.AppCompatActivity) getActivity()).getSupportActionBar();
		actionBar.setDisplayShowTitleEnabled(true);
		actionBar.setDisplayShowCustomEnabled(false);
		actionBar.setTitle(R.string.tab_message);
	}
}
