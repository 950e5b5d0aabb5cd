/*
 * Lists the user's companies in an expandable list. It fetches them through
 * AccountActions.getCompany on resume when none are loaded, on pull-to-refresh and on a
 * ReloadCompanyEvent. The result arrives in setData as task 1601, where addGroupItems appends six
 * fixed entries to each company before the adapter receives the list and every group is expanded.
 * Child clicks map those appended entries back to a type that opens GroupResActivity for that
 * company. Each fetch path but onRefresh starts the refresh spinner itself, and setData stops it.
 */
package com.quavovo.fragment.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.melmerix.emipianxwt.R;
import com.quavovo.adapter.DepartmentAdapter;
import com.quavovo.activity.GroupResActivity;
import com.quavovo.data.DebugLog;
import com.quavovo.entity.Company;
import com.quavovo.entity.OrgItem;
import com.quavovo.event.message.AppEvent;
import com.quavovo.event.message.ReloadCompanyEvent;
import com.quavovo.fragment.BaseFragment;
import com.quavovo.request.AccountActions;
import com.quavovo.view.NoInfoView;
import com.quavovo.widget.CustomSwipeRefreshLayout;
import com.manager.task.base.TaskResult;

import java.util.ArrayList;

/**
 * Shows each company as an expandable group. Its children are the company's own items, then fixed
 * entries added locally by addGroupItems.
 */
public class DepartmentFragment extends BaseFragment implements android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener {

	android.support.v7.app.AppCompatActivity activity;
	private android.support.v7.app.ActionBar actionBar;
	
	private CustomSwipeRefreshLayout swipeRefresh;
	private NoInfoView emptyView;
	private ExpandableListView listView;
	
	DepartmentAdapter adapter;

	
	/**
	 * Null until the first successful fetch; onResume fetches again while it is null or empty.
	 */
	private ArrayList<Company> companies;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		rootView = inflater.inflate(R.layout.fragment_org_list, container, false);
		
		// Assigned before initViews because the adapter is built from this activity.
		activity = (android.support.v7.app.AppCompatActivity)getActivity();
		
		initViews();
		
		return rootView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		bindListeners();
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		// The action bar belongs to the activity, so its title is set again each time this
		// fragment becomes visible.
		if(!hidden) {
			setupActionBar();
		}
		
		
		super.onHiddenChanged(hidden);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		setupActionBar();
	}

	@Override
	public void onResume() {
		// A non-empty list skips the fetch, so returning to the fragment keeps the loaded data.
		if(companies == null || companies.size() == 0) {
			AccountActions.getCompany(this);
			
			swipeRefresh.setRefreshing(true);
		}
		
		super.onResume();
	}

	@Override
	public void onClick(View v) {
	}

	protected void initViews() {
		swipeRefresh = (CustomSwipeRefreshLayout)rootView.findViewById(R.id.swipe_layout);
		swipeRefresh.setColorSchemeResources(R.color.swipe_color_blue, R.color.swipe_color_white, R.color.swipe_color_blue, R.color.swipe_color_white);
		
		emptyView = (NoInfoView)rootView.findViewById(R.id.empty_niv);
		listView = (ExpandableListView)rootView.findViewById(R.id.org_lv);
		swipeRefresh.setScrollableView(listView);
		adapter = new DepartmentAdapter(activity);
		
		listView.setAdapter(adapter);

	}

	protected void bindListeners() {
		swipeRefresh.setOnRefreshListener(this);
		
		listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

			@Override
			public boolean onGroupClick(ExpandableListView parent, View v,
					int groupPosition, long id) {
				// Group 0 never toggles; returning true also suppresses the list's own toggle, so
				// expansion is decided only here.
				if(groupPosition != 0 && parent.isGroupExpanded(groupPosition)){
					parent.collapseGroup(groupPosition);
				}else if(groupPosition != 0){
					parent.expandGroup(groupPosition);       
		            // Brings the group just expanded into view.
		            parent.setSelectedGroup(groupPosition);  
				}
				return true;
			}
		});
		
		listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
		    
		    @Override  
		    public boolean onChildClick(ExpandableListView parent, View v,   
		            int groupPosition, int childPosition, long id) {  
		          
		    	// Guards against a click arriving before data loads or at a position beyond the
		    	// stored list.
		    	if(companies == null || companies.size() <= groupPosition) {
		    		return true;
		    	}
		    	Company company = companies.get(groupPosition);
		    	if(company.items == null || company.items.size() <= childPosition) {
		    		return true;
		    	}
		    	// The index among the six local entries is passed as the "type" extra, so it follows
		    	// the order in addGroupItems: 1 is the card pool and 5 is discussion. Entry 0 and the
		    	// company's own items open nothing.
		    	int type = childPosition - (company.items.size() - 6);
		    	// With 4 own items plus 6 appended, size is 10; child 5 gives 5 - 4 = 1, the card
		    	// pool, while child 2 gives -2 and hits the default case.
		    	switch(type) {
		    	case 1:
		    	case 2:
		    	case 3:
		    	case 4:
		    	case 5:
		    		openGroupRes(type, company.companyId);
		    		break;
		    	default:
		    		break;
		    	}
		    	
		        // Returning false leaves the click to the list's default handling.
		        return false;  
		    }  
		}); 
		
	}
	
	private void openGroupRes(int type, String companyid) {
		Intent intent = new Intent(activity, GroupResActivity.class);
		intent.putExtra("type", type);
		intent.putExtra("companyid", companyid);
		startActivity(intent);
	}
	
	private void setupActionBar() {
		actionBar = activity.getSupportActionBar();
		actionBar.setDisplayShowTitleEnabled(true);
		actionBar.setDisplayShowCustomEnabled(false);
		actionBar.setTitle(R.string.org);
	}
	
	/**
	 * A ReloadCompanyEvent refetches and shows the spinner, like onResume but without checking
	 * whether data is already loaded.
	 */
	@Override
	public void onEventMainThread(AppEvent event) {
		super.onEventMainThread(event);
		
		if(event instanceof ReloadCompanyEvent) {
			AccountActions.getCompany(this);
			
			swipeRefresh.setRefreshing(true);
		}
	}

	@Override
	public void setData(int taskId, TaskResult result) {
		// A non-zero code is a failure: for the company task, code -10003 shows the network error
		// text in the empty view, and other failures go to the base handler; the spinner stops
		// either way.
		if(result.getCode() != 0) {
			if(taskId == 1601 && result.getCode() == -10003) {
				emptyView.setText(R.string.t_error_networkerror);
				listView.setEmptyView(emptyView);
			}
			else {
				super.setData(taskId, result);
			}
			swipeRefresh.setRefreshing(false);
		}
		else {
			switch(taskId) {
			case 1601:
				swipeRefresh.setRefreshing(false);
				// Kept so child clicks can look up a company by its group position.
				companies = (ArrayList<Company>)result.getData();
				// Must run before setCompanies so the adapter receives the appended entries.
				addGroupItems(companies);
				if(companies != null && companies.size() > 0) {
					adapter.setCompanies(companies);
					//默认展开				
			        for(int i=0; i<adapter.getGroupCount(); i++) {  
			            listView.expandGroup(i);  
			            DebugLog.print("company id  = " + companies.get(0).companyId);
			        } 
					
				}
				else {
					// An empty list replaces any companies shown before, so the empty view can
					// appear.
					adapter.setCompanies(new ArrayList<Company>());
					emptyView.setText(R.string.noinfo_company);					
					emptyView.setTextGravity(Gravity.LEFT);
					listView.setEmptyView(emptyView);
				}
				break;
			default:
				break;
			}
		}
	}

	private void addGroupItems(ArrayList<Company> companies) {
		// getString needs the fragment attached to its activity, hence the isAdded check.
		if(companies == null || companies.size() <= 0 || !isAdded()) {
			return;
		}
		// The order below fixes the type indices read in onChildClick: structure 0, card pool 1,
		// doc 2, bulletin 3, share 4, discussion 5.
		for(Company company : companies) {
			OrgItem organization = new OrgItem();
			organization.name = organization.displayName = getString(R.string.t_organization_title_organizationstructure);
			company.items.add(organization);
			
			OrgItem cardpool = new OrgItem();
			cardpool.name = cardpool.displayName = getString(R.string.t_organization_title_cardpool);
			company.items.add(cardpool);
			
			OrgItem doc = new OrgItem();
			doc.name = doc.displayName = getString(R.string.t_organization_title_doc);
			company.items.add(doc);
			
			OrgItem bulletin = new OrgItem();
			bulletin.name = bulletin.displayName = getString(R.string.group_bulletin);
			company.items.add(bulletin);
			
			OrgItem share = new OrgItem();
			share.name = share.displayName = getString(R.string.group_share);
			company.items.add(share);
			
			OrgItem discussion = new OrgItem();
			discussion.name = discussion.displayName = getString(R.string.t_organization_text_discussion);
			company.items.add(discussion);
		}
	}

	/**
	 * The pull gesture has already shown the spinner, so only the fetch is started here.
	 */
	@Override
	public void onRefresh() {
		//加载组织
    	AccountActions.getCompany(this);
	}
}
