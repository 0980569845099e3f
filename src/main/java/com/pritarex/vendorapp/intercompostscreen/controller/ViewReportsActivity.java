/*
 * Shows the replies to one poll post passed in the launching intent. onCreate builds the views and
 * calls loadReports, which starts a PollResultTask with this activity as listener; onPollResult or
 * onPollFailed then closes the loading dialog and the swipe spinner and clears pollTask, which is
 * what lets a pull-to-refresh start another request. Poll type 5 replaces the list adapter with
 * ReportAdapter, a post header plus a nested list of each reply's input and their sum, while other
 * types fill PollItem rows for the expandable PollAdapter. The not-replied users from the latest
 * result feed ViewWhoNotRepliedActivity, and back returns the index from the intent.
 */
package com.pritarex.vendorapp.intercompostscreen.controller;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pritarex.vendorapp.api.model.FileStore;
import com.pritarex.vendorapp.ecc.R;
import com.pritarex.vendorapp.global.controller.Application;
import com.pritarex.vendorapp.global.controller.NavigationBarFragment;
import com.pritarex.vendorapp.global.controller.ProgressAlertDialog;
import com.pritarex.vendorapp.global.util.AppConstants;
import com.pritarex.vendorapp.global.util.VendorDatabaseHelper;
import com.pritarex.vendorapp.intercompostscreen.controller.PollAdapter.PollItem;
import com.pritarex.vendorapp.intercompostscreen.model.NotRepliedUser;
import com.pritarex.vendorapp.intercompostscreen.model.PollPost;
import com.pritarex.vendorapp.intercompostscreen.model.PollResultTask;
import com.pritarex.vendorapp.intercompostscreen.model.PostItem;
import com.pritarex.vendorapp.pollingscreen.listener.PollOption;

import java.util.ArrayList;
import java.util.List;

public class ViewReportsActivity extends android.support.v7.app.AppCompatActivity implements View.OnClickListener, NavigationBarFragment.NavigationActionListener, PollResultTask.PollResultListener {
	private PostItem postModel;
	private ArrayList<PollOption> pollOptions;
	private ProgressAlertDialog loadingDialog;
	/**
	 * Sent back to the caller on back; stays -1 when the intent has no extras or no "index".
	 */
	private int index = -1;
	private TextView noDataView, totalInputView;
	private SwipeRefreshLayout swipeRefresh;
	private NavigationBarFragment navigationBar;
	private RecyclerView recyclerView;
	private LinearLayoutManager layoutManager;
	private List<PollItem> rowItems;
	private PollAdapter rowAdapter;
	/**
	 * Static, and replaced by a new list only in onCreate. Holds one total per option, by option
	 * position, from the latest result; a refresh clears it.
	 */
	public static ArrayList<Integer> cumulativeTotals;
	private Button notRepliedButton;
	private LinearLayout totalLayout;
	/**
	 * Replaced by each poll result; until the first one arrives it is this empty list.
	 */
	private ArrayList<NotRepliedUser> notRepliedUsers = new ArrayList<NotRepliedUser>();
	/**
	 * The replies ReplyRowAdapter lists; ReportAdapter sets it when binding the results row, just
	 * before attaching the nested adapter that reads it.
	 */
	ArrayList<PollPost> resultRows;
	ArrayList<PollOption> postReplies;
	/**
	 * Sum of every reply's input for poll type 5, shown in both the header row and the total bar;
	 * the other poll types use a local of the same name instead.
	 */
	int totalCount = 0;
	private List<Object> adapterItems;
	private VendorDatabaseHelper dbHelper;
	/**
	 * Set when a request starts and cleared in both result callbacks; the refresh handler starts a
	 * request only while it is null.
	 */
	private PollResultTask pollTask;
	FileStore keyValueStore;

	private void setupNavigationBar() {
		//set navigation bar title and buttons
		this.navigationBar = NavigationBarFragment.newInstance("View Report", true, false, false, false);
		this.navigationBar.setActionListener(this);

		android.support.v4.app.FragmentTransaction transaction= this.getSupportFragmentManager().beginTransaction();
		transaction.add(R.id.navigationBar, this.navigationBar);
		transaction.commit();
	}

	public void styleButton(Button button, int fillColor, int borderColor) {
		//Sets the fill and border colours of the button's rectangle shape
		Resources resources = this.getResources();
		// The casts expect a layer list whose rectangleShape layer is a GradientDrawable; only
		// that inner shape, with a 2-pixel stroke, becomes the button background.
		Drawable shapeDrawable = resources.getDrawable(R.drawable.button_rectangle_shape);

		LayerDrawable rectangleDrawable = (LayerDrawable) shapeDrawable;
		Drawable objDrawable = rectangleDrawable.findDrawableByLayerId(R.id.rectangleShape);
			GradientDrawable gradientDrawable = (GradientDrawable) objDrawable;
			gradientDrawable.setColor(fillColor);
			gradientDrawable.setStroke(2, borderColor);
			button.setBackgroundDrawable(objDrawable);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Fragments are built fresh below on every create, so the saved fragment state is not restored.
		super.onCreate(null);
		setContentView(R.layout.activity_view_reports);
		setupNavigationBar();
		this.notRepliedButton = (Button) this.findViewById(R.id.btnNotReplied);
		this.notRepliedButton.setTypeface(Application.signikaRegular);
		this.styleButton(this.notRepliedButton, this.getResources().getColor(R.color.appBGColor), this.getResources().getColor(R.color.primary_text));
		this.notRepliedButton.setOnClickListener(this);
		keyValueStore  = new FileStore(this);
		dbHelper = new VendorDatabaseHelper(this, "vendorappdb.db", null, 1);
		cumulativeTotals = new ArrayList<Integer>();
		// Extras are read only when present; loadReports and the refresh handler use
		// postModel.postId, so the caller must pass "postModel".
		if(this.getIntent().getExtras() != null) {
			postModel = this.getIntent().getParcelableExtra("postModel");
			pollOptions  = this.getIntent().getParcelableArrayListExtra("pollOptionModels");
			index = this.getIntent().getIntExtra("index", -1);
			AppConstants.logDebug("Post Model", postModel.text);
		}
		this.noDataView = (TextView) this.findViewById(R.id.tvNoData);
		this.noDataView.setTypeface(Application.signikaRegular);
		totalLayout = (LinearLayout) this.findViewById(R.id.quantitativeTotalLayout);
		this.totalInputView = (TextView) this.findViewById(R.id.textViewTotalInput);
		this.totalInputView.setTypeface(Application.signikaRegular);
		recyclerView = (RecyclerView) findViewById(R.id.recyclerViewReports);
        layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        // rowItems starts empty; onPollResult appends the rows and hands them to the adapter
        // through updateOptions.
        this.rowItems = new ArrayList<PollItem>();
        this.loadReports();
		rowAdapter = new PollAdapter(this, rowItems);
		// Expanding one option row collapses any other open one.
		rowAdapter.setExpandMode(1);
        recyclerView.setAdapter(this.rowAdapter);
        this.swipeRefresh = (SwipeRefreshLayout) this.findViewById(R.id.swipeContainer);
		//Sets the color scheme for the swipe refresh
		this.swipeRefresh.setColorSchemeResources(R.color.primary);
		this.swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				//Requests the poll result again unless a request is still running
				if(pollTask == null) {
					// The old rows are cleared and a new list takes the field, so onPollResult
					// builds the next set from empty; cumulativeTotals is emptied too because
					// onPollResult only appends to it. No loading dialog is shown here, and the
					// swipe spinner stays until a callback stops it.
					rowItems.clear();
					cumulativeTotals.clear();
					rowItems = new ArrayList<PollItem>();
					pollTask = new PollResultTask(ViewReportsActivity.this);
					pollTask.setListener(ViewReportsActivity.this);
					pollTask.requestPollResult(postModel.postId);
				}
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onBackPressed() {
		// The result must be set before super.onBackPressed finishes the activity; index is -1
		// when none was passed.
		Intent resultIntent = new Intent();
		//Return the index to the caller
		resultIntent.putExtra("index", index);
		this.setResult(RESULT_OK, resultIntent);
		super.onBackPressed();
	}

	@Override
	public void onBackClick() {
		this.onBackPressed();		
	}

	/**
	 * Left empty: only the back action has an effect on this screen.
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
	
	@Override
	public void onClick(View view) {
		if(view.getId() == R.id.btnNotReplied) {
			Intent activityIntent = new Intent(this, ViewWhoNotRepliedActivity.class);
			// Sends the not-replied users from the latest result; before any result arrives this
			// is the empty initial list.
			activityIntent.putParcelableArrayListExtra("notRepliedArray", this.notRepliedUsers);
			this.startActivity(activityIntent);
		}
	}
	
	public void loadReports() {
		//Shows the progress dialog for getting a post
		if(this.loadingDialog != null) {
			this.loadingDialog.dismiss();
			this.loadingDialog = null;
		}
		this.loadingDialog = ProgressAlertDialog.newInstance("gettingpost", "", false);
		this.loadingDialog.show(this.getSupportFragmentManager(), "");
		
		//Requests the poll result of the post
		this.pollTask = new PollResultTask(this);
		this.pollTask.setListener(this);
		this.pollTask.requestPollResult(this.postModel.postId);
	}

	@Override
	public void onPollResult(ArrayList<PollPost> powResults, ArrayList<NotRepliedUser> notRepliedUsers) {
		//Remove the progress dialog
		swipeRefresh.setRefreshing(false);
		// Clearing pollTask is what lets the refresh handler start the next request.
		this.pollTask = null;
		if(this.loadingDialog != null) {
			this.loadingDialog.dismiss();
			this.loadingDialog = null;
		}
		this.notRepliedUsers = notRepliedUsers;
		if(postModel.pollTypeId == 5) {
			//Poll type 5: show the sum of all inputs
			totalCount = 0;
			// Example: inputs 3, 2 and 5 give totalCount 10, which ReportAdapter shows in both
			// total views.
			for(int i = 0; i < powResults.size(); i ++) {
				totalCount = totalCount + powResults.get(i).getInput();
			}
			totalLayout.setVisibility(View.VISIBLE);
			// ReportAdapter reads this by position: entry 0 is the post for the header row, entry
			// 1 the whole result list for the nested reply list.
			adapterItems = new ArrayList<Object>();
			adapterItems.add(postModel);
			adapterItems.add(powResults);
			ReportAdapter reportAdapter = new ReportAdapter();
			// Replaces the PollAdapter on the list; the total bar made visible above is filled in
			// when row 1 is bound.
			recyclerView.setAdapter(reportAdapter);
		} else {
			totalLayout.setVisibility(View.GONE);
			// Holds, per option position, how many results name that option's text; only the
			// non-quantitative summary rows use these counts.
			ArrayList<PollOption> pollReplies = new ArrayList<PollOption>();
			for(int i = 0; i < pollOptions.size(); i ++) {
				PollOption option = new PollOption();
				for(int j = 0; j < powResults.size(); j ++) {
					//If there are poll replies for the corresponding poll 
					if(powResults.get(j).getOptionName().contentEquals(pollOptions.get(i).text)) {
						//Increment the poll number
						option.votes ++;
					}
				}
				pollReplies.add(option);
			}
			//Display reports
			int totalCount = powResults.size();
			recyclerView.setVisibility(View.VISIBLE);
			noDataView.setVisibility(View.GONE);
			// Row order is the post header, then for each option its summary row, its reply rows,
			// and a blank spacer when there is any result. Example: options A and B with results A
			// input 3, B input 2, A input 5 give summary A (votes 2, total 3, quantity 8), two A
			// replies, a spacer, summary B (1, 3, 2), one B reply and a spacer; cumulativeTotals
			// becomes [8, 2].
			rowItems.add(new PollItem(postModel));
			for(int i = 0; i < pollOptions.size(); i ++) {
				int totalQuantity = 0;
				for(int j = 0; j < powResults.size(); j ++) {
					// The multiple-quantitative type id is read from a string resource and matches
					// results by option label; every other type matches by option text.
					if(postModel.pollTypeId == Integer.parseInt(getResources().getString(R.string.multiple_quantitative_poll))) {
						if(powResults.get(j).getOptionName().contentEquals(pollOptions.get(i).label)) {
							totalQuantity += powResults.get(j).getInput();
						}
					} else {
						if(powResults.get(j).getOptionName().contentEquals(pollOptions.get(i).text)) {
							totalQuantity += powResults.get(j).getInput();
						}
					}
				}
				// One total per option, by option position.
				cumulativeTotals.add(totalQuantity);
				if(postModel.pollTypeId == Integer.parseInt(getResources().getString(R.string.multiple_quantitative_poll))) {
					totalCount = pollOptions.get(i).votes;
					rowItems.add(new PollItem(pollOptions.get(i).label, pollOptions.get(i).votes, totalCount, totalQuantity));
				} else {
					rowItems.add(new PollItem(pollOptions.get(i).text, pollReplies.get(i).votes, totalCount, totalQuantity));
				}
				for(int k = 0; k < powResults.size(); k ++) {
					if(postModel.pollTypeId == Integer.parseInt(getResources().getString(R.string.multiple_quantitative_poll))) {
						if(powResults.get(k).getOptionName().contentEquals(pollOptions.get(i).label)) {
							rowItems.add(new PollItem(powResults.get(k).getUserName(), powResults.get(k).getDetail(), powResults.get(k).getInput()));
						}
					} else {
						if(powResults.get(k).getOptionName().contentEquals(pollOptions.get(i).text)) {		
							rowItems.add(new PollItem(powResults.get(k).getUserName(), powResults.get(k).getDetail(), powResults.get(k).getInput()));
						}
					}
				}	
				if(powResults.size() != 0) {
					rowItems.add(new PollItem("","", 0));
				}
			}
			// After a refresh this is a different list object from the one the adapter was created
			// with.
			rowAdapter.updateOptions(rowItems);
		}
	}

	@Override
	public void onPollFailed(int errorCode) {
		//Remove the progress dialog
		swipeRefresh.setRefreshing(false);
		this.pollTask = null;
		if(this.loadingDialog != null) {
			this.loadingDialog.dismiss();
			this.loadingDialog = null;
		}
		// Only error code 5 swaps the list for the no-data view; other codes just end the loading
		// state and leave the current rows on screen.
		if(errorCode == 5) {
			recyclerView.setVisibility(View.GONE);
			noDataView.setVisibility(View.VISIBLE);
			totalLayout.setVisibility(View.GONE);
		}
	}
	public class ReportAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

		@Override
		public int getItemViewType(int position) {
			// adapterItems holds exactly two entries here, so there is one header row and one
			// results row.
			if(position == 0) {
				return 0;
			} else {
				return 1;
			}
		}
		
		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View view = null;
			RecyclerView.ViewHolder holder = null;
			LayoutInflater inflater = LayoutInflater.from(parent.getContext());
			
			// getItemViewType yields only 0 or 1, one per layout below.
			switch (viewType) {
             case 0:
                 view = inflater.inflate(R.layout.header_view_quantitative_options, parent, false);
                 holder = new PostHolder(view);
                 break;
             case 1:
                 view = inflater.inflate(R.layout.cell_quantitative_polls_result, parent, false);
                 holder = new ResultListHolder(view);
                 break;
         }
			return holder;
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
			
			switch (getItemViewType(position)) {
             case 0:
                 PostHolder postHolder = (PostHolder) holder;
                 PostItem post = (PostItem) adapterItems.get(position);
                 postReplies = dbHelper.getPollOptions(post.postId);
                 postHolder.titleView.setText(post.userName);
                 postHolder.commentsView.setText(post.text);
                 postHolder.borderView.setVisibility(View.VISIBLE);
         		// The location line is hidden when it is empty or "NA" in any letter case.
         		if(post.location.equals("") || post.location.equalsIgnoreCase("NA")) {
         			postHolder.locationView.setVisibility(View.GONE);
         		} else {
         			postHolder.locationView.setVisibility(View.VISIBLE);
         			postHolder.locationView.setText(post.location);
         		}
 				Application.setFormattedDate(post.createdDate, postHolder.dateView);
 				AppConstants.logDebug("PostUserName", postHolder.titleView.getText().toString());
 				//Load the stored image of the post's user
 				String docKey = "intercom_user_image"+post.userId;
 				
 				// The avatar is loaded only when keyValueStore has this user's key and the bitmap
 				// loads; otherwise the layout's own image stays.
 				if(keyValueStore.containsKey(docKey)) {
 					if(AppConstants.loadScaledBitmap(ViewReportsActivity.this, docKey) != null) {
 				Bitmap bm = AppConstants.loadScaledBitmap(ViewReportsActivity.this, docKey);
 				postHolder.avatarView.setImageBitmap(bm);
 					}
 				}	
 				// totalCount was summed in onPollResult before this adapter was set, so the header
 				// shows the full sum.
 				postHolder.quantityView.setText(AppConstants.formatIndianCurrency(String.valueOf(totalCount)));
                 break;
             case 1:
            	 ResultListHolder resultListHolder = (ResultListHolder) holder;
                 // Stores the reply list in resultRows before the nested adapter is attached,
                 // since ReplyRowAdapter reads that field; the activity's total bar outside the
                 // list is updated here as well.
                 ArrayList<PollPost> postOptionReplies = (ArrayList<PollPost>) adapterItems.get(position);
                 totalInputView.setText(AppConstants.formatIndianCurrency(String.valueOf(totalCount)));
                 resultRows = postOptionReplies;
                 // Each bind builds a new layout manager and adapter for the nested list.
                 LinearLayoutManager linearLayoutManager = new LinearLayoutManager(ViewReportsActivity.this);
                 linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                 resultListHolder.resultList.setLayoutManager(linearLayoutManager);
                 ReplyRowAdapter replyRowAdapter = new ReplyRowAdapter();
                 resultListHolder.resultList.setAdapter(replyRowAdapter);
                 break;
         }
		}

		@Override
		public int getItemCount() {
			return adapterItems.size();
		}
	
	}
	
	/**
	 * Views of the header row, looked up once from header_view_quantitative_options.
	 */
	public class PostHolder extends RecyclerView.ViewHolder {
		TextView titleView, dateView, commentsView, quantityView, locationView;
		ImageView avatarView;
		TextView  borderView;
		public PostHolder(View itemView) {
			super(itemView);
			titleView = (TextView) itemView.findViewById(R.id.postNameTextView);
			titleView.setTypeface(Application.signikaRegular);
			avatarView = (ImageView) itemView.findViewById(R.id.userImage);
			commentsView = (TextView) itemView.findViewById(R.id.commentsTextView);
			commentsView.setTypeface(Application.signikaRegular);
			dateView = (TextView) itemView.findViewById(R.id.postDateTextView);
			dateView.setTypeface(Application.signikaRegular);
			borderView = (TextView) itemView.findViewById(R.id.borderView);
			quantityView = (TextView) itemView.findViewById(R.id.tvQuantitative);
			locationView = (TextView) itemView.findViewById(R.id.postLocation);
			locationView.setTypeface(Application.signikaRegular);
		}
	}
	
	/**
	 * Views of the results row: the nested reply list and its two column titles.
	 */
	public class ResultListHolder extends RecyclerView.ViewHolder {
		RecyclerView resultList;
		TextView titleView, inputView;
		public ResultListHolder(View itemView) {
			super(itemView);
			resultList = (RecyclerView) itemView.findViewById(R.id.recyclerViewResult);
			titleView = (TextView) itemView.findViewById(R.id.textViewNameTitle);
			inputView = (TextView) itemView.findViewById(R.id.textViewInputTitle);
			titleView.setTypeface(Application.signikaRegular);
			inputView.setTypeface(Application.signikaRegular);
		}
	}
	
	/**
	 * One row per entry in resultRows, with the user name and the input formatted by
	 * formatIndianCurrency.
	 */
	public class ReplyRowAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.quatative_post_row_content, parent, false);
			ReplyRowHolder replyHolder = new ReplyRowHolder(view);
			return replyHolder;
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
			ReplyRowHolder replyRowHolder = (ReplyRowHolder) holder;
			replyRowHolder.nameView.setText(resultRows.get(position).getUserName()); 
			replyRowHolder.inputView.setText(AppConstants.formatIndianCurrency(String.valueOf(resultRows.get(position).getInput())));
		}

		@Override
		public int getItemCount() {
			return resultRows.size();
		}
		
	}
	
	public class ReplyRowHolder extends RecyclerView.ViewHolder {
		TextView nameView, inputView;
		public ReplyRowHolder(View itemView) {
			super(itemView);
			nameView = (TextView) itemView.findViewById(R.id.textViewUserName);
			inputView = (TextView) itemView.findViewById(R.id.textViewUserInput);
			nameView.setTypeface(Application.signikaRegular);
			inputView.setTypeface(Application.signikaRegular);
		}
	}
}
