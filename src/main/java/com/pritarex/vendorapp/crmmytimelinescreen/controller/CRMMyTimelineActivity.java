/*
 * Shows one user's visits to leads for a single day, fetched by TimelineTask and listed in a
 * RecyclerView that ends with a footer row. onCreate reads the intent extras, sets visitingDate to
 * today and starts the first load. The title bar's menu button opens a date picker, which changes
 * visitingDate and reloads. Only one TimelineTask runs at a time: dates picked during a request
 * set reloadPending, and onResult then starts the newer request. Results that arrive while the
 * activity is paused are stored in screenState, and onResume shows them.
 */
package com.pritarex.vendorapp.crmmytimelinescreen.controller;

import android.annotation.TargetApi;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pritarex.vendorapp.api.model.PreferenceUtils;
import com.pritarex.vendorapp.crmleadlistscreen.controller.LeadListFragment;
import com.pritarex.vendorapp.crmmytimelinescreen.timeline.TimelineItem;
import com.pritarex.vendorapp.crmmytimelinescreen.timeline.TimelineTask;
import com.pritarex.vendorapp.ecc.R;
import com.pritarex.vendorapp.global.controller.Application;
import com.pritarex.vendorapp.global.controller.NavigationBarFragment;
import com.pritarex.vendorapp.global.controller.SingleButtonAlertDialog;
import com.pritarex.vendorapp.global.util.AppConstants;
import com.pritarex.vendorapp.homescreen.controller.HomeActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * Acts as the TimelineTask result listener, the title bar's action listener and the alert dialog's
 * button listener, so all three report back into this activity's shared state.
 */
public class CRMMyTimelineActivity extends AppCompatActivity implements TimelineTask.TimelineListener, NavigationBarFragment.NavigationActionListener, SingleButtonAlertDialog.SingleButtonListener {

    public static final String TAG = LeadListFragment.class.getSimpleName();
    int comingFrom;
    /**
     * Shared by the lifecycle methods and onResult; its values are listed in onCreate.
     */
    int screenState;
    int userId;
    NavigationBarFragment titleBar;
    RecyclerView timelineList;
    LinearLayoutManager layoutManager;
    TimelineAdapter adapter;
    /**
     * Filled in place by onResult and read directly by the adapter, so it must be non-null before
     * an adapter exists.
     */
    ArrayList<TimelineItem> items;
    SingleButtonAlertDialog dialog;
    /**
     * Non-null only while a request is outstanding; onResult sets it back to null.
     */
    TimelineTask loader;
    Date currentDate;
    private String title = "";
    private TextView emptyView;
    private int year;
    private int month;
    private int day;
    private int hour;
    private int minute;
    public int selectedYear;
    public int selectedMonth;
    /**
     * Held as MM/dd/yyyy, both from onCreate and from the picker, and passed to the task with
     * userId.
     */
    public String visitingDate;
    private String userName;
    /**
     * Set when a date is picked while a request is running, so onResult discards that result and
     * loads the new date.
     */
    private boolean reloadPending;

    /**
     * Receives year, zero-based month and day of month from the picker and turns them into
     * visitingDate before reloading.
     */
    private DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker datePicker, int i, int i1, int i2) {
            selectedYear = i;
            selectedMonth = i1;

            // month, day and year here are still the values captured in onCreate, not the date
            // just picked.
            AppConstants.logDebug("datePicker", "month " + month + " day " + day + " year " + year);
            AppConstants.logDebug("datePicker", "i " + i + " i1 " + i1 + " i2 " + i2);
            String str_SelectedMonth = "";
            // The month is zero-based, so index 8 becomes "09" and index 9 becomes "10"; a test of
            // i1 < 9 pads exactly the months below October.
            if (i1 < 9) {
                str_SelectedMonth = "0" + (i1 + 1);
            } else {
                str_SelectedMonth = (i1 + 1) + "";
            }
            String str_SelectedDay = "";
            if (i2 < 10) {
                str_SelectedDay = "0" + i2;
            } else {
                str_SelectedDay = i2 + "";
            }

            // For example, month index 2 and day 5 give "03/05/" followed by the year.
            visitingDate = str_SelectedMonth + "/" + str_SelectedDay + "/" + i;
            AppConstants.logDebug("visiting date", visitingDate);
            // Old rows are removed at once so the previous day's entries do not stay on screen
            // while the new date loads.
            if (items != null) {
                items.clear();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
            // loadTimeline will not start a second task while one is running, so the reload is
            // left for onResult.
            if (loader != null) {
                reloadPending = true;
            }
            loadTimeline();
        }
    };

    /**
     * The title also serves as the action type handed back to onSingleActionClicked, so
     * "unauthorized" and "timelineError" choose what the button does.
     */
    private void showAlertDialog(String title, String message, String button, boolean show) {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }

        dialog = SingleButtonAlertDialog.newInstance(title, message, button, show);
        dialog.show(getSupportFragmentManager(), "TAG");
        dialog.setActionListener(this);
    }

    private void dismissAlertDialog() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    /**
     * Creates the adapter only on the first successful result and afterwards only notifies it,
     * because it reads items directly.
     */
    private void showTimeline() {
        if (emptyView.getVisibility() == View.VISIBLE) {
            emptyView.setVisibility(View.GONE);
        }
        timelineList.setVisibility(View.VISIBLE);
        if (items.size() > 0) {
            if (adapter == null) {
                adapter = new TimelineAdapter();
                timelineList.setAdapter(adapter);
            } else {
                adapter.notifyDataSetChanged();
            }
        } else {
            // An empty result still refreshes the list, which then holds only the footer row, and
            // reports "No Data" in an alert.
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
            showAlertDialog("", "No Data", "OK", true);
        }
    }

    /**
     * Detaching the adapter and setting it to null makes the next showTimeline build a new one.
     */
    private void showEmptyState() {
        adapter = null;
        timelineList.setAdapter(adapter);
        emptyView.setVisibility(View.VISIBLE);
        emptyView.setText("No record found!");
        timelineList.setVisibility(View.GONE);
    }

    /**
     * The loading text replaces the status view only when that view is hidden; if it is already
     * visible its current text stays.
     */
    private void loadTimeline() {
        if (emptyView.getVisibility() == View.GONE) {
            emptyView.setVisibility(View.VISIBLE);
            emptyView.setText(getResources().getString(R.string.loading_timeline));
        }
        // A request is started only when none is in flight; otherwise this call only updates the
        // status view.
        if (loader == null) {
            loader = new TimelineTask(this);
            loader.loadTimeline(userId, visitingDate);
            loader.setListener(this);
        }

    }

    @Override
    public void onResult(Integer integer, ArrayList<TimelineItem> timelineItems) {
        // Cleared first so that loadTimeline can start a new request. Until this runs, further
        // date selections only mark a reload, which is started here instead of showing this result.
        loader = null;
        if (reloadPending) {
            reloadPending = false;
            loadTimeline();
            return;
        }
        if (emptyView.getVisibility() == View.VISIBLE) {
            emptyView.setVisibility(View.GONE);
        }
        // Result codes are matched to the messages below; any other code is ignored. While paused
        // (screenState 3), the outcome is only recorded as 4, 5, 6 or 7, and onResume replays it
        // through handleScreenState. A -1 result that arrives while paused is replayed as
        // "Processing Error".
        if (integer == 3) {
            // The list is filled in place rather than replaced, so an existing adapter sees the
            // new rows once notified; the list is created on the first success.
            if (items != null) {
                items.clear();
            }
            if (items == null) {
                items = new ArrayList<TimelineItem>();
            }
            items.addAll(timelineItems);
            if (screenState == 3) {
                screenState = 4;
            } else {
                showTimeline();
            }
        } else if (integer == -1) {
            if (screenState == 3) {
                screenState = 6;
            } else {
                showEmptyState();
            }
        } else if (integer == 404) {
            if (screenState == 3) {
                screenState = 7;
            } else {
                showAlertDialog("unauthorized", "Unable to authenticate user!!", "OK", true);
            }
        } else if (integer == 2) {
            if (screenState == 3) {
                screenState = 6;
            } else {
                showAlertDialog("", "Processing Error", "OK", true);
            }
        } else if (integer == 1) {
            if (screenState == 3) {
                screenState = 5;
            } else {
                showAlertDialog("", "Connection Error", "OK", true);
            }
        }
    }

    /**
     * Maps a status initial, after trimming, to a hex color for the row's status badge; type must
     * be non-null for the switch.
     */
    private String statusColor(String type) {
        String color = null;
        switch (type.trim()) {
            case "H": {
                color = "#FC4E4E";
                break;
            }
            case "W": {
                color = "#FFBF67";
                break;
            }
            case "C": {
                color = "#67D8FF";
                break;
            }
            case "S": {
                color = "#A2CD77";
                break;

            }
            case "N": {
                color = "#C294FC";
                break;
            }
            case "O": {
                color = "#03A9F4";
                break;
            }
            // "O" and any unmatched initial share the same blue.
            default: {
                color = "#03A9F4";
                break;
            }
        }

        return color;
    }

    /**
     * Called only from onResume and only while titleBar is null, so the bar is added once per
     * activity instance.
     */
    private void setupTitleBar() {
        titleBar = NavigationBarFragment.newInstance(title + " Time Line", true, true, false, false);
        // Styling is applied in the fragment's callback, where backButton, menuButton, titleView
        // and baseLayout are accessed.
        titleBar.setViewCreatedListener(new NavigationBarFragment.ViewCreatedListener() {
            @Override
            public void onViewCreated() {
                titleBar.backButton.setText("h");
                titleBar.backButton.setTypeface(Application.geoCalendarFont);
                titleBar.backButton.setTextSize(18f);
                titleBar.backButton.setTextColor(Color.WHITE);
                titleBar.menuButton.setTypeface(Application.iconFont);
                titleBar.menuButton.setText(R.string.crm_date_picker_icon);
                titleBar.menuButton.setTextColor(Color.WHITE);
                titleBar.menuButton.setTextSize(30f);
                titleBar.titleView.setTextColor(Color.WHITE);
                titleBar.baseLayout.setBackgroundColor(getResources().getColor(R.color.crm_primary_color));
            }
        });
        titleBar.setActionListener(this);
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.add(R.id.navigationBar, titleBar);
        fragmentTransaction.commit();
    }

    private void handleScreenState() {
        // The previous alert is closed before the recorded outcome is shown again, this time with
        // a "Try Again" button, except for the authentication alert.
        dismissAlertDialog();
        // State 4 redisplays the items onResult already stored while the activity was paused.
        if (screenState == 4) {
            showTimeline();
        } else if (screenState == 5) {
            showAlertDialog("timelineError", "Connection Error", "Try Again", true);
        } else if (screenState == 6) {
            showAlertDialog("timelineError", "Processing Error", "Try Again", true);
        } else if (screenState == 7) {
            showAlertDialog("unauthorized", "Unable to authenticate user!!", "OK", true);
        }
    }

    // ********************************************************
    // *************** Activity Interface Methods *************
    // ********************************************************
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crm_my_timeline);
        // screenState values: 1 created, 2 resumed, 3 paused. While paused, 4, 5, 6 and 7 hold a
        // deferred result.
        screenState = 1;
        timelineList = (RecyclerView) findViewById(R.id.listCrmTimeline);
        layoutManager = new LinearLayoutManager(getApplicationContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        timelineList.setLayoutManager(layoutManager);
        emptyView = (TextView) findViewById(R.id.progressTextView);
        emptyView.setTypeface(Application.signikaRegular);
        // year, month and day become the picker's starting date in onCreateDialog.
        final Calendar cal = Calendar.getInstance();
        year = cal.get(Calendar.YEAR);
        month = cal.get(Calendar.MONTH);
        day = cal.get(Calendar.DAY_OF_MONTH);
        hour = cal.get(Calendar.HOUR_OF_DAY);
        minute = cal.get(Calendar.MINUTE);

        currentDate = new Date();

        cal.set(year, month, day, 0, 0);

        if (getIntent().hasExtra("comingFrom")) {
            comingFrom = getIntent().getIntExtra("comingFrom", 0);
        }

        // For 1000 the title is fixed and userId stays 0; otherwise userName must be present
        // because its length is read.
        if (comingFrom == 1000) {
            title = "View Report";
        } else {
            userId = getIntent().getIntExtra("userId", 0);
            userName = getIntent().getStringExtra("userName");
            // A name of 20 characters is cut to its first 15 followed by "...", which then
            // precedes " Time Line" in the title bar.
            if (userName.length() > 15) {
                title = userName.substring(0, 15) + "...";
            } else {
                title = userName;
            }
        }

        // Uses the same MM/dd/yyyy form that the date listener builds, so the task gets one format
        // either way.
        visitingDate = AppConstants.formatDate(new Date(), "MM/dd/yyyy");
        AppConstants.logDebug("current date", visitingDate);
        loadTimeline();
    }

    /**
     * Builds the date picker for id 10, which onMenuClick requests; any other id yields no dialog.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        DatePickerDialog dialog = null;
        switch (id) {
            case 10:
                dialog = new DatePickerDialog(this,
                        dateSetListener, year, month, day);

                // The latest selectable date is the current time plus 3,600,000 ms, that is one
                // hour.
                dialog.getDatePicker().setMaxDate(System.currentTimeMillis() + 60 * 60 * 1000);
                break;
            default:
                dialog = null;
        }
        return dialog;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // From here on onResult defers its outcome instead of touching the views.
        screenState = 3;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume also runs right after onCreate, so the title bar is first created here.
        if (titleBar == null) {
            setupTitleBar();
        }
        // A deferred result is replayed before screenState becomes 2, since handleScreenState
        // reads the stored value.
        if (screenState == 4 || screenState == 5 || screenState == 6 || screenState == 7) {
            handleScreenState();
        }
        screenState = 2;
    }

    // ********************************************************
    // *********** NavigationAction Listener Methods **********
    // ********************************************************
    @Override
    public void onMenuClick() {
        // Opens the picker built in onCreateDialog under the same id 10.
        showDialog(10);
    }

    @Override
    public void onBackClick() {
        this.onBackPressed();
    }

    @Override
    public void onFilterClick() {

    }

    @Override
    public void onCartClick() {

    }

    /**
     * actionType is the title given to showAlertDialog; titles other than the two handled only
     * close the dialog.
     */
    @Override
    public void onSingleActionClicked(String actionType) {
        dismissAlertDialog();
        if (actionType.equals("unauthorized")) {
            AppConstants.logDebug(TAG, "unauthorized");
            // Clears the stored verification flag before returning to HomeActivity, which gets the
            // EXIT extra and CLEAR_TOP, and this screen finishes.
            PreferenceUtils.saveBoolean(getApplicationContext(), "isVerified", false);
            Intent homeScreenIntent = new Intent(getApplicationContext(), HomeActivity.class);
            homeScreenIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            homeScreenIntent.putExtra("EXIT", true);
            startActivity(homeScreenIntent);
            finish();

        } else if (actionType.equals("timelineError")) {
            // Retries the same visitingDate; like any load, it starts nothing if a request is
            // still running.
            loadTimeline();
        }
    }

    /** ***************************************************** */
    /** ****************** Adapter *************************** */
    /** ***************************************************** */
    private class ProgressViewHolder extends RecyclerView.ViewHolder {

        Button retryButton;
        ProgressBar progressBar;

        /**
         * Views for the footer row, looked up from the lazylist_progress layout.
         */
        public ProgressViewHolder(View v) {
            super(v);
            retryButton = (Button) v.findViewById(R.id.button);
            progressBar = (ProgressBar) v.findViewById(R.id.appProgressBar);
        }
    }

    /**
     * Shows one row per entry in items plus a trailing footer row, so it depends on items being
     * non-null.
     */
    private class TimelineAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        Drawable lineDrawable;

        /**
         * The footer sits just past the last item, for example at position 3 when items holds 3
         * entries.
         */
        private boolean isFooterPosition(int position) {
            return position == items.size();
        }

        @Override
        public int getItemCount() {
            // The extra one is the footer, so an empty list still shows one row.
            return items.size() + 1;
        }

        @Override
        @TargetApi(16)
        public void onBindViewHolder(RecyclerView.ViewHolder rvholder, int position) {
            switch (getItemViewType(position)) {
                case 0:
                    TimelineViewHolder holder = (TimelineViewHolder) rvholder;
                    TimelineItem item = items.get(position);
                    holder.nameText.setText(item.leadName);
                    holder.addressText.setText(item.address);
                    // "-" marks a visit that has not happened; the time field is then hidden.
                    if (item.visitingDate.equals("-")) {
                        holder.dateText.setText("Yet to visit");
                        holder.timeText.setVisibility(View.GONE);
                    } else {
                        // Splits only at the first space, so "D T AM" gives "D" for the date and
                        // "T AM" for the time; any other value needs at least one space.
                        String[] split = item.visitingDate.split(" ", 2);
                        holder.dateText.setText(split[0]);
                        holder.timeText.setText(split[1]);
                        holder.timeText.setVisibility(View.VISIBLE);
                    }
                    AppConstants.logDebug("visiting Date is", "VisitingDate");
                    // The location-time marker is shown only on the first row and hidden on the
                    // others, which matters because rows are reused.
                    if (position == 0) {
                        holder.locationTimeText.setVisibility(View.VISIBLE);
                    } else {
                        holder.locationTimeText.setVisibility(View.GONE);
                    }
                    holder.statusText.setText(Application.getInitials(item.status));
                    lineDrawable = getResources().getDrawable(R.drawable.bg_vertical_line);
                    // The badge background is tinted with the status color for the same initials
                    // shown as the badge text.
                    lineDrawable.setColorFilter(Color.parseColor(statusColor(Application.getInitials(item.status))), PorterDuff.Mode.SRC_ATOP);
                    // setBackground exists only from API 16, which the TargetApi annotation
                    // declares; older versions use setBackgroundDrawable.
                    if (Build.VERSION.SDK_INT >= 16) {
                        holder.statusText.setBackground(lineDrawable);
                    } else {
                        holder.statusText.setBackgroundDrawable(lineDrawable);
                    }
                    break;
                case 1:
                    ProgressViewHolder holder1 = (ProgressViewHolder) rvholder;
                    // The footer's progress bar is hidden on every bind, since all rows are
                    // present once a result is shown.
                    holder1.progressBar.setVisibility(View.GONE);
                    break;
            }
        }

        @Override
        public int getItemViewType(int position) {
            // Type 1 is the footer and type 0 a timeline row; onCreateViewHolder switches on the
            // same values.
            return isFooterPosition(position) ? 1 : 0;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            RecyclerView.ViewHolder holder = null;
            View view;
            switch (i) {
                case 0:
                    view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.cell_crm_mytimeline, viewGroup, false);
                    holder = new TimelineViewHolder(view);
                    break;
                case 1:
                    view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.lazylist_progress, viewGroup, false);
                    holder = new ProgressViewHolder(view);
                    break;
                // Any unexpected type falls back to the timeline row layout.
                default:
                    view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.cell_crm_mytimeline, viewGroup, false);
                    holder = new TimelineViewHolder(view);
                    break;
            }
            return holder;
        }

        /**
         * Looks up the row's views once and sets their fonts, so binding only fills text,
         * visibility and the badge.
         */
        class TimelineViewHolder extends RecyclerView.ViewHolder {
            TextView nameText;
            TextView addressText;
            TextView dateText;
            TextView timeText;
            TextView statusText;
            TextView topDivider;
            TextView bottomDivider;
            TextView locationText;
            TextView locationTimeText;

            public TimelineViewHolder(View v) {
                super(v);
                dateText = (TextView) v.findViewById(R.id.TimelineDateTextView);
                dateText.setTypeface(Application.robotoLight);
                nameText = (TextView) v.findViewById(R.id.NameTextView);
                nameText.setTypeface(Application.robotoRegular);
                addressText = (TextView) v.findViewById(R.id.AddressTextView);
                addressText.setTypeface(Application.robotoRegular);
                timeText = (TextView) v.findViewById(R.id.TimeTextView);
                timeText.setTypeface(Application.robotoLight);
                statusText = (TextView) v.findViewById(R.id.tvStatus);
                // topDivider, bottomDivider and locationText are looked up here, but
                // onBindViewHolder never changes them.
                topDivider = (TextView) v.findViewById(R.id.top_vertical_divider);
                bottomDivider = (TextView) v.findViewById(R.id.bottom_vertical_divider);

                locationText = (TextView) v.findViewById(R.id.tvlocation);
                locationText.setTypeface(Application.iconFont);
                locationText.setTextSize(20f);
                locationText.setTextColor(Color.BLACK);

                locationTimeText = (TextView) v.findViewById(R.id.tvloctimeline);
                locationTimeText.setTypeface(Application.iconFont);
                locationTimeText.setTextSize(18f);
                locationTimeText.setTextColor(Color.BLACK);
            }
        }
    }
}
