/*
 * Shows the user's groups in a pull-to-refresh list that is filled page by page. requestPage
 * resets paging, and loadNextPage asks AccountActions.enumGroups for the next page. The result
 * comes back through setData with id 3012, which clears the adapter on page 1, appends the rows
 * and decides from the page size whether more pages exist. The list, scroll, delete and menu
 * listeners are separate classes, each built with this fragment. The action bar title is applied
 * on creation and again whenever the tab is shown.
 */
package com.quavovo.fragment.main;

import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.melmerix.emipianxwt.R;
import com.quavovo.activity.BaseActivity;
import com.quavovo.adapter.GroupListAdapter;
import com.quavovo.app.QuavovoApplication;
import com.quavovo.entity.AccountInfo;
import com.quavovo.fragment.BaseFragment;
import com.quavovo.request.AccountActions;
import com.quavovo.view.NoInfoView;
import com.quavovo.widget.CustomSwipeRefreshLayout;
import com.manager.task.base.TaskResult;

import java.util.List;

public class GroupFragment extends BaseFragment implements
		SwipeRefreshLayout.OnRefreshListener {
	private ListView listView;
	private NoInfoView emptyView;
	GroupListAdapter adapter;

	private CustomSwipeRefreshLayout swipeLayout;
	/**
	 * Number of the last page requested; 0 means none yet, so the first loadNextPage asks for page
	 * 1.
	 */
	private int pageIndex = 0;
	/**
	 * Set false once a page comes back short or empty; loadNextPage only sends a request while it
	 * is true.
	 */
	boolean hasMore = true;
	/** A page was requested and its result has not come yet. */
	boolean loading = false;
	private List<AccountInfo> groupList;
	private GroupReceiver groupReceiver;
	private ActionBar actionBar;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_group_list, container,
				false);
		initViews();
		return rootView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		bindListeners();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initActionBar();
		// The receiver is registered here, once, and unregistered in onDestroy, where a failure to
		// unregister is only logged.
		if (groupReceiver == null)
			registerGroupReceiver();
	}

	@Override
	public void onStart() {
		// Only loads when nothing is shown yet, so coming back to a fragment that already holds
		// groups does not fetch them again.
		if (groupList == null || groupList.size() == 0) {
			requestPage(true);
		}
		super.onStart();
	}

	/**
	 * Setting pageIndex to 0 and hasMore to true makes loadNextPage request page 1, whatever an
	 * earlier page left behind. showBar turns the refresh indicator on by hand; a pull gesture
	 * (onRefresh) passes false because the layout already shows the indicator then.
	 */
	private void requestPage(boolean showBar) {
		pageIndex = 0;
		hasMore = true;
		loadNextPage();
		if (showBar) {
			swipeLayout.setRefreshing(true);
		}
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		if (!hidden) {
			// The action bar is re-applied when the tab is shown again.
			initActionBar();
		}
		super.onHiddenChanged(hidden);
	}

	@Override
	public void setData(int id, TaskResult result) {
		// Cleared on success and on failure alike, before any other check.
		loading = false;
		if (result.getCode() != 0) {
			// The page that failed is asked for again by the next load.
			if (id == 3012)
				pageIndex--;
			// 3012: group list request, -10003: network error
			if (id == 3012
					&& result.getCode() == -10003) {
				emptyView.setText(R.string.t_error_networkerror);
				listView.setEmptyView(emptyView);
			} else {
				super.setData(id, result);
			}
			swipeLayout.setRefreshing(false);
			return;
		}

		switch (id) {
		case 3012:
			swipeLayout.setRefreshing(false);
			groupList = (List<AccountInfo>) result.getData();
			// A refresh restarts at page 1, so the old rows are dropped before the new ones are
			// appended, instead of the new page being added after them.
			if (pageIndex == 1 && adapter != null) {
				adapter.clearGroups();
				adapter.notifyDataSetChanged();
			}
			adapter.addGroups(groupList);

			// a full page of 20 means more pages may follow
			if (pageIndex > 1) {
				if (groupList != null && groupList.size() > 0) {
					if (groupList.size() >= 20) {
						hasMore = true;
					} else {
						hasMore = false;
					}
				} else {
					hasMore = false;
				}
			} else {
				if (groupList == null || groupList.size() <= 0) {
					emptyView.setText(R.string.noinfo_group);
					listView.setEmptyView(emptyView);
				} else {
					if (groupList.size() >= 20) {
						hasMore = true;
					} else {
						hasMore = false;
					}
				}
			}

			break;

		default:
			break;
		}
	}

	/**
	 * Runs from onViewCreated, after initViews has found the views and created the adapter these
	 * listeners are attached to.
	 */
	protected void bindListeners() {
		swipeLayout.setOnRefreshListener(this);

		listView.setOnItemClickListener(new ItemClickListener(this));
		listView.setOnScrollListener(new ScrollListener(this));
		adapter.setOnItemDeleteListener(new TouchListener(this));
	}

	protected void initViews() {
		swipeLayout = (CustomSwipeRefreshLayout) rootView
				.findViewById(R.id.swipe_layout);
		swipeLayout.setColorScheme(R.color.swipe_color_blue, R.color.swipe_color_white,
				R.color.swipe_color_blue, R.color.swipe_color_white);
		emptyView = (NoInfoView) rootView.findViewById(R.id.empty_iv);

		listView = (ListView) rootView.findViewById(R.id.group_lv);

		swipeLayout.setScrollableView(listView);
		// The host activity must be a BaseActivity, or this cast throws.
		adapter = new GroupListAdapter((BaseActivity) getActivity());
		listView.setAdapter(adapter);

	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		MenuItem addGroupItem = menu.add(0, 1, 0,
				getString(R.string.request_all));

		View dotView = View.inflate(getActivity(),
				R.layout.actionview_with_dot_tips, null);
		ImageView icon = (ImageView) dotView.findViewById(R.id.icon);
		dotView.setBackgroundResource(R.drawable.actionbar_menu_selector);
		dotView.setMinimumHeight(QuavovoApplication.actionbarHeight);
		dotView.setMinimumWidth(QuavovoApplication.actionbarWidth);
		icon.setImageResource(R.drawable.actionbar_ic_add_normal);
		// With a custom action view, taps reach menuClickListener through the view rather than
		// onOptionsItemSelected; the tag 336 travels with that view.
		dotView.setTag(336);
		dotView.setOnClickListener(menuClickListener);
		MenuItemCompat.setActionView(addGroupItem, dotView);
		MenuItemCompat.setShowAsAction(addGroupItem, MenuItem.SHOW_AS_ACTION_ALWAYS);

		super.onCreateOptionsMenu(menu, inflater);
	}

	/**
	 * Created once with the fragment and reused by the action view that is built each time the
	 * menu is made.
	 */
	View.OnClickListener menuClickListener = new GroupMenuClickListener(this);

	@Override
	public void onDestroy() {
		try {
			if (groupReceiver != null) {
				getActivity().unregisterReceiver(groupReceiver);
				groupReceiver = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		super.onDestroy();
	}

	private void initActionBar() {
		// Requires the host to be an AppCompatActivity with a support action bar. Turning custom
		// views off removes the role title that the supply and demand tab puts in the same action
		// bar.
		actionBar = ((android.support.v7.app.AppCompatActivity) getActivity())
				.getSupportActionBar();
		actionBar.setDisplayShowTitleEnabled(true);
		actionBar.setDisplayShowCustomEnabled(false);
		actionBar.setTitle(R.string.group);
	}

	protected void loadNextPage() {
		pageIndex++;
		if (hasMore) {
			loading = true;
			AccountActions.enumGroups(this, pageIndex);
		}

	}

	private void registerGroupReceiver() {
		groupReceiver = new GroupReceiver(this);
		IntentFilter filter = new IntentFilter();
		// Only broadcasts carrying this action reach groupReceiver.
		filter.addAction("com.quavovo.enumgroup");
		getActivity().registerReceiver(groupReceiver, filter);
	}

	@Override
	public void onRefresh() {
		requestPage(false);
	}

}
