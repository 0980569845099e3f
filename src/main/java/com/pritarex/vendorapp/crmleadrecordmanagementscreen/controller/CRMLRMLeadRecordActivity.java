/*
 * Shows the log of records for one lead, which is identified by the "leadID" extra. It loads the
 * records page by page through RecordListTask, and lets the user search them, filter them in a
 * LeadFilterFragment, post a new comment through LeadCommentTask, and open a record's visit form
 * through FormAnswerTask. Each page goes through onRecordsLoaded and showLeadRecords into
 * leadRecords, which LeadRecordAdapter draws with the oldest record at the top. A non-null
 * leadRecordFetcher marks a record request in flight, and pendingRequestKey records what that
 * request asked for. screenState records callbacks that arrive while the screen is paused, and
 * onResume replays them.
 */
package com.pritarex.vendorapp.crmleadrecordmanagementscreen.controller;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pritarex.vendorapp.api.controller.NimapMapAddressFinderActivity;
import com.pritarex.vendorapp.crm.model.Form;
import com.pritarex.vendorapp.crm.model.LeadStatus;
import com.pritarex.vendorapp.crmleaddetailsscreen.controller.CRMLeadDetailsActivity;
import com.pritarex.vendorapp.crmleadrecordmanagementscreen.leadrecord.FormAnswerTask;
import com.pritarex.vendorapp.crmleadrecordmanagementscreen.leadrecord.LeadCommentTask;
import com.pritarex.vendorapp.crmleadrecordmanagementscreen.leadrecord.LeadFormData;
import com.pritarex.vendorapp.crmleadrecordmanagementscreen.leadrecord.LeadRecord;
import com.pritarex.vendorapp.crmleadrecordmanagementscreen.leadrecord.RecordListTask;
import com.pritarex.vendorapp.crmproductscreen.controller.CRMProductsActivity;
import com.pritarex.vendorapp.crmvisitingformpreviewscreen.controller.CRMVisitingFormPreviewActivity;
import com.pritarex.vendorapp.ecc.R;
import com.pritarex.vendorapp.global.controller.Application;
import com.pritarex.vendorapp.global.controller.NavigationBarFragment;
import com.pritarex.vendorapp.global.controller.ProgressAlertDialog;
import com.pritarex.vendorapp.global.controller.SingleButtonAlertDialog;
import com.pritarex.vendorapp.global.util.AppUtils;
import com.pritarex.vendorapp.global.util.LineDividerDecoration;

import java.util.ArrayList;

/**
 * Acts as the listener for every async task and helper fragment it creates, so all results come
 * back into this activity's fields.
 */
public class CRMLRMLeadRecordActivity extends AppCompatActivity implements View.OnClickListener, View.OnTouchListener, RecordListTask.RecordsListener, FormAnswerTask.FormListener, LeadCommentTask.CommentListener,
        LeadFilterFragment.FilterCloseListener, NavigationBarFragment.NavigationActionListener, SingleButtonAlertDialog.SingleButtonListener {

    private static final String LOG_TAG = CRMLeadDetailsActivity.class.getSimpleName();

    private SingleButtonAlertDialog alertDialog;
    private NavigationBarFragment toolbarFragment;
    private ProgressAlertDialog progressDialog;
    private FormAnswerTask formFetcher;

    private RecordListTask leadRecordFetcher;
    private LeadCommentTask commentPoster;

    private FragmentTransaction fragmentTransaction;
    private LeadFilterFragment filterFragment;

    /**
     * Backing list shared by the adapter: fetched pages are inserted at the front and newly posted
     * comments are appended at the end.
     */
    private ArrayList<LeadRecord> leadRecords;
    private LeadRecordAdapter adapter;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private TextView postButton;
    private EditText commentEdit;
    /**
     * True while a search of more than two characters is applied; it decides whether the search
     * bar stays visible when nothing is found.
     */
    public boolean searchActive;
    private EditText searchBar;
    private LeadRecord lastRecord;
    /**
     * Paging window sent with each record request; both move up by 10 after each successful page
     * and are reset to 1 and 10 whenever the query or filter changes.
     */
    private int startIndex = 1, pageSize = 10;
    private String companyName, shortCompanyName;
    private TextView noProductText;
    private RelativeLayout addressLayout;
    /**
     * Filter data last applied, handed back to the filter fragment when it is reopened.
     */
    private LeadFormData leadSummary;
    private TextView progressText;

    /**
     * Lead id from the "leadID" extra, or -1 when the extra is absent.
     */
    int leadId;
    /**
     * Record id whose visit form was last requested; it is forwarded as "extraId" to the preview
     * screen.
     */
    int transactionId = -1;
    /**
     * Lifecycle and deferred-result state: 1 after onCreate, 2 after onResume, 3 while paused, and
     * 4, 5 or 6 when a record, form or comment callback arrived while paused (4 after a successful
     * record load, 5 after a connection error, 6 after a 404 or processing error).
     */
    int screenState;
    /**
     * Trimmed search text sent to the server; an empty string means no search.
     */
    String searchQuery = "";
    /**
     * Set to true when a search starts or a request returns -1, and cleared when the search is
     * emptied; the adapter's loading row reads it.
     */
    boolean hasError = false;
    /**
     * Filter values sent with every record request; selectedOptionIds is a comma-separated list of
     * status ids, and all four are blank when no filter is set.
     */
    String selectedOptionIds = "", filterUser = "", filterFrom = "", filterTo = "";
    ArrayList<LeadStatus> selectedOptions;
    /**
     * True while a filter from the filter fragment is applied; when false, reloadLeadRecords
     * blanks the four filter strings.
     */
    boolean hasFilter = false;
    int clickedPosition;
    /**
     * Snapshot of requestKey() taken when the in-flight record request was sent, compared with the
     * current key when the response arrives.
     */
    private String pendingRequestKey;

    /**
     * Keeps the keyboard hidden for this window; it is applied again after a comment is saved so
     * the keyboard closes.
     */
    private void applySoftInputMode() {
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    /**
     * Joins every value that shapes a record request, e.g. startIndex 11, query "abc" and statuses
     * "2,5" with no user or dates give "11|abc|2,5|||".
     */
    private String requestKey() {
        return startIndex + "|" + searchQuery + "|" + selectedOptionIds + "|" + filterUser + "|" + filterFrom + "|" + filterTo;
    }

    /**
     * Drives server-side search from the search bar text; each change that starts or clears a
     * search resets paging to the first page before fetching.
     */
    private void addSearchWatcher() {
        searchBar.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Clearing the text drops the search and reloads the first page of the full log.
                if (s.toString().isEmpty()) {
                    searchQuery = "";
                    if (leadRecords != null && leadRecords.size() > 0) {
                        leadRecords.clear();
                    }
                    searchActive = false;
                    startIndex = 1;
                    pageSize = 10;
                    hasError = false;
                    fetchLeadRecords();
                } else {
                    // Only queries longer than two characters, counted after trimming, start a
                    // search; one- and two-character texts leave the list as it is.
                    if (s.length() > 2 && (s.toString().trim().length() > 2)) {
                        if (leadRecords != null && leadRecords.size() > 0) {
                            leadRecords.clear();
                            adapter.notifyDataSetChanged();
                        }
                        searchActive = true;
                        searchQuery = s.toString().trim();
                        // This flag is set to true when a search starts, not cleared.
                        hasError = true;
                        startIndex = 1;
                        pageSize = 10;
                        fetchLeadRecords();
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // At zero characters the query and list are cleared again; at one character the
                // clear icon is added and its touch handler is installed.
                if (s.length() == 0) {
                    searchQuery = "";
                    if (leadRecords != null && leadRecords.size() > 0) {
                        leadRecords.clear();
                    }
                } else if (s.length() == 1) {
                    // Puts the clear icon in the right-hand slot, which is index 2 of
                    // getCompoundDrawables (left, top, right, bottom) and is checked below.
                    searchBar.setCompoundDrawablesWithIntrinsicBounds(0, 0, android.R.drawable.ic_menu_close_clear_cancel, 0);
                    Drawable[] drawables = searchBar.getCompoundDrawables();
                    AppUtils.logDebug("Drawable", "" + drawables[0] + drawables[1] + drawables[2] + drawables[3]);
                    // Replaces the activity's own touch listener on the search bar, so from here
                    // on taps outside the icon only open the keyboard when no right icon is set.
                    searchBar.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            if (event.getAction() == MotionEvent.ACTION_UP) {
                                // A tap counts as hitting the icon when it lands within the icon's
                                // width from the right edge, e.g. with a 600 px wide bar and a 48
                                // px icon, x of 552 or more clears the search.
                                if (searchBar.getCompoundDrawables()[2] != null) {
                                    // tap on the clear icon at the right edge resets the search
                                    if (event.getX() >= (searchBar.getWidth() - searchBar.getCompoundDrawables()[2].getBounds().width())) {
                                        searchQuery = "";
                                        // Setting empty text also triggers onTextChanged, which
                                        // resets the query and fetches; the fetch below is then
                                        // dropped if that request is still pending.
                                        searchBar.setText("");
                                        startIndex = 1;
                                        pageSize = 10;
                                        fetchLeadRecords();
                                        return true;
                                    }
                                } else {
                                    AppUtils.showKeyboard(getApplicationContext(), searchBar);
                                }
                            }
                            // Returning false for other touches lets the EditText keep normal
                            // cursor and focus handling.
                            return false;
                        }
                    });
                }
            }
        });
    }

    /**
     * Forces the keyboard open for the search bar. It is called from the activity's touch handler
     * when the bar is tapped.
     */
    private void showSearchKeyboard() {

        InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(searchBar, InputMethodManager.SHOW_FORCED);
    }

    /**
     * Builds the toolbar fragment once and styles it in its view-created callback, because
     * backButton, menuButton and titleView only exist after the fragment's view is created.
     */
    private void showToolbar() {
        toolbarFragment = NavigationBarFragment.newInstance("Lead Logs:<Company Name>", true, true, false, false);
        toolbarFragment.setActionListener(this);
        toolbarFragment.setViewCreatedListener(new NavigationBarFragment.ViewCreatedListener() {
            @Override
            public void onViewCreated() {
                toolbarFragment.backButton.setText(getResources().getString(R.string.crm_back_arrow_icon));
                toolbarFragment.backButton.setTypeface(Application.iconFont);
                toolbarFragment.backButton.setTextSize(18);
                toolbarFragment.backButton.setTextColor(Color.WHITE);
                toolbarFragment.backButton.setPadding(15, 5, 15, 5);
                toolbarFragment.menuButton.setText(getResources().getString(R.string.crm_filter_icon));
                toolbarFragment.menuButton.setTypeface(Application.iconFont);
                toolbarFragment.menuButton.setTextColor(Color.WHITE);
                toolbarFragment.menuButton.setTextSize(22);
                toolbarFragment.menuButton.setPadding(0, 0, 15, 0);
                toolbarFragment.titleView.setTextColor(Color.WHITE);
                // Uses the company name shortened to 15 characters in onCreate, so a long name
                // fits the bar.
                toolbarFragment.titleView.setText("Lead Logs: " + shortCompanyName);
                toolbarFragment.titleView.setTypeface(Application.robotoRegular);
                toolbarFragment.baseLayout.setBackgroundColor(getResources().getColor(R.color.crm_primary_color));
            }
        });
        // The toolbar is added from onResume when toolbarFragment is null, so it is added once per
        // activity instance.
        FragmentTransaction toolbarTransaction = getSupportFragmentManager().beginTransaction();
        toolbarTransaction.add(R.id.navigationbar, toolbarFragment);
        toolbarTransaction.commit();
    }

    /**
     * Requests the visit form answers for one record behind a blocking progress dialog;
     * onFormLoaded dismisses the dialog and opens the preview.
     */
    private void fetchVisitingForm(int id) {

        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }

        // Any earlier progress dialog is dismissed first, so only one is shown at a time.
        progressDialog = ProgressAlertDialog.newInstance("formAnswer", "", false);
        progressDialog.show(getSupportFragmentManager(), LOG_TAG);
        formFetcher = new FormAnswerTask(this);
        formFetcher.requestFormAnswer(id);
        formFetcher.setListener(this);

    }

    /**
     * Opens the visit form preview with the loaded form, passing transactionId as "extraId" so the
     * preview knows which record it belongs to.
     */
    private void openVisitingForm(Form form) {
        Intent intent = new Intent(this, CRMVisitingFormPreviewActivity.class);
        intent.putExtra("form", form);
        intent.putExtra("extraId", transactionId);
        intent.putExtra("comingFrom", 5000);
        startActivity(intent);
    }

    /**
     * Used for the first load and for replays after a pause; it swaps the list and search bar for
     * a "getting comments" text until showLeadRecords restores them.
     */
    private void showLoadingAndFetchLeads() {

        // The swap is done only if the progress text is hidden, so repeated calls do not reset
        // text that is already shown.
        if (progressText.getVisibility() == View.GONE) {
            progressText.setVisibility(View.VISIBLE);
            progressText.setText(getResources().getString(R.string.getting_lead_comments));
            searchBar.setVisibility(View.GONE);
            recyclerView.setVisibility(View.GONE);
        }

        // Follows the same single-request guard as fetchLeadRecords: a call made while a request
        // is pending changes only the views.
        if (leadRecordFetcher == null) {
            leadRecordFetcher = new RecordListTask(this);
            pendingRequestKey = requestKey();
            leadRecordFetcher.requestLeadRecords(startIndex, pageSize, leadId, searchQuery, selectedOptionIds, filterUser, filterFrom, filterTo);
            leadRecordFetcher.setListener(this);
        }
    }

    /**
     * Only one record request runs at a time. While leadRecordFetcher is non-null this does
     * nothing, and onRecordsLoaded sets it back to null. Calls made during a pending request are
     * dropped; if the query, filter or page changed meanwhile, onRecordsLoaded requests it then.
     */
    private void fetchLeadRecords() {

        if (leadRecordFetcher == null) {
            leadRecordFetcher = new RecordListTask(this);
            pendingRequestKey = requestKey();
            leadRecordFetcher.requestLeadRecords(startIndex, pageSize, leadId, searchQuery, selectedOptionIds, filterUser, filterFrom, filterTo);
            leadRecordFetcher.setListener(this);
        }
    }

    /**
     * Restarts the log from page one after a filter is applied or cleared, then closes the filter
     * panel.
     */
    private void reloadLeadRecords() {

        // With no filter applied, all four filter strings go back to blank, so the request and
        // requestKey carry no filter.
        if (!hasFilter) {
            selectedOptionIds = ""; filterUser = ""; filterFrom = ""; filterTo = "";
        }
        // The old pages are cleared before the request, because showLeadRecords inserts new
        // results in front of whatever is still in the list.
        leadRecords.clear();
        startIndex = 1;
        pageSize = 10;

        // If a request is already pending, nothing is sent here; that request's key will no longer
        // match, so onRecordsLoaded re-requests page one with the new filter.
        if (leadRecordFetcher == null) {
            leadRecordFetcher = new RecordListTask(this);
            pendingRequestKey = requestKey();
            leadRecordFetcher.requestLeadRecords(startIndex, 10, leadId, searchQuery, selectedOptionIds, filterUser, filterFrom, filterTo);
            leadRecordFetcher.setListener(this);
        }

        // Assumes filterFragment is set, which holds when this is reached through the filter
        // fragment's apply listener.
        fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.remove(filterFragment);
        fragmentTransaction.commit();
        filterFragment = null;
    }

    /**
     * Merges a fetched page into leadRecords and switches between the list, the empty message and
     * the search and comment controls.
     */
    private void showLeadRecords(ArrayList<LeadRecord> records) {

        // Holds the records already shown while the new page is inserted before them.
        ArrayList<LeadRecord> tempLeadRecords = new ArrayList<>();

        if (records != null && records.size() > 0) {

            if (progressText.getVisibility() == View.VISIBLE) {
                progressText.setVisibility(View.GONE);
                searchBar.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.VISIBLE);
            }
            noProductText.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            searchBar.setVisibility(View.VISIBLE);
            commentEdit.setVisibility(View.VISIBLE);
            postButton.setVisibility(View.VISIBLE);

            // older records are placed before the ones already shown
            if (leadRecords.size() > 0) {
                // Existing [C, D] plus fetched [A, B] become [A, B, C, D], keeping the oldest page
                // at the top.
                tempLeadRecords.addAll(leadRecords);
                leadRecords.clear();
                leadRecords.addAll(records);
                leadRecords.addAll(tempLeadRecords);
            } else {
                leadRecords.addAll(records);
            }

            // After the first page, only a refresh is needed; this keeps the scroll position while
            // older pages are added above.
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            } else {
                adapter = new LeadRecordAdapter();
                recyclerView.setAdapter(adapter);
                // Scrolls only when the adapter is first created, so the first load opens at the
                // newest entry at the bottom.
                scrollToNewest();
            }

        } else {
            // An empty page with an empty list shows "No Lead Records Found!"; the search and
            // comment controls are hidden only when no search is active, so the user can still
            // change an unmatched query.
            if (leadRecords.size() == 0) {
                recyclerView.setVisibility(View.GONE);
                progressText.setVisibility(View.VISIBLE);
                progressText.setText("No Lead Records Found!");
                // During a search the search bar stays visible so the user can edit or clear the
                // query.
                if (!searchActive) {
                    searchBar.setVisibility(View.GONE);
                    commentEdit.setVisibility(View.GONE);
                    postButton.setVisibility(View.GONE);
                }
            } else if (adapter != null) {
                adapter.notifyDataSetChanged();
            } else {
                adapter = new LeadRecordAdapter();
                recyclerView.setAdapter(adapter);
            }
        }

        // A search that leaves the list empty hides the list, including when a non-empty page
        // arrives that has no records.
        if (leadRecords.size() == 0) {
            if (searchActive) {
                recyclerView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Shows a single-button dialog, dismissing any earlier one first so at most one is tracked in
     * alertDialog.
     */
    private void showAlertDialog(String tag, String message, String buttonName, boolean makeCancellable) {

        if (alertDialog != null) {
            alertDialog.dismiss();
            alertDialog = null;
        }

        alertDialog = SingleButtonAlertDialog.newInstance(tag, message, buttonName, makeCancellable);
        alertDialog.show(getSupportFragmentManager(), "TAG");
        alertDialog.setActionListener(this);
    }

    /**
     * Same as showAlertDialog but shown under LOG_TAG and without dismissing a previous dialog
     * first; the callers run dismissAlertDialog before it.
     */
    private void showTaggedAlertDialog(String tag, String message, String buttonName, boolean makeCancellable) {

        alertDialog = SingleButtonAlertDialog.newInstance(tag, message, buttonName, makeCancellable);
        alertDialog.show(getSupportFragmentManager(), LOG_TAG);
        alertDialog.setActionListener(this);
    }

    /**
     * Dismisses the tracked dialog, if any, and clears the reference.
     */
    private void dismissAlertDialog() {
        if (alertDialog != null) {
            alertDialog.dismiss();
            alertDialog = null;
        }
    }

    /**
     * Scrolls to the last adapter position, where the newest record sits.
     */
    void scrollToNewest() {
        recyclerView.scrollToPosition(adapter.getItemCount() - 1);
    }

    /**
     * Loads the next older page behind a progress dialog, which onRecordsLoaded dismisses when the
     * response matches the current request.
     */
    void loadMoreLeads() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        progressDialog = ProgressAlertDialog.newInstance("getLeadRecord", "Please Wait... checking your shops", false);
        progressDialog.show(getSupportFragmentManager(), LOG_TAG);
        fetchLeadRecords();
    }

    /**
     * Opens the filter panel with the last applied filter data and slides it in from the right, on
     * the back stack.
     */
    private void showFilterFragment() {

        filterFragment = LeadFilterFragment.newInstance(leadSummary);
        filterFragment.setCloseListener(this);
        filterFragment.setApplyListener(new LeadFilterFragment.FilterApplyListener() {
            @Override
            public void onFilterApplied(LeadFormData formData) {
                // A null result means the filter was cleared; hasFilter false makes
                // reloadLeadRecords blank the filter strings.
                if (formData == null) {
                    hasFilter = false;
                    reloadLeadRecords();
                } else {
                    hasFilter = true;
                    leadSummary = formData;
                    // The filter data reuses LeadFormData fields: title carries the user,
                    // description the start of the range, subtitle its end, and questions the
                    // selected statuses.
                    filterUser = formData.title;
                    filterFrom = formData.description;
                    filterTo = formData.subtitle;
                    selectedOptions = formData.questions;
                    // Builds the id list by appending each status id and a comma, then cutting the
                    // last character, e.g. ids 2, 5 and 7 give "2,5,7,", then "2,5,7"; with no
                    // statuses it stays empty.
                    selectedOptionIds = "";
                    if (selectedOptions != null && selectedOptions.size() > 0) {
                        for (int i = 0; i < selectedOptions.size(); i++) {
                            selectedOptionIds = selectedOptionIds + selectedOptions.get(i).statusId + ",";
                        }
                        selectedOptionIds = selectedOptionIds.substring(0, selectedOptionIds.length() - 1);
                    }
                    reloadLeadRecords();
                }
            }
        });

        fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.setCustomAnimations(R.anim.fragment_enter_right, R.anim.fragment_exit_right);
        fragmentTransaction.add(R.id.filterBar, filterFragment);
        // Adding to the back stack lets the system back handling pop the panel; onBackPressed also
        // removes it directly.
        fragmentTransaction.addToBackStack((String) null);
        fragmentTransaction.commit();
    }

    /**
     * Removes the filter panel when it reports it was closed without applying; the null check
     * keeps a second close call harmless.
     */
    @Override
    public void onFilterClosed() {
        if (filterFragment != null) {
            fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.remove(filterFragment);
            fragmentTransaction.commit();
            filterFragment = null;
        }
    }

    /**
     * Result of a visit form request; code 3 opens the preview, and other codes either show an
     * error dialog or, while paused, are stored in screenState for onResume.
     */
    @Override
    public void onFormLoaded(Integer statusCode, Form form) {

        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }

        // Walks every section and control only to log the image URLs before the form is opened.
        if (statusCode == 3) {
            for (int i = 0; i < form.sections.size(); i++) {
                for (int j = 0; j < form.sections.get(i).controls.size(); j++) {
                    if (form.sections.get(i).controls.get(j).controlType.equals("Image")) {
                        AppUtils.logDebug("LRMScreen", "FileURL " + form.sections.get(i).controls.get(j).imageUrl);
                    }
                }
            }
            openVisitingForm(form);
        } else if (statusCode == 404) {
            // While paused no dialog is shown; state 6 makes onResume show a retry dialog.
            if (screenState == 3) {
                screenState = 6;
            } else {
                showAlertDialog("unauthorized", "Unable to authenticate user!!", "OK", true);
            }
        } else if (statusCode == 2) {
            if (screenState == 3) {
                screenState = 6;
            } else {
                showAlertDialog("", "Processing Error", "OK", true);
            }
        } else if (statusCode == 1) {
            if (screenState == 3) {
                screenState = 5;
            } else {
                showAlertDialog("", "Connection Error", "OK", true);
            }
        }
    }

    /**
     * Result of posting a comment; code 3 appends the saved record at the bottom, and error codes
     * follow the same dialog or screenState rules as the other callbacks.
     */
    @Override
    public void onCommentSaved(Integer result, LeadRecord leadRecord) {

        // Clearing the task reference is what allows onClick to post another comment.
        commentPoster = null;
        applySoftInputMode();

        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        dismissAlertDialog();

        // A comment saved while paused is appended as well, since that only updates the views.
        if (result == 3) {
            // The input is cleared only on success, so after an error the typed comment stays for
            // another try.
            commentEdit.setText("");
            if (screenState == 3) {
                addLeadRecord(leadRecord);
            } else {
                addLeadRecord(leadRecord);
                scrollToNewest();
            }
        } else if (result == -1) {
            // A -1 result only refreshes the list; no dialog is shown.
            hasError = true;
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        } else if (result == 404) {
            if (screenState == 3) {
                screenState = 6;
            } else {
                showTaggedAlertDialog("unauthorized", "Unable to authenticate user!!", "OK", true);
            }
        } else if (result == 2) {
            if (screenState == 3) {
                screenState = 6;
            } else {
                showTaggedAlertDialog("", "Processing Error", "OK", true);
            }
        } else if (result == 1) {
            if (screenState == 3) {
                screenState = 5;
            } else {
                showTaggedAlertDialog("", "Connection Error", "OK", true);
            }
        }
    }

    /**
     * Appends one newly saved record at the end of the list, where the newest entry belongs, and
     * scrolls to it.
     */
    private void addLeadRecord(LeadRecord records) {

        // If the list was showing the empty or loading text, the list and search bar come back
        // before the record is added.
        if (progressText.getVisibility() == View.VISIBLE) {
            progressText.setVisibility(View.GONE);
            searchBar.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.VISIBLE);
        }
        lastRecord = new LeadRecord();
        lastRecord = records;
        leadRecords.add(lastRecord);
        AppUtils.logDebug("GetCOMMENT VALUE", "" + records.note);
        // The adapter may not exist yet when the first comment is posted on an empty log.
        if (adapter == null) {
            adapter = new LeadRecordAdapter();
            recyclerView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
        scrollToNewest();
    }

    /**
     * Result of a record page request; code 3 shows the page and advances paging, -1 shows what
     * came back and marks an error, and other codes show a dialog or are deferred while paused.
     */
    @Override
    public void onRecordsLoaded(Integer result, ArrayList<LeadRecord> records) {

        // Cleared first so that both the stale-response re-request below and any later fetch can
        // start a new request.
        leadRecordFetcher = null;
        // A response for a query, filter or page that changed meanwhile is dropped, and the
        // current values are requested instead.
        if (!requestKey().equals(pendingRequestKey)) {
            fetchLeadRecords();
            return;
        }
        // Dismissed only after the key check, so a progress dialog stays up while a stale response
        // is re-requested.
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        dismissAlertDialog();

        if (result == 3) {
            // Paging advances only when a successful page is shown, and both values move by 10, so
            // requests go 1/10, then 11/20, then 21/30. A new search, a cleared search or a filter
            // change resets them to 1 and 10.
            if (screenState == 3) {
                // While paused the page is neither shown nor counted; state 4 makes onResume
                // request the same page again.
                screenState = 4;
            } else {
                startIndex += 10;
                pageSize += 10;
                AppUtils.logDebug("FromCount", String.valueOf(startIndex));
                AppUtils.logDebug("ToCount", String.valueOf(pageSize));
                showLeadRecords(records);
            }
        } else if (result == -1) {
            // On -1 the records passed back are still merged, which handles a null or empty list
            // through the empty-state branch.
            hasError = true;
            showLeadRecords(records);
        } else if (result == 404) {
            if (screenState == 3) {
                screenState = 6;
            } else {
                showTaggedAlertDialog("unauthorized", "Unable to authenticate user!!", "OK", true);
            }
        } else if (result == 2) {
            if (screenState == 3) {
                screenState = 6;
            } else {
                showTaggedAlertDialog("", "Processing Error", "OK", true);
            }
        } else if (result == 1) {
            if (screenState == 3) {
                screenState = 5;
            } else {
                showTaggedAlertDialog("", "Connection Error", "OK", true);
            }
        }
    }

    /**
     * Handles the single button of every dialog here; only the "leadlistError" dialogs retry the
     * record fetch.
     */
    @Override
    public void onSingleActionClicked(String tag) {
        dismissAlertDialog();
        if ("leadlistError".equals(tag)) {
            fetchLeadRecords();
        }
    }

    /**
     * Replays a result that arrived while paused: state 4 reloads the current page, while 5 and 6
     * show a "Try Again" dialog that refetches through onSingleActionClicked.
     */
    public void retryAfterError() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        dismissAlertDialog();

        if (screenState == 4) {
            if (leadRecords != null) {
            }
            showLoadingAndFetchLeads();
        } else if (screenState == 5) {
            showTaggedAlertDialog("leadlistError", "Connection Error", "Try Again", true);
        } else if (screenState == 6) {
            showTaggedAlertDialog("leadlistError", "Processing Error", "Try Again", true);
        }
    }

    @Override
    public void onBackClick() {
        onBackPressed();
    }

    @Override
    public void onCartClick() {

    }

    /**
     * Hides the keyboard and the progress or empty text before opening the filter panel, so the
     * text does not show behind it.
     */
    @Override
    public void onMenuClick() {
        AppUtils.hideKeyboard(getApplicationContext(), recyclerView);
        progressText.setVisibility(View.GONE);
        showFilterFragment();
    }

    @Override
    public void onFilterClick() {

    }

    /**
     * Binds leadRecords rows, oldest first; rows read the activity's list directly, so every
     * change to it must be followed by a notify or a new adapter.
     */
    private class LeadRecordAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private LoadingViewHolder loadingHolder;
        private Drawable drawable;

        /**
         * Every position uses view type 0, the lead record cell.
         */
        @Override
        public int getItemViewType(int position) {
            return 0;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            View view;
            switch (viewType) {
                case 0:
                    view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_crm_lrm_lead_record, parent, false);
                    return new LeadRecordViewHolder(view);
                case 3:
                    view = LayoutInflater.from(parent.getContext()).inflate(R.layout.header_loading_text_view, parent, false);
                    return new LoadingViewHolder(view);
            }
            // Any other view type falls back to the lead record cell.
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_crm_lrm_lead_record, parent, false);
            return new LeadRecordViewHolder(view);
        }

        @SuppressLint("NewApi")
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

            switch (getItemViewType(position)) {
                case 0:
                    final LeadRecordViewHolder viewHolder = (LeadRecordViewHolder) holder;
                    final LeadRecord record = leadRecords.get(position);
                    // createdDate must contain a space: the part before the first space is shown
                    // as the day and the rest as the time.
                    String[] date = record.createdDate.split(" ", 2);
                    viewHolder.userNameText.setText(record.userName);
                    viewHolder.dateText.setText("on " + date[0] + " at " + date[1]);

                    String statusColor;
                    // An empty status hides the badge; otherwise the badge shows the status
                    // initials on a circle tinted by status, with black for any status not listed.
                    if (record.status.equals("")) {
                        viewHolder.statusText.setVisibility(View.GONE);
                    } else {
                        viewHolder.statusText.setVisibility(View.VISIBLE);
                        viewHolder.statusText.setText(Application.getInitials(record.status));
                        switch (record.status) {
                            case "Hot":
                                statusColor = "#FC4E4E";
                                break;
                            case "Warm":
                                statusColor = "#FFBF67";
                                break;
                            case "Cold":
                                statusColor = "#67D8FF";
                                break;
                            case "Success":
                                statusColor = "#A2CD77";
                                break;
                            case "Not Interested":
                                statusColor = "#C294FC";
                                break;
                            case "Other":
                                statusColor = "#03A9F4";
                                break;
                            default:
                                statusColor = "#000000";
                                break;
                        }
                        // The drawable is loaded again for every bind before tinting, so each
                        // badge gets its own colour.
                        drawable = getResources().getDrawable(R.drawable.audio_circle_in_left);
                        drawable.setColorFilter(Color.parseColor(statusColor), PorterDuff.Mode.SRC_ATOP);
                        viewHolder.statusText.setBackgroundDrawable(drawable);
                    }
                    // Coordinates of exactly 0.0 and 0.0 are read as no check-in, which hides the
                    // map icon.
                    if (record.latitude == 0.0 && record.longitude == 0.0) {
                        viewHolder.checkInIcon.setVisibility(View.GONE);
                    } else {
                        viewHolder.checkInIcon.setVisibility(View.VISIBLE);
                    }

                    if (record.productsAvailable) {
                        viewHolder.productsIcon.setVisibility(View.VISIBLE);
                    } else {
                        viewHolder.productsIcon.setVisibility(View.GONE);
                    }

                    if (record.visitForm) {
                        viewHolder.visitFormIcon.setVisibility(View.VISIBLE);
                    } else {
                        viewHolder.visitFormIcon.setVisibility(View.GONE);
                    }

                    // long notes are shortened and toggle between short and full text on tap
                    if (leadRecords.get(position).note.length() > 120) {
                        String comment = leadRecords.get(position).note.substring(0, 120) + "...";
                        String value = "<font color='#000000',font size ='1sp'>"+comment+"</font><font color='#03A9F4',font size ='1sp'>Read More</font>";
                        viewHolder.noteText.setText(Html.fromHtml(value));
                        // Each bind starts collapsed, so a recycled or refreshed row always shows
                        // the short form first.
                        leadRecords.get(position).active = false;
                        viewHolder.noteText.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                // The active flag on the record itself tracks whether the full
                                // text is shown, and each tap flips it.
                                if (leadRecords.get(position).active) {
                                    leadRecords.get(position).active = false;
                                    String shortText = leadRecords.get(position).note.substring(0, 120) + "...";
                                    String value = "<font color='#000000',font size ='1sp'>"+shortText+"</font><font color='#03A9F4',font size ='1sp'>Read More</font>";
                                    viewHolder.noteText.setText(Html.fromHtml(value));
                                } else {
                                    leadRecords.get(position).active = true;
                                    String fullText = "<font color='#000000',font size ='1sp'>"+leadRecords.get(position).note+"</font>";
                                    viewHolder.noteText.setText(Html.fromHtml(fullText));

                                }
                            }
                        });

                    } else {
                        // The listener is cleared because a recycled holder may still carry the
                        // toggle from a long note.
                        viewHolder.noteText.setOnClickListener(null);
                        String leadNote = " </font></b><font color='#000000',font size ='1sp'>"+leadRecords.get(position).note+"</font>";
                        viewHolder.noteText.setText(Html.fromHtml(leadNote));

                    }

                    // Opens the products screen for this record, passing its id as
                    // "leadTransactionId".
                    viewHolder.productsIcon.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(CRMLRMLeadRecordActivity.this, CRMProductsActivity.class);
                            intent.putExtra("isFrom", "CRMLRMLeadRecordActivity");
                            intent.putExtra("leadTransactionId", record.id);
                            startActivity(intent);
                        }
                    });
                    // Opens the map screen at this record's check-in coordinates.
                    viewHolder.checkInIcon.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(CRMLRMLeadRecordActivity.this, NimapMapAddressFinderActivity.class);
                            intent.putExtra("isLRM", "CRMLRMLeadRecordActivity");
                            intent.putExtra("lat", leadRecords.get(position).latitude);
                            intent.putExtra("long", leadRecords.get(position).longitude);
                            startActivity(intent);
                        }
                    });
                    // Stores the record id first, because openVisitingForm reads transactionId
                    // when the form arrives.
                    viewHolder.visitFormIcon.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            transactionId = record.id;
                            fetchVisitingForm(record.id);
                        }
                    });
                    break;
                case 3:
                    if (!hasError) {
                        loadingHolder = (LoadingViewHolder) holder;
                        loadingHolder.loadingText.setVisibility(View.VISIBLE);
                        loadingHolder.loadingText.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                loadMoreLeads();
                                clickedPosition = position;
                            }
                        });
                    } else {
                        loadingHolder.loadingText.setVisibility(View.GONE);
                    }
                    break;
            }
        }

        /**
         * One row for each record, with no extra header or footer row.
         */
        @Override
        public int getItemCount() {
            return leadRecords.size();
        }

        public class LoadingViewHolder extends RecyclerView.ViewHolder {

            TextView loadingText;

            public LoadingViewHolder(View itemView) {
                super(itemView);
                loadingText = (TextView) itemView.findViewById(R.id.loadingTextView);
                loadingText.setTypeface(Application.signikaRegular);
            }
        }

        /**
         * Holds one record cell's views and sets their fonts once when the holder is created.
         */
        class LeadRecordViewHolder extends RecyclerView.ViewHolder {

            private TextView noteText;
            private TextView dateText;
            private TextView statusText;
            private TextView checkInIcon;
            private TextView productsIcon;
            private TextView userNameText;
            private TextView visitFormIcon;

            public LeadRecordViewHolder(View itemView) {
                super(itemView);

                noteText = (TextView) itemView.findViewById(R.id.note_txt_view);
                noteText.setTypeface(Application.robotoRegular);

                dateText = (TextView) itemView.findViewById(R.id.date_txt_view);
                dateText.setTypeface(Application.robotoRegular);

                statusText = (TextView) itemView.findViewById(R.id.status_txt_view);
                statusText.setTypeface(Application.robotoRegular);

                checkInIcon = (TextView) itemView.findViewById(R.id.if_user_chrckin_txt_view);
                checkInIcon.setTypeface(Application.iconFont);

                productsIcon = (TextView) itemView.findViewById(R.id.isProductsAvailable_text_view);
                productsIcon.setTypeface(Application.iconFont);

                userNameText = (TextView) itemView.findViewById(R.id.user_name_txt_view);
                userNameText.setTypeface(Application.robotoRegular);

                visitFormIcon = (TextView) itemView.findViewById(R.id.if_visit_form_txt_view);
                visitFormIcon.setTypeface(Application.iconFont);
            }
        }
    }

    /**
     * When the filter panel is open, back closes it instead of leaving the screen.
     */
    @Override
    public void onBackPressed() {

        if (filterFragment == null) {
            finish();
        } else {
            fragmentTransaction = getSupportFragmentManager().beginTransaction();
            if (filterFragment != null) {
                fragmentTransaction.remove(filterFragment);
                filterFragment = null;
            }
            fragmentTransaction.commit();
        }
    }

    /**
     * Handles the post button: blank text after trimming shows a validation dialog; otherwise the
     * trimmed comment is sent behind a progress dialog.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.postsTextView:
                String validationErrorMessage = "";
                boolean isValidationError = false;

                if (commentEdit.getText().toString().trim().equals("")) {
                    isValidationError = true;
                    validationErrorMessage = "Please enter comment first";
                }
                if (isValidationError) {
                    if (alertDialog != null) {
                        alertDialog.dismiss();
                        alertDialog = null;
                    }
                    alertDialog = SingleButtonAlertDialog.newInstance("validationError", validationErrorMessage, "OK", true);
                    alertDialog.setActionListener(this);
                    alertDialog.show(getSupportFragmentManager(), LOG_TAG);
                } else {
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }
                    progressDialog = ProgressAlertDialog.newInstance("loadingLRMLeadRecord", "", false);
                    progressDialog.show(getSupportFragmentManager(), LOG_TAG);

                    // Only one post can be in flight; onCommentSaved clears commentPoster when it
                    // finishes.
                    if (commentPoster == null) {
                        commentPoster = new LeadCommentTask(this);
                        commentPoster.postComment(leadId, commentEdit.getText().toString().trim());
                        commentPoster.setListener(this);
                    }
                }
                break;
        }
    }

    /**
     * Sets up the views and the first record request; the toolbar comes later, in onResume.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_crm_lrm_lead_record);

        // State 1 marks a newly created screen, before the first onResume moves it to 2.
        screenState = 1;

        applySoftInputMode();

        leadRecords = new ArrayList<LeadRecord>();

        postButton = (TextView) findViewById(R.id.postsTextView);
        postButton.setOnClickListener(this);
        postButton.setTypeface(Application.iconFont);

        noProductText = (TextView) findViewById(R.id.no_product_found_text);
        noProductText.setTypeface(Application.robotoRegular);

        progressText = (TextView) findViewById(R.id.progressTextView);
        progressText.setTypeface(Application.robotoRegular);

        commentEdit = (EditText) findViewById(R.id.commentsEdit);
        commentEdit.setTypeface(Application.robotoRegular);

        searchBar = (EditText) findViewById(R.id.searchBar);
        searchBar.setLongClickable(false);
        searchBar.setTypeface(Application.signikaRegular);
        searchBar.setTextColor(Color.WHITE);
        searchBar.setOnTouchListener(this);

        addressLayout = (RelativeLayout) findViewById(R.id.realative_addres);
        addressLayout.setBackgroundColor(getResources().getColor(R.color.crm_primary_color));

        recyclerView = (RecyclerView) findViewById(R.id.listOfPost);
        recyclerView.setHasFixedSize(true);
        recyclerView.addItemDecoration(new LineDividerDecoration(getResources(), "NotificationPanelActivity"));

        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        // Missing "leadID" gives -1, which is still sent to the server as the lead id.
        leadId = getIntent().getIntExtra("leadID", -1);
        companyName = getIntent().getStringExtra("CompanyName");

        // A name longer than 15 characters is cut to 15 plus "...", e.g. an 18-character name
        // shows its first 15 characters and the dots; the "CompanyName" extra is required, since
        // length() is called on it.
        if (companyName.length() > 15) {
            shortCompanyName = companyName.substring(0, 15) + "...";
        } else {
            shortCompanyName = companyName;
        }

        AppUtils.logDebug("LRM Lead ID", "Lead id - " + leadId);

        // The first page is requested before the search watcher is added, so setting up the
        // watcher does not start a fetch.
        showLoadingAndFetchLeads();
        addSearchWatcher();

        // scrolling back to the top loads the next page of older records
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                int totalFirstScrollItem = layoutManager.findFirstVisibleItemPosition();
                // Scrolling that comes to rest with the first row visible fetches the next older
                // page; requests made while one is pending are dropped.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && totalFirstScrollItem == 0) {
                    AppUtils.logDebug(LOG_TAG, "SCROLL UP POSITION");
                    fetchLeadRecords();
                }
            }
        });
    }

    /**
     * Any task result that arrives while paused sees state 3 and only records what happened.
     */
    @Override
    public void onPause() {
        super.onPause();
        screenState = 3;
    }

    /**
     * Replays a deferred result, adds the toolbar the first time, then marks the screen as
     * resumed.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // This check must come before screenState is set to 2, because retryAfterError reads the
        // deferred value.
        if (screenState == 4 || screenState == 5 || screenState == 6) {
            retryAfterError();
        }
        if (toolbarFragment == null) {
            showToolbar();
        }
        screenState = 2;
    }

    /**
     * Initial touch handler for the search bar: a finished tap opens the keyboard and shows the
     * cursor. The text watcher's handler replaces it once text is typed.
     */
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        boolean handledEvent = true;

        // Only ACTION_UP is consumed; returning false for other actions leaves them to the view's
        // own handling.
        if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
            switch (view.getId()) {
                case R.id.searchBar:
                    showSearchKeyboard();
                    searchBar.setCursorVisible(true);
                    break;
            }
        } else {
            handledEvent = false;
        }
        return handledEvent;
    }
}
