package com.quavovo.fragment.main;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melmerix.emipianxwt.R;
import com.quavovo.fragment.BaseFragment;

/** The main screen's contacts (tab 105); nothing in the app says what it lists, so it shows its title. */
public class ContactsFragment extends BaseFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		TextView title = new TextView(getActivity());
		title.setGravity(Gravity.CENTER);
		title.setText(R.string.tab_add);
		rootView = title;
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		showTabTitle(R.string.tab_add);
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		if (!hidden) {
			showTabTitle(R.string.tab_add);
		}
		super.onHiddenChanged(hidden);
	}
}
