/*
 * Lets the user build a form (title, start and expiry dates, an ordered list of sections and, in
 * one launch mode, a set of groups) and submits it through CreateFormTask. Every input writes into
 * the single Form held in form: the title watcher, the two date pickers with their validate
 * methods, the section dialogs and row buttons, and the group picker result. onCreate reads the
 * comingFrom extra before bindViews, because that value decides which rows are shown and which
 * defaults are fixed. The navigation bar's menu action checks the fields, joins the chosen group
 * ids and starts the request. onResult then closes the progress dialog and either finishes with
 * RESULT_OK or reports the outcome.
 */
package com.pritarex.vendorapp.crmaddformscreen.controller;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.DefaultItemAnimator;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pritarex.vendorapp.addpostscreen.controller.SelectOtherGroupsActivity;
import com.pritarex.vendorapp.crm.model.Form;
import com.pritarex.vendorapp.crm.model.FormSection;
import com.pritarex.vendorapp.crmaddformscreen.submit.CreateFormTask;
import com.pritarex.vendorapp.ecc.R;
import com.pritarex.vendorapp.global.controller.Application;
import com.pritarex.vendorapp.global.controller.NavigationBarFragment;
import com.pritarex.vendorapp.global.controller.ProgressAlertDialog;
import com.pritarex.vendorapp.global.controller.SingleButtonAlertDialog;
import com.pritarex.vendorapp.global.util.AppConstants;
import com.pritarex.vendorapp.intercommainscreen.model.IntercomGroup;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Serves as its own click listener, task result callback, navigation bar listener and message
 * dialog listener, so every user action and server reply is routed back into this one object.
 */
public class CRMAddFormActivity extends AppCompatActivity implements View.OnClickListener, CreateFormTask.ResultCallback, NavigationBarFragment.NavigationActionListener, SingleButtonAlertDialog.SingleButtonListener
{
	public static final String TAG = CRMAddFormActivity.class.getSimpleName();
	private ProgressAlertDialog progressDialog;
	private SingleButtonAlertDialog messageDialog;
	public NavigationBarFragment headerFragment;
	EditText formTitleEdit, startDateEdit, endDateEdit;
	TextView addSectionText, oneTimeText, geoTaggingText;
	TextView formTitleLine, startDateLine, endDateLine;
	TextInputLayout formTitleLayout, startDateLayout, endDateLayout;
	SwitchCompat oneTimeSwitch, geoTaggingSwitch;
	LinearLayout mainLayout;
	/**
	 * Starts at the moment the activity is created and is changed in place by the start picker;
	 * only year, month and day are replaced, so its time of day stays as created.
	 */
	Calendar startDate = Calendar.getInstance();
	/**
	 * Stays null until the end-date field is tapped with a start date present; validateStartDate
	 * treats null as no upper bound to conflict with.
	 */
	Calendar endDate;
	RecyclerView sectionRecycler;
	SectionAdapter sectionAdapter;
	/**
	 * The one object every input writes into and the one submitted; SectionAdapter is built on
	 * this object's sections list, so both see the same entries.
	 */
	Form form = new Form();
	/**
	 * Recomputed at the start of each onClick and used as the earliest selectable day in both date
	 * pickers.
	 */
	private int todayYear, todayMonth, todayDay;
	Date today;
	/**
	 * onResult checks this for the value 3 and then records a result code here instead of showing
	 * a dialog.
	 */
	int formState;
	/**
	 * Holds the running task and is cleared in onResult.
	 */
	CreateFormTask formRequest = null;
	RelativeLayout oneTimeLayout, geoTagLayout;
    private CardView groupCardView;
    RecyclerView groupRecycler;
    GroupAdapter groupAdapter;
    TextView groupText, downArrowText;
    /**
     * Replaced as a whole by the picker result. Null means no selection has come back, while an
     * empty list results from removing every chip, and onMenuClick rejects both in mode 400.
     */
    private ArrayList<IntercomGroup> selectedGroups;
    /**
     * Matched in onActivityResult to recognise the group picker's reply.
     */
    private static int requestCodeGroups = 100;
    /**
     * Copy of the launching intent's extra, -1 when absent; the value 400 turns on the group
     * picker, the group requirement and the DynamicForm endpoint.
     */
    int comingFrom = -1;
	
	/**
	 * The reference is kept so dismissMessageDialog and onResult can close it, and the listener
	 * routes its button to onSingleActionClicked.
	 */
	private void showMessageDialog(final String title, final String message, final String action,
			boolean cancellable) {
		messageDialog = SingleButtonAlertDialog.newInstance(title, message, action, cancellable);
		messageDialog.show(getSupportFragmentManager(), TAG);
		messageDialog.setActionListener(this);
	}

    /**
     * The adapter is created on the first non-null list and afterwards only notified, because it
     * reads the selectedGroups field on every call and so picks up a replaced list. A null list
     * hides the row and drops the adapter, so the next selection builds a fresh one.
     */
    private void updateGroupList()
    {
        if(selectedGroups != null)
        {
            groupRecycler.setVisibility(View.VISIBLE);
            if(groupAdapter == null)
            {
                groupAdapter = new GroupAdapter();
                groupRecycler.setAdapter(groupAdapter);
            }
            else groupAdapter.notifyDataSetChanged();
        }
        else
        {
            groupRecycler.setVisibility(View.GONE);
            groupAdapter = null;
        }
    }

    /**
     * Called after the picker has already moved startDate to the chosen day. On a conflict with
     * endDate, the field is set back to the last accepted text and a dialog is shown, and the
     * caller then rolls startDate back. Otherwise the day is written as two-digit month, day and
     * year separated by slashes and stored trimmed in form.startDate.
     */
    private void validateStartDate()
	{
		SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yy", Locale.US);
		if(endDate != null)
		{
			if(endDate.getTime().compareTo(startDate.getTime()) < 0)
			{
				// This branch needs endDate, which is only created once the start field has text,
				// and that text is only ever set together with form.startDate, so form.startDate
				// already holds the previous accepted value here.
				startDateEdit.setText(form.startDate.trim());
				showMessageDialog("getDateError","End Date must greater than Start Date!", "Try Again", true);
			}
			else
			{
				startDateEdit.setText(dateFormat.format(startDate.getTime()));
				form.startDate = startDateEdit.getText().toString().trim();
			}
		}
		else
		{
			startDateEdit.setText(dateFormat.format(startDate.getTime()));
			form.startDate = startDateEdit.getText().toString().trim();
		}
	}
	/**
	 * The end picker swaps in a new Calendar before calling this, so the null branch is only a
	 * fallback. On a conflict, the field shows form.expiryDate again and the caller restores the
	 * previous Calendar; otherwise the formatted day becomes form.expiryDate.
	 */
	private void validateEndDate()
	{
		SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yy", Locale.US);
		if(endDate == null)
		{
			endDate = Calendar.getInstance();
		}
		if(endDate.getTime().compareTo(startDate.getTime()) < 0)
		{
			endDateEdit.setText(form.expiryDate.trim());
			showMessageDialog("getDateError","End Date must greater than Start Date!", "Try Again", true);
		}
		else
		{
			endDateEdit.setText(dateFormat.format(endDate.getTime()));
			form.expiryDate = endDateEdit.getText().toString().trim();
		}
	}
	
	/**
	 * Clearing the reference makes a second call do nothing.
	 */
	private void dismissMessageDialog() 
	{
		if (messageDialog != null) 
		{
			messageDialog.dismiss();
			messageDialog = null;
		}
	}

	/**
	 * Shows the chosen groups as removable chips in the horizontal recycler. It reads the
	 * activity's selectedGroups on every call, so it is only attached while that list is non-null,
	 * which updateGroupList ensures.
	 */
	class GroupAdapter extends RecyclerView.Adapter
	{
        public GroupAdapter()
        {
            //blank constructor
        }

        @Override
        public int getItemCount()
        {
            return selectedGroups.size();
        }

        /**
         * onCreateViewHolder delegates here; every chip uses the cell_crm_filter_option layout.
         */
        public GroupViewHolder onCreateGroupViewHolder(final ViewGroup parent, int viewType)
        {
            View card = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_crm_filter_option, parent, false);
            return new GroupViewHolder(card);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
        {
            bindGroup((GroupViewHolder) holder, position);
        }

        public void bindGroup(GroupViewHolder holder, int position)
        {
            holder.titleText.setText(selectedGroups.get(position).groupName);
        }
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
        {
            return onCreateGroupViewHolder(parent, viewType);
        }

        class GroupViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener
        {
            TextView titleText,crossButton;
            public GroupViewHolder(View itemView)
            {
                super(itemView);
                titleText = (TextView) itemView.findViewById(R.id.titleTextView);
                titleText.setTypeface(Application.robotoRegular);
                crossButton = (TextView) itemView.findViewById(R.id.crossButton);
                crossButton.setTypeface(Application.fontAwesome);
                crossButton.setOnClickListener(this);
            }
            @Override
            public void onClick(View v)
            {
                // Removes the tapped group from the shared list by its current adapter position.
                // When the list empties, the row is hidden but the list stays non-null and empty,
                // which onMenuClick still rejects in mode 400.
                selectedGroups.remove(getAdapterPosition());
                if(selectedGroups != null && selectedGroups.size() == 0)
                {
                    groupRecycler.setVisibility(View.GONE);
                    selectedGroups.clear();
                }
                GroupAdapter.this.notifyDataSetChanged();
            }
        }
	}
	
	/**
	 * Rows for each form section with edit, delete, up and down buttons; because it holds the same
	 * list as form.sections, changes made through form appear after a notify.
	 */
	public class SectionAdapter extends RecyclerView.Adapter
	{
		private List<FormSection> sections;
		
		public SectionAdapter(List<FormSection> sections)
		{
			this.sections = sections;
		}

		@Override
		public int getItemCount()
		{
			return sections.size();
		}

		public SectionViewHolder createSectionViewHolder(final ViewGroup parent, int viewType)
		{
			View card = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_add_section, parent, false);
			return new SectionViewHolder(card);
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
		{
			bindSection((SectionViewHolder) holder, position);
		}

		/**
		 * pos is captured when the row is bound and used by every button handler. Each handler
		 * ends with notifyDataSetChanged, which rebinds every row and so refreshes the captured
		 * positions after any change.
		 */
		public void bindSection(SectionViewHolder holder, int position)
		{
			final int pos = position;
			final FormSection section = sections.get(position);
			holder.rowTitle.setText(section.title);
			
			holder.rowTitle.setTypeface(Application.robotoRegular);
			holder.editButton.setTypeface(Application.crmIconFont);
			holder.deleteButton.setTypeface(Application.crmIconFont);
			holder.upButton.setTypeface(Application.crmIconFont);
			holder.downButton.setTypeface(Application.crmIconFont);
			
			holder.editButton.setText(getResources().getString(R.string.crm_edit_pin_icon));
			holder.deleteButton.setText(getResources().getString(R.string.crm_delete_icon));
			holder.upButton.setText(getResources().getString(R.string.crm_up_arrow));
			holder.downButton.setText(getResources().getString(R.string.crm_down_arrow));
			
			holder.editButton.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// Opens the section dialog preloaded with this section and its index. The save
					// callback copies into the existing entry when isAdded is true and appends
					// when it is false and the title is not blank.
					AddSectionFragment addNewDialogFragment = new AddSectionFragment();
					addNewDialogFragment.setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Holo_Light);
					addNewDialogFragment.setSection(section,pos);
					addNewDialogFragment.setSaveListener(new AddSectionFragment.SectionSaveListener()
					{
						@Override
						public void onSectionSaved(FormSection section, Boolean isAdded,int position)
						{
							if(isAdded)
							{
								// copyFrom changes the stored object in place, so the entry keeps
								// its identity and its place in the list.
								form.sections.get(position).copyFrom(section);
								sectionAdapter.notifyDataSetChanged();
							}
							else
							{
								if(section.title.trim().length()>0)
								{
									form.sections.add(section);
									sectionAdapter.notifyDataSetChanged();
								}
							}
						}
					});
					addNewDialogFragment.show(CRMAddFormActivity.this.getSupportFragmentManager(), "");
				}
			});
			
			holder.deleteButton.setOnClickListener(new View.OnClickListener()
			{
				
				@Override
				public void onClick(View v)
				{
					// Removes by the index bound to this row; the following rebind shifts the
					// later rows' captured positions down by one.
					form.sections.remove(pos);
					SectionAdapter.this.notifyDataSetChanged();
				}
			});
			
			holder.upButton.setOnClickListener(new View.OnClickListener()
			{
				
				@Override
				public void onClick(View v)
				{
					// The first row does nothing. Example: for [A,B,C] with pos 2, inserting C at
					// 1 gives [A,C,B,C], and removing index 3 leaves [A,C,B].
					if(pos == form.sections.size() || pos <= 0)
					{
						
					}
					else
					{
						FormSection obj = form.sections.get(pos);
						form.sections.add(pos-1, obj);
						form.sections.remove(pos+1);
						SectionAdapter.this.notifyDataSetChanged();
					}
				}
			});
			
			holder.downButton.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					if(pos == form.sections.size())
					{
						
					}
					else
					{
						// Example: for [A,B,C] with pos 1, removal gives [A,C], pos 1 is below
						// size 2, so C's neighbour B goes to index 2, giving [A,C,B]. For the last
						// row, pos 2, removal gives [A,B], pos equals size, so the item is
						// appended and the order is unchanged.
						FormSection obj = form.sections.get(pos);
						form.sections.remove(pos);
						if(pos == form.sections.size())
						{
							form.sections.add(obj);
						}
						else form.sections.add(pos+1, obj);
						SectionAdapter.this.notifyDataSetChanged();
					}
				}
			});
		}
		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
		{
			return createSectionViewHolder(parent, viewType);
		}

		public class SectionViewHolder extends RecyclerView.ViewHolder
		{
			public TextView rowTitle,editButton,deleteButton,upButton,downButton;
			public SectionViewHolder(View itemView)
			{
				super(itemView);
				rowTitle = (TextView) itemView.findViewById(R.id.txtRowSectionTitle);
				editButton = (TextView) itemView.findViewById(R.id.txtAddSectionEdit);
				deleteButton = (TextView) itemView.findViewById(R.id.txtAddSectionDelete);
				upButton = (TextView) itemView.findViewById(R.id.txtAddSectionUp);
				downButton = (TextView) itemView.findViewById(R.id.txtAddSectionDown);
			}
		}
	}
	
	/**
	 * Clears the task reference and closes both the progress dialog and any message dialog before
	 * acting on the code. Only 3 ends the screen with RESULT_OK; -1, 404, 2 and 1 each show their
	 * own message.
	 */
	@Override
	public void onResult(Integer result)
	{
		formRequest = null;
		
		if (progressDialog != null)
        {
            progressDialog.dismiss();
            progressDialog = null;
        }
		dismissMessageDialog();
		
		if (result == 3)
		{
			Intent resultIntent = new Intent();
			setResult(RESULT_OK, resultIntent);
			finish();
		}
		else if (result == -1)
        {
            // While formState is 3, codes -1, 404 and 2 store 6 and code 1 stores 5, and no dialog
            // is shown.
            if(formState == 3) formState = 6;
            else showMessageDialog("noData", "No Data", "OK", true);
        }
        else if (result == 404)
        {
            if(formState == 3) formState = 6;
            else showMessageDialog("unauthorized", "Unable to authenticate user!!", "OK", true);
        }
		else if (result == 2)
        {
            if(formState == 3) formState = 6;
            else showMessageDialog("", "Processing Error", "OK", true);
        }
		else if (result == 1)
        {
            if(formState == 3) formState = 5;
            else showMessageDialog("", "Connection Error", "OK", true);
        }
	}

	@Override
	public void onSingleActionClicked(String action) 
	{
		dismissMessageDialog();
	}
	
	/**
	 * Hides the keyboard again once fragments resume, since a resumed screen can bring focus back
	 * to a text field.
	 */
	@Override
    protected void onResumeFragments()
    {
        super.onResumeFragments();
		hideKeyboard();
	}
	
	/**
	 * All three text fields are checked and marked before anything returns, so every empty one
	 * turns red at once; validate ends true when any check fails, and only false lets the request
	 * start.
	 */
	@Override
	public void onMenuClick()
	{
		hideKeyboard();
		boolean validate = false;
		if(formTitleEdit.getText().toString().trim().length()<=0)
		{
			validate = true;
			formTitleLine.setBackgroundColor(Color.RED);
		}
		else
		{
			formTitleLine.setBackgroundColor(getResources().getColor(R.color.divider));
		}
		if(startDateEdit.getText().toString().trim().length()<=0)
		{
			validate = true;
			startDateLine.setBackgroundColor(Color.RED);
		}
		else
		{
			startDateLine.setBackgroundColor(getResources().getColor(R.color.divider));
		}
		if(endDateEdit.getText().toString().trim().length()<=0)
		{
			validate = true;
			endDateLine.setBackgroundColor(Color.RED);
		}
		else
		{
			endDateLine.setBackgroundColor(getResources().getColor(R.color.divider));
		}
		// The group check runs only when sections exist, so at most one of these two dialogs
		// appears per tap.
		if(form.sections.size()<=0)
		{
			showMessageDialog("getListError", "Add Sections!", "Try Again", true);
			validate = true;
		}
        else
        {
            if(comingFrom == 400)
            {
                if(selectedGroups == null) {showMessageDialog("getListError", "Need to select atleast one group to proceed", "Try Again", true); validate = true;}
                else
                {
                    if(selectedGroups.size() == 0)
                    {showMessageDialog("getListError", "Need to select atleast one group to proceed", "Try Again", true); validate = true;}
                }
            }
        }
		if(validate == false)
		{
			// Replaces any earlier progress dialog so only one is on screen while the request
			// runs.
			if (progressDialog != null)
			{
				progressDialog.dismiss();
				progressDialog = null;
			}

			progressDialog = ProgressAlertDialog.newInstance("crmlead", "",false);
			progressDialog.show(getSupportFragmentManager(), "");

            // Example: groups with ids 7, 12 and 30 become "7,12,30"; one group gives its id with
            // no comma, an empty list gives an empty string, and a null list sends "-1".
            if(selectedGroups != null) {
                StringBuffer stringBuffer = new StringBuffer();
                for (int i = 0; i < selectedGroups.size(); i++) {
                    stringBuffer.append("" + selectedGroups.get(i).groupId);
                    if (i != selectedGroups.size() - 1) {
                        stringBuffer.append(",");
                    }
                }
                AppConstants.logDebug("AddForm", "stringBuffer " + stringBuffer.toString());
                form.intercomGroupIds = stringBuffer.toString();
            }
            else
            {
                form.intercomGroupIds = "-1";
            }

			// The endpoint path depends on comingFrom; onResult receives the outcome and clears
			// formRequest.
			formRequest = new CreateFormTask(this);
            if(comingFrom == 400)formRequest.submit(form,"DynamicForm/CreateForm");
            else formRequest.submit(form,"CRM/CreateForm");
			formRequest.setResultListener(this);
		}
	}
	
	/**
	 * Needs comingFrom already set by onCreate. The group recycler scrolls horizontally for chips
	 * and stays hidden until updateGroupList has a list.
	 */
	void bindViews()
	{
		oneTimeText = (TextView)findViewById(R.id.txtIsOneTime);
		geoTaggingText = (TextView)findViewById(R.id.txtIsGeoTagging);
		formTitleEdit = (EditText)findViewById(R.id.edtFormTitle);
		addSectionText = (TextView)findViewById(R.id.txtAddSection);
		sectionRecycler = (RecyclerView)findViewById(R.id.recyclerAddSection);
		startDateEdit = (EditText)findViewById(R.id.edtStartDate);
		endDateEdit = (EditText)findViewById(R.id.edtEndDate);
		oneTimeSwitch = (SwitchCompat)findViewById(R.id.switchIsOneTime);
		geoTaggingSwitch = (SwitchCompat)findViewById(R.id.switchGeoTagging);
		formTitleLayout = (TextInputLayout)findViewById(R.id.lblFormTitle);
		startDateLayout = (TextInputLayout)findViewById(R.id.lblStartDate);
		endDateLayout = (TextInputLayout)findViewById(R.id.lblEndDate);
		formTitleLine = (TextView)findViewById(R.id.lineFormTitle);
		startDateLine = (TextView)findViewById(R.id.lineStartDate);
		endDateLine = (TextView)findViewById(R.id.lineEndDate);
		mainLayout = (LinearLayout)findViewById(R.id.layMainAddForm);
		oneTimeLayout = (RelativeLayout)findViewById(R.id.layOneTime);
		geoTagLayout = (RelativeLayout)findViewById(R.id.layGeoTag);

        groupCardView = (CardView) findViewById(R.id.groupCardView);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        // horizontal orientation
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        groupRecycler = (RecyclerView) findViewById(R.id.groupRecyclerView);
        groupRecycler.setLayoutManager(linearLayoutManager);
        groupRecycler.setVisibility(View.GONE);
        groupText = (TextView) findViewById(R.id.groupTextView);
        groupText.setTypeface(Application.robotoRegular);
        downArrowText = (TextView) findViewById(R.id.localityDownArrowTextview);
        downArrowText.setTypeface(Application.fontAwesome);

        if (comingFrom == 400)
        {
            groupCardView.setVisibility(View.VISIBLE);
            groupCardView.setOnClickListener(this);
            groupText.setVisibility(View.VISIBLE);
            downArrowText.setVisibility(View.VISIBLE);
        }
        else
        {
            // Outside mode 400, the group picker and both switch rows are hidden, the switches are
            // detached and made unclickable, and the form is fixed to not one-time and geo-tagged.
            // setListeners attaches listeners again later, but the hidden, unclickable switches
            // leave these values in place.
            groupCardView.setVisibility(View.GONE);
            groupCardView.setOnClickListener(null);
            groupText.setVisibility(View.GONE);
            downArrowText.setVisibility(View.GONE);

            geoTagLayout.setVisibility(View.GONE);
            oneTimeLayout.setVisibility(View.GONE);
            oneTimeSwitch.setOnCheckedChangeListener(null);
            geoTaggingSwitch.setOnCheckedChangeListener(null);
            oneTimeSwitch.setClickable(false);
            geoTaggingSwitch.setClickable(false);

            form.isOneTime = false;
            form.isGeoTag = true;
        }

		hideKeyboard();
	}
	
	/**
	 * Relies on bindViews having found every view it styles.
	 */
	void applyTypefaces()
	{
		formTitleEdit.setTypeface(Application.robotoRegular);
		addSectionText.setTypeface(Application.robotoRegular);
		startDateEdit.setTypeface(Application.robotoRegular);
		endDateEdit.setTypeface(Application.robotoRegular);
		oneTimeText.setTypeface(Application.robotoRegular);
		geoTaggingText.setTypeface(Application.robotoRegular);
		addSectionText.setTypeface(Application.robotoRegular);
		formTitleLayout.setTypeface(Application.robotoRegular);
		startDateLayout.setTypeface(Application.robotoRegular);
		endDateLayout.setTypeface(Application.robotoRegular);
	}
	
	void setListeners()
	{
		formTitleEdit.setOnClickListener(this);

		// Keeps form.title equal to the trimmed text after every change, so submitting never reads
		// the field itself.
		formTitleEdit.addTextChangedListener(new TextWatcher()
		{
            @Override
            public void afterTextChanged(Editable arg0){}
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after){}
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count){form.title = s.toString().trim();}
        });
		// Mirrors each switch's checked state into the form and hides the keyboard, since toggling
		// does not move focus away from a text field.
		oneTimeSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
			{
				hideKeyboard();
				if(isChecked)
				{
					form.isOneTime = true;
				}
				else
				{
					form.isOneTime = false;
				}
			}
		});
		
		geoTaggingSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
			{
				hideKeyboard();
				if(isChecked)
				{
					form.isGeoTag = true;
				}
				else
				{
					form.isGeoTag = false;
				}
			}
		});
		addSectionText.setOnClickListener(this);
		startDateEdit.setOnClickListener(this);
		endDateEdit.setOnClickListener(this);
		mainLayout.setOnClickListener(this);
	}
	
	@Override
	public void onFilterClick()
	{
		hideKeyboard();
		finish();
	}

	/**
	 * Acts only when a view in the window has focus; otherwise there is no window token to hide
	 * from, and the call does nothing.
	 */
	void hideKeyboard()
	{
		View view = getWindow().getCurrentFocus();

		if (view != null)
		{
			InputMethodManager inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	void showKeyboard(View view)
	{
		((InputMethodManager)getSystemService(INPUT_METHOD_SERVICE)).showSoftInput(view, InputMethodManager.SHOW_FORCED);
	}

	/**
	 * Called from every onResume. Button icons, fonts and colours are applied in the view-created
	 * callback, so the fragment's views are touched only after it reports that they exist.
	 */
	public void showHeaderFragment()
	{
		headerFragment = NavigationBarFragment.newInstance("Add Form", true, true, false, false);
		headerFragment.setActionListener(this);
		headerFragment.setViewCreatedListener(new NavigationBarFragment.ViewCreatedListener()
		{
			@Override
			public void onViewCreated()
			{
				headerFragment.backButton.setText("h");
				headerFragment.backButton.setTypeface(Application.geoCalendarFont);
				headerFragment.backButton.setTextSize(16);
				headerFragment.backButton.setTextColor(Color.WHITE);
				headerFragment.backButton.setPadding(15, 5, 15, 5);
				headerFragment.menuButton.setText("k");
				headerFragment.menuButton.setTypeface(Application.geoCalendarFont);
                headerFragment.menuButton.setTextColor(Color.WHITE);
				headerFragment.titleView.setTextColor(Color.WHITE);
				headerFragment.titleView.setTypeface(Application.robotoRegular);
				headerFragment.baseLayout.setBackgroundColor(getResources().getColor(R.color.crm_primary_color));
			}
		});
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		transaction.add(R.id.navigationbar, headerFragment);
		transaction.commit();
	}

	@Override
	public void onBackClick()
	{
		hideKeyboard();
		finish();
	}

	@Override
	public void onCartClick() {}

	/**
	 * Acts only on the group picker's request code with RESULT_OK and data. The returned list
	 * replaces the current one, and because the current selection was sent to the picker, the
	 * reply carries the full new set.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);

		if (requestCode == requestCodeGroups && resultCode == RESULT_OK && data != null)
		{
            selectedGroups = data.getParcelableArrayListExtra("groupArray");
            if (selectedGroups != null)
            {
                updateGroupList();
            }

        }
	}

	/**
	 * Each click first recomputes today with hour and minute set to zero; seconds and milliseconds
	 * keep their current values.
	 */
	@Override
	public void onClick(View v)
	{

		final Calendar todayCal = Calendar.getInstance();
		todayYear = todayCal.get(Calendar.YEAR);
		todayMonth = todayCal.get(Calendar.MONTH);
		todayDay = todayCal.get(Calendar.DAY_OF_MONTH);
		today = new Date();
		todayCal.set(todayYear,todayMonth,todayDay,0,0);
		long ms = todayCal.getTimeInMillis();
		today.setTime(ms);
		
		switch (v.getId())
		{
            case R.id.edtFormTitle:
            {
                showKeyboard(formTitleEdit);
            }
            break;
            case R.id.edtStartDate:
            {
                DatePickerDialog startDateDialog = new DatePickerDialog(CRMAddFormActivity.this, new DatePickerDialog.OnDateSetListener()
                {
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth)
                    {
                        // startDate is changed in place, so its old value is saved as a Date to
                        // roll back to if validateStartDate finds the new day after endDate.
                        Date previousStart = startDate.getTime();
                        startDate.set(Calendar.YEAR, year);
                        startDate.set(Calendar.MONTH, monthOfYear);
                        startDate.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                        validateStartDate();
                        if(endDate != null && endDate.getTime().compareTo(startDate.getTime()) < 0)
                        {
                            startDate.setTime(previousStart);
                        }
                    }
                }, startDate.get(Calendar.YEAR), startDate.get(Calendar.MONTH), startDate.get(Calendar.DAY_OF_MONTH));
                startDateDialog.getDatePicker().setMinDate(today.getTime());
                startDateDialog.show();
                hideKeyboard();
            }
            break;
            case R.id.edtEndDate:
            {
                if(startDateEdit.getText().toString().trim().length()<=0)
                {
                    showMessageDialog("getListError", "Before setting Expiry date of Form, you need to set Start date of form.", "Try Again", true);
                }
                else
                {
                    // On the first open, the end picker is seeded with the start day so it opens
                    // there rather than on the current day.
                    if(endDate == null)
                    {
                        endDate = Calendar.getInstance();
                        endDate.setTime(startDate.getTime());
                    }
                    DatePickerDialog endDateDialog = new DatePickerDialog(CRMAddFormActivity.this, new DatePickerDialog.OnDateSetListener()
                    {
                        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth)
                        {
                            // The old Calendar object is kept and a new one built, so undoing a
                            // rejected day is a reference swap; the new one carries the current
                            // time of day.
                            Calendar previousEnd = endDate;
                            endDate = Calendar.getInstance();
                            endDate.set(Calendar.YEAR, year);
                            endDate.set(Calendar.MONTH, monthOfYear);
                            endDate.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                            validateEndDate();
                            if(endDate.getTime().compareTo(startDate.getTime()) < 0)
                            {
                                endDate = previousEnd;
                            }
                        }
                    }, endDate.get(Calendar.YEAR), endDate.get(Calendar.MONTH), endDate.get(Calendar.DAY_OF_MONTH));
                    endDateDialog.getDatePicker().setMinDate(startDate.getTimeInMillis());
                    // This later call replaces the floor set just above, so the earliest
                    // selectable end day is whichever is later, the start date or today.
                    endDateDialog.getDatePicker().setMinDate(Math.max(startDate.getTimeInMillis(), today.getTime()));
                    endDateDialog.show();
                    hideKeyboard();
                }
            }
            break;
            case R.id.layMainAddForm:
            {
                hideKeyboard();
            }
            break;
            // The current selection, when present, goes to the picker so it can show it; the reply
            // arrives in onActivityResult under requestCodeGroups.
            case R.id.groupCardView:
            {
                hideKeyboard();
                Intent intent = new Intent(this, SelectOtherGroupsActivity.class);
                intent.putExtra("groupMode", SelectOtherGroupsActivity.MODE_GROUP_OBJECTS);
                if (selectedGroups != null)
                {
                    AppConstants.logDebug("onclick", "selectedIntercomGroups size " + selectedGroups.size());
                    intent.putParcelableArrayListExtra("selectedGroups", selectedGroups);
                }
                startActivityForResult(intent, requestCodeGroups);
            }
            break;
            case R.id.txtAddSection:
            {
                // Unlike the edit path, no section is preset; the save callback follows the same
                // copy-or-append rules.
                AddSectionFragment addNewDialogFragment = new AddSectionFragment();
                addNewDialogFragment.setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Holo_Light_NoActionBar);
                addNewDialogFragment.setSaveListener(new AddSectionFragment.SectionSaveListener()
                {
                    @Override
                    public void onSectionSaved(FormSection section, Boolean isAdded,int position)
                    {
                        if(isAdded)
                        {
                            form.sections.get(position).copyFrom(section);
                            sectionAdapter.notifyDataSetChanged();
                        }
                        else
                        {
                            if(section.title.trim().length()>0)
                            {
                                form.sections.add(section);
                                sectionAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                });
                addNewDialogFragment.show(getSupportFragmentManager(), "");
                hideKeyboard();
            }
            break;
		}
	}

	/**
	 * Order matters: comingFrom must be read before bindViews, the section adapter can only be
	 * attached after bindViews finds the recycler, and listeners come after views and typefaces
	 * are set.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_crm_add_form);

        comingFrom = getIntent().getIntExtra("comingFrom",-1);
		bindViews();
		sectionAdapter = new SectionAdapter(form.sections);
		LinearLayoutManager lLayout = new LinearLayoutManager(getApplicationContext());
		sectionRecycler.setLayoutManager(lLayout);
		sectionRecycler.setItemAnimator(new DefaultItemAnimator());
		sectionRecycler.setAdapter(sectionAdapter);
		applyTypefaces();
		setListeners();
		hideKeyboard();
	}

	/**
	 * The navigation bar fragment is built and added on each resume.
	 */
	@Override
	protected void onResume()
	{
		super.onResume();
		showHeaderFragment();
	}
}
