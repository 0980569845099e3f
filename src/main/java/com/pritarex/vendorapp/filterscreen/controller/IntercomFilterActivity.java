/*
 * Lets the user pick filters for an intercom group's posts, and passes them back to the calling
 * screen as an activity result. The filters are a start and end date, one colour-coded post
 * category and a set of checked members. The dates and member filter live in static fields of
 * IntercomPostActivity, so the caller and this screen share them across launches. The checked
 * members and category flags are stored in the local database through VendorDatabaseHelper, and
 * the list is reloaded on each resume. Apply checks the combination before returning it, and CLEAR
 * resets both the static fields and the database flags.
 */
package com.pritarex.vendorapp.filterscreen.controller;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pritarex.vendorapp.api.model.PreferenceUtils;
import com.pritarex.vendorapp.assigncolorscreen.model.CategoryColor;
import com.pritarex.vendorapp.dealerlistscreen.model.DealerInfo;
import com.pritarex.vendorapp.ecc.R;
import com.pritarex.vendorapp.global.controller.Application;
import com.pritarex.vendorapp.global.controller.NavigationBarFragment;
import com.pritarex.vendorapp.global.controller.SingleButtonAlertDialog;
import com.pritarex.vendorapp.global.util.AppConstants;
import com.pritarex.vendorapp.global.util.VendorDatabaseHelper;
import com.pritarex.vendorapp.intercommainscreen.model.IntercomGroup;
import com.pritarex.vendorapp.intercompostscreen.controller.IntercomPostActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * Acts as the listener for its own views, for the navigation bar fragment's buttons and for the
 * single-button alert dialog, so every callback lands in this class.
 */
public class IntercomFilterActivity extends AppCompatActivity implements View.OnClickListener, View.OnFocusChangeListener, NavigationBarFragment.NavigationActionListener, SingleButtonAlertDialog.SingleButtonListener {
	public static final String tag = IntercomFilterActivity.class.getSimpleName();
	TextView postCategoryView;
	TextView startDateView, endDateView, downArrowView, durationView, memberView;
	RelativeLayout memberListLayout;
	Button applyButton;
	CardView filterCard;
	private ColorAdapter colorAdapter;
	private RecyclerView colorRecyclerView;
	private ArrayList<DealerInfo> memberList;
	/**
	 * Post categories for the group, loaded from the database in initViews; the adapter reads this
	 * list directly, so replacing it needs a notifyDataSetChanged.
	 */
	ArrayList<CategoryColor> colorItems = new ArrayList<>();
	private String selectedColor = "";
	private int selectedCategoryIndex = -1;
	private int selectedCategoryId = -1;
	CategoryColor selectedItem = null;
	int groupId;
	String groupName;
	NavigationBarFragment toolbarFragment;
	public TextView categoryNameView;
	/**
	 * Id of the chosen category, 0 meaning none; it is set by bindCell and the item click
	 * listener, and read by Apply and back navigation.
	 */
	int postTypeId = 0;
	/**
	 * Compared against the request code in onActivityResult.
	 */
	public int requestCode = 101;
	/**
	 * Starts true and only turns false after CLEAR; onBackPressed returns a result only in that
	 * cleared state.
	 */
	boolean filterApplied = true;
	IntercomGroup intercomGroup = null;
	/**
	 * Holder whose overlay was last shown by a tap, so the next tap can hide it first.
	 */
	private ColorAdapter.ViewHolder selectedHolder;
	private VendorDatabaseHelper dbHelper;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_intercom_filter);
		// -1 when the launching intent carries no group id.
		groupId = getIntent().getIntExtra("IntercomGroupId", -1);
		groupName = getIntent().getStringExtra("IntercomGroupName");
		// The toolbar's menu button is relabelled CLEAR only once the fragment's view exists,
		// hence the view-created callback below.
		toolbarFragment = NavigationBarFragment.newInstance("Apply Filters", true, true, false, false);
		toolbarFragment.setViewCreatedListener(new NavigationBarFragment.ViewCreatedListener() {
			@Override
			public void onViewCreated() {
				toolbarFragment.menuButton.setText("CLEAR");
				toolbarFragment.menuButton.setTextSize(16.0f);
			}
		});
		toolbarFragment.setActionListener(this);
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		transaction.add(R.id.navigationBar, toolbarFragment);
		transaction.commit();	 
		categoryNameView = (TextView)findViewById(R.id.tvCategoryName);
        // year, month and day seed both date pickers with today's date.
        final Calendar c = Calendar.getInstance();
        year = c.get(Calendar.YEAR);
        month = c.get(Calendar.MONTH);
        day = c.get(Calendar.DAY_OF_MONTH);
         
        /**
         * Initialize the pickerdate to current date
         */
        selectedDate = new Date();
        // Sets selectedDate to today at 00:00 of the current minute field, with seconds and
        // milliseconds left as they were.
        final Calendar calendar = Calendar.getInstance();
        calendar.set(year, month, day,0,0);
        selectedDate.setTime(calendar.getTimeInMillis());
		// Runs after setContentView and the toolbar transaction, since it looks up views and reads
		// the database.
		initViews();
	}
	SingleButtonAlertDialog validationDialog;
	/**
	 * Keeps a reference to the shown dialog so dismissValidationDialog can close it before another
	 * one is shown.
	 */
	private void showValidationDialog(String titleFlag, String message, String btnName,boolean c) {
		validationDialog = SingleButtonAlertDialog.newInstance(titleFlag, message,btnName,c);
		validationDialog.show(getSupportFragmentManager(), tag);
		validationDialog.setActionListener(this);
	}
	
	/**
	 * Rebuilds the comma-separated member label from the dealers marked checked for this group,
	 * for example alpha and beta give "alpha, beta, " and then "alpha, beta".
	 */
	private void loadMemberNames(){
		if(memberList!=null){
			memberList = null;
		}
			dbHelper = new VendorDatabaseHelper(this,
					"vendorappdb.db", null, 1);
			memberList = dbHelper.getCheckedDealers(groupId);
			if(memberList.size()>0){
				String names = "";
				for (int i = 0; i < memberList.size(); i++) {
					names = names + memberList.get(i).userName+", ";
				}
				// Drops the trailing ", " added after the last name; it is safe here because the
				// list has at least one entry.
				names = names.substring(0, names.length() - 2);
				memberView.setText(names);
			}else{
				memberView.setText("");
			}
		}
	
	/**
	 * Clears the field as well, so a second call does nothing.
	 */
	private void dismissValidationDialog() {
		if (validationDialog != null) {
			validationDialog.dismiss();
			validationDialog = null;
		}
	}
	/**
	 * The single OK button only closes the dialog.
	 */
	@Override
	public void onSingleActionClicked(String actionName) {
		
		// Ok action
		dismissValidationDialog();
	}
	Date selectedDate;
		
		/**
		 * CLEAR handler: unchecks every loaded member in the database, empties the shared date and
		 * member filters, resets the labels to their hints and unchecks every category.
		 */
		@Override
		public void onMenuClick() {
			
			// Clear All the filtered items from local object and notify to update the main UI
			dbHelper = new VendorDatabaseHelper(this,
					"vendorappdb.db", null, 1);
			// Writes 0 as the checked flag for each member, so MemberListActivity and
			// loadMemberNames see none selected.
			if (memberList != null) {
				if(memberList.size()>0){
					for (int i = 0; i < memberList.size(); i++) {
						dbHelper.updateDealerUserName(groupId,memberList.get(i).userId,memberList.get(i).userName,0);
					}
				}
			}
			if (memberList != null) {
				memberList.clear();
			}
			
			IntercomPostActivity.categoryFilter="";
			IntercomPostActivity.filterStartDate="";
			IntercomPostActivity.filterEndDate="";
			startDateView.setText("");
			endDateView.setText("");
			startDateView.setHint("Start Date");
			endDateView.setHint("End Date");
			memberView.setHint("SELECT PARTICULAR MEMBER POST");
			memberView.setText("");
			// Resets both the database flag and the in-memory flag of each category, so the next
			// bind shows no overlay.
			for(int j = 0; j < colorItems.size(); j++){
				CategoryColor item = colorItems.get(j);
				dbHelper.updatePostTypeChecked(item.id,0);
				item.selected = 0;
				postTypeId = 0;
			}
			// Hidden here because bindCell only shows the name for a selected item and never hides
			// it.
			categoryNameView.setVisibility(View.GONE);
			colorAdapter.notifyDataSetChanged();
			postTypeId = 0;
			// Marks the state as cleared, so the back button sends the empty filter back to the
			// caller.
			filterApplied = false;
		}
		/**
		 * Binds views and fonts, decides whether the member filter card is shown, restores saved
		 * dates from the shared static fields and builds the category strip.
		 */
		public void initViews() {
			startDateView = (TextView) findViewById(R.id.startDateTextView);
			endDateView = (TextView) findViewById(R.id.endDateTextView);
			downArrowView = (TextView) findViewById(R.id.downArrowTextview);
			memberView = (TextView) findViewById(R.id.memberTextview);
			postCategoryView = (TextView) findViewById(R.id.postcategoryTextView);
			durationView = (TextView) findViewById(R.id.DurationTextView);
			applyButton = (Button) findViewById(R.id.applyFilter);
			filterCard = (CardView) findViewById(R.id.cardview3);
			memberListLayout = (RelativeLayout)findViewById(R.id.showMemberlistLayout);
			memberListLayout.setOnClickListener(this);
			
			startDateView.setTypeface(Application.signikaRegular);
			endDateView.setTypeface(Application.signikaRegular);
			durationView.setTypeface(Application.signikaRegular);
			memberView.setTypeface(Application.signikaRegular);
			postCategoryView.setTypeface(Application.signikaRegular);
			downArrowView.setTypeface(Application.fontAwesome);
			applyButton.setOnClickListener(this);
			dbHelper = new VendorDatabaseHelper(this,"vendorappdb.db", null, 1);
			intercomGroup = dbHelper.getGroupById(groupId);
			// When the group hides dealers, only the group owner (the stored userID) sees the
			// member filter card; otherwise everyone sees it.
			if(intercomGroup.isDealerVisible == 0){
				if(dbHelper.isUserGroupOwner(PreferenceUtils.getInt2(this, "userID", -1), groupId))
					filterCard.setVisibility(View.VISIBLE);
				else
					filterCard.setVisibility(View.GONE);
			}else{
				filterCard.setVisibility(View.VISIBLE);
			}
			// memberView must already be bound here, because loadMemberNames writes into it.
			loadMemberNames();
			
			// Dates chosen earlier persist in IntercomPostActivity, so reopening the screen shows
			// them with the form text colour.
			if(!IntercomPostActivity.filterStartDate.equals("")){
				startDateView.setText(IntercomPostActivity.filterStartDate);
				startDateView.setTextColor(getResources().getColor(
						R.color.formTextColor));
			}
			if(!IntercomPostActivity.filterEndDate.equals("")){
				endDateView.setText(IntercomPostActivity.filterEndDate);
				endDateView.setTextColor(getResources().getColor(
						R.color.formTextColor));
			}
			startDateView.setOnClickListener(this);
			endDateView.setOnClickListener(this);
			
			startDateView.setOnFocusChangeListener(this);
			endDateView.setOnFocusChangeListener(this);
			
			// The adapter is created after colorItems is loaded, because getItemCount reads the
			// field.
			colorItems  = dbHelper.getPostTypeColors(groupId);
			LinearLayoutManager layout =  new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
			colorRecyclerView = (RecyclerView) findViewById(R.id.colorAssignCategoryRecyclerView);
		
			colorAdapter = new ColorAdapter(this);
			colorRecyclerView.setLayoutManager(layout);
			colorRecyclerView.setAdapter(colorAdapter);

		}
	/**
	 * Horizontal strip of category swatches; selection is tracked through each CategoryColor's
	 * selected flag, with at most one set after a tap.
	 */
	public class ColorAdapter extends RecyclerView.Adapter {
		private Context context;

		public ColorAdapter(Activity activity) {
		
			context = activity;
		
		}

		@Override
		public int getItemCount() {
		
			return colorItems.size();
		}

		/**
		 * Inflates with a null parent, so the cell's root layout parameters from XML are not
		 * applied against the RecyclerView.
		 */
		public ViewHolder inflateCell(ViewGroup parent, int viewType) {
			// Inflate your cell view here
			View view = LayoutInflater.from(parent.getContext())	
					.inflate(R.layout.cell_color_assign_category, null);

			// Set your view holder elements to this view
			return new ViewHolder(view);

		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
			bindCell((ViewHolder) holder, position);
		}

		// Given a ViewHolder, bind the data to its elements
		public void bindCell(final ViewHolder holder, final int position) {
			
			// The swatch background is cast to GradientDrawable, so the cell layout must give it a
			// shape drawable; colorCode is trimmed before parsing.
			GradientDrawable bgShape = (GradientDrawable) holder.colorSwatch
					.getBackground();
			bgShape.setColor(Color.parseColor(colorItems.get(position).colorCode.trim()));
			holder.colorSwatch.setOnClickListener(itemClickListener);
			holder.colorSwatch.setTag(holder);
			CategoryColor clrItem = colorItems.get(position);
			// A selected item also fills the shared category label and sets postTypeId, so binding
			// restores the selection stored in the database.
			if (clrItem.selected == 1) {
				holder.selectionOverlay.setVisibility(View.VISIBLE);
				GradientDrawable stroke = ((GradientDrawable) holder.selectionOverlay
						.getBackground());
				stroke.setStroke(2, Color.parseColor(clrItem.colorCode.trim()));
				categoryNameView.setVisibility(View.VISIBLE);
				categoryNameView.setText(clrItem.name);
				AppConstants.logDebug("TAG NAME", clrItem.name);
				categoryNameView.setTextColor(Color.parseColor(clrItem.colorCode
						.trim()));
				postTypeId = clrItem.id;
			}else{
				holder.selectionOverlay.setVisibility(View.GONE);
			}

		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			return inflateCell(parent, viewType);
		}

		/**
		 * Tapping a swatch hides the previous overlay, clears every category's database flag and
		 * in-memory flag, marks only the tapped one and rebinds the strip.
		 */
		View.OnClickListener itemClickListener = new View.OnClickListener() {
			public void onClick(View v) {
				if (selectedHolder != null) {
					selectedHolder.selectionOverlay
							.setVisibility(View.GONE);
					
				}
				selectedHolder = (ViewHolder) v
						.getTag();
				// The position comes from the holder stored as the swatch's tag in bindCell.
				int position = selectedHolder.getAdapterPosition();
				selectedColor = colorItems.get(position).colorCode;
				selectedCategoryId = colorItems.get(position).id;
				selectedHolder.selectionOverlay
						.setVisibility(View.VISIBLE);
				CategoryColor clrItem = colorItems.get(position);
				// The database flag is cleared for all items but not set for the new one; the
				// tapped category is written with 1 only when Apply runs.
				for(int j = 0; j < colorItems.size(); j++){
					CategoryColor item = colorItems.get(j);
					dbHelper.updatePostTypeChecked(item.id,0);
					item.selected = 0;
					postTypeId = 0;
				}
				clrItem.selected = 1;
				postTypeId = clrItem.id;
				// Rebinding lets bindCell update the label and overlays for the new selection.
				colorAdapter.notifyDataSetChanged();
				
			}
		};

		/**
		 * Caches the swatch and its selection overlay; the overlay starts hidden until bindCell or
		 * a tap shows it.
		 */
		public class ViewHolder extends RecyclerView.ViewHolder {

			// Add the view elements you want to use in your cell
			protected TextView colorSwatch;
			public RelativeLayout selectionOverlay;
			
			public ViewHolder(View view) {
				super(view);
				colorSwatch = (TextView)view.findViewById(R.id.colorBackground);
				selectionOverlay = (RelativeLayout)view.findViewById(R.id.colorSelectorLayout);
				selectionOverlay.setVisibility(View.GONE);
			}

		}

	}

	@Override
	public void onBackClick() {
		onBackPressed(); 
		
	}

	@Override
	public void onCartClick() {
		
	}
	 @Override
	    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	        // Check which request we're responding to
	        super.onActivityResult(requestCode, resultCode, data);
	        // Takes a member name from the result intent and stores it as the member filter.
	        if(requestCode == this.requestCode){
	        	// Make sure the request was successful
	               if (resultCode == Activity.RESULT_OK && !data.getStringExtra("UserName").equals("")) {
	                	IntercomPostActivity.categoryFilter=data.getStringExtra("UserName"); 
	                	memberView.setText(IntercomPostActivity.categoryFilter);
	                }
	        }
	    }
	 @Override
		public void onBackPressed() {
		
		 // After CLEAR, back sends an empty filter result with isFilterApplied false and finishes;
		 // in any other state back does not set a result here.
		 if(filterApplied == false){
		 Intent returnIntent = new Intent();
		 returnIntent.putExtra("UserName",IntercomPostActivity.categoryFilter);
		 returnIntent.putExtra("PostTypeId",postTypeId);
		 returnIntent.putExtra("StartDate",IntercomPostActivity.filterStartDate);
		 returnIntent.putExtra("EndDate",IntercomPostActivity.filterEndDate);
		 returnIntent.putExtra("isFilterApplied",filterApplied);
		 setResult(Activity.RESULT_OK,returnIntent);
			finish();
		 }
		 super.onBackPressed();
		}
		@Override
	public void onFilterClick() {
		
	}
	
	

	@Override
	public void onClick(View v) {
		// Opens the member picker, whose choices are read back through loadMemberNames in
		// onResume.
		if (v.getId() == R.id.showMemberlistLayout) {
			Intent intent = new Intent(this, MemberListActivity.class);
			intent.putExtra("intercomGroupId", groupId);
			startActivity(intent);

		} else if (v.getId() == R.id.applyFilter){
			dbHelper = new VendorDatabaseHelper(this,
					"vendorappdb.db", null, 1);
			// Saves the chosen category as checked so bindCell shows it selected the next time the
			// screen opens.
			if(postTypeId != 0){
				dbHelper.updatePostTypeChecked(postTypeId,1);
			}
			// Joins the checked member ids, for example ids 4 and 9 give "4,9," and then "4,9"
			// once the trailing comma is removed.
			StringBuilder strBuilder = new StringBuilder();
			for(int i =0;i<memberList.size();i++)
			{
				DealerInfo dealerInfo = memberList.get(i);
				dealerInfo.userId = memberList.get(i).userId;
				strBuilder.append(dealerInfo.userId+",");   

			}
			String str = "";
			str = strBuilder.toString();
			if (str.endsWith(",")) {
				str = str.substring(0, str.length() - 1);
			}
			IntercomPostActivity.categoryFilter = str;
			Boolean isStartDateEndDateValid = false;
			// The outcome depends on which filters are set: nothing at all is rejected, no dates
			// is accepted, a start date without an end date is rejected, and any other case is
			// accepted.
			if(IntercomPostActivity.categoryFilter.equals("") && IntercomPostActivity.filterStartDate.equals("") && IntercomPostActivity.filterEndDate.equals("") && postTypeId == 0){
				isStartDateEndDateValid = false;
			}else if(IntercomPostActivity.filterStartDate.equals("") && IntercomPostActivity.filterEndDate.equals("")){
				 isStartDateEndDateValid = true;
			}else if(!IntercomPostActivity.filterStartDate.equals("") && IntercomPostActivity.filterEndDate.equals("")){
				isStartDateEndDateValid = false;
			}else{
				isStartDateEndDateValid = true;
			}
			
			
			
			// On success all filters go back to the caller with RESULT_OK, along with the current
			// filterApplied value.
			if (isStartDateEndDateValid) {

			Intent returnIntent = new Intent();
			returnIntent.putExtra("UserName",IntercomPostActivity.categoryFilter);
			 returnIntent.putExtra("PostTypeId",postTypeId);
			 returnIntent.putExtra("StartDate",IntercomPostActivity.filterStartDate);
			 returnIntent.putExtra("EndDate",IntercomPostActivity.filterEndDate);
			 returnIntent.putExtra("isFilterApplied",filterApplied);
			 setResult(Activity.RESULT_OK,returnIntent);
			 finish();
			} else if(IntercomPostActivity.categoryFilter.equals("") && IntercomPostActivity.filterStartDate.equals("") && IntercomPostActivity.filterEndDate.equals("") && postTypeId == 0){
				// Present alert dialog for start date, end date & category selection
				dismissValidationDialog();
				// Shown when no member, date or category is chosen.
				showValidationDialog("validationError", "You have not selected any filter Please select to proceed","OK",true);
			}else {
				// Present alert dialog for star date & end date selection
				dismissValidationDialog();
				// The remaining rejected case is a start date with no end date.
				showValidationDialog("validationError", "Please Select End Date","OK",true);
			}		

		}else if (v.getId() == R.id.startDateTextView) {
			showDialog(11);
		} else if (v.getId() == R.id.endDateTextView) {

			// The end date cannot be picked until the start label has text, because
			// endDateListener parses that text as the start date.
			if (startDateView.getText().toString().equals("")) {
				// Present alert dialog for star date & end date selection
				dismissValidationDialog();
				showValidationDialog("validationError", "Please Select Start Date First","OK",true);

			} else {
				showDialog(10);
			}

		}

	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// Focus, like a click, opens a picker: id 11 for the start date and id 10 for the end
		// date.
		if (hasFocus) {
			if (v.getId() == R.id.startDateTextView) {
				showDialog(11);
			} else if (v.getId() == R.id.endDateTextView) {
				showDialog(10);
			}
		}

	}

	/**
	 * Today's date, set in onCreate, used as the initial date of both pickers.
	 */
	private int year;
	private int month;
	private int day;
	
	
	
	@Override
	protected Dialog onCreateDialog(int id) {
		// Uses the Activity showDialog id: 10 opens the end-date picker and 11 opens the
		// start-date picker, both starting on today.
		switch (id) {
		case 10:
			// set date picker as current date
			return new DatePickerDialog(this, endDateListener, year,
					month, day);

		case 11:
			// set date picker as current date
			return new DatePickerDialog(this, startDateListener,
					year, month, day);

		}
		// Any other id gets no dialog.
		return null;
    }
	/**
	 * Accepts a start date only if it is today or earlier; it clears a saved end date that falls
	 * before the new start.
	 */
	private DatePickerDialog.OnDateSetListener startDateListener = new DatePickerDialog.OnDateSetListener() {

        // when dialog box is closed, below method will be called.
        @Override
        public void onDateSet(DatePicker view, int mYear, int mMonth,
                int mDay) {
        	// The picker's month is zero-based, so mMonth 2 and mDay 5 give "3/5/" plus the year,
        	// which MM/dd/yyyy then parses.
        	String strDate = (mMonth+1)+"/"+mDay+"/"+mYear;
        	try {
    			int endDateLookup =0,sDateLookup=0 ;
    			Calendar cal = Calendar.getInstance();
    			
    			// Adds to a separate instance, so cal keeps today's date
    			Calendar.getInstance().add(Calendar.DAY_OF_YEAR, 1);
    			SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
    			Date sDate = sdf.parse(strDate);
    			// Formatting and reparsing today removes the time of day, so the comparisons work
    			// on whole dates.
    			Date todaysDate2 = sdf.parse(sdf.format(cal.getTime()));
    			try {
    				if (sDate.after(todaysDate2)) {
    					endDateLookup = -1;
    				}
    				if (sDate.equals(todaysDate2)) {
    					endDateLookup = 1;
    				}
    			} catch (Exception e) {
    				e.printStackTrace();
    			}
    			// endDateLookup is 1 for today and -1 for a future date; either today or any
    			// earlier date makes sDateLookup 1.
    			if (endDateLookup == 1) {
    				sDateLookup = 1;

    			} else {
    				if (sDate.before(todaysDate2)) 
    					sDateLookup = 1;
    			}
    			
    			if (sDateLookup==1) {
    				// Keeps the range ordered, for example picking 3/10 when the end is 3/8
    				// empties the end date.
    				if (!IntercomPostActivity.filterEndDate.equals("") && sDate.after(sdf.parse(IntercomPostActivity.filterEndDate))) {
    					endDateView.setText("");
    					endDateView.setHint("EndDate");
    					IntercomPostActivity.filterEndDate="";
    				}
    				startDateView.setText(strDate);
    				IntercomPostActivity.filterStartDate=strDate;
    				startDateView.setTextColor(getResources().getColor(R.color.formTextColor));
        		} else {
        			// A future start date is refused and both the label and the shared field are
        			// emptied.
        			startDateView.setText("");
        			IntercomPostActivity.filterStartDate="";
    				startDateView.setHint("StartDate");
    				dismissValidationDialog();
    				showValidationDialog("validationError", "Please Select Valid Start Date","OK",true);
        		}
    		} catch (Exception e) {
    			e.printStackTrace();
    		}
        }
    };
    
    
    
  /**
   * Accepts an end date only when it falls between the current start date and today, both
   * inclusive.
   */
  private DatePickerDialog.OnDateSetListener endDateListener = new DatePickerDialog.OnDateSetListener() {

          // when dialog box is closed, below method will be called.
          @Override
          public void onDateSet(DatePicker view, int mYear, int mMonth,
                  int mDay) {
          	String strDate = (mMonth+1)+"/"+mDay+"/"+mYear;
          	try {
      			int sDateLookup=0;
      			Calendar cal = Calendar.getInstance();
      			
      			// Adds to a separate instance, so cal keeps today's date
      			Calendar.getInstance().add(Calendar.DAY_OF_YEAR, 1);
      			SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
      			Date eDate = sdf.parse(strDate);
      			Date todaysDate2 = sdf.parse(sdf.format(cal.getTime()));
      			// Parses the start label, so a label without a date throws and the outer catch
      			// skips the update.
      			Date sDate = sdf.parse(startDateView.getText().toString());

      			// Valid only from the start date up to today
      			try {
      				// Checks that set the value to 1 come first, and the two later checks set it
      				// back to 0, so a date before the start or after today is always refused.
      				if (eDate.equals(todaysDate2)) {
    					sDateLookup = 1;
    				}
      				if (eDate.equals(sDate)) {
      					sDateLookup = 1;
      				}
    				if (eDate.after(sDate)) {
    					sDateLookup = 1;
    				}
      				if (eDate.before(todaysDate2)) {
      					sDateLookup = 1;
      				}
      				if (eDate.before(sDate)) {
      					sDateLookup = 0;
      				}
      				if (eDate.after(todaysDate2)) {
      					sDateLookup = 0;
      				}
      			} catch (Exception e) {
      				e.printStackTrace();
      			}
      			
      			
      			// A valid date is stored in both the label and the shared static field that Apply
      			// reads.
      			if (sDateLookup==1) {
      				endDateView.setText(strDate);
      				IntercomPostActivity.filterEndDate=strDate;
      				endDateView.setTextColor(getResources().getColor(R.color.formTextColor));
          		} else {
          			endDateView.setText("");
          			IntercomPostActivity.filterEndDate="";
          			endDateView.setHint("EndDate");
          			dismissValidationDialog();
          			showValidationDialog("validationError", "Please Select Valid End Date","OK",true);
          		}
      		} catch (Exception e) {
      			e.printStackTrace();
      		}
          }
      };
	@Override
	protected void onPause() {
		super.onPause();
		// Application.isFirstRun is false while the screen is paused and true again in onResume.
		Application.isFirstRun = false;
		
	}
	@Override
	protected void onResume() {
		super.onResume();
		Application.isFirstRun = true;
		// Reloads members on each return to the screen, so choices made in MemberListActivity
		// appear in the label.
		loadMemberNames();
	}
	
}
