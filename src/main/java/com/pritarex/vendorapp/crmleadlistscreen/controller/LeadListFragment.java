/*
 * Shows the lead list. LeadListTask fetches leads page by page into a LeadDatabaseHelper table,
 * and the RecyclerView renders that table's rows plus a footer row that asks for the next page
 * when it is bound. Search text, filter results and paging all go through loadLeadList, which
 * starts a fetch only when none is pending. Outcomes return through onResult(Integer, int,
 * String); while the fragment is paused they are parked in fragmentState for onResume() to replay.
 * An empty table first runs UserSettingFetcher, whose result starts the lead fetch. Menu, toolbar
 * and selection actions open other screens, several of which reload page one on an OK result.
 */
package com.pritarex.vendorapp.crmleadlistscreen.controller;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pritarex.vendorapp.api.model.LocationManager;
import com.pritarex.vendorapp.api.model.PreferenceUtils;
import com.pritarex.vendorapp.api.model.AlarmScheduler;
import com.pritarex.vendorapp.crm.model.Lead;
import com.pritarex.vendorapp.crm.model.LeadStatus;
import com.pritarex.vendorapp.crm.model.UserSettingFetcher;
import com.pritarex.vendorapp.chatscreen.controller.ChatScreenActivity;
import com.pritarex.vendorapp.crmaddleadscreen.controller.CRMAddLeadActivity;
import com.pritarex.vendorapp.crmassignteamscreen.controller.CRMAssignTeamActivity;
import com.pritarex.vendorapp.crmleaddetailsscreen.controller.CRMLeadDetailsActivity;
import com.pritarex.vendorapp.crmleadfilterscreen.controller.CRMLeadFilterActivity;
import com.pritarex.vendorapp.crmleadfilterscreen.model.LeadFilter;
import com.pritarex.vendorapp.crmleadlistscreen.data.LeadFilterMenuBuilder;
import com.pritarex.vendorapp.crmleadlistscreen.data.LeadFilterOption;
import com.pritarex.vendorapp.crmleadlistscreen.data.LeadListTask;
import com.pritarex.vendorapp.crmleadrecordmanagementscreen.controller.CRMLRMLeadRecordActivity;
import com.pritarex.vendorapp.crmmeetinganalysisscreen.controller.CRMMeetingAnalysisActivity;
import com.pritarex.vendorapp.crmmytimelinescreen.controller.CRMMyTimelineActivity;
import com.pritarex.vendorapp.crmplanvisitdatescreen.controller.CRMVisitPlanDateActivity;
import com.pritarex.vendorapp.crmvistingformlistscreen.controller.CRMFormListActivity;
import com.pritarex.vendorapp.ecc.R;
import com.pritarex.vendorapp.gccheckedinscreen.controller.GCCheckedInActivity;
import com.pritarex.vendorapp.gccheckedoutscreen.controller.GCCheckedOutActivity;
import com.pritarex.vendorapp.gchomescreen.controller.GCHomeActivity;
import com.pritarex.vendorapp.global.controller.Application;
import com.pritarex.vendorapp.global.controller.NavigationBarFragment;
import com.pritarex.vendorapp.global.controller.SingleButtonAlertDialog;
import com.pritarex.vendorapp.global.util.AppConstants;
import com.pritarex.vendorapp.global.util.AttendanceRecord;
import com.pritarex.vendorapp.global.util.LeadDatabaseHelper;
import com.pritarex.vendorapp.global.util.LocalityItem;
import com.pritarex.vendorapp.homescreen.controller.HomeActivity;
import com.pritarex.vendorapp.invitescreen.controller.InviteActivity;
import com.pritarex.vendorapp.notificationpanelscreen.controller.NotificationPanelActivity;

import java.util.ArrayList;

/**
 * Implements five listener interfaces, so the settings fetch, the lead fetch, the toolbar, the
 * alert dialog and its own views all call back into this one object. That object keeps their
 * shared state in fields: the cached lead list, the filter ids, the selection lists and the mode
 * flags.
 */
public class LeadListFragment extends Fragment implements View.OnClickListener, UserSettingFetcher.Callback, LeadListTask.LeadListListener, NavigationBarFragment.NavigationActionListener, SingleButtonAlertDialog.SingleButtonListener {

    /**
     * Log tag used by onSingleActionClicked.
     */
    public static final String TAG = LeadListFragment.class.getSimpleName();

    // View
    private RecyclerView leadRecyclerView, menuRecyclerView;
    public EditText searchBar;
    private TextView progressTextView;
    private SwipeRefreshLayout swipeRefresh;
    private LeadAdapter leadAdapter;
    private LinearLayoutManager layoutManager;
    /**
     * Scratch reference that every row bind and every name-area click overwrites. It holds only
     * the lead of the row touched last, so it is not a selection.
     */
    private Lead currentLead;
    /**
     * A new window replaces this one on each onMenuClick; option clicks and onActivityResult
     * dismiss whichever window was created last.
     */
    private PopupWindow popupMenu;
    private View menuView;
    private TextView assignLeadButton, cancelAssignButton;
    private LinearLayout assignLayout;

    /**
     * The lead whose checkbox was toggled last. Its isSynced flag carries the selection mark in
     * assign and visit-plan modes.
     */
    private Lead selectedLead;
    /**
     * Non-null while a user-settings fetch is pending. startSync creates a fetcher only when this
     * is null, and onResult(int) clears it.
     */
    private UserSettingFetcher syncTask;
    /**
     * Receives onBackRequested from onBackClick. It may stay null, in which case a toolbar back
     * press only resets actionBarMode.
     */
    private LeadListCallback listener;
    // fragmentState: 1 created, 2 started, 3 stopped, 4/5/6 result pending while stopped
    int fragmentState, actionBarMode;
    /**
     * Child fragment added in setupToolbar. onResult and onBackClick change its button fields.
     */
    private NavigationBarFragment toolbar;
    /**
     * The one dialog currently shown, or null. Every show path and every callback dismisses the
     * old dialog first.
     */
    private SingleButtonAlertDialog dialogFragment;

    /**
     * Filter returned by the filter screen and passed back to it the next time it opens. It is
     * null until then, and applyFilter turns it into the four filter fields below.
     */
    private LeadFilter leadFilter;
    private OptionMenuAdapter menuAdapter;
    /**
     * createOptionMenu rebuilds this on each menu open. OptionMenuAdapter reads it for both the
     * row count and the labels.
     */
    private ArrayList<LeadFilterOption> menuItems;
    /**
     * Lead ids picked in assign or visit-plan mode; addSelectedId keeps duplicates out. The ids go
     * into every fetch and to the assign screen. onCreateView replaces the null start value with
     * an empty list before any row or button can be tapped.
     */
    private ArrayList<Integer> selectedLeadIds = null;
    /**
     * Holds user ids that the checkbox handler removes on uncheck. onCreateView creates it empty.
     */
    private ArrayList<Integer> selectedStatusIds = null;

    /**
     * Built only when the visit-plan action is confirmed, from leads whose isSynced flag is set,
     * and sent as a parcelable list.
     */
    private ArrayList<Lead> selectedLeads;
    /**
     * Status and source ids from the filter, 0 when the filter has none. Both go into every fetch.
     */
    private int filterStatusId, filterSourceId;
    /**
     * Comma-separated lead-type ids taken from the filter products, empty when there are none; see
     * applyFilter.
     */
    private String filterLeadTypeIds="";
    /**
     * Comma-separated owner ids taken from the filter options, empty when there are none.
     */
    private String filterOwnerIds="";
    /**
     * First fully visible row, saved in onPause. onResume scrolls back to it and then resets it to
     * 0.
     */
    private int scrollPosition = 0;

    /**
     * assignMode and visitPlanMode turn the rows into checkboxes and bring up the assign bar once
     * a fetch returns. Cancel resets both, and so do OK results of requests 99, 999 and 1999. Only
     * the search watcher sets isSearching.
     */
    boolean isSearching, assignMode = false, visitPlanMode = false;
    /**
     * Set from the mode flags in onCreateView.
     */
    private String headerTitle = null;
    /**
     * updatePagination recomputes pageNumber and pageLimit before each fetch; see there for the
     * values.
     */
    private int pageNumber = 1;
    private int pageLimit = 10;
    /**
     * Query sent with each fetch, where "" means no search. onResult compares it with the query
     * that the finished fetch used.
     */
    private String searchText = "";
    /**
     * Reset to "" in loadLeadList just before each fetch, so every request sends an empty sort
     * key.
     */
    private String sortKey = "";
    private TextView dividerText;
    private RelativeLayout hideLayout;

    // Data
    private ArrayList<Lead> leads;
    /**
     * Local table that holds the fetched pages. The adapter's list is re-read from this table
     * rather than built from fetch results.
     */
    private LeadDatabaseHelper leadDatabase;
    /**
     * Non-null while a lead fetch is pending. loadLeadList starts no other fetch until onResult
     * clears it.
     */
    private LeadListTask leadListLoader;
    /**
     * Kept so setupSearchWatcher can remove the previous watcher before adding a new one, which
     * leaves at most one attached.
     */
    private TextWatcher searchWatcher;


    /**
     * isFirstPage selects page 1 in updatePagination and the no-data branch in onResult.
     * allLeadsLoaded removes the footer row, which stops further page requests. Each reset path in
     * this class sets both flags together.
     */
    boolean isFirstPage = true, allLeadsLoaded = false;
    /**
     * Read from the "notificationKey" argument, where -1 means none. handleNotification routes by
     * this value.
     */
    int notificationType = -1;


    /**
     * Acts only when attendance tracking is enabled. When the user is not checked in, it may open
     * a device auto-start settings screen and then checks the location service. When the user is
     * checked in, it only sets the stop flag. With tracking off, neither branch runs.
     */
    private void configureForUserTracking() {
        AppConstants.logDebug("LeadList", "configureForUserTracking");
        if (AttendanceRecord.isTrackingEnabled(getActivity()) && !AttendanceRecord.isCheckedIn(getActivity())) {
            // Runs on every call while the "isAutoStart" preference is false, because this method
            // never writes that preference.
            if (!PreferenceUtils.getBoolean2(getActivity(), "isAutoStart", false)) {
                // Matches Build.MANUFACTURER against the literal, ignoring case.
                if ("xiaomi".equalsIgnoreCase(android.os.Build.MANUFACTURER)) {
                    try {
                        // If the named class cannot be loaded, ClassNotFoundException skips the
                        // intent and only prints the stack trace. The location check below still
                        // runs.
                        Class.forName("com.miui.permcenter.autostart.AutoStartManagementActivity");
                        Intent intent1 = new Intent();
                        intent1.setComponent(new ComponentName("com.miui.securitycenter", "com.miui.permcenter.autostart.AutoStartManagementActivity"));
                        startActivity(intent1);
                    } catch (ClassNotFoundException e) {
                        e.printStackTrace();
                    }
                }
            }
            checkLocationService();
        } else if (AttendanceRecord.isTrackingEnabled(getActivity()) && AttendanceRecord.isCheckedIn(getActivity())) {
            stopUserTracking();
        }
    }

    /**
     * Writes "isStopLocationService" as the inverse of "IsEntireDayTracking", except that it
     * leaves the flag alone when the service is running with entire-day tracking on. A stopped
     * service starts, with three true extras and an alarm scheduled from now, only when entire-day
     * tracking is on.
     */
    private void checkLocationService() {
        AppConstants.logDebug("LeadList", "checkAndStartLocationService");
        if (!AlarmScheduler.isServiceRunning(LocationManager.class, getActivity())) {
            if (PreferenceUtils.getBoolean2(getActivity(), "IsEntireDayTracking", false)) {
                PreferenceUtils.saveBoolean(getActivity(), "isStopLocationService", false);
                AppConstants.logDebug("GCHomeActivity", "service not running starting");
                Intent locationService = new Intent(getActivity(), LocationManager.class);
                locationService.putExtra("isReverserGeoLocationEnable", true);
                locationService.putExtra("isLocalSaved", true);
                locationService.putExtra("isLocationSynced", true);
                getActivity().startService(locationService);
                AlarmScheduler.scheduleFromNow(getActivity());
            } else {
                PreferenceUtils.saveBoolean(getActivity(), "isStopLocationService", true);
            }
        } else {
            AppConstants.logDebug("CRMLeadList", "Service already running");
            if (!PreferenceUtils.getBoolean2(getActivity(), "IsEntireDayTracking", false)) {
                PreferenceUtils.saveBoolean(getActivity(), "isStopLocationService", true);
            }
        }
    }

    /**
     * Only writes the stop flag; this method stops or unschedules nothing itself.
     */
    private void stopUserTracking() {
        PreferenceUtils.saveBoolean(getActivity(), "isStopLocationService", true);
        AppConstants.logDebug("CRMLeadList", "stopUserTracking on Check Out");
    }

    /**
     * Requires a non-null leadFilter. Status and source fall back to 0 when absent. The owner and
     * lead-type strings are rebuilt from empty on each call, so ids from an earlier filter do not
     * carry over.
     */
    private void applyFilter() {
        if (leadFilter.status != null) {
            filterStatusId = leadFilter.status.id;
        } else {
            filterStatusId = 0;
        }
        if (leadFilter.source != null) {
            filterSourceId = leadFilter.source.id;
        } else {
            filterSourceId = 0;
        }
        filterOwnerIds = "";
        if (leadFilter.options != null) {
            ArrayList<LocalityItem> options = leadFilter.options;
            if (options != null && options.size() > 0) {
                for (int i = 0; i < options.size(); i++) {
                    // Each id is followed by a comma, and the substring below drops the last one.
                    // For example, ids 4, 7 and 9 give "4,7,9", and an empty list leaves "".
                    filterOwnerIds = filterOwnerIds + options.get(i).id + ",";
                }
                filterOwnerIds = filterOwnerIds.substring(0, filterOwnerIds.length() - 1);
            }
        }

        filterLeadTypeIds = "";
        if (leadFilter.products != null) {
            ArrayList<LeadStatus> products = leadFilter.products;
            if (products != null && products.size() > 0) {
                for (int i = 0; i < products.size(); i++) {
                    // Uses each product's statusId, joined the same way as the owner ids.
                    filterLeadTypeIds = filterLeadTypeIds + products.get(i).statusId + ",";
                }
                filterLeadTypeIds = filterLeadTypeIds.substring(0, filterLeadTypeIds.length() - 1);
            }
        }
    }


    /**
     * Called each time displayLeadList creates a new adapter, so typing triggers searches only
     * once a non-empty list has been shown.
     */
    private void setupSearchWatcher() {
        if (searchWatcher != null) {
            searchBar.removeTextChangedListener(searchWatcher);
        }
        searchWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Clearing the text reloads with the progress view. A trimmed query of 1 or 2
                // characters starts nothing, and from 3 characters on each change fetches page
                // one. For example, "ab" keeps the current list while "abc" searches, and
                // whitespace-only text matches neither branch.
                if (s.toString().isEmpty()) {
                    isSearching = false;
                    searchLeads("");
                } else if (s.toString().trim().length() > 2) {
                    isSearching = true;
                    searchLeads(s.toString().trim());
                }

                // Redraws the rows at once; the fetched results arrive later through onResult.
                if (leadAdapter != null) {
                    leadAdapter.notifyDataSetChanged();
                }

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs when the text becomes exactly one character long, so the clear icon and
                // touch listener are installed again on each first typed character. The new
                // listener replaces the earlier one.
                if (s.toString().length() == 1) {

                    searchBar.setCompoundDrawablesWithIntrinsicBounds(0, 0, android.R.drawable.ic_menu_close_clear_cancel, 0);

                    searchBar.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            if (event.getAction() == MotionEvent.ACTION_UP) {

                                // Index 2 of getCompoundDrawables() is the right-hand drawable.
                                // With none set, a tap forces the keyboard open.
                                if (searchBar.getCompoundDrawables()[2] == null) {
                                    showKeyboardForced();
                                } else {
                                    // Tap on the clear icon at the right edge
                                    if (event.getX() >= (searchBar.getWidth() - searchBar.getCompoundDrawables()[2].getBounds().width())) {
                                        // Clearing fires onTextChanged with empty text, which
                                        // resets the search and reloads page one. Returning true
                                        // keeps the tap on the icon from reaching the EditText.
                                        if (!searchBar.getText().toString().trim().isEmpty()) {
                                            searchBar.setText("");
                                        }
                                        return true;
                                    }
                                }
                            }
                            // Taps anywhere else fall through to the EditText's own handling.
                            return false;
                        }


                    });

                }

            }
        };
        searchBar.addTextChangedListener(searchWatcher);
    }

    /**
     * SHOW_IMPLICIT is a request the input method may ignore. showKeyboardForced uses SHOW_FORCED
     * for taps on a bar that has no clear icon.
     */
    private void showKeyboard() {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(getActivity().INPUT_METHOD_SERVICE);
        imm.showSoftInput(searchBar,
                InputMethodManager.SHOW_IMPLICIT);
    }

    private void showKeyboardForced() {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(getActivity().INPUT_METHOD_SERVICE);

        imm.showSoftInput(searchBar,
                InputMethodManager.SHOW_FORCED);
    }


    /**
     * Shows the loading state and starts a user-settings fetch. A call while a fetch is pending
     * only updates the views. The fetch result reaches onResult(int), which starts the lead fetch.
     */
    private void startSync() {
        // When the progress text is already showing, this check leaves it and the hidden views
        // unchanged.
        if (progressTextView.getVisibility() == View.GONE) {
            progressTextView.setVisibility(View.VISIBLE);
            progressTextView.setText("Getting Leads...");
            searchBar.setVisibility(View.GONE);
            leadRecyclerView.setVisibility(View.GONE);
        }

        if (syncTask == null) {
            syncTask = new UserSettingFetcher(getActivity());
            syncTask.fetchUserSettings();
            syncTask.setCallback(this);
        }
    }

    /**
     * Builds a new popup and a new adapter every time. The adapter reads menuItems, so the builder
     * call has to come first. Option clicks dismiss this window and act on LeadFilterOption.code.
     */
    private PopupWindow createOptionMenu() {
        menuItems = new LeadFilterMenuBuilder().buildMenu(getActivity());
        popupMenu = new PopupWindow(getActivity());
        menuView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_option_menu, null, false);
        menuRecyclerView = (RecyclerView) menuView.findViewById(R.id.recyclerView);
        menuRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        menuAdapter = new OptionMenuAdapter();
        menuRecyclerView.setAdapter(menuAdapter);
        // Focusable, so the popup takes key events such as back while it is open.
        popupMenu.setFocusable(true);
        popupMenu.setBackgroundDrawable(getResources().getDrawable(R.drawable.circuler_crm_menu));
        popupMenu.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupMenu.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupMenu.setAnimationStyle(R.style.dialogueAnimation);
        popupMenu.setContentView(menuView);

        return popupMenu;
    }

    /**
     * Any earlier dialog goes through dismiss() and is dropped before the new one is shown, so
     * dialogFragment holds at most one dialog.
     */
    private void showAlertDialog(String tag, String message, String leftButton, boolean error) {
        if (dialogFragment != null) {
            dialogFragment.dismiss();
            dialogFragment = null;
        }
        dialogFragment = SingleButtonAlertDialog.newInstance(tag, message, leftButton, error);
        dialogFragment.show(getActivity().getSupportFragmentManager(), "TAG");
        dialogFragment.setActionListener(this);
    }

    /**
     * showProgress true hides the list behind the progress text; fresh loads use it. False keeps
     * the list visible and hides the progress text; typed searches and next-page loads use it. The
     * fetch reads the filter fields, search text and selected ids as they stand when it starts.
     */
    private void loadLeadList(boolean showProgress) {
        if (showProgress) {
            if (progressTextView.getVisibility() == View.GONE) {
                progressTextView.setVisibility(View.VISIBLE);
                progressTextView.setText("Getting Leads...");
                searchBar.setVisibility(View.GONE);
                leadRecyclerView.setVisibility(View.GONE);
            }
        } else {
            progressTextView.setVisibility(View.GONE);
        }
        // While a fetch is pending, only the view changes above take effect.
        if (leadListLoader == null) {
            sortKey = "";
            leadListLoader = new LeadListTask(getActivity());
            // updatePagination must run after the caller has set isFirstPage, since it turns that
            // flag into the page values sent below.
            updatePagination();
            leadListLoader.fetchLeads(pageNumber, pageLimit, searchText, filterStatusId, filterSourceId, filterOwnerIds, filterLeadTypeIds, selectedLeadIds, isFirstPage, sortKey);
            leadListLoader.setListener(this);
        }
    }

    /**
     * Re-reads every cached lead from the table, so after several pages the adapter shows all of
     * them in table order. A non-empty table shows the list and the search bar; an empty one shows
     * the no-data state.
     */
    private void displayLeadList() {
        if (leads != null) {
            leads = null;
        }
        leads = leadDatabase.getLeads();
        AppConstants.logDebug("List", "loadLeadList " + leads.size());
        if (progressTextView.getVisibility() == View.VISIBLE) {
            progressTextView.setVisibility(View.GONE);
        }
        leadRecyclerView.setVisibility(View.VISIBLE);
        searchBar.setVisibility(View.VISIBLE);
        swipeRefresh.setVisibility(View.VISIBLE);
        if (leads.size() != 0) {
            // The first non-empty display creates the adapter and attaches the search watcher.
            // Later displays only notify, because the adapter reads the replaced leads field
            // directly.
            if (leadAdapter == null) {
                leadAdapter = new LeadAdapter();
                leadRecyclerView.setAdapter(leadAdapter);
                setupSearchWatcher();
            } else {
                leadAdapter.notifyDataSetChanged();
            }
            // Registers the refresh listener again on every display, replacing the previous one.
            setupRefresh();
        } else {
            showNoDataFound();
        }
    }

    /**
     * Dropping the adapter means the next non-empty display builds a new one and attaches the
     * watcher again. The search bar stays visible so the query can still be changed from this
     * state.
     */
    private void showNoDataFound() {
        AppConstants.logDebug("LeadList", "loadNoDataFound");
        leadAdapter = null;
        leadRecyclerView.setAdapter(leadAdapter);
        swipeRefresh.setVisibility(View.GONE);
        progressTextView.setVisibility(View.VISIBLE);
        progressTextView.setText("No Lead Found!");
        searchBar.setVisibility(View.VISIBLE);
        leadRecyclerView.setVisibility(View.GONE);
    }


    /**
     * Pull to refresh clears the query. When the watcher sees the empty text, it resets paging and
     * reloads page one, and onResult stops the spinner.
     */
    private void setupRefresh() {
        if (swipeRefresh != null) {
            swipeRefresh.setColorSchemeResources(R.color.colorPrimary);

            swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    AppConstants.logDebug("List", "enableListRefreshing");
                    AppConstants.hideKeyboard(getActivity(), leadRecyclerView);
                    searchBar.setText("");
                }
            });
        }
    }

    /**
     * A linear scan keeps the list free of duplicates. With [5, 8], adding 8 leaves it unchanged
     * and adding 3 gives [5, 8, 3].
     */
    private void addSelectedId(int leadId) {
        boolean isNotSelected = true;
        for (int i = 0; i < selectedLeadIds.size(); i++) {
            // The Integer element is unboxed to int here, so ids match by value.
            if (selectedLeadIds.get(i) == leadId) {
                isNotSelected = false;
                break;
            }
        }
        if (isNotSelected) {
            selectedLeadIds.add(leadId);
        }
    }

    /**
     * Every search starts over at page one with the footer back. An empty query shows the progress
     * view; a non-empty one keeps the current rows visible while the search runs.
     */
    private void searchLeads(String searchText) {
        AppConstants.logDebug("List", "settingUpSearch " + searchText);
        this.searchText = searchText;
        isFirstPage = true;
        allLeadsLoaded = false;
        if (searchText.isEmpty()) {
            loadLeadList(true);
        } else {
            loadLeadList(false);
        }
    }

    /**
     * Renders leads plus one footer row while more pages remain. With 10 leads and allLeadsLoaded
     * false, getItemCount returns 11, position 10 is view type 1, and binding that row asks for
     * the next page.
     */
    private class LeadAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * Reused for the status circle of the row being bound.
         */
        private Drawable avatarDrawable;

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            RecyclerView.ViewHolder viewHolder = null;

            // Type 0 is a lead cell and type 1 the loading footer; any other type also gets a lead
            // cell.
            switch (viewType) {
                case 0:
                    View view = LayoutInflater.from(viewGroup.getContext()) .inflate(R.layout.cell_crm_lead, viewGroup, false);
                    viewHolder = new LeadViewHolder((view));
                    break;
                case 1:
                    View loadingView = LayoutInflater.from(viewGroup.getContext()) .inflate(R.layout.lazylist_progress, viewGroup, false);
                    viewHolder = new LoadingViewHolder((loadingView));
                    break;
                default:
                    View item = LayoutInflater.from(viewGroup.getContext()) .inflate(R.layout.cell_crm_lead, viewGroup, false);
                    viewHolder = new LeadViewHolder((item));
            }
            return viewHolder;

        }


        @Override
        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
            switch (getItemViewType(position)) {
                case 0:
                    LeadAdapter.LeadViewHolder leadViewHolder = (LeadAdapter.LeadViewHolder) holder;
                    // Every position indexes leads, so leads must be non-null while the adapter is
                    // attached.
                    currentLead = leads.get(position);
                    leadViewHolder.nameText.setText(currentLead.leadName);
                    leadViewHolder.cityText.setText(currentLead.localityName + ", " + currentLead.cityName);
                    leadViewHolder.cityText.setVisibility(View.VISIBLE);
                    leadViewHolder.bindLeadData();
                    break;
                case 1:
                    LeadAdapter.LoadingViewHolder loadingViewHolder = (LeadAdapter.LoadingViewHolder) holder;

                    // Loading row reached: fetch the next page
                    if (!allLeadsLoaded) {
                        // The adapter-position check confirms the footer sits past the last lead
                        // before requesting. The request runs without the progress view so the
                        // rows stay visible, and a pending fetch turns it into a no-op.
                        if (holder.getAdapterPosition() >= leads.size()) {
                            loadLeadList(false);
                            loadingViewHolder.loadingProgress.setVisibility(View.VISIBLE);
                        } else {
                            loadingViewHolder.loadingProgress.setVisibility(View.GONE);
                        }
                    } else {
                        loadingViewHolder.loadingProgress.setVisibility(View.GONE);
                    }
                    break;
            }


        }

        /**
         * The footer sits at index leads.size(). When allLeadsLoaded is true, getItemCount stops
         * before that index, so no footer row is created.
         */
        private boolean isLoadingRow(int position) {
            return position == leads.size();
        }


        @Override
        public int getItemCount() {
            return allLeadsLoaded ? leads.size() : leads.size() + 1;
        }

        @Override
        public int getItemViewType(int position) {
            return isLoadingRow(position) ? 1 : 0;
        }


        /**
         * Holds one lead cell. Taps on the name area, the meeting-analysis and record icons and
         * the checkbox all go through one onClick switch on view id. Views with no case there,
         * such as the status circle, do nothing when tapped.
         */
        class LeadViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            private TextView initialsText, meetingAnalysisText, cityText, lrmText, nameText, userNameText;
            private CheckBox checkBox;
            private LinearLayout nameContainer;

            public LeadViewHolder(View viewItem) {
                super(viewItem);
                initialsText = (TextView) viewItem.findViewById(R.id.initialNameTextiew);
                initialsText.setTypeface(Application.robotoRegular);
                nameText = (TextView) viewItem.findViewById(R.id.nameTextView);
                nameText.setTypeface(Application.robotoRegular);
                cityText = (TextView) viewItem.findViewById(R.id.cityTextView);
                cityText.setTypeface(Application.robotoRegular);
                nameContainer = (LinearLayout) viewItem.findViewById(R.id.nameLayout);
                nameContainer.setOnClickListener(this);

                meetingAnalysisText = (TextView) viewItem.findViewById(R.id.meetingAnalysisTextView);
                meetingAnalysisText.setTypeface(Application.cogSalesFont);
                lrmText = (TextView) viewItem.findViewById(R.id.lrmTextView);
                lrmText.setTypeface(Application.cogSalesFont);
                checkBox = (CheckBox) viewItem.findViewById(R.id.check);
                checkBox.setTypeface(Application.fontAwesome);
                userNameText = (TextView) viewItem.findViewById(R.id.txtUserName);
                userNameText.setTypeface(Application.robotoRegular);
            }

            /**
             * Switches the cell between the selection layout (assign or visit-plan mode) and the
             * normal layout. Listeners are set to this or null on every bind because holders are
             * recycled across rows in different states.
             */
            private void bindLeadData() {
                currentLead = leads.get(getAdapterPosition());
                if (assignMode || visitPlanMode) {
                    userNameText.setText(currentLead.userName);
                    userNameText.setTextColor(LeadListFragment.this.getResources().getColor(R.color.microphone_color));
                    meetingAnalysisText.setVisibility(View.INVISIBLE);
                    lrmText.setVisibility(View.INVISIBLE);
                    initialsText.setVisibility(View.INVISIBLE);
                    checkBox.setVisibility(View.VISIBLE);
                    meetingAnalysisText.setOnClickListener(null);
                    lrmText.setOnClickListener(null);
                    initialsText.setOnClickListener(null);
                    checkBox.setOnClickListener(this);
                    // isSynced serves as the selection mark on this screen: the checkbox handler
                    // writes it and the visit-plan action reads it.
                    if (currentLead.isSynced) {
                        checkBox.setChecked(true);
                    } else {
                        checkBox.setChecked(false);
                    }
                } else {
                    initialsText.setVisibility(View.VISIBLE);
                    checkBox.setVisibility(View.INVISIBLE);
                    initialsText.setOnClickListener(this);
                    checkBox.setOnClickListener(null);
                    // currentLead.status must be non-null, because a switch on a null String
                    // throws NullPointerException. Statuses not listed keep the default fill.
                    initialsText.setText(Application.getInitials(currentLead.status));
                    String fillColor = "#FFFFFF";
                    switch (currentLead.status) {
                        case "Hot":
                            fillColor = "#FC4E4E";
                            break;
                        case "Warm":
                            fillColor = "#FFBF67";
                            break;
                        case "Cold":
                            fillColor = "#67D8FF";
                            break;
                        case "Success":
                            fillColor = "#A2CD77";
                            break;
                        case "Not Interested":
                            fillColor = "#C294FC";
                            break;
                        case "Other":
                            fillColor = "#03A9F4";
                            break;
                    }
                    // SRC_ATOP tints only the circle drawable's own pixels, so the shape is kept
                    // and takes the status color.
                    avatarDrawable = LeadListFragment.this.getActivity().getResources().getDrawable(R.drawable.audio_circle_in_left);
                    avatarDrawable.setColorFilter(Color.parseColor(fillColor), PorterDuff.Mode.SRC_ATOP);
                    initialsText.setBackgroundDrawable(avatarDrawable);
                    // userId 0 marks an unassigned lead. The cell prompts for assignment, and the
                    // two icons are hidden and not clickable.
                    if (currentLead.userId == 0) {
                        userNameText.setText("Click here to Assign this lead!!");
                        userNameText.setTextColor(LeadListFragment.this.getResources().getColor(R.color.red));
                        meetingAnalysisText.setVisibility(View.INVISIBLE);
                        lrmText.setVisibility(View.INVISIBLE);
                        meetingAnalysisText.setOnClickListener(null);
                        lrmText.setOnClickListener(null);
                    } else {
                        userNameText.setText(currentLead.userName);
                        userNameText.setTextColor(LeadListFragment.this.getResources().getColor(R.color.microphone_color));
                        meetingAnalysisText.setVisibility(View.VISIBLE);
                        lrmText.setVisibility(View.VISIBLE);
                        meetingAnalysisText.setOnClickListener(this);
                        lrmText.setOnClickListener(this);
                    }
                }
            }


            /**
             * The meeting-analysis, record and checkbox cases, and the assigned-lead branch of the
             * name case, skip rows whose leadId is -1.
             */
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.meetingAnalysisTextView:
                        if ((leads.get(getAdapterPosition())).leadId != -1) {
                            Intent intent = new Intent(LeadListFragment.this.getActivity(), CRMMeetingAnalysisActivity.class);
                            intent.putExtra("lead", (Parcelable) leads.get(getAdapterPosition()));
                            intent.putExtra("position", getAdapterPosition());
                            // onActivityResult(...) has no branch for 101, so returning from that screen changes
                            // nothing here.
                            startActivityForResult(intent, 101);
                        }
                        break;
                    case R.id.lrmTextView:
                        if ((leads.get(getAdapterPosition())).leadId != -1) {
                            Intent intent = new Intent(LeadListFragment.this.getActivity(), CRMLRMLeadRecordActivity.class);
                            // Started from the activity without a result, so returning from the
                            // record screen does not refresh this list.
                            intent.putExtra("leadID", leads.get(getAdapterPosition()).leadId);
                            intent.putExtra("CompanyName", leads.get(getAdapterPosition()).leadName);
                            LeadListFragment.this.getActivity().startActivity(intent);
                        }
                        break;
                    case R.id.nameLayout:
                        // Name taps do nothing in assign mode. In visit-plan mode they still open
                        // the assign or details screen.
                        if(!assignMode) {
                            currentLead = leads.get(getAdapterPosition());
                            // Unassigned lead: go straight to assigning it
                            if (currentLead.userId == 0) {
                                // The shared selection list is emptied and reused to carry just
                                // this one id, so ids picked earlier are dropped.
                                if (selectedLeadIds != null) {
                                    selectedLeadIds.clear();
                                } else {
                                    selectedLeadIds = new ArrayList<>();
                                }
                                selectedLeadIds.add(currentLead.leadId);
                                Intent intent = new Intent(LeadListFragment.this.getActivity(), GCHomeActivity.class);
                                intent.putExtra("comingFrom", 200);
                                intent.putIntegerArrayListExtra("assignLeadId", selectedLeadIds);
                                startActivityForResult(intent, 99);
                            } else {
                                if ((leads.get(getAdapterPosition())).leadId != -1) {
                                    Intent intent = new Intent(LeadListFragment.this.getActivity(), CRMLeadDetailsActivity.class);
                                    intent.putExtra("leadID", leads.get(getAdapterPosition()).leadId);
                                    intent.putExtra("position", getAdapterPosition());
                                    // An edit saved there returns RESULT_OK, which the 1999 branch
                                    // of onActivityResult(...) answers by reloading the list.
                                    startActivityForResult(intent, 1999);
                                }
                            }
                        }
                        break;
                    case R.id.check:
                        if ((leads.get(getAdapterPosition())).leadId != -1) {
                            selectedLead = leads.get(getAdapterPosition());
                            // The box's checked state is read after the click has toggled it.
                            // Unchecked removes the lead's id and the lead's userId from the two
                            // lists, first match each; checked adds the id once.
                            if (!((CheckBox) v).isChecked()) {
                                selectedLead.isSynced = false;
                                for (int i = 0; i < selectedLeadIds.size(); i++) {
                                    if (leads.get(getAdapterPosition()).leadId == selectedLeadIds.get(i)) {
                                        selectedLeadIds.remove(i);
                                        break;
                                    }
                                }
                                for (int i = 0; i < selectedStatusIds.size(); i++) {
                                    if (leads.get(getAdapterPosition()).userId == selectedStatusIds.get(i)) {
                                        selectedStatusIds.remove(i);
                                        break;
                                    }
                                }
                            } else {
                                selectedLead.isSynced = true;
                                addSelectedId(leads.get(getAdapterPosition()).leadId);
                            }
                            // Full redraw, so every bound checkbox reflects its lead's isSynced
                            // flag again.
                            LeadAdapter.this.notifyDataSetChanged();
                        }
                        break;
                }
            }
        }


        /**
         * Footer row holder. onBindViewHolder shows loadingProgress while a next-page request is
         * made and hides it otherwise.
         */
        private class LoadingViewHolder extends RecyclerView.ViewHolder {
            ProgressBar loadingProgress;
            Button retryButton;

            public LoadingViewHolder(View itemView) {
                super(itemView);
                retryButton = (Button) itemView.findViewById(R.id.button);
                loadingProgress = (ProgressBar) itemView.findViewById(R.id.appProgressBar);

            }
        }


    }


    /**
     * The bundle's "notificationKey" int, if present, selects the screen that handleNotification
     * opens.
     */
    public static LeadListFragment newInstance(Bundle bundle) {
        LeadListFragment fragment = new LeadListFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * fragmentState starts at 1, so results that arrive before onResume are shown rather than
     * parked. The selection lists must exist before any row or button can be tapped. A non-empty
     * table is shown at once and refreshed from page one without the progress view; an empty table
     * goes through the settings fetch first.
     */
    @Override
    public View onCreateView(LayoutInflater inflator, ViewGroup viewGroup, Bundle bundle) {
        View fragmentView = inflator.inflate(R.layout.fragment_crmlead_list, viewGroup, false);
        fragmentState = 1;
        if (getArguments() != null) {
            // Arguments persist with the fragment, so each new view reads the key again and
            // handleNotification routes again.
            notificationType = getArguments().getInt("notificationKey", -1);
        }
        actionBarMode = 701;
        handleNotification();
        selectedLeadIds = new ArrayList<>();
        selectedStatusIds = new ArrayList<>();
        assignLeadButton = (TextView) fragmentView.findViewById(R.id.txtAssignLead);
        assignLeadButton.setTypeface(Application.robotoRegular);
        assignLeadButton.setOnClickListener(this);
        cancelAssignButton = (TextView) fragmentView.findViewById(R.id.txtCancelAssignLead);
        cancelAssignButton.setTypeface(Application.robotoRegular);
        cancelAssignButton.setOnClickListener(this);
        assignLayout = (LinearLayout) fragmentView.findViewById(R.id.linearLayout_assign_lead);
        progressTextView = (TextView) fragmentView.findViewById(R.id.progressTextView);
        progressTextView.setTypeface(Application.robotoRegular);
        swipeRefresh = (SwipeRefreshLayout) fragmentView.findViewById(R.id.swipeContainer);
        dividerText = (TextView) fragmentView.findViewById(R.id.txt_divider);
        hideLayout = (RelativeLayout) fragmentView.findViewById(R.id.hide_relative_layout);

        hideLayout.setBackgroundColor(getResources().getColor(R.color.crm_primary_color));
        hideLayout.setOnClickListener(this);

        isSearching = false;
        // The mode flags are instance fields, so a view recreated on the same fragment keeps the
        // mode set earlier.
        if(assignMode){
            headerTitle = "Assign Leads";
        }
        else if(visitPlanMode){
            headerTitle = "Visit Plan";
        }else {
            headerTitle = "Leads";
        }
        setupToolbar();
        // Opens "crmlead.db" at schema version 1. The same table backs display, paging and the
        // empty check below.
        leadDatabase = new LeadDatabaseHelper(getActivity(), "crmlead.db", null, 1);
        leadRecyclerView = (RecyclerView) fragmentView.findViewById(R.id.listOfLead);
        layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        leadRecyclerView.setLayoutManager(layoutManager);
        searchBar = (EditText) fragmentView.findViewById(R.id.searchBar);
        searchBar.setLongClickable(false);
        searchBar.setTextColor(Color.WHITE);
        searchBar.setTypeface(Application.robotoRegular);
        showKeyboard();
        if (!leadDatabase.isLeadTableEmpty()) {
            searchBar.requestFocus();
            // Keeps the keyboard hidden while cached data is shown, even though the search bar
            // takes focus.
            getActivity().getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
            displayLeadList();
            loadLeadList(false);

        } else {
            startSync();
        }

        configureForUserTracking();

        return fragmentView;
    }

    /**
     * Types 1 and 2 open the chat screen, the listed panel types open the notification panel, and
     * other values open nothing. Any value other than -1 also resets the message count to 0. Every
     * call sets the stored "notificationKey" preference to -1.
     */
    public void handleNotification(){

        if(notificationType!=-1){

            PreferenceUtils.saveBoolean(getActivity(), "isfromNotification", false);

            if(notificationType==1||notificationType==2){

                Intent intent=new Intent(getActivity(),ChatScreenActivity.class);
                getActivity().startActivity(intent);

            }

            if(notificationType==6||notificationType==7||notificationType==16||
                    notificationType==17||notificationType==19||notificationType==18||
                    notificationType==15||notificationType==9||notificationType==24){

                Intent intent=new Intent(getActivity(),NotificationPanelActivity.class);
                getActivity().startActivity(intent);


            }

            PreferenceUtils.saveInt(getActivity(), "messageCount", 0);


        }

        PreferenceUtils.saveInt(getActivity(), "notificationKey", -1);

    }

    /**
     * Called by UserSettingFetcher. Results 3 and -1 both start the lead fetch with progress, 404
     * shows the unauthorized dialog, and 2 and 1 start another settings fetch straight away. Any
     * other value only clears syncTask.
     */
    @Override
    public void onResult(int result) {
        // Cleared first so that startSync can create a new fetcher in the retry branches below.
        syncTask = null;

        if (result == 3) {
            loadLeadList(true);
        } else if (result == -1) {
            loadLeadList(true);
        } else if (result == 404) {
            // While stopped, remember the outcome and handle it on restart
            if (fragmentState == 3) {
                // A parked 404 becomes state 6, which onResume replays as the Processing Error
                // retry dialog, not the unauthorized one.
                fragmentState = 6;
            } else {
                showAlertDialog("unauthorized", "Unable to authenticate user!!", "OK", true);
            }
        } else if (result == 2) {
            if (fragmentState == 3) {
                fragmentState = 6;
            } else {
                startSync();
            }
        } else if (result == 1) {
            if (fragmentState == 3) {
                fragmentState = 5;
            } else {
                startSync();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == 102){
            if (resultCode == Activity.RESULT_OK) {
                if(data != null){
                    // The table is cleared first, so no cached rows from the earlier filter remain
                    // in it.
                    leadDatabase.clearLeads();
                    leadFilter = data.getParcelableExtra("Filter");
                    // If the result carries no filter, leadFilter becomes null and the previous
                    // filter fields stay in effect for this fetch. Only retryLoad zeroes them when
                    // leadFilter is null.
                    if (leadFilter != null) {
                        applyFilter();
                    }
                    isFirstPage = true;
                    allLeadsLoaded = false;
                    loadLeadList(true);
                }
            }
        }else if(requestCode == 103){
            if (resultCode == Activity.RESULT_OK) {
                popupMenu.dismiss();
                configureForUserTracking();
            }
        }else if(requestCode == 104){
            if (resultCode == Activity.RESULT_OK) {
                popupMenu.dismiss();
                stopUserTracking();
            }
        }else if(requestCode == 99){
            // Requests 99, 999 and 1999 share the same reset: the selection is emptied, both modes
            // end, the table is cleared and page one loads with progress.
            if (resultCode == Activity.RESULT_OK) {
                selectedLeadIds.clear();
                assignMode = false;
                visitPlanMode = false;
                leadDatabase.clearLeads();
                assignLayout.setVisibility(View.GONE);
                isFirstPage = true;
                allLeadsLoaded = false;
                loadLeadList(true);
            }
        }else if(requestCode == 999){
            if (resultCode == Activity.RESULT_OK) {
                selectedLeadIds.clear();
                assignMode = false;
                visitPlanMode = false;
                leadDatabase.clearLeads();
                assignLayout.setVisibility(View.GONE);
                isFirstPage = true;
                allLeadsLoaded = false;
                loadLeadList(true);
            }
        }else if(requestCode == 1999){
            if (resultCode == Activity.RESULT_OK) {
                selectedLeadIds.clear();
                assignMode = false;
                visitPlanMode = false;
                leadDatabase.clearLeads();
                assignLayout.setVisibility(View.GONE);
                isFirstPage = true;
                allLeadsLoaded = false;
                loadLeadList(true);
            }
        }
    }


    /**
     * Lets the host handle toolbar back presses when actionBarMode is not 700.
     */
    public interface LeadListCallback {
        void onBackRequested();
    }

    public void setListener(LeadListCallback listener) {
        this.listener = listener;
    }

    /**
     * Handles the end of one LeadListTask fetch. leadListLoader is cleared first so that the
     * re-search at the bottom can start a new fetch, because loadLeadList ignores calls while a
     * loader is held. Any outcome that arrives while fragmentState is 3 is parked as 4, 5 or 6 for
     * onResume() to replay through retryLoad.
     */
    @Override
    public void onResult(Integer result, int totalRecords,String searchString) {
        leadListLoader = null;
        if (dialogFragment != null) {
            dialogFragment.dismiss();
            dialogFragment = null;
        }

        if(swipeRefresh != null) {
            swipeRefresh.setRefreshing(false);
        }

        // A result 3 that arrives while paused is parked as 4, which onResume turns into a new
        // settings fetch rather than a redisplay.
        if (result == 3) {
            if (fragmentState == 3) {
                fragmentState = 4;
            } else {
                // After any page arrives, the next request continues from the table size; see
                // updatePagination.
                isFirstPage = false;
                if (leads != null) {
                    leads.clear();
                }
                leads = leadDatabase.getLeads();
                // The footer goes away once the table holds at least totalRecords rows. With
                // totalRecords 23, a table of 23 rows ends paging, while 20 rows leave the footer
                // to fetch more.
                if (leads.size() >= totalRecords) {
                    AppConstants.logDebug("List", "entireListLoaded is loaded");
                    allLeadsLoaded = true;
                }
                displayLeadList();
            }
            // This also runs when the result was parked, so the assign bar and menu button follow
            // the mode flags on every result 3.
            if(assignMode){
                assignLeadButton.setText("Assign Lead");
                assignLayout.setVisibility(View.VISIBLE);
                toolbar.menuButton.setVisibility(View.GONE);
            }else if(visitPlanMode){
                assignLeadButton.setText("Visit Plan");
                assignLayout.setVisibility(View.VISIBLE);
                toolbar.menuButton.setVisibility(View.GONE);
            }else{
                toolbar.menuButton.setVisibility(View.VISIBLE);
            }

        } else if (result == -1) {
            if (fragmentState == 3) {
                fragmentState = 6;
            } else {
                // On page one, -1 shows the no-data state. On a later page it keeps the cached
                // rows and sets allLeadsLoaded, so the footer stops asking for more pages.
                if (isFirstPage) {
                    if (leads != null) {
                        leads.clear();
                    }
                    showNoDataFound();
                } else {
                    displayLeadList();
                    allLeadsLoaded = true;
                }
            }
        } else if (result == 404) {
            if (fragmentState == 3) {
                fragmentState = 6;
            } else {
                showAlertDialog("unauthorized", "Unable to authenticate user!!", "OK", true);
            }
        } else if (result == 2) {
            if (fragmentState == 3) {
                fragmentState = 6;
            } else {
                // An empty tag means the OK button only closes the dialog; no retry is offered.
                showAlertDialog("", "Processing Error", "OK", true);
            }
        } else if (result == 1) {
            if (fragmentState == 3) {
                fragmentState = 5;
            } else {
                // A connection failure still shows any cached rows; only an empty table gets the
                // error dialog.
                if (!leadDatabase.isLeadTableEmpty()) {
                    displayLeadList();
                } else {
                    showAlertDialog("", "Connection Error", "OK", true);
                }
            }
        }
        // Search text changed while this page was loading: search again
        if (searchText != searchString) {
            if (searchText.length() <= 1) {
                searchText = "";
            }
            searchLeads(searchText);
        }
    }


    /**
     * Only the "unauthorized" tag acts: it clears "isVerified", opens HomeActivity with CLEAR_TOP
     * and the EXIT extra, and finishes. The "leadlistError" tag starts the sync again. Dialogs
     * with any other tag are only closed.
     */
    @Override
    public void onSingleActionClicked(String tag) {
        if (dialogFragment != null) {
            dialogFragment.dismiss();
            dialogFragment = null;
        }
        if (tag.equals("unauthorized")) {
            AppConstants.logDebug(TAG, "unauthorized");
            PreferenceUtils.saveBoolean(getActivity(), "isVerified", false);
            Intent intent = new Intent(getActivity(), HomeActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("EXIT", true);
            startActivity(intent);
            getActivity().finish();
        } else if (tag.equals("leadlistError")) {
            startSync();
        }
    }

    /**
     * Replays a parked outcome. State 4 starts the settings fetch again. States 5 and 6 show a
     * "Try Again" dialog whose "leadlistError" tag restarts the sync through
     * onSingleActionClicked. Other states only close any open dialog.
     */
    public void retryLoad() {
        if (dialogFragment != null) {
            dialogFragment.dismiss();
            dialogFragment = null;
        }
        if (fragmentState == 4) {
            // Without a filter object the four filter fields are zeroed, so the replayed fetch
            // runs unfiltered.
            if (leadFilter == null) {
                filterStatusId = 0;
                filterSourceId = 0;
                filterOwnerIds = "";
                filterLeadTypeIds="";
            }
            startSync();
        }else if(fragmentState == 5){
            showAlertDialog("leadlistError", "Connection Error", "Try Again", true);
        } else if (fragmentState == 6) {
            showAlertDialog("leadlistError", "Processing Error", "Try Again", true);
        }
    }

    /**
     * Same one-dialog handling as showAlertDialog. Both calls in this class pass an empty tag, so
     * the button only closes the dialog.
     */
    private void showConfirmDialog(String tag, String message, String leftButton, boolean error) {
        if (dialogFragment != null) {
            dialogFragment.dismiss();
            dialogFragment = null;
        }
        dialogFragment = SingleButtonAlertDialog.newInstance(tag, message, leftButton, error);
        dialogFragment.show(getActivity().getSupportFragmentManager(), "TAG");
        dialogFragment.setActionListener(this);
    }

    /**
     * pageNumber is 1 on the first page and otherwise one past the cached row count; pageLimit is
     * pageNumber plus 10. With 25 cached rows and isFirstPage false, the values sent are 26 and
     * 36; on the first page they are 1 and 11.
     */
    void updatePagination() {
        if (isFirstPage) {
            pageNumber = 1;
        } else {
            pageNumber = leadDatabase.getLeads().size() + 1;
        }
        pageLimit = pageNumber + 10;
        // Page 1 also brings the footer back, so a search or reset that restarts paging can load
        // more pages again.
        if (pageNumber == 1) {
            allLeadsLoaded = false;
        }
    }


    /**
     * Builds a fresh popup on each tap and anchors it to the toolbar menu button with an offset of
     * -30, 1.
     */
    @Override
    public void onMenuClick() {
        popupMenu = createOptionMenu();
        popupMenu.showAsDropDown(toolbar.menuButton, -30, 1);
        popupMenu.showAtLocation(menuView, Gravity.START, 0, 40);
    }

    @Override
    public void onCartClick() {

    }


    /**
     * The toolbar's filter button opens the notification panel. Filtering itself is reached
     * through option code 0 in the popup menu.
     */
    @Override
    public void onFilterClick() {
        Intent intent=new Intent(getActivity(),NotificationPanelActivity.class);
        getActivity().startActivity(intent);

    }

    /**
     * Adds a new NavigationBarFragment into R.id.navigationBar through the child fragment manager.
     * commit() runs later, so the toolbar's views are styled only in the view-created callback.
     * There, actionBarMode picks the icon set: 700 gives a back arrow with menu and filter hidden,
     * and any other value gives the drawer, option and globe icons.
     */
    public void setupToolbar() {
        toolbar = NavigationBarFragment.newInstance("Leads", true, true, true, false);
        toolbar.setActionListener(this);
        toolbar.setViewCreatedListener(new NavigationBarFragment.ViewCreatedListener() {
            @Override
            public void onViewCreated() {
                if (actionBarMode == 700) {
                    toolbar.backButton.setText(getResources().getString(R.string.crm_back_arrow_icon));
                    toolbar.menuButton.setVisibility(View.GONE);
                    toolbar.filterButton.setVisibility(View.GONE);
                } else {
                    toolbar.menuButton.setTypeface(Application.cogSalesFont);
                    toolbar.menuButton.setTextSize(22);
                    toolbar.menuButton.setText(getResources().getString(R.string.crm_option_menu));
                    toolbar.menuButton.setTextColor(Color.WHITE);
                    toolbar.menuButton.setPadding(15, 0, 2, 0);
                    toolbar.filterButton.setTypeface(Application.cogSalesFont);
                    toolbar.filterButton.setText(getResources().getString(R.string.crm_globe_icon));
                    toolbar.filterButton.setTextSize(22);
                    toolbar.filterButton.setTextColor(Color.WHITE);
                    toolbar.filterButton.setPadding(15, 0, 2, 0);
                    toolbar.backButton.setText(getResources().getString(R.string.crm_drawer_icon));
                }
                toolbar.titleView.setTextColor(Color.WHITE);
                toolbar.titleView.setTypeface(Application.robotoRegular);
                toolbar.backButton.setTypeface(Application.cogSalesFont);
                toolbar.backButton.setTextSize(18);
                toolbar.backButton.setTextColor(Color.WHITE);
                toolbar.backButton.setPadding(25, 5, 15, 5);
                toolbar.baseLayout.setBackgroundColor(getResources().getColor(R.color.crm_primary_color));
            }
        });
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.add(R.id.navigationBar, toolbar);
        transaction.commit();
    }


    /**
     * In mode 700, restores the menu and filter buttons with black text and the drawer icon
     * instead of going back. Otherwise it asks the listener to go back. Either way the mode ends
     * as 701.
     */
    @Override
    public void onBackClick() {
        if (actionBarMode == 700) {
            toolbar.menuButton.setVisibility(View.VISIBLE);
            toolbar.menuButton.setTypeface(Application.cogSalesFont);
            toolbar.menuButton.setTextSize(24);
            toolbar.menuButton.setText(getResources().getString(R.string.crm_option_menu));
            toolbar.menuButton.setTextColor(Color.BLACK);
            toolbar.filterButton.setTypeface(Application.cogSalesFont);
            toolbar.filterButton.setText(getResources().getString(R.string.crm_globe_icon));
            toolbar.filterButton.setTextSize(26);
            toolbar.filterButton.setTextColor(Color.BLACK);
            toolbar.filterButton.setVisibility(View.VISIBLE);
            toolbar.backButton.setText(getResources().getString(R.string.crm_drawer_icon));
        } else {
            if (listener != null) {
                listener.onBackRequested();
            }
        }
        actionBarMode = 701;
    }

    /**
     * Lists menuItems in the popup; OptionMenuViewHolder handles each row's click.
     */
    class OptionMenuAdapter extends RecyclerView.Adapter {

        @Override
        public int getItemCount() {
            // createOptionMenu sets menuItems before it creates this adapter.
            return menuItems.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createOptionView(parent, viewType);
        }

        @Override
        public void  onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindOptionView((OptionMenuViewHolder) holder, position);
        }

        public OptionMenuViewHolder createOptionView(ViewGroup parent, int viewType) {
            View viewItem = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_option_menu, parent, false);
            OptionMenuViewHolder holder = new OptionMenuViewHolder((viewItem));
            return holder;
        }

        public void bindOptionView(OptionMenuViewHolder holder, int position) {
            holder.titleText.setText(menuItems.get(position).label);
        }

        public class OptionMenuViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

            TextView titleText;

            public OptionMenuViewHolder(View itemView) {
                super(itemView);
                titleText = (TextView) itemView.findViewById(R.id.titleTextView);
                titleText.setTypeface(Application.signikaLight);
                titleText.setOnClickListener(this);
            }

            /**
             * Every option first closes the popup and clears a non-blank search; if the search
             * watcher is attached, the clear starts a page-one reload. Codes with no branch below,
             * such as 4, do nothing further.
             */
            @Override
            public void onClick(View v) {
                popupMenu.dismiss();
                if (!searchBar.getText().toString().trim().isEmpty()) {
                    searchBar.setText("");
                }
                final int position = getAdapterPosition();
                LeadFilterOption menuItem = menuItems.get(position);
                if (menuItem.code == 0) {
                    Intent intentFilterActivity = new Intent(LeadListFragment.this.getContext(), CRMLeadFilterActivity.class);
                    intentFilterActivity.putExtra("Filter", leadFilter);
                    // Codes 0, 6 and 7 start from this fragment, so their results arrive in
                    // onActivityResult(...). Code 1 starts from the host activity instead.
                    startActivityForResult(intentFilterActivity, 102);
                }else if(menuItem.code == 1) {
                    // Request 1999 goes through this fragment, so RESULT_OK from the add screen
                    // reaches the 1999 branch of onActivityResult and reloads page one.
                    Intent intentFilterActivity = new Intent(LeadListFragment.this.getActivity(), CRMAddLeadActivity.class);
                    startActivityForResult(intentFilterActivity, 1999);

                }else if(menuItem.code == 2) {
                    // Opens the same screen as the assign flow, but without assignLeadId and
                    // without a result, so nothing here reacts when it closes.
                    Intent intentFilterActivity = new Intent(LeadListFragment.this.getActivity(), GCHomeActivity.class);
                    intentFilterActivity.putExtra("comingFrom", 200);
                    LeadListFragment.this.getActivity().startActivity(intentFilterActivity);
                }else if(menuItem.code == 3) {
                    Intent i = new Intent(LeadListFragment.this.getActivity(),InviteActivity.class);
                    i.putExtra("inviteType",1);
                    i.putExtra("useAddressManager",false);
                    LeadListFragment.this.getActivity().startActivity(i);
                }else if(menuItem.code == 5) {
                    Intent i = new Intent(LeadListFragment.this.getActivity(),CRMFormListActivity.class);
                    i.putExtra("showStatistics",true);
                    i.putExtra("comingFrom",200);
                    // Started from the fragment without a request code, so no result comes back
                    // here.
                    LeadListFragment.this.startActivity(i);
                }else if(menuItem.code == 6) {
                    Intent i = new Intent(LeadListFragment.this.getActivity(),GCCheckedInActivity.class);
                    i.putExtra("comingFrom", 200);
                    // Check-in and check-out results come back as 103 and 104. On OK, the tracking
                    // setup runs again or the stop flag is set.
                    startActivityForResult(i,103);
                }else if(menuItem.code == 7) {
                    Intent i = new Intent(LeadListFragment.this.getActivity(),GCCheckedOutActivity.class);
                    i.putExtra("comingFrom",200);
                    startActivityForResult(i,104);
                }else if(menuItem.code == 9) {
                    Intent i = new Intent(LeadListFragment.this.getActivity(),CRMAssignTeamActivity.class);
                    LeadListFragment.this.getActivity().startActivity(i);
                }else if(menuItem.code == 8) {
                    Intent i = new Intent(LeadListFragment.this.getActivity(),CRMMyTimelineActivity.class);
                    i.putExtra("comingFrom",1000);
                    LeadListFragment.this.getActivity().startActivity(i);
                }else if(menuItem.code == 10) {
                    // Clearing the table and loading with progress lets the result-3 branch of
                    // onResult show the assign bar and hide the menu button.
                    assignMode = true;
                    leadDatabase.clearLeads();
                    loadLeadList(true);
                }else if(menuItem.code == 11) {
                    visitPlanMode = true;
                    leadDatabase.clearLeads();
                    loadLeadList(true);
                }

            }
        }

    }

    /**
     * retryLoad runs while fragmentState still holds the parked value it switches on. Only
     * afterwards does the state become 2, so the results of the replay are shown rather than
     * parked.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (fragmentState == 4 || fragmentState == 5 || fragmentState == 6) {
            retryLoad();
        }
        fragmentState = 2;
        ((LinearLayoutManager)leadRecyclerView.getLayoutManager()).scrollToPosition(scrollPosition);
        scrollPosition = 0;
    }

    /**
     * Marks the fragment stopped so task results get parked instead of shown. The first visible
     * position is saved here for onResume().
     */
    @Override
    public void onPause() {
        super.onPause();
        fragmentState = 3;
        scrollPosition = ((LinearLayoutManager)leadRecyclerView.getLayoutManager()).findFirstCompletelyVisibleItemPosition();
    }

    /**
     * Handles the two assign-bar buttons. In visit-plan mode, confirm sends the leads flagged
     * isSynced to the visit-plan date screen (request 999); otherwise it sends selectedLeadIds to
     * the assign screen (request 99). With nothing selected, a prompt is shown instead. Cancel
     * drops the selection and both modes and reloads page one.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txtAssignLead:
                if (visitPlanMode) {
                    // The non-empty id list gates the action, but the leads sent are gathered from
                    // the isSynced flags of the rows currently held in leads.
                    if (selectedLeadIds.size() > 0) {
                        selectedLeads = new ArrayList<>();
                        if (leads != null && leads.size() > 0) {
                            for (Lead lead : leads) {
                                if (lead.isSynced) {
                                    selectedLeads.add(lead);
                                }
                            }
                        }
                        Intent intent = new Intent(getActivity(), CRMVisitPlanDateActivity.class);
                        intent.putParcelableArrayListExtra("planVisitSelectedModel", selectedLeads);
                        startActivityForResult(intent, 999);
                        break;
                    }
                    showConfirmDialog("", "Please select atleast one lead!", "OK", true);
                    break;
                }
                if (selectedLeadIds.size() > 0) {
                    Intent intent = new Intent(getActivity(), GCHomeActivity.class);
                    intent.putExtra("comingFrom", 200);
                    intent.putIntegerArrayListExtra("assignLeadId", selectedLeadIds);
                    startActivityForResult(intent, 99);
                    break;
                }
                showConfirmDialog("", "Please select atleast one lead!", "OK", true);
                break;
            case R.id.txtCancelAssignLead:
                if (selectedLeadIds.size() > 0) {
                    selectedLeadIds.clear();
                }
                if (toolbar != null) {
                    toolbar.titleView.setText("Leads");
                }
                assignMode = false;
                visitPlanMode = false;
                isFirstPage = true;
                allLeadsLoaded = false;
                loadLeadList(true);
                assignLayout.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }
}
