/*
 * Lists users who have not replied to a poll, in an expandable PollRepliesAdapter. Without the
 * "isScheduleMetrics" flag, the users come from the "notRepliedArray" extra and form one group
 * headed "Who not replied"; with it, each key of SchedulePostDetailActivity.replyMap becomes its
 * own group. Rows are built once in onCreate and handed to the adapter through updateItems.
 */
package com.pritarex.vendorapp.intercompostscreen.controller;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.pritarex.vendorapp.ecc.R;
import com.pritarex.vendorapp.global.controller.NavigationBarFragment;
import com.pritarex.vendorapp.global.util.AppConstants;
import com.pritarex.vendorapp.intercompostscreen.controller.PollRepliesAdapter.PollListItem;
import com.pritarex.vendorapp.intercompostscreen.model.NotRepliedUser;

import java.util.ArrayList;
import java.util.List;

public class ViewWhoNotRepliedActivity extends android.support.v7.app.AppCompatActivity implements NavigationBarFragment.NavigationActionListener {
	private NavigationBarFragment navigationBar;
	private ArrayList<NotRepliedUser> notRepliedUsers;
	private boolean scheduleMetricsMode = false;
	private RecyclerView recyclerView;
	private List<PollListItem> rows;
	private PollRepliesAdapter adapter;

	private void setupNavigationBar() {
		//set navigation bar title and buttons
		this.navigationBar = NavigationBarFragment.newInstance("Who not replied", true, false, false, false);
		this.navigationBar.setActionListener(this);

		android.support.v4.app.FragmentTransaction transaction= this.getSupportFragmentManager().beginTransaction();
		transaction.add(R.id.navigationBar, this.navigationBar);
		transaction.commit();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Fragments are built fresh below on every create, so the saved fragment state is not restored.
		super.onCreate(null);
		setContentView(R.layout.activity_view_who_not_replied);
		this.setupNavigationBar();
		if(this.getIntent() != null && this.getIntent().hasExtra("notRepliedArray")) {
			this.notRepliedUsers = this.getIntent().getParcelableArrayListExtra("notRepliedArray");
			AppConstants.logDebug("No Replies", String.valueOf(this.notRepliedUsers.size()));
		}
		if(this.getIntent() != null && this.getIntent().hasExtra("isScheduleMetrics")) {
			this.scheduleMetricsMode  = this.getIntent().getBooleanExtra("isScheduleMetrics", false);
		}
		this.recyclerView= (RecyclerView) this.findViewById(R.id.recyclerViewResult);
		this.recyclerView.setLayoutManager(new LinearLayoutManager(this));
		this.rows = new ArrayList<PollListItem>();
		this.adapter = new PollRepliesAdapter(this, rows);
		adapter.setExpandMode(1);
		this.recyclerView.setAdapter(this.adapter);
		if(this.scheduleMetricsMode) {
			adapter.showAllReplies = true;
			// Reads the static map filled by SchedulePostDetailActivity: each key gives a header
			// row with its user count, then one row per user with name and created date, then a
			// blank padding row. notRepliedUsers is overwritten per key and ends as the last
			// group's list.
			for(String key : SchedulePostDetailActivity.replyMap.keySet()) {
				this.notRepliedUsers = SchedulePostDetailActivity.replyMap.get(key);
				PollListItem pollList = new PollListItem(key, 0, 0, this.notRepliedUsers.size());
		  		this.rows.add(pollList);
				for(NotRepliedUser notRepliedUser : this.notRepliedUsers) {
					PollListItem pollListItem = new PollListItem(notRepliedUser.name, notRepliedUser.createdDate,0, false);
					this.rows.add(pollListItem);			
				}
				//Add a padding view
				if(SchedulePostDetailActivity.replyMap.size() != 0) {
					this.rows.add(new PollListItem("", "", 0, false));
				}
			}
		} else {
			// Needs the "notRepliedArray" extra, since notRepliedUsers stays null without it;
			// reply rows on this path carry names only, with an empty date.
			PollListItem pollList = new PollListItem("Who not replied", 0, 0, this.notRepliedUsers.size());
	  		this.rows.add(pollList);
	  		adapter.showAllReplies = true;
			for(NotRepliedUser notRepliedUser : this.notRepliedUsers) {
				PollListItem pollListItem = new PollListItem(notRepliedUser.name, "",0, true);
				this.rows.add(pollListItem);			
			}
		}
		// The adapter was created with this same list while it was still empty; the rows reach it
		// only once all are built.
		this.adapter.updateItems(this.rows);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public void onBackClick() {
		this.onBackPressed();		
	}

	/**
	 * Left empty: only back is handled on this screen.
	 */
	@Override
	public void onMenuClick() {

	}

	@Override
	public void onFilterClick() {

	}

	@Override
	public void onCartClick() {

	}
}
