/*
 * Shows a searchable list of lead statuses under a navigation bar. The user can tap one status, or
 * in multi-selection mode tick several and confirm with the menu button. Data comes from
 * LeadDatabaseHelper when the CRMDownloadStatusMaster preference is set; otherwise a
 * LeadStatusTask download reports back through onResult. setMode must run before the view is
 * created, because onCreateView and the navigation bar styling both read mode. The state field
 * ties the life cycle to the task: onPause sets 3, results that arrive then are parked, and
 * onResume replays them through showError.
 */
package com.pritarex.vendorapp.crm.actionpoint;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.CardView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pritarex.vendorapp.api.model.PreferenceUtils;
import com.pritarex.vendorapp.crm.model.LeadStatus;
import com.pritarex.vendorapp.crm.model.LeadStatusTask;
import com.pritarex.vendorapp.ecc.R;
import com.pritarex.vendorapp.global.controller.Application;
import com.pritarex.vendorapp.global.controller.NavigationBarFragment;
import com.pritarex.vendorapp.global.controller.ProgressAlertDialog;
import com.pritarex.vendorapp.global.controller.SingleButtonAlertDialog;
import com.pritarex.vendorapp.global.controller.StateListFragment;
import com.pritarex.vendorapp.global.util.AppConstants;
import com.pritarex.vendorapp.global.util.LeadDatabaseHelper;
import com.pritarex.vendorapp.homescreen.controller.HomeActivity;

import java.util.ArrayList;

/**
 * Serves as its own touch, item-click, task-result, navigation-bar and dialog listener, so every
 * callback below is wired to this one instance.
 */
public class StatusSelectionFragment extends Fragment implements
        View.OnTouchListener, AdapterView.OnItemClickListener, LeadStatusTask.ResultListener, NavigationBarFragment.NavigationActionListener,SingleButtonAlertDialog.SingleButtonListener {

    public static final String TAG = StatusSelectionFragment.class.getSimpleName();
    private CardView cardView;
    TextView navigationShadow, divider;
    private ListView statusListView;
    private EditText searchBar;
    private RelativeLayout addressLayout;
    StatusAdapter adapter;
    ProgressAlertDialog loadingDialog;
    /**
     * Life-cycle marker: 1 after onCreateView, 2 while resumed, 3 while paused, and 4 to 7 for a
     * task result that arrived while paused and waits for onResume.
     */
    int state;
    /**
     * Read from the arguments in onCreateView; it decides whether rows show checkboxes and is
     * passed on to the navigation bar.
     */
    boolean multiSelection;
    /**
     * When true, the adapter and onItemClick index into filteredStatuses instead of allStatuses;
     * onCreateView sets it to false before any text change or adapter call can unbox it.
     */
    Boolean filtering;
    LeadDatabaseHelper dbHelper;
    /**
     * filteredStatuses holds the same LeadStatus objects as allStatuses, so a checkbox ticked
     * while filtering is still found by onMenuClick's scan of allStatuses.
     */
    private ArrayList<LeadStatus> allStatuses, filteredStatuses;
    /**
     * Statuses passed to newInstance; markSelected uses their ids to pre-tick the matching rows.
     */
    private ArrayList<LeadStatus> defaultStatuses;
    public OnStatusSelectedListener selectionListener;
    public OnStatusesSelectedListener statusesListener;
    public StateListFragment.DismissListener exitListener;
    LeadStatusTask statesTask;
    SingleButtonAlertDialog errorDialog;
    NavigationBarFragment navigationBar;
    // 101 is the CRM mode
    int mode;

    public interface OnStatusSelectedListener {
        public void onStatusSelected(LeadStatus state);
    }

    public interface OnStatusesSelectedListener {
        public void onStatusesSelected(ArrayList<LeadStatus> statuses);
    }

    /**
     * Adds the navigation bar as a child fragment. Its views exist only once its own view has been
     * created, so the CRM restyling runs in the view-created callback and not here. In mode 101
     * that callback also hides the card view and shadow and shows the divider and search bar
     * instead.
     */
    private void setupNavigationBar() {
        navigationBar = NavigationBarFragment.newInstance("Status List", true, multiSelection,
                false,false);

        navigationBar.setViewCreatedListener(new NavigationBarFragment.ViewCreatedListener() {
            @Override
            public void onViewCreated() {
                if (mode == 101) {
                    navigationBar.baseLayout.setBackgroundColor(getResources().getColor(R.color.crm_primary_color));
                    navigationBar.titleView.setTextColor(Color.WHITE);
                    navigationBar.titleView.setTypeface(Application.crmTypeface);

                    navigationBar.backButton.setText(getResources().getString(R.string.crm_back_arrow_icon));
                    navigationBar.backButton.setTypeface(Application.iconTypeface);
                    navigationBar.backButton.setTextSize(18);
                    navigationBar.backButton.setTextColor(Color.WHITE);
                    navigationBar.backButton.setPadding(15, 5, 15, 5);

                    navigationBar.menuButton.setText(getResources().getString(R.string.crm_tick_icon));
                    navigationBar.menuButton.setTypeface(Application.iconTypeface);
                    navigationBar.menuButton.setTextColor(Color.WHITE);
                    navigationBar.menuButton.setTextSize(30);

                    divider.setVisibility(View.VISIBLE);
                    navigationShadow.setVisibility(View.GONE);
                    cardView.setVisibility(View.GONE);
                    searchBar.setVisibility(View.VISIBLE);

                    if(multiSelection)
                    {
                        navigationBar.menuButton.setTextColor(Color.WHITE);
                    }

                }
            }
        });

        navigationBar.setActionListener(this);
        final FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.add(R.id.navigationBar, navigationBar);
        transaction.commit();
    }

    /**
     * Replaces allStatuses with the database rows, pre-ticks the defaults and attaches the adapter
     * the first time rows exist. Setting the preference here makes later loadData calls read the
     * database instead of downloading again. With zero rows the list gets no adapter, so nothing
     * is shown.
     */
    private void loadStatuses() {
        PreferenceUtils.saveBoolean(getActivity(), "CRMDownloadStatusMaster", true);
        statusListView.setVisibility(View.VISIBLE);
        if(allStatuses != null){allStatuses = null;}
        allStatuses = dbHelper.getStatuses();
        markSelected();

        AppConstants.logDebug("CRMStatusDialogFragment", "data count is " + allStatuses.size());

        if (allStatuses.size() > 0) {
            if (adapter == null) {
                adapter = new StatusAdapter();
                statusListView.setAdapter(adapter);
                statusListView.setOnItemClickListener(this);
            }
        } else {
            statusListView.setAdapter(null);
        }
    }


    /**
     * Marks every status whose id equals any default id and never clears a flag. Example: ids 1, 2
     * and 3 with defaults holding id 2 leave only status 2 ticked. If either list is null nothing
     * changes.
     */
    private void markSelected() {
        if (defaultStatuses != null && allStatuses != null) {
            for (int i = 0; i < allStatuses.size(); i++) {
                for (int j = 0; j < defaultStatuses.size(); j++) {
                    if (allStatuses.get(i).id == defaultStatuses.get(j).id) {
                        allStatuses.get(i).isSelected = true;
                    }
                }

            }
        }
    }

    /**
     * Replaces any earlier progress dialog and cancels any running task before starting a new
     * download, so only one dialog and one task are live. The outcome arrives in onResult, which
     * clears both.
     */
    private void fetchStates() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        loadingDialog = ProgressAlertDialog.newInstance("gettingStates", "Please Wait... Getting States", false);
        loadingDialog.show(getActivity().getSupportFragmentManager(), TAG);

        if (statesTask != null) {
            statesTask.cancel(true);
            statesTask = null;
        }
        statesTask = new LeadStatusTask(getActivity().getApplicationContext());
        statesTask.fetchLeadStatus();
        statesTask.setListener(this);
    }


    /**
     * The multi-selection flag is stored as 1 or 0 and read back in onCreateView by comparing with
     * 1.
     */
    public static StatusSelectionFragment newInstance(boolean isMultiSelection, ArrayList<LeadStatus> defaultStatuses) {
        StatusSelectionFragment fragment = new StatusSelectionFragment();
        Bundle args = new Bundle();
        args.putInt("isMultiSelection", isMultiSelection ? 1 : 0);
        args.putParcelableArrayList("DefaultStatus", defaultStatuses);
        fragment.setArguments(args);
        return fragment;
    }

    // MARK: View life cycle

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Builds the view, reads the arguments and opens the lead database; the data itself is
        // loaded later, from onResume.
        View v = inflater.inflate(R.layout.dialog_country_code, container, false);
        cardView = (CardView)v.findViewById(R.id.cardview);
        navigationShadow = (TextView) v.findViewById(R.id.navigationBarShadow);
        divider = (TextView) v.findViewById(R.id.crm_divider);
        // Mode 101 uses the CRM search field and colours, and every other mode uses the plain
        // search field, so setMode must be called before this method runs.
        if (mode == 101) {
            searchBar = (EditText) v.findViewById(R.id.searchBarCrm);
            searchBar.setTypeface(Application.crmTypeface);
            searchBar.setTextColor(Color.WHITE);
            searchBar.setOnTouchListener(this);
            addressLayout = (RelativeLayout) v.findViewById(R.id.realative_addres);
            addressLayout.setBackgroundColor(getResources().getColor(R.color.crm_primary_color));
        } else {
            searchBar = (EditText) v.findViewById(R.id.searchBar);
            searchBar.setLongClickable(false);
            searchBar.setTypeface(Application.regularTypeface);
        }
        // Marks the fragment as created but not yet resumed.
        state = 1;
        this.multiSelection = getArguments().getInt("isMultiSelection") == 1;
        this.defaultStatuses = getArguments().getParcelableArrayList("DefaultStatus");
        statusListView = (ListView) v.findViewById(R.id.listOfCountries);
        // Stays invisible until loadStatuses makes the list visible.
        statusListView.setVisibility(View.INVISIBLE);
        filtering = false;
        dbHelper = new LeadDatabaseHelper(getActivity(), "crmlead.db", null, 1);
        // setupSearch needs searchBar, which the mode branch above has just chosen.
        setupSearch();
        return v;
    }

    /**
     * Hides the keyboard using the window token of the search layout; getView must be non-null, so
     * this works only while the view exists.
     */
    void hideSoftKeyboard() {
        RelativeLayout layout = (RelativeLayout) getView().findViewById(R.id.searchCountryViewLayout);
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(getActivity().INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(layout.getWindowToken(), 0);
    }

    public void setSelectionListener(OnStatusSelectedListener selectionListener) {
        this.selectionListener = selectionListener;
    }

    public void setStatusesListener(OnStatusesSelectedListener statusesListener) {
        this.statusesListener = statusesListener;
    }

    public void setExitListener(StateListFragment.DismissListener exitListener) {
        this.exitListener = exitListener;
    }

    @Override
    public void onResult(Integer result) {
        // The task has finished, so the reference is dropped and a later fetchStates has nothing
        // to cancel.
        statesTask = null;
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        // Result codes: 3 is success, 1 is a connection error, and 2 and 404 are failures. While
        // state is 3 no dialog is shown; the outcome is parked as state 4, 5, 6 or 7 so it can be
        // replayed later.
        if (result == 3) {
            if (state == 3) {
                state = 4;
            } else {
                // A success while created or resumed reads the rows from the database straight
                // away.
                loadStatuses();
            }


        } else if (result == 404) {
            if (state == 3) {
                state = 7;
            } else {
                errorDialog = SingleButtonAlertDialog.newInstance("unauthorized", "Unable to authenticate user!!", "OK", true);
                errorDialog.show(getActivity().getSupportFragmentManager(), TAG);
                errorDialog.setActionListener(this);
            }
        } else if (result == 2) {
            if (state == 3) {
                state = 6;
            } else {
                // These dialogs shown at once use an empty tag, so onSingleActionClicked only
                // dismisses them. The parked versions in showError use leadStatusError and offer a
                // retry instead.
                errorDialog = SingleButtonAlertDialog.newInstance("", "Processing Error", "OK", true);
                errorDialog.show(getActivity().getSupportFragmentManager(), TAG);
                errorDialog.setActionListener(this);
            }
        } else if (result == 1) {
            if (state == 3) {
                state = 5;
            } else {
                errorDialog = SingleButtonAlertDialog.newInstance("", "Connection Error", "OK", true);
                errorDialog.show(getActivity().getSupportFragmentManager(), TAG);
                errorDialog.setActionListener(this);
            }
        }
    }

    @Override
    public void onSingleActionClicked(String tag) {
        if (errorDialog != null) {
            errorDialog.dismiss();
            errorDialog = null;
        }
        // The "unauthorized" dialog clears the verified flag and sends the user back to
        // HomeActivity with EXIT set. The "leadStatusError" dialog loads again. Other tags just
        // dismiss.
        if (tag.equals("unauthorized")) {
            PreferenceUtils.saveBoolean(getActivity(), "isVerified", false);
            final Intent intent = new Intent(getActivity().getApplicationContext(), HomeActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("EXIT", true);
            startActivity(intent);
        } else if (tag.equals("leadStatusError")) {
            // loadData checks the download flag again, so a retry after a failed download fetches
            // again.
            loadData();
        }
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    @Override
    public void onMenuClick() {
        // Collects ticked statuses from the full list, not from the filtered one. An unloaded or
        // empty list reports null. A loaded list with nothing ticked reports an empty list.
        hideSoftKeyboard();
        if (statusesListener != null) {
            ArrayList<LeadStatus> selectedStatuses = new ArrayList<>();
            if (allStatuses != null && allStatuses.size() > 0) {
                for (LeadStatus status : allStatuses) {
                    if (status.isSelected) {
                        selectedStatuses.add(status);
                    }
                }
                statusesListener.onStatusesSelected(selectedStatuses);
            } else {
                statusesListener.onStatusesSelected(null);
            }

        }
    }

    @Override
    public void onCartClick() {

    }

    @Override
    public void onBackClick() {
        // Called without a null check, so setExitListener must run before the back button can be
        // tapped.
        exitListener.onDismiss2();
    }

    @Override
    public void onFilterClick() {

    }

    /**
     * Reads the fragment's fields on every call, so changing filtering or replacing
     * filteredStatuses takes effect on the next notifyDataSetChanged.
     */
    private class StatusAdapter extends BaseAdapter {
        private LayoutInflater inflater;

        public StatusAdapter() {
            inflater = (LayoutInflater) getActivity().
                    getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return filtering.booleanValue() ? filteredStatuses.size() : allStatuses.size();
        }

        @Override
        public Object getItem(int position) {
            return filtering.booleanValue() ? filteredStatuses.get(position) : allStatuses.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row ids are positions, so the same status gets a different id when the filter
            // changes.
            return (long) position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;

            if (convertView == null) {
                // A new row looks up its label, icon and checkbox once and keeps them in a holder;
                // a recycled row gets the holder back from its tag.
                convertView = inflater.inflate(R.layout.cell_country, null);

                holder = new ViewHolder();
                holder.label = (TextView) convertView.findViewById(R.id.countryCodeTextView);
                holder.label.setTypeface(Application.regularTypeface);
                holder.icon =  (TextView) convertView.findViewById(R.id.cartIcon);
                holder.checkBox = (CheckBox) convertView.findViewById(R.id.check);
                holder.checkBox.setTypeface(Application.checkboxTypeface);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            LeadStatus leadStatus;
            if (filtering) {
                leadStatus = (LeadStatus) filteredStatuses.get(position);
            } else {
                leadStatus = (LeadStatus) allStatuses.get(position);
            }

            holder.label.setText(leadStatus.name);

            if(multiSelection)
            {
                holder.checkBox.setVisibility(View.VISIBLE);
            }
            else
            {
                holder.checkBox.setVisibility(View.GONE);
            }
            // The checked state is set on every bind, because a recycled row still carries the
            // previous status's checkbox state.
            if (leadStatus.isSelected) {
                holder.checkBox.setChecked(true);
            } else {
                holder.checkBox.setChecked(false);
            }

            // The placeholder row made by the search stands for no real status, so its checkbox
            // and icon are hidden.
            if(filtering && leadStatus.name.equalsIgnoreCase("No Status Found!")) {
                holder.checkBox.setVisibility(View.GONE);
                holder.icon.setVisibility(View.GONE);
            }
            else
            {
                // The icon background must be a GradientDrawable and the colour code must be a
                // string that Color.parseColor accepts, such as #03A9F4, or binding the row
                // throws.
                holder.icon.setVisibility(View.VISIBLE);
                holder.icon.setText(leadStatus.shortName);
                ((GradientDrawable)holder.icon.getBackground()).setColor(Color.parseColor(leadStatus.getColorCode()));
            }

            // Captured as final so the click listener updates the status this row showed at bind
            // time; each bind replaces the listener.
            final LeadStatus selected = leadStatus;

            holder.checkBox.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    hideSoftKeyboard();
                    if(((CheckBox)v).isChecked())
                    {selected.isSelected = true;}
                    else {selected.isSelected = false;}
                }
            });

            return convertView;
        }

        class ViewHolder {
            TextView label,icon;
            CheckBox checkBox;
        }
    }

    /**
     * Picks from whichever list the adapter is showing and ignores the placeholder row by its
     * name.
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        hideSoftKeyboard();
        LeadStatus selectedStatus;
        if (filtering) {
            selectedStatus = filteredStatuses.get(position);
        } else {
            selectedStatus = allStatuses.get(position);
        }
        if(selectionListener != null && !selectedStatus.name.equals("No Status Found!")){selectionListener.onStatusSelected(selectedStatus);}
    }



    /**
     * Returning false lets the search field handle the touch normally; in mode 101 this listener
     * is replaced once the first character is typed.
     */
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        return false;
    }
    
    /**
     * The watcher below drives filtering: onTextChanged rebuilds filteredStatuses and refreshes
     * the adapter, and afterTextChanged handles the keyboard and the clear icon.
     */
    private void setupSearch() {
    	filteredStatuses = new ArrayList<LeadStatus>();
        searchBar.addTextChangedListener(new TextWatcher() {@Override
            public void afterTextChanged(Editable s) { 
            	// Emptying the field hides the keyboard and drops the filter.
            	if (s.length() == 0) {
                    AppConstants.hideKeyboard(getActivity(), searchBar);
                    filtering = false;
            		if (filteredStatuses != null && filteredStatuses.size() > 0) {
                		filteredStatuses = null;
                		filteredStatuses = new ArrayList<LeadStatus>();
                	}
            	}
            	else if(s.length()==1)
            	{
                    // On the first character the clear icon appears on the right, with the search
                    // icon on the left outside mode 101.
                    if(mode == 101)
                    {
                        searchBar.setCompoundDrawablesWithIntrinsicBounds(0, 0,android.R.drawable.ic_menu_close_clear_cancel, 0);
                    }
                    else
                    {searchBar.setCompoundDrawablesWithIntrinsicBounds(android.R.drawable.ic_menu_search, 0,android.R.drawable.ic_menu_close_clear_cancel, 0);}

                    Drawable rightDrawable[] = searchBar.getCompoundDrawables();
                    AppConstants.logDebug("Drawable",""+rightDrawable[0]+rightDrawable[1]+rightDrawable[2]+rightDrawable[3]);

                    // Tapping the clear icon on the right empties the search field
                    searchBar.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            // Only a release counts. A release at x >= width minus icon width
                            // lands on the icon: with a field 600 wide and an icon 48 wide, any x
                            // from 552 upward clears the text.
                            if(event.getAction()==MotionEvent.ACTION_UP)
                            {
                                if(searchBar.getCompoundDrawables()[2] != null)
                                {
                                    if(event.getX()>=(searchBar.getWidth()-searchBar.getCompoundDrawables()[2].getBounds().width()))
                                    {
                                        searchBar.setText("");
                                        AppConstants.hideKeyboard(getActivity(), searchBar);
                                        if(mode != 101)
                                        {
                                            searchBar.setCompoundDrawablesWithIntrinsicBounds(android.R.drawable.ic_menu_search, 0, 0, 0);
                                        }
                                        return true;
                                    }
                                }
                                else
                                {
                                    // With no right icon, a tap opens the keyboard instead.
                                    AppConstants.showKeyboard(getActivity(), searchBar);
                                }
                            }
                            // Returning false lets the field also take the touch, so focus and the
                            // cursor still move.
                            return false;
                        }
                    });

            	}
            }              
            @Override 
            public void beforeTextChanged(CharSequence s, 
                    int start, int count, int after) { 

            } 
            
            @Override 
            public void onTextChanged(CharSequence s, 
                    int start, int before, int count) {

                // Empty text restores the plain search icon outside mode 101 and shows the full
                // list.
                if(s.toString().isEmpty())
                {
                    if(mode != 101)
                    {
                        searchBar.setCompoundDrawablesWithIntrinsicBounds(android.R.drawable.ic_menu_search, 0, 0, 0);
                    }
                    filtering = false;
                    if (filteredStatuses != null && filteredStatuses.size() > 0) {
                        filteredStatuses = null;
                        filteredStatuses = new ArrayList<LeadStatus>();
                    }
                }

            	
            	else if(s.length()>2)
                {
                    // Filtering needs more than two characters after trimming. Text such as "ab "
                    // passes the outer test but not this one, so the previous filter stays in
                    // place.
                    if(s.toString().trim().length() > 2)
                    {
                        filtering = true;
                        if (filteredStatuses != null && filteredStatuses.size() > 0) {
                            filteredStatuses = null;
                            filteredStatuses = new ArrayList<LeadStatus>();
                        }
                        for (int i = 0; i < allStatuses.size(); i++) {
                            // A case-insensitive substring match against the untrimmed text, so
                            // typing NEW matches a status named Renewal.
                            if (allStatuses.get(i).name.toLowerCase().contains(s.toString().toLowerCase())) {
                                filteredStatuses.add(allStatuses.get(i));
                            }
                        }
                        // When nothing matches, a single placeholder row with id -1 is shown;
                        // getView hides its checkbox and icon, and onItemClick ignores it by name.
                        if(filteredStatuses.size() <= 0)
                        {
                            LeadStatus refund = new LeadStatus();
                            refund.name = "No Status Found!";
                            refund.id = -1;
                            refund.shortName = "NA";
                            refund.colorCode = "#03A9F4";
                            filteredStatuses.add(0,refund);
                        }
                    }

            	}
            	else {
                    // One or two characters are too few to filter on, so the full list shows.
                    filtering = false;
            		if (filteredStatuses != null && filteredStatuses.size() > 0) {
                		filteredStatuses = null;
                		filteredStatuses = new ArrayList<LeadStatus>();
                	}            		
            	}
            	
            	// The adapter exists only after loadStatuses has found rows, so typing before that
            	// updates the fields alone.
            	if(adapter != null){adapter.notifyDataSetChanged();}           
            }    
        }); 
    }
    
	/**
	 * Replays a parked result after dismissing any open dialogs. State 4 was a success, so it
	 * loads. States 5 and 6 show retry dialogs tagged leadStatusError, and state 7 shows the
	 * unauthorized dialog. onResume calls this only with state 4 to 7.
	 */
	private void showError() {
		if (loadingDialog != null) {
			loadingDialog.dismiss();
			loadingDialog = null;			
		}
		if (errorDialog != null) {
			errorDialog.dismiss();
			errorDialog = null;
		}			
		if (state == 4) {
			loadData();
		} else {
			if (state == 5) {
				errorDialog = SingleButtonAlertDialog.newInstance("leadStatusError", "Connection Error", "Try Again", true);
			} else if (state == 6) {
				errorDialog = SingleButtonAlertDialog.newInstance("leadStatusError", "Processing Error", "Try Again", true);
			} else if (state == 7) {
				errorDialog = SingleButtonAlertDialog.newInstance("unauthorized", "Unable to authenticate user!!", "OK", true);
			}
			errorDialog.setActionListener(StatusSelectionFragment.this);
			errorDialog.show(getActivity().getSupportFragmentManager(), TAG);
		}
    }
	
    /**
     * Reads the database once a download has been recorded and otherwise downloads, so the first
     * run fetches and later runs stay local.
     */
    private void loadData() {
        if(PreferenceUtils.getBoolean(getActivity(),"CRMDownloadStatusMaster",false)){loadStatuses();}
        else {fetchStates();}
    }

    @Override
	public void onResume() {
		super.onResume();	
        // States 4, 5, 6 and 7 are results that arrived while state was 3. They are replayed here
        // before state is reset to 2; otherwise the list is loaded if it is not loaded yet.
        boolean replayed = state == 4 || state == 5 || state == 6 || state == 7;
        if(replayed){
        	showError();
        }
        state = 2;
        // The navigation bar is added on the first resume only; later resumes find it already set.
        if (navigationBar == null) {
            setupNavigationBar();
        }
        // A replayed result already loads or shows a dialog, so loading is skipped then. Otherwise
        // data loads only while the list is still empty, so coming back from the background does
        // not reload it.
        if (!replayed && (allStatuses == null || allStatuses.size() == 0)) {
            loadData();
        }
	}
	
	@Override
	public void onPause() {
		super.onPause();	
		// From here until the next onResume, onResult parks its outcome instead of showing a
		// dialog or loading.
		state = 3;

	}
}
