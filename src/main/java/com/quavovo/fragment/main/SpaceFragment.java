package com.quavovo.fragment.main;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melmerix.emipianxwt.R;
import com.quavovo.fragment.BaseFragment;

/** The main screen's space (tab 103); nothing in the app says what it lists, so it shows its title. */
public class SpaceFragment extends BaseFragment {

	/** The tab's name: the page's text and its title. */
	int title = R.string.tab_space;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		TextView title = new TextView(getActivity());
		title.setGravity(Gravity.CENTER);
		title.setText(this.title);
		rootView = title;
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		showTabTitle(title);
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		if (!hidden) {
			showTabTitle(title);
		}
		super.onHiddenChanged(hidden);
	}
}
