/*
 * Shows a dashboard of statistic cards for groups, shops and tasks, read from two sets of local
 * card tables in VendorDatabaseHelper. It fetches them from the server through GroupStatisticsTask
 * and TaskNotifier when no cards are stored, on pull-to-refresh, or when a date range is picked.
 * refreshDashboard turns the stored parameters into the list the inner DashboardAdapter draws.
 * Results from the network tasks, the rating upload and a local broadcast all come back into this
 * fragment. While it is paused, those callbacks only record a screenState number, and onResume
 * later replays that number through handleErrorState.
 */
package com.pritarex.vendorapp.dashboardscreen.controller;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pritarex.vendorapp.addintercomgroupscreen.controller.AddIntercomGroupActivity;
import com.pritarex.vendorapp.api.model.PreferenceUtils;
import com.pritarex.vendorapp.chatscreen.controller.ChatScreenActivity;
import com.pritarex.vendorapp.invitation.OptionItem;
import com.pritarex.vendorapp.ecc.R;
import com.pritarex.vendorapp.getstartedscreen.statistics.GroupStatisticsTask;
import com.pritarex.vendorapp.global.controller.Application;
import com.pritarex.vendorapp.global.controller.DateRangeFormatter;
import com.pritarex.vendorapp.global.controller.DualButtonAlertDialog;
import com.pritarex.vendorapp.global.controller.ProgressAlertDialog;
import com.pritarex.vendorapp.global.controller.RatingDialogFragment;
import com.pritarex.vendorapp.global.controller.SingleButtonAlertDialog;
import com.pritarex.vendorapp.global.util.AppConstants;
import com.pritarex.vendorapp.global.util.RateAppTask;
import com.pritarex.vendorapp.global.util.VendorDatabaseHelper;
import com.pritarex.vendorapp.homescreen.controller.HomeActivity;
import com.pritarex.vendorapp.homescreen.controller.HomeFragment;
import com.pritarex.vendorapp.intercommainscreen.controller.IntercomGroupScreenActivity;
import com.pritarex.vendorapp.intercommainscreen.controller.IntercomMainFragment;
import com.pritarex.vendorapp.intercommainscreen.controller.IntercomMyGroupsActivity;
import com.pritarex.vendorapp.intercompostscreen.controller.IntercomPostActivity;
import com.pritarex.vendorapp.intercompostscreen.model.OnItemActionListener;
import com.pritarex.vendorapp.pendingmemberscreen.controller.PendingMemberListActivity;
import com.pritarex.vendorapp.shopcardscreen.controller.ShopCardDetailActivity;
import com.pritarex.vendorapp.taskscreen.controller.AddTaskActivity;
import com.pritarex.vendorapp.taskscreen.controller.TaskAssignActivity;
import com.pritarex.vendorapp.taskscreen.task.TaskNotifier;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;

public class DashboardFragment extends Fragment implements View.OnClickListener,
        DateSelectionListener, GroupStatisticsTask.Listener, RateAppTask.ResultListener,
        DualButtonAlertDialog.ButtonClickListener, SingleButtonAlertDialog.SingleButtonListener,
        RatingDialogFragment.RatingResultListener, OnItemActionListener,
        TaskNotifier.TaskNotifierListener {

    /**
     * Used as the fragment tag when the rating dialog and some progress dialogs are shown through
     * getFragmentManager.
     */
    public static final String TAG = IntercomMainFragment.class.getSimpleName();


    /**
     * Computed once, when the instance is constructed. The preset ranges use it as their end date,
     * and onCreateView uses it as the first endDate, so an instance that lives past midnight keeps
     * the earlier day.
     */
    String todayDate = AppConstants.dateFormat.format(new Date());
    VendorDatabaseHelper dbHelper;
    /**
     * Static, so one counter is shared by every instance of the fragment. It only feeds the debug
     * log in onResume, and the post-increment there logs 0 on the first call.
     */
    static int resumeCount = 0;
    static int pauseCount = 0;
    /**
     * The YES/NO dialog shown after a rating below the store threshold. It is dismissed and nulled
     * before a new one is created, so at most one is referenced.
     */
    DualButtonAlertDialog choiceDialog;
    /**
     * Stars from the last submitted rating dialog. It stays 0 until onRatingSubmitted runs, and a
     * 0 here makes the "ratings" action show the select-stars alert instead of uploading.
     */
    float ratingValue;
    /**
     * Review text sent with the rating. It keeps this default until a rating dialog reports its
     * review through onRatingSubmitted.
     */
    String ratingReview = "NA";
    /**
     * Set by the most or least active group click listeners just before they call onItemAction,
     * which passes it as the group name extra to the post screen.
     */
    String selectedGroupName = "";
    public Dialog periodicDialog;
    /**
     * Static prompt flags that the adapter's -1 case reads in the order members, groups, post.
     * Each time refreshDashboard inserts a prompt card, it sets exactly one of the three to true.
     */
    public static boolean showAddMembers = false;
    public static boolean showAddGroups = false;
    public static boolean showAddPost = false;
    public static boolean showDashboardStats = true;
    private View rootView;
    private RecyclerView recyclerView;
    private DashboardAdapter adapter;
    private LinearLayoutManager layoutManager;
    private Dialog subMenuDialog;
    private GroupStatisticsTask dashboardDataTask;
    private TaskNotifier taskLoader;
    private String startDate = "";
    private String endDate = "";
    /**
     * The adapter's data. refreshDashboard replaces it and may insert a prompt item at index 0.
     * When it is null or empty, the adapter draws two placeholder rows instead.
     */
    private ArrayList<OptionItem> dashboardItems;
    private boolean isCompanyOwner = false;
    private boolean isGroupOwner = false;
    /**
     * Counts read from preferences on each refreshDashboard. A memberCount of 1 together with an
     * owner flag selects the add-members prompt, and totalGroupCount is compared with groupLimit
     * in the sub-menu.
     */
    private int memberCount = 0;
    private int totalGroupCount = 0;
    private int totalPostCount = 0;
    private int groupLimit = 0;
    /**
     * True only between a pull-to-refresh and the result callback that ends it. While it is true,
     * loadTaskStatistics shows no progress dialog, because the swipe spinner is already showing.
     */
    private boolean isRefreshing = false;
    /**
     * Registered in onResume for the "DashBoard_Received_page" action and unregistered in onPause.
     * Each broadcast bumps the cached counters of card 1, the card the adapter draws as the group
     * card, without a network call.
     */
    private BroadcastReceiver dashboardReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A group count update raises the group totals, any other notification raises the post totals.
            AppConstants.logDebug("Broadcast", intent.getAction());
            // The sender marks a group-count change through this preference rather than the
            // intent. The flag is cleared after use, so the next broadcast counts a post unless
            // the flag is set again.
            if (PreferenceUtils.getBoolean2(DashboardFragment.this.getActivity(), "gcm_dashboard_group_count_update", false)) {
                // Stored parameters are strings, so each counter is parsed, incremented and
                // written back. For example, "TotalGroups" of "4" becomes "5". The write happens
                // only when the card already has parameters in that table.
                int totalGroups = Integer.parseInt(dbHelper
                        .getCardParameter(1, "TotalGroups"));
                totalGroups = totalGroups + 1;
                if (dbHelper.hasCardParameters(1))
                    dbHelper.updateCardParameter(1, "TotalGroups", String.valueOf(totalGroups));

                // The second copy, read through the Current methods, is the one refreshDashboard
                // renders. Updating both keeps the overall tables and the displayed tables in
                // step.
                int totalCurrentGroups = Integer.parseInt(dbHelper
                        .getCardParameterCurrent(1, "TotalGroups"));
                totalCurrentGroups = totalCurrentGroups + 1;
                if (dbHelper.hasCurrentCardParameters(1))
                    dbHelper.updateCardParameter2(1, "TotalGroups", String.valueOf(totalCurrentGroups));
                PreferenceUtils.saveBoolean(DashboardFragment.this.getActivity(), "gcm_dashboard_group_count_update", false);

            } else {
                // Any other broadcast counts one new post. It raises TodaysPosts and TotalPosts in
                // both table copies, so four counters grow by one in total.
                int todayPosts = Integer.parseInt(dbHelper
                        .getCardParameter(1, "TodaysPosts"));
                todayPosts = todayPosts + 1;
                if (dbHelper.hasCardParameters(1))
                    dbHelper.updateCardParameter(1, "TodaysPosts", String.valueOf(todayPosts));

                int totalPost = Integer.parseInt(dbHelper
                        .getCardParameter(1, "TotalPosts"));
                totalPost = totalPost + 1;
                if (dbHelper.hasCardParameters(1))
                    dbHelper.updateCardParameter(1, "TotalPosts", String.valueOf(totalPost));

                int todayCurrentPosts = Integer.parseInt(dbHelper
                        .getCardParameterCurrent(1, "TodaysPosts"));
                todayCurrentPosts = todayCurrentPosts + 1;
                if (dbHelper.hasCurrentCardParameters(1))
                    dbHelper.updateCardParameter2(1, "TodaysPosts", String.valueOf(todayCurrentPosts));

                int totalCurrentPost = Integer.parseInt(dbHelper
                        .getCardParameterCurrent(1, "TotalPosts"));
                totalCurrentPost = totalCurrentPost + 1;
                if (dbHelper.hasCurrentCardParameters(1))
                    dbHelper.updateCardParameter2(1, "TotalPosts", String.valueOf(totalCurrentPost));
            }
            // Re-reads the current tables, so the bumped counts appear at once, including the K
            // formatting for values of 1000 or more.
            refreshDashboard();
            PreferenceUtils.saveBoolean(DashboardFragment.this.getActivity(), "isDashbordPageOn", false);
            // The receiver handles one broadcast and then removes itself. After this the field is
            // null, and the null check in onResume() skips registering it again.
            LocalBroadcastManager.getInstance(DashboardFragment.this.getActivity()).unregisterReceiver(dashboardReceiver);
            dashboardReceiver = null;
        }
    };
    /**
     * At most one progress dialog is referenced at a time. Each loader dismisses and nulls the old
     * one before showing a new one, and the result callbacks dismiss it when a request finishes.
     */
    private ProgressAlertDialog progressDialog;
    private SingleButtonAlertDialog alertDialog;
    private View mainLayout;
    private SwipeRefreshLayout swipeLayout;
    private Button periodicButton;
    /**
     * Shown from onViewCreated when the FreezeDashboard preference is set. onPause dismisses it
     * only while it is still added.
     */
    private ContactUsFragment freezeDialog;
    private RatingDialogFragment ratingDialog;
    private RateAppTask ratingTask;
    /**
     * Parsed from todayDate by the preset options and passed to formatDaysAgo. If parsing fails,
     * it keeps its earlier value.
     */
    private Date currentDate;
    private TextView addGroupView, dividerOne, last7DaysView,
            dividerThree, lastMonthView, dividerFour, periodicView,
            currentDayView, dividerTwo, addMemberView, dividerFive;
    private TextView startDateView, endDateView;
    /**
     * Scratch reference that each bind points at the bound card's options map. After a bind, it
     * holds the map of the last card drawn.
     */
    private LinkedHashMap<String, String> groupStats;
    /**
     * Lifecycle and deferred-result marker. It is 1 after onCreateView, 2 after onResume and 3
     * after onPause. The result callbacks overwrite 3 with codes 5 to 15, which onResume hands to
     * handleErrorState.
     */
    private int screenState;
    ImageView bgImageView;

    /**
     * Builds a space-separated string from the DateRangeFormatter getters over two fixed
     * timestamps and prints it to standard output. Nothing else in this fragment reads the result.
     */
    private void logCronExpression() throws ParseException {
        Date startDate = null;
        try {
            startDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.S")
                    .parse("2013-10-19 09:00:00.0");
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Unlike the first parse, this one is not caught here, so a ParseException propagates to
        // onCreate, which catches it and prints the stack trace.
        Date endDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.S")
                .parse("2013-10-26 23:00:00.0");
        DateRangeFormatter cron = new DateRangeFormatter(startDate, endDate);
        String cronExpression = cron.getDefaultValue() + " " + cron.getDefaultRatio() + " "
                + cron.getHourRange() + " " + cron.getDayRange() + " "
                + cron.getMonthRange() + " " + cron.getUnknownValue() + " "
                + cron.getYearRange();
        System.out.println("Injecting Cron Expression " + cronExpression);
    }

    /**
     * Builds a fresh sub-menu dialog on every call, so the option views are re-bound each time.
     * This fragment is the click listener for every option, and onClick dismisses the dialog
     * before acting.
     */
    private void showSubMenu() {
        subMenuDialog = new Dialog(getActivity());
        subMenuDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        subMenuDialog.setContentView(R.layout.dialog_group_sub_menu);
        subMenuDialog.setCancelable(true);
        subMenuDialog.setCanceledOnTouchOutside(true);
        subMenuDialog.getWindow().setBackgroundDrawableResource(
                android.R.color.transparent);
        addGroupView = (TextView) subMenuDialog
                .findViewById(R.id.tvAddGroup);
        dividerOne = (TextView) subMenuDialog
                .findViewById(R.id.dividerText1);
        addGroupView.setTypeface(Application.defaultTypeface);
        addGroupView.setOnClickListener(this);
        addMemberView = (TextView) subMenuDialog
                .findViewById(R.id.tvAddMember);
        addMemberView.setTypeface(Application.defaultTypeface);
        addMemberView.setOnClickListener(this);
        last7DaysView = (TextView) subMenuDialog
                .findViewById(R.id.tvLast7Days);
        last7DaysView.setOnClickListener(this);
        last7DaysView.setTypeface(Application.defaultTypeface);
        lastMonthView = (TextView) subMenuDialog
                .findViewById(R.id.tvLastMonth);
        lastMonthView.setOnClickListener(this);
        lastMonthView.setTypeface(Application.defaultTypeface);
        periodicView = (TextView) subMenuDialog
                .findViewById(R.id.tvPeriodic);
        periodicView.setOnClickListener(this);
        periodicView.setTypeface(Application.defaultTypeface);
        currentDayView = (TextView) subMenuDialog
                .findViewById(R.id.tvCurrentDay);
        currentDayView.setOnClickListener(this);
        currentDayView.setTypeface(Application.defaultTypeface);
        dividerTwo = (TextView) subMenuDialog
                .findViewById(R.id.dividerText2);
        dividerThree = (TextView) subMenuDialog
                .findViewById(R.id.dividerText3);
        dividerFour = (TextView) subMenuDialog
                .findViewById(R.id.dividerText4);
        dividerFive = (TextView) subMenuDialog
                .findViewById(R.id.dividerText5);
        // The two AppConstants flags record which preset range is active. The 7-day option sets
        // mockLocationCheckEnabled, the 30-day option sets lorlaRelEnabled, and the current-day
        // option clears both. The menu hides each active preset and offers the current day
        // instead. Picking both presets leaves both flags true, because neither option clears the
        // other.
        if (AppConstants.mockLocationCheckEnabled && !AppConstants.lorlaRelEnabled) {
            currentDayView.setVisibility(View.VISIBLE);
            dividerTwo.setVisibility(View.VISIBLE);
            last7DaysView.setVisibility(View.GONE);
            dividerThree.setVisibility(View.GONE);
        } else if (AppConstants.lorlaRelEnabled && !AppConstants.mockLocationCheckEnabled) {
            currentDayView.setVisibility(View.VISIBLE);
            dividerTwo.setVisibility(View.VISIBLE);
            lastMonthView.setVisibility(View.GONE);
            dividerFour.setVisibility(View.GONE);
        } else if (AppConstants.lorlaRelEnabled && AppConstants.mockLocationCheckEnabled) {
            currentDayView.setVisibility(View.VISIBLE);
            dividerTwo.setVisibility(View.VISIBLE);
            last7DaysView.setVisibility(View.GONE);
            dividerThree.setVisibility(View.GONE);
            lastMonthView.setVisibility(View.GONE);
            dividerFour.setVisibility(View.GONE);
        } else {
            last7DaysView.setVisibility(View.VISIBLE);
            dividerThree.setVisibility(View.VISIBLE);
            currentDayView.setVisibility(View.GONE);
            dividerTwo.setVisibility(View.GONE);
        }
        // The add-group option needs a company owner whose group count has not reached the stored
        // limit. For example, a limit of 5 with 5 groups hides it, and a limit of 5 with 3 groups
        // keeps it.
        if (groupLimit == totalGroupCount || !isCompanyOwner) {
            addGroupView.setVisibility(View.GONE);
            dividerOne.setVisibility(View.GONE);
        }
        // Owners of either kind get the add-member option. For anyone else, the option and its
        // divider keep whatever visibility the layout gives them.
        if (isCompanyOwner || isGroupOwner) {
            addMemberView.setVisibility(View.VISIBLE);
            dividerFive.setVisibility(View.VISIBLE);
        }
        subMenuDialog.show();
    }

    /**
     * Starts the task statistics fetch whose outcome arrives in onNotifyResult.
     * onGroupStatisticsResult calls this after a successful group fetch when the task module
     * preference is on, and handleErrorState calls it for state 8.
     */
    private void loadTaskStatistics() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        // During a pull-to-refresh the spinner already shows progress, so the modal dialog is
        // skipped. Any old dialog is still dismissed above.
        if (!isRefreshing) {
            progressDialog = ProgressAlertDialog
                    .newInstance("getTaskStatistics",
                            "Please Wait... checking your shops", false);
            progressDialog.show(getFragmentManager(), "");
        }
        // The listener is attached right after the fetch starts. onNotifyResult clears this
        // reference when the result arrives.
        taskLoader = new TaskNotifier(getActivity());
        taskLoader.fetchDashboard();
        taskLoader.setListener(this);
    }

    /**
     * Rebuilds dashboardItems from the current card tables and the preference counters, shortens
     * large numbers, decides on a prompt card, redraws the list, and then checks whether to ask
     * for a rating.
     */
    private void refreshDashboard() {
        dashboardItems = dbHelper.getCardIdNames();
        isCompanyOwner = PreferenceUtils.getBoolean2(getActivity(),
                "CompanyOwner", false);
        isGroupOwner = PreferenceUtils.getBoolean2(getActivity(),
                "GroupOwner", false);
        // These preferences are expected to hold decimal strings, because parseInt accepts nothing
        // else. A missing key falls back to "0", so every count starts at zero.
        memberCount = Integer.parseInt(PreferenceUtils.getString2(getActivity(),
                "member_count", "0"));
        totalGroupCount = Integer.parseInt(PreferenceUtils.getString2(getActivity(),
                "total_group_count", "0"));
        totalPostCount = Integer.parseInt(PreferenceUtils.getString2(getActivity(),
                "total_post_count", "0"));
        groupLimit = Integer.parseInt(PreferenceUtils.getString2(getActivity(), "group_limit",
                "0"));
        // With no stored cards, nothing below runs. The adapter is not notified, no prompt is
        // inserted and no rating check happens, so the list keeps its previous rows.
        if (dashboardItems.size() > 0) {
            for (int i = 0; i < dashboardItems.size(); i++) {
                // Each card's options map is replaced by that card's parameters from the current
                // tables, keyed by the same names the adapter reads, such as TodaysPosts or
                // TotalPostCount.
                dashboardItems.get(i).options = dbHelper
                        .getCurrentCardParameters(dashboardItems.get(i).code);
                for (String key : dashboardItems.get(i).options.keySet()) {
                    String value = dashboardItems.get(i).options.get(key);
                    // Only all-digit values are shortened, using integer division. For example,
                    // 2500 becomes "2K", 1999 becomes "1K", and 999 or "NA" stay unchanged. Views
                    // that test for "0" still see "0" because small values are untouched.
                    if (value.matches("\\d+")) {
                        long number = Long.parseLong(value);
                        if (number >= 1000) {
                            long newValue = number / 1000;
                            dashboardItems.get(i).options.put(key, newValue
                                    + "K");
                        }
                    }
                }
            }
            /**
             * Owners without other members, owners without groups and users
             * without posts get a prompt card on top of the statistics.
             */
            if (((isCompanyOwner || isGroupOwner) && (memberCount == 1))) {
                showAddMembers = true;
                showAddGroups = false;
                showAddPost = false;
                showDashboardStats = false;
                OptionItem addMemberItem = new OptionItem();
                addMemberItem.code = -1;
                dashboardItems.add(0, addMemberItem);

            } else if (((isCompanyOwner || isGroupOwner) && (totalGroupCount == 0))) {
                showAddMembers = false;
                showAddGroups = true;
                showDashboardStats = false;
                showAddPost = false;
                OptionItem addMemberItem = new OptionItem();
                addMemberItem.code = -1;
                dashboardItems.add(0, addMemberItem);

            } else {
                // The add-post prompt applies to owners and non-owners alike, whenever the stored
                // total post count is zero and neither owner prompt was chosen.
                if (totalPostCount == 0) {
                    showAddPost = true;
                    showAddMembers = false;
                    showAddGroups = false;
                    showDashboardStats = false;
                    OptionItem addMemberItem = new OptionItem();
                    addMemberItem.code = -1;
                    dashboardItems.add(0, addMemberItem);

                } else {
                    // No prompt item is inserted on this path. The three prompt flags keep
                    // whatever values the previous run gave them, but the adapter reads them only
                    // for a -1 item, so they have no effect here.
                    showDashboardStats = true;

                }

            }
            // The adapter reads dashboardItems directly, so this full notify redraws every card.
            // The rating check runs only when at least one card exists.
            adapter.notifyDataSetChanged();
            showRatingIfEligible();

        }

    }

    /**
     * Shows a custom-range dialog whose date fields open the picker. onDateSelected fills them in
     * and enables the button, and the button's click runs loadPeriodStatistics with the chosen
     * startDate and endDate.
     */
    private void showPeriodicDialog() {

        periodicDialog = new Dialog(getActivity());
        periodicDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        periodicDialog.setContentView(R.layout.dialog_periodic_stats);
        periodicDialog.setCancelable(true);
        periodicDialog.setCanceledOnTouchOutside(true);
        periodicDialog.getWindow().setBackgroundDrawableResource(
                android.R.color.transparent);
        startDateView = (TextView) periodicDialog
                .findViewById(R.id.startDateTextView);
        startDateView.setOnClickListener(this);
        endDateView = (TextView) periodicDialog
                .findViewById(R.id.endDateTextView);
        endDateView.setOnClickListener(this);
        periodicButton = (Button) periodicDialog
                .findViewById(R.id.btnPeriodicStats);
        periodicButton.setOnClickListener(this);
        // Stays disabled until onDateSelected has accepted both a start and an end date, so the
        // range request can never start with an empty view.
        periodicButton.setEnabled(false);
        periodicDialog.show();

    }

    /**
     * When cached cards exist, they are shown without a network call. Otherwise the statistics are
     * fetched from the stored start date with an empty end date.
     */
    private void loadGroupStatistics() {

        // Counts the stored cards through a separately opened helper on the same database file.
        // Any stored card means the cached values are rendered and no request is made.
        dashboardItems = new VendorDatabaseHelper(getActivity(), "vendorappdb.db", null,
                1).getCardIdNames();
        if (dashboardItems.size() > 0) {

            refreshDashboard();

        } else {

            if (progressDialog != null) {
                progressDialog.dismiss();
                progressDialog = null;
            }
            progressDialog = ProgressAlertDialog
                    .newInstance("getGrpStatistics",
                            "Please Wait... checking your shops", false);
            progressDialog.show(getFragmentManager(), "");
            if (progressDialog != null) {
                progressDialog.dismiss();
                progressDialog = null;
            }
            progressDialog = ProgressAlertDialog
                    .newInstance("getGrpStatistics",
                            "Please Wait... checking your shops", false);
            progressDialog.show(getFragmentManager(), "");

            // Overall statistics pass false here, while range loads pass true. The request runs
            // from the stored start date, with today's date when none is stored, and its status
            // arrives in onGroupStatisticsResult.
            dashboardDataTask = new GroupStatisticsTask(getActivity(), false);
            dashboardDataTask.requestStatistics(PreferenceUtils.getString2(getActivity(), "start_date",
                    "01/01/2016"), "");
            dashboardDataTask.setListener(this);
        }
    }

    /**
     * Switches back to overall figures. The current tables are emptied and refilled from the
     * master tables, so no network call is needed. dbHelper is null until onCreateView has run.
     */
    private void reloadStatistics() {

        if (dbHelper != null) {
            dbHelper.deleteCardMasterCurrent();
            dbHelper.deleteCardParametersCurrent();
            dbHelper.copyCardMasterToCurrent();
            dbHelper.copyCardParametersToCurrent();
            refreshDashboard();
        }
    }

    /**
     * Requests statistics for the startDate and endDate fields, which the periodic dialog or the
     * preset options set beforehand. The status arrives in onGroupStatisticsResult.
     */
    private void loadPeriodStatistics() {

        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        progressDialog = ProgressAlertDialog
                .newInstance("getGrpStatistics",
                        "Please Wait... checking your shops", false);
        progressDialog.show(getFragmentManager(), "");
        // Only the current tables are cleared. The master tables stay as they are, so the
        // current-day option can later restore them through reloadStatistics.
        dbHelper.deleteCardMasterCurrent();
        dbHelper.deleteCardParametersCurrent();
        dashboardDataTask = new GroupStatisticsTask(getActivity(), true);
        dashboardDataTask.requestStatistics(startDate, endDate);
        dashboardDataTask.setListener(this);

    }

    /**
     * The tag is handed back to onSingleActionClicked when OK is pressed, and that method chooses
     * the follow-up from it. Tags it does not know only close the alert.
     */
    private void showAlertDialog(String tag, String title, String action,
                                 boolean isShowCancel) {
        alertDialog = SingleButtonAlertDialog.newInstance(tag, title, action,
                isShowCancel);
        alertDialog.show(getChildFragmentManager(), IntercomMainFragment.logTag);
        alertDialog.setActionListener(this);
    }

    /**
     * Callers run this before showing a new alert, so at most one alert is referenced at a time.
     */
    private void dismissAlertDialog() {

        if (alertDialog != null) {
            alertDialog.dismiss();
            alertDialog = null;
        }

    }

    /**
     * Replays a result that arrived while the fragment was paused. onResume calls it only for the
     * listed deferred states, and then onResume itself resets screenState to 2.
     */
    private void handleErrorState() {

        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        dismissAlertDialog();

        // Each deferred state number is matched to the alert that the live callback would have
        // shown. The alert tags decide what onSingleActionClicked does when OK is pressed.
        if ((screenState == 4) || (screenState == 12) || (screenState == 10)) {
            dismissAlertDialog();
            showAlertDialog("unauthorized", "Unable to authenticate user!!", "OK", true);

        } else if (screenState == 5) {
            dismissAlertDialog();
            showAlertDialog("shoplist", "Processing Error", "OK", true);

        } else if ((screenState == 13) || (screenState == 11)) {
            dismissAlertDialog();
            showAlertDialog("dashboardProcessingError", "Processing Error", "OK",
                    true);

        } else if (screenState == 6) {
            dismissAlertDialog();
            showAlertDialog("shoplist", "Connection Error", "OK", true);

        } else if ((screenState == 14) || (screenState == 15)) {
            dismissAlertDialog();
            showAlertDialog("dashboardConnectionError", "Connection Error", "OK", true);

        } else if (screenState == 8) {

            // State 8 records a successful group fetch that arrived while paused, so the task
            // fetch runs now. This happens whatever the task module preference holds.
            loadTaskStatistics();

        } else if (screenState == 9) {

            // State 9 records a successful task fetch that arrived while paused. The data is
            // already stored, so only a redraw is needed.
            refreshDashboard();

        } else if (screenState == 7) {
            // State 7 records a successful rating upload. Setting isRating here has the same
            // effect as the live path and stops showRatingIfEligible from asking again.
            PreferenceUtils.saveBoolean(getContext(),
                    "isRating", true);
            showAlertDialog("addreviewSuccess", "Thank you for your valuable feedback.", "OK", true);

        }

    }

    /**
     * Shows an indefinite snackbar whose retry action reloads the statistics.
     */
    private void showSnackbar(String text) {

        // The snackbar stays on screen until it is dismissed or its action is used. RETRY runs
        // loadGroupStatistics, which renders stored cards without a network call when any exist.
        Snackbar snackbar = Snackbar.make(mainLayout, text, Snackbar.LENGTH_INDEFINITE);
        TextView tv = (TextView) snackbar.getView().findViewById(
                R.id.snackbar_text);
        tv.setTypeface(Application.defaultTypeface);

        snackbar.setAction("RETRY", new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                loadGroupStatistics();
            }
        });

        snackbar.show();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // screenState 1 marks a fresh view, which onResume treats as a normal load. The views and
        // dbHelper created here are used by the methods above, so those methods must not run
        // before this one.
        rootView = inflater.inflate(R.layout.fragment_dashboard, container,
                false);
        screenState = 1;
        mainLayout = rootView.findViewById(R.id.dashboardMainLayout);
        swipeLayout = (SwipeRefreshLayout) rootView
                .findViewById(R.id.swipeLayout);
        swipeLayout.setColorSchemeResources(R.color.primary);
        // reloadStatistics and the broadcast receiver use this helper, so they depend on this
        // method having run first.
        dbHelper = new VendorDatabaseHelper(getActivity(), "vendorappdb.db",
                null, 1);
        // The period fields start as the stored start date, or its fallback, through today. The
        // shop card screens receive these values as their range until a preset or custom range
        // replaces them.
        startDate = PreferenceUtils.getString2(getActivity(), "start_date",
                "01/01/2016");
        endDate = todayDate;
        bgImageView = (ImageView) rootView
                .findViewById(R.id.iconBGImageView);
        // Tapping the background icon opens the chat screen. The tap is unrelated to the
        // statistics.
        bgImageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent taskIntent = new Intent(getActivity(),
                        ChatScreenActivity.class);
                getActivity()
                        .startActivity(taskIntent);
            }
        });
        recyclerView = (RecyclerView) rootView
                .findViewById(R.id.dashboardRecyclerView);
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        // The adapter receives this fragment as its OnItemActionListener, so taps inside the cards
        // come back through onItemAction.
        adapter = new DashboardAdapter(this);
        recyclerView.setAdapter(adapter);

        return rootView;
    }

    /**
     * All three flags must be false, the stored count must be a multiple of 200 and it must equal
     * HomeFragment's static counter. For example, 400 and 400 shows the dialog and raises the
     * static counter to 401, so a later refresh in the same run does not ask again. A missing
     * count reads as -1, and -1 % 200 is -1, so nothing is shown.
     */
    public void showRatingIfEligible() {
        boolean isNotification = PreferenceUtils.getBoolean2(
                getContext(), "isfromNotification", false);
        boolean isAppRated = PreferenceUtils.getBoolean2(getContext(),
                "isAppRatedForVersion", false);
        boolean isRating = PreferenceUtils.getBoolean2(getContext(),
                "isRating", false);

        if ((!isNotification && (!isAppRated) && (!isRating)
                && (PreferenceUtils.getInt2(getContext(), "appRatingCount", -1) % 200 == 0) && (PreferenceUtils
                .getInt2(getContext(), "appRatingCount", -1) == HomeFragment.appRatingCount))) {
            showRatingDialog();
            HomeFragment.appRatingCount = HomeFragment.appRatingCount + 1;
        }
    }

    @Override
    public void onItemAction(int position, View view, String key) {

        // Routes a tap from a card view by its view id. The group counters open the group list,
        // the active-group views open that group's posts, and the three shop counters open the
        // shop detail screen with a kind constant and the current range.
        switch (view.getId()) {

            case R.id.tvGroupSubMenu:
                showSubMenu();
                break;
            case R.id.tvTotalGroups:
            case R.id.tvDiscussionTillDate:
            case R.id.tvNewDiscussion:
                Intent groupListIntent = new Intent(getActivity(),
                        IntercomMyGroupsActivity.class);
                startActivity(groupListIntent);
                break;
            case R.id.tvMostActiveGroup:
                Intent mostActiveGroupIntent = new Intent(getActivity(),
                        IntercomPostActivity.class);
                // The group id comes from a preference and must hold a decimal id for parseInt.
                // The adapter attaches this click only when the view does not show "NA".
                mostActiveGroupIntent.putExtra("IntercomGroupId", Integer.parseInt(PreferenceUtils.getString2(getActivity(), "most_active_group_id", "")));
                mostActiveGroupIntent.putExtra("IntercomGroupName", selectedGroupName);
                mostActiveGroupIntent.putExtra("ScreenType", "dashboard");
                startActivity(mostActiveGroupIntent);
                break;
            case R.id.tvLeastActiveGroup:
                Intent leastActiveGroupIntent = new Intent(getActivity(),
                        IntercomPostActivity.class);
                leastActiveGroupIntent.putExtra("IntercomGroupId", Integer.parseInt(PreferenceUtils.getString2(getActivity(), "least_active_group_id", "")));
                leastActiveGroupIntent.putExtra("IntercomGroupName", selectedGroupName);
                leastActiveGroupIntent.putExtra("ScreenType", "dashboard");
                startActivity(leastActiveGroupIntent);
                break;
            case R.id.tvPendingMembers:
                Intent pendingMemberIntent = new Intent(getActivity(),
                        PendingMemberListActivity.class);
                pendingMemberIntent.putExtra("isFrom", "DashBoard");
                startActivity(pendingMemberIntent);
                break;
            // All three shop targets send the startDate and endDate fields, so the detail screen
            // shows the range the dashboard last requested.
            case R.id.tvSocialReach:
                Intent socialReachIntent = new Intent(getActivity(), ShopCardDetailActivity.class);
                socialReachIntent.putExtra("TYPE", OptionItem.KIND_ONE);
                socialReachIntent.putExtra("startDate", startDate);
                socialReachIntent.putExtra("endDate", endDate);
                startActivity(socialReachIntent);
                break;
            case R.id.tvOffersPosted:
                Intent offersPostedIntent = new Intent(getActivity(), ShopCardDetailActivity.class);
                offersPostedIntent.putExtra("TYPE", OptionItem.KIND_TWO);
                offersPostedIntent.putExtra("startDate", startDate);
                offersPostedIntent.putExtra("endDate", endDate);
                startActivity(offersPostedIntent);
                break;
            case R.id.tvOffersReach:
                Intent offerReachIntent = new Intent(getActivity(), ShopCardDetailActivity.class);
                offerReachIntent.putExtra("TYPE", OptionItem.KIND_THREE);
                offerReachIntent.putExtra("startDate", startDate);
                offerReachIntent.putExtra("endDate", endDate);
                startActivity(offerReachIntent);
                break;


            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // The only work here is the printed range string. A ParseException from the second parse
        // lands in this catch and is printed.
        super.onCreate(savedInstanceState);
        try {
            logCronExpression();
        } catch (ParseException e1) {
            e1.printStackTrace();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // When FreezeDashboard is set, the contact dialog is shown and onResume() also skips loading
        // statistics.
        if (PreferenceUtils.getBoolean2(getActivity(), "FreezeDashboard", false)) {
            freezeDialog = new ContactUsFragment();
            freezeDialog.show(getChildFragmentManager(), "TAG");
        }

        // A pull-to-refresh re-requests the overall statistics without a progress dialog.
        // isRefreshing records the swipe so the result callbacks stop the spinner.
        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                isRefreshing = true;
                dashboardDataTask = new GroupStatisticsTask(getActivity(), false);
                dashboardDataTask.requestStatistics(PreferenceUtils.getString2(getActivity(), "start_date",
                        "01/01/2016"), "");
                dashboardDataTask.setListener(DashboardFragment.this);
            }
        });
    }

    /**
     * Every alert is closed first. Only three tags lead to further work, and the validation, shop
     * list and review alerts just close.
     */
    @Override
    public void onSingleActionClicked(String tag) {

        dismissAlertDialog();
        if (tag.equals("unauthorized")) {

            // An auth failure clears isVerified and returns to HomeActivity with CLEAR_TOP and the
            // EXIT extra, which drops the activities above it.
            PreferenceUtils.saveBoolean(getActivity(), "isVerified", false);
            Intent intent = new Intent(getActivity(), HomeActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("EXIT", true);
            startActivity(intent);

        } else if (tag.equals("dashboardProcessingError")) {

            showSnackbar("Something went wrong");

        } else if (tag.equals("dashboardConnectionError")) {

            showSnackbar("No internet connection");

        }

    }

    @Override
    public void onRatingSubmitted(String tag, String review, float rating) {

        // The rating is kept only from the two rating dialog tags. The stored copy is truncated to
        // an int, for example 4.5 stars is saved as 4, and onActionClicked compares that copy with
        // 4.
        if ((tag.equals("ratings")) || (tag.equals("ratingsandreviews"))) {
            ratingValue = rating;
            ratingReview = review;
            PreferenceUtils
                    .saveInt(getContext(), "addedRatings",
                            (int) ratingValue);
        }

    }

    /**
     * The flag travels in the picker's arguments and comes back through onDateSelected, which
     * decides whether the start or the end field is filled.
     */
    public void showDatePicker(boolean isStartDate) {
        DatePickerFragment date = new DatePickerFragment();
        date.setListener(this);
        Bundle b = new Bundle();
        if (isStartDate) {
            b.putBoolean("isStartDate", true);
        } else {
            b.putBoolean("isStartDate", false);
        }
        date.setArguments(b);
        date.show(getChildFragmentManager(), "datePicker");
    }

    @Override
    public void onDateSelected(boolean isStartDate, String date) {
        // Both branches format today's date through MM/dd/yyyy and parse it back, so today is
        // compared at midnight, the same way as a picked date.
        Date inputDate = null, todayDate = null;
        if (isStartDate) {
            try {
                final Calendar calendar = Calendar.getInstance();
                final Calendar tomorrow = Calendar.getInstance();
                tomorrow.add(Calendar.DAY_OF_YEAR, 1);
                SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
                inputDate = sdf.parse(date);
                todayDate = sdf.parse(sdf.format(calendar.getTime()));
                try {
                    boolean isAfter = inputDate.after(todayDate);
                    boolean isEqual = inputDate.equals(todayDate);
                    boolean isBefore = inputDate.before(todayDate);

                    boolean isCorrectDate = false;

                    // The start date may be today or any earlier day.
                    if (isBefore == true || isEqual == true) {
                        isCorrectDate = true;
                    }
                    // An accepted start date updates both the view and the startDate field. An end
                    // date chosen earlier stays in its view, so both fields may already be filled.
                    if (isCorrectDate) {
                        startDateView.setText(date);
                        startDate = date;
                        startDateView.setTextColor(getResources().getColor(R.color.formTextColor));
                        // The button enables only when both views hold text. A rejected date
                        // clears its view, so the button stays off until that date is picked
                        // again.
                        if ((!startDateView.getText().toString().equals(""))
                                && (!endDateView.getText().toString().equals(""))) {
                            periodicButton.setEnabled(true);
                        }
                    } else {
                        // A start date after today clears the field, shows the hint and raises a
                        // validation alert. The startDate field keeps its previous value.
                        startDateView.setText("");
                        startDateView.setHint("StartDate");
                        dismissAlertDialog();
                        showAlertDialog(
                                "validationError",
                                "Please Select Valid Start Date",
                                "OK",
                                true);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        } else {
            try {
                final Calendar calendar = Calendar.getInstance();
                final Calendar tomorrow = Calendar.getInstance();
                tomorrow.add(Calendar.DAY_OF_YEAR, 1);
                SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
                inputDate = sdf.parse(date);
                todayDate = sdf.parse(sdf.format(calendar.getTime()));
                // The start date is read from the view text, not from the startDate field. If no
                // start date has been picked, the empty text throws ParseException, which is
                // caught below, and the user is asked for a valid start date.
                Date startDate = sdf.parse(startDateView.getText().toString());
                try {
                    boolean isEqual = inputDate.equals(todayDate);
                    boolean isEqual2 = inputDate.equals(startDate);
                    boolean isAfter = inputDate.after(startDate);
                    boolean isAfter2 = inputDate.after(todayDate);
                    boolean isBefore = inputDate.before(todayDate);
                    boolean isBefore2 = inputDate.before(startDate);
                    boolean isCorrectDate = false;
                    // The end date must lie between the start date and today.
                    if (isEqual == true || isBefore == true || isEqual2 == true
                            || isAfter == true) {
                        isCorrectDate = true;
                    }
                    // The two checks here override the acceptance above. For example, with a start
                    // date three days ago, an end date five days ago is rejected, and so is
                    // tomorrow, while yesterday or today is accepted.
                    if (isBefore2 == true || isAfter2 == true) {
                        isCorrectDate = false;
                    }

                    if (isCorrectDate) {
                        endDateView.setText(date);
                        endDate = date;
                        endDateView.setTextColor(getResources().getColor(R.color.formTextColor));
                        if ((!startDateView.getText().toString().equals(""))
                                && (!endDateView.getText().toString().equals(""))) {
                            periodicButton.setEnabled(true);
                        }
                    } else {
                        // A rejected end date clears the view and shows an alert. The endDate
                        // field keeps its previous value.
                        endDateView.setText("");
                        endDateView.setHint("EndDate");
                        dismissAlertDialog();
                        showAlertDialog("validationError",
                                "Please Select Valid End Date", "OK", true);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } catch (ParseException e) {
                e.printStackTrace();
                dismissAlertDialog();
                showAlertDialog("validationError",
                        "Please Select Valid Start Date", "OK", true);
            }
        }
    }

    /**
     * Any open rating dialog is replaced. This one uses the "ratings" tag with zero stars, so
     * pressing its action goes to the first branch of onActionClicked.
     */
    void showRatingDialog() {
        if (ratingDialog != null) {
            ratingDialog.dismiss();
            ratingDialog = null;
        }
        ratingDialog = RatingDialogFragment.newInstance("ratings",
                "Rate and Ratings", "Add Review", "OK", "CANCEL", 0f, "na");
        ratingDialog.setRatingListener(this);
        ratingDialog.show(getFragmentManager(), TAG);
    }

    @Override
    public void onGroupStatisticsResult(int statusCode) {

        // The finished task is dropped, so a later load builds a new one.
        dashboardDataTask = null;

        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }

        // On any non-success code the swipe spinner stops here. For example, a refresh ending with
        // code 1 clears isRefreshing, stops the spinner and shows the Connection Error alert
        // below. With code 3, both are left to the success path.
        if ((statusCode != 3) && isRefreshing) {
            isRefreshing = false;
            swipeLayout.setRefreshing(false);
        }

        // While screenState is 3 the outcome is only recorded: success becomes 8, processing error
        // 13, connection error 14 and 404 becomes 12. onResume() later sends all four to
        // handleErrorState, and state 8 there loads task statistics whatever is_task_module_on
        // holds.
        if (screenState == 3) {
            if (statusCode == 3) {
                screenState = 8;
            } else if (statusCode == 2) {
                screenState = 13;
            } else if (statusCode == 1) {
                screenState = 14;
            } else if (statusCode == 404) {
                screenState = 12;
            }
        } else {
            // Code 3 is the success path and code 4 does nothing more. On success the swipe spinner
            // is stopped here only when the task module is off. With the module on, loadTaskStatistics runs
            // next and onTaskDone stops the spinner and clears isRefreshing.
            if (statusCode == 3) {
                // With the task module on, the task fetch runs before any redraw, so the list is
                // redrawn only once both sets of statistics are stored.
                if (PreferenceUtils.getBoolean2(getActivity(), "is_task_module_on", false)) {
                    loadTaskStatistics();
                } else {
                    if (isRefreshing) {
                        swipeLayout.setRefreshing(false);
                    }
                    refreshDashboard();
                }
            } else if (statusCode == 4) {

            } else if (statusCode == 404) {
                // Each failure code maps to an alert tag. 404 shows "unauthorized", 2 shows the
                // processing error and 1 the connection error, and onSingleActionClicked acts on
                // those tags when OK is pressed.
                dismissAlertDialog();
                showAlertDialog("unauthorized", "Unable to authenticate user!!",
                        "OK", true);
            } else if (statusCode == 2) {
                dismissAlertDialog();
                showAlertDialog("dashboardProcessingError", "Processing Error", "OK", true);
            } else if (statusCode == 1) {
                dismissAlertDialog();
                showAlertDialog("dashboardConnectionError", "Connection Error", "OK", true);

            }
        }
    }

    @Override
    public void onFirstActionClicked(String tag) {
        // YES on the review question opens a second rating dialog tagged "ratingsandreviews". It
        // is prefilled with the stars already chosen, and submitting it uploads directly.
        if (tag.equals("chooseOption")) {
            if (choiceDialog != null) {
                choiceDialog.dismiss();
                choiceDialog = null;
            }
            if (ratingDialog != null) {
                ratingDialog.dismiss();
                ratingDialog = null;
            }

            ratingDialog = RatingDialogFragment.newInstance("ratingsandreviews",
                    "Rate and Ratings", "Add Review", "OK", "CANCEL",
                    ratingValue, "na");
            ratingDialog.setRatingListener(this);
            ratingDialog.show(getFragmentManager(), TAG);

        }
    }

    @Override
    public void onNotifyResult(int statusCode) {
        // isRefreshing is cleared here or on a failed dashboard request. Until then loadTaskStatistics keeps skipping its
        // progress dialog.
        taskLoader = null;
        if (isRefreshing) {
            isRefreshing = false;
        }
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }

        // While paused the outcome is stored in the same way as in onGroupStatisticsResult, but
        // with different numbers: success becomes 9, processing error 11, connection error 15 and
        // 404 becomes 10.
        if (screenState == 3) {
            if (statusCode == 3) {
                screenState = 9;
            } else if (statusCode == 2) {
                screenState = 11;
            } else if (statusCode == 1) {
                screenState = 15;
            } else if (statusCode == 404) {
                screenState = 10;
            }
        } else {
            // Codes 3 and 4 both stop the spinner and redraw from the stored tables, so a task
            // fetch that reports code 4 still shows the group and shop figures.
            if (statusCode == 3) {
                swipeLayout.setRefreshing(false);
                refreshDashboard();
            } else if (statusCode == 4) {
                swipeLayout.setRefreshing(false);
                refreshDashboard();
            } else if (statusCode == 404) {
                dismissAlertDialog();
                showAlertDialog("unauthorized", "Unable to authenticate user!!",
                        "OK", true);

            } else if (statusCode == 2) {
                dismissAlertDialog();
                showAlertDialog("dashboardProcessingError", "Processing Error", "OK", true);

            } else if (statusCode == 1) {
                dismissAlertDialog();
                showAlertDialog("dashboardConnectionError", "Connection Error", "OK", true);

            }
        }

    }

    @Override
    public void onActionClicked(String tag) {
        // Rating flow for the dialog action. With no stars, an alert is shown. With a stored
        // rating of at least 4, the store page opens and the rating is uploaded. Otherwise the
        // user is asked whether to add a review. A missing stored rating reads as 1, which leads
        // to the question.
        if (ratingDialog != null) {
            ratingDialog.dismiss();
            ratingDialog = null;
        }
        if (tag == "ratings") {
            // ratingValue is 0 until onRatingSubmitted stores a value, so pressing the action
            // without choosing stars shows this alert.
            if (ratingValue == 0) {
                dismissAlertDialog();
                showAlertDialog(
                        "noratingsSelected",
                        "Please select the stars to rate.",
                        "OK",
                        true);
            } else if (PreferenceUtils.getInt2(getContext(), "addedRatings",
                    1) >= 4) {
                // The store app is tried first with the package name of the running app. If no
                // activity handles that URI, the same listing is opened through the web URL.
                final String appPackageName = getActivity().getPackageName();
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("market://details?id="
                                    + appPackageName)));
                } catch (ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://play.google.com/store/apps/details?id="
                                    + appPackageName)));
                }

                if (progressDialog != null) {
                    progressDialog.dismissAllowingStateLoss();
                    progressDialog = null;
                }
                progressDialog = ProgressAlertDialog.newInstance(
                        "addingreviews",
                        "Please Wait... Adding Rating and Reviews",
                        false);
                progressDialog.show(getFragmentManager(), TAG);

                // A rating upload that is still running is cancelled before a new one starts, so
                // only one result reaches onRateAppResult.
                if (ratingTask != null) {
                    ratingTask.cancel(true);
                    ratingTask = null;
                }
                ratingTask = new RateAppTask(getContext());
                ratingTask.sendRating("" + ratingValue, ratingReview);
                ratingTask.setListener(this);
            } else {
                if (choiceDialog != null) {
                    choiceDialog.dismiss();
                    choiceDialog = null;
                }
                // Ratings below 4 lead here. YES goes to onFirstActionClicked, which opens the
                // review dialog, and NO goes to onSecondActionClicked, which only closes this
                // dialog.
                choiceDialog = DualButtonAlertDialog.newInstance(
                        "chooseOption",
                        "Do you want to wish to review?",
                        "YES", "NO");
                choiceDialog.setActionListener(this);
                choiceDialog.show(getFragmentManager(),
                        IntercomMainFragment.logTag);

            }
        } else if (tag == "ratingsandreviews") {
            // The second dialog already holds the stars and the review, so the upload starts
            // without asking again.
            if (progressDialog != null) {
                progressDialog.dismissAllowingStateLoss();
                progressDialog = null;
            }
            progressDialog = ProgressAlertDialog.newInstance(
                    "addingreviews",
                    "Please Wait... Adding Rating and Reviews", false);
            progressDialog.show(getFragmentManager(), TAG);

            if (ratingTask != null) {
                ratingTask.cancel(true);
                ratingTask = null;
            }
            ratingTask = new RateAppTask(getContext());
            ratingTask.sendRating("" + ratingValue, ratingReview);
            ratingTask.setListener(this);
        }

    }

    @Override
    public void onSecondActionClicked(String tag) {
        // NO closes the review question. The rating chosen earlier is not uploaded on this path.
        if (choiceDialog != null) {
            choiceDialog.dismiss();
            choiceDialog = null;
        }
    }

    @Override
    public void onSecondaryActionClicked(String tag) {
        // Cancel on a rating dialog only closes it. No rating is saved or sent.
        if (ratingDialog != null) {
            ratingDialog.dismiss();
            ratingDialog = null;
        }
    }

    @Override
    public void onRateAppResult(int statusCode) {
        dismissAlertDialog();
        // The alert is dismissed before branching, so at most one alert remains. The paused states
        // map as follows: connection error to 6, processing error to 5 and success to 7, and onResume()
        // later passes all three to handleErrorState.
        if (screenState == 3) {
            // While paused the result is kept and shown on resume.
            if (statusCode == 1) {
                screenState = 6;
            } else if (statusCode == 2) {
                screenState = 5;
            } else if (statusCode == 3) {
                screenState = 7;
            }
        } else {
            // On the live path, the progress dialog shown by onActionClicked is closed before the
            // result alert. Code 3 also sets isRating, so showRatingIfEligible stops asking.
            if (progressDialog != null) {
                progressDialog.dismiss();
                progressDialog = null;
            }
            if (statusCode == 1) {
                showAlertDialog("addreviewsError", "Connection Error",
                        "OK",
                        true);
            } else if (statusCode == 2) {
                showAlertDialog("addreviewsError", "Processing Error",
                        "OK",
                        true);
            } else if (statusCode == 3) {
                PreferenceUtils.saveBoolean(
                        getContext(), "isRating", true);
                showAlertDialog(
                        "addreviewSuccess",
                        "Thank you for your valuable feedback.",
                        "OK",
                        true);
            } else if (statusCode == 404) {
                showAlertDialog("unauthorized", "Unable to authenticate user!!",
                        "OK",
                        true);
            } else if (statusCode == 4) {
                showAlertDialog(
                        "noratingsSelected",
                        "Please select the stars to rate.",
                        "OK",
                        true);
            }
        }
    }

    @Override
    public void onClick(View view) {

        // Handles the sub-menu options and the periodic dialog views. Each sub-menu option
        // dismisses the sub-menu before loading, and the loads go through loadPeriodStatistics or
        // reloadStatistics.
        switch (view.getId()) {
            case R.id.btnPeriodicStats:
                // The flag is set true for every range load and false for the current-day option.
                // The custom range uses the startDate and endDate accepted in onDateSelected.
                AppConstants.syncInProgress = true;
                periodicDialog.dismiss();
                loadPeriodStatistics();
                break;
            case R.id.endDateTextView:
                showDatePicker(false);

                break;
            case R.id.startDateTextView:
                showDatePicker(true);

                break;
            case R.id.tvAddGroup:

                subMenuDialog.dismiss();
                startActivity(new Intent(getActivity(),
                        AddIntercomGroupActivity.class));
                break;
            case R.id.tvAddMember:
                subMenuDialog.dismiss();
                Intent intent = new Intent(getActivity(),
                        IntercomGroupScreenActivity.class);
                intent.putExtra("isFrom", "DashBoard");
                startActivity(intent);
                break;
            case R.id.tvCurrentDay:

                // Clearing both preset flags makes showSubMenu offer the 7-day and 30-day options
                // again and hide the current-day one.
                AppConstants.syncInProgress = false;
                subMenuDialog.dismiss();
                AppConstants.mockLocationCheckEnabled = false;
                AppConstants.lorlaRelEnabled = false;
                reloadStatistics();
                break;
            case R.id.tvLast7Days:
                // The flag set here makes the next showSubMenu hide the 7-day option and show the
                // current-day option.
                AppConstants.mockLocationCheckEnabled = true;
                AppConstants.syncInProgress = true;
                subMenuDialog.dismiss();
                try {
                    currentDate = AppConstants.dateFormat
                            .parse(todayDate);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                AppConstants.logDebug("Current Date", todayDate);
                endDate = todayDate;
                // The range ends today and starts seven days before the parsed current date. For
                // example, if today parses to the 10th, the request covers the 3rd to the 10th, in
                // the formatDaysAgo format.
                startDate = AppConstants.formatDaysAgo(currentDate, 7);
                AppConstants.logDebug("Last 7 Days", startDate);
                loadPeriodStatistics();
                break;
            case R.id.tvLastMonth:
                AppConstants.lorlaRelEnabled = true;
                AppConstants.syncInProgress = true;
                subMenuDialog.dismiss();
                try {
                    currentDate = AppConstants.dateFormat
                            .parse(todayDate);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                AppConstants.logDebug("Current Date", todayDate);
                endDate = todayDate;
                // Same as the 7-day option but thirty days back. The flag set here hides the
                // 30-day option in the next sub-menu.
                startDate = AppConstants.formatDaysAgo(currentDate, 30);
                AppConstants.logDebug("Last 30 Days", startDate);
                loadPeriodStatistics();
                break;
            case R.id.tvPeriodic:
                // The custom range needs two picked dates, so it opens the periodic dialog instead
                // of loading directly.
                subMenuDialog.dismiss();
                showPeriodicDialog();
                break;

            default:
                break;
        }

    }

    @Override
    public void onResume() {

        super.onResume();
        // Only these states take the error path, including states 9, 10, 11 and 15, which
        // onNotifyResult sets while screenState is 3.
        if ((screenState == 4) || (screenState == 5) || (screenState == 6)
                || (screenState == 13) || (screenState == 14)
                || (screenState == 7) || (screenState == 12)
                || (screenState == 8) || (screenState == 9) || (screenState == 10)
                || (screenState == 11) || (screenState == 15)) {
            handleErrorState();

        } else {
            // A frozen dashboard only shows the contact dialog from onViewCreated. No statistics
            // are loaded, although the receiver is still registered below.
            if (!PreferenceUtils.getBoolean2(getActivity(), "FreezeDashboard", false)) {
                loadGroupStatistics();
            }

            // The flag is set true before registering. onPause() and the receiver itself set it back to
            // false.
            PreferenceUtils.saveBoolean(getActivity(), "isDashbordPageOn", true);
            // The action string must match the one the local broadcast is sent with. Otherwise
            // onReceive never runs and the counters are not bumped.
            IntentFilter intentFilterName = new IntentFilter("DashBoard_Received_page");
            // The receiver field is null after the receiver handles one broadcast,
            // and this check prevents passing null to registerReceiver.
            if (dashboardReceiver != null) {
                LocalBroadcastManager.getInstance(getActivity())
                        .registerReceiver(dashboardReceiver, intentFilterName);
            }
        }
        AppConstants.logDebug("times On Resume Called", String.valueOf(resumeCount++));
        // This runs on every call, so a deferred state is acted on at most once. 3 is set at the
        // end of onPause() and 1 in onCreateView; while screenState is 3 the result callbacks store a
        // state number instead of showing anything.
        screenState = 2;
    }

    @Override
    public void onPause() {

        super.onPause();
        // The dialog is dismissed and dropped only when isAdded() is true. Otherwise the reference is
        // kept.
        if (freezeDialog != null) {
            // dismissAllowingStateLoss is used because onPause may run after the state has been
            // saved, when a plain dismiss is not permitted.
            if (freezeDialog.isAdded()) {
                freezeDialog.dismissAllowingStateLoss();
                freezeDialog = null;
            }
        }

        AppConstants.logDebug("times On Pause Called", String.valueOf(pauseCount++));
        PreferenceUtils.saveBoolean(getActivity(), "isDashbordPageOn", false);
        // The field is kept after unregistering, so onResume() registers it again.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(dashboardReceiver);
        // From here until the next onResume() call, the result callbacks store a state number instead of
        // showing dialogs.
        screenState = 3;
    }

    /**
     * Inner adapter that reads the fragment's dashboardItems, prompt flags and selectedGroupName
     * directly. Each item's code selects its view type, and taps go to the fragment through the
     * OnItemActionListener it is given.
     */
    public class DashboardAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * Shared by every task card. It chooses whether the AssignByMe or AssignToMe counters are
         * shown, and its toggles redraw the whole list.
         */
        private boolean isAssignByMe = true;
        private OnItemActionListener itemClickListener;

        public DashboardAdapter(OnItemActionListener mlistener) {
            itemClickListener = mlistener;
        }

        @Override
        public int getItemCount() {

            // With no cards, two rows are reported. getItemViewType turns them into a group
            // placeholder followed by an empty view.
            return ((dashboardItems != null) && (dashboardItems.size() > 0)) ? dashboardItems
                    .size() : 2;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            // The view type decides the holder class. The casts hold because onCreateViewHolder
            // builds the holder from the same type value.
            switch (holder.getItemViewType()) {

                case 1:
                    final GroupViewHolder groupHolder = (GroupViewHolder) holder;
                    groupHolder.groupSubMenuView
                            .setTypeface(Application.subMenuTypeface);
                    if ((dashboardItems != null) && (dashboardItems.size() > 0)) {
                        // The keys read below, such as TodaysPosts or PendingMembers, must exist
                        // in the card's map. refreshDashboard has already shortened large values
                        // to the K form.
                        groupStats = dashboardItems
                                .get(position).options;
                        String title = dashboardItems
                                .get(position).label;
                        // The label's first piece is drawn in the accent color and the rest in
                        // grey. optionText is the label after the first piece and one more
                        // character, and a one-piece label leaves it empty.
                        String[] groupTitle = AppConstants.splitString(title,
                                " ");
                        String welcomeText = groupTitle[0];
                        String optionText = "";
                        if (groupTitle.length > 1) {
                            optionText = title
                                    .substring(groupTitle[0].length() + 1);
                        }
                        groupHolder.groupsTitle
                                .setText(Html
                                        .fromHtml(("<font color='#36B6B5'>" + welcomeText
                                                + "</font> " + "<font color='#C6C7C9'>"
                                                + optionText + "</font>")));
                        groupHolder.newDiscussionView.setText(groupStats
                                .get("TodaysPosts"));
                        groupHolder.discussionTillDateView.setText(groupStats
                                .get("TotalPosts"));
                        groupHolder.totalGroupsView.setText(groupStats
                                .get("TotalGroups"));
                        // "NA" marks a missing group. In that case the view keeps its layout text,
                        // and the click check further down also skips it.
                        if (!groupStats.get("MostActiveGroup").equals("NA")) {
                            groupHolder.mostActiveGroupView
                                    .setText(groupStats
                                            .get("MostActiveGroup"));
                        }
                        if (!groupStats.get("LeastActiveGroup").equals("NA")) {
                            groupHolder.leastActiveGroupView
                                    .setText(groupStats
                                            .get("LeastActiveGroup"));
                        }
                        groupHolder.pendingMembersView.setText(groupStats
                                .get("PendingMembers"));

                        groupHolder.groupSubMenuView
                                .setOnClickListener(new View.OnClickListener() {

                                    @Override
                                    public void onClick(View view) {
                                        itemClickListener.onItemAction(position,
                                                view, "");
                                    }
                                });

                        // A counter showing "0" gets no click listener, so only non-empty
                        // statistics open the group list through onItemAction.
                        if (!groupStats.get("TodaysPosts").equals("0")) {
                            groupHolder.newDiscussionView
                                    .setOnClickListener(new View.OnClickListener() {

                                        @Override
                                        public void onClick(View view) {
                                            itemClickListener.onItemAction(
                                                    position, view, "");
                                        }
                                    });
                        }
                        if (!groupStats.get("TotalPosts").equals("0")) {
                            groupHolder.discussionTillDateView
                                    .setOnClickListener(new View.OnClickListener() {

                                        @Override
                                        public void onClick(View view) {
                                            itemClickListener.onItemAction(
                                                    position, view, "");
                                        }
                                    });
                        }
                        if (!groupStats.get("TotalGroups").equals("0")) {
                            groupHolder.totalGroupsView
                                    .setOnClickListener(new View.OnClickListener() {

                                        @Override
                                        public void onClick(View view) {
                                            itemClickListener.onItemAction(
                                                    position, view, "");
                                        }
                                    });
                        }
                        if (!groupHolder.mostActiveGroupView.getText().toString().equals("NA")) {
                            groupHolder.mostActiveGroupView.setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    // The shown name is read at tap time and stored in the
                                    // fragment, so onItemAction can send it with the group id from
                                    // preferences.
                                    selectedGroupName = groupHolder.mostActiveGroupView.getText().toString();
                                    itemClickListener.onItemAction(position, v, "");
                                }
                            });

                        }

                        if (!groupHolder.leastActiveGroupView.getText().toString().equals("NA")) {

                            groupHolder.leastActiveGroupView.setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    selectedGroupName = groupHolder.leastActiveGroupView.getText().toString();
                                    itemClickListener.onItemAction(position, v, "");
                                }
                            });
                        }
                        if (!groupHolder.pendingMembersView.getText().toString().equals("0")) {
                            groupHolder.pendingMembersView.setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {

                                    itemClickListener.onItemAction(position, v, "");
                                }
                            });

                        }
                    } else {
                        // Placeholder group card for when nothing is stored yet. Only the title is
                        // set, and no listeners are attached.
                        groupHolder.groupsTitle
                                .setText(Html
                                        .fromHtml(("<font color='#36B6B5'>GROUP</font> "
                                                + "<font color='#C6C7C9'>OVERALL STATISTICS</font>")));
                    }
                    break;

                case 3:
                    TaskViewHolder taskHolder = (TaskViewHolder) holder;
                    if ((dashboardItems != null) && (dashboardItems.size() > 0)) {
                        groupStats = dashboardItems
                                .get(position).options;
                        String title = dashboardItems
                                .get(position).label;
                        String[] groupTitle = AppConstants.splitString(title,
                                " ");
                        String welcomeText = groupTitle[0];
                        String optionText = "";
                        if (groupTitle.length > 1) {
                            optionText = title
                                    .substring(groupTitle[0].length() + 1);
                        }
                        taskHolder.titleView
                                .setText(Html
                                        .fromHtml(("<font color='#36B6B5'>" + welcomeText
                                                + "</font> " + "<font color='#C6C7C9'>"
                                                + optionText + "</font>")));
                        // The chosen tab is highlighted and the other dimmed, and the three
                        // counters are read from the matching key set.
                        if (isAssignByMe) {
                            taskHolder.assignByMeView.setTextColor(DashboardFragment.this.getResources()
                                    .getColor(R.color.post_till_date));
                            taskHolder.assignToMeView.setTextColor(DashboardFragment.this.getResources()
                                    .getColor(R.color.secondary_text));
                            taskHolder.totalTaskView.setText(groupStats
                                    .get("TotalAssignByMe"));
                            taskHolder.completedTaskView.setText(groupStats
                                    .get("CompleteAssignByMe"));
                            taskHolder.pendingTaskView.setText(groupStats
                                    .get("PendingAssignByMe"));
                        } else {
                            taskHolder.assignByMeView.setTextColor(DashboardFragment.this.getResources()
                                    .getColor(R.color.secondary_text));
                            taskHolder.assignToMeView.setTextColor(DashboardFragment.this.getResources()
                                    .getColor(R.color.post_till_date));
                            taskHolder.totalTaskView.setText(groupStats
                                    .get("TotalAssignToMe"));
                            taskHolder.completedTaskView.setText(groupStats
                                    .get("CompleteAssignToMe"));
                            taskHolder.pendingTaskView.setText(groupStats
                                    .get("PendingAssignToMe"));
                        }
                        taskHolder.addTaskLayout
                                .setOnClickListener(new View.OnClickListener() {

                                    @Override
                                    public void onClick(View view) {
                                        Intent addTaskIntent = new Intent(DashboardFragment.this.getActivity(),
                                                AddTaskActivity.class);
                                        addTaskIntent.putExtra("taskAssignedTo", "");
                                        startActivity(addTaskIntent);

                                    }
                                });

                        // Both tabs change the adapter-wide flag and redraw the whole list, so
                        // every task card switches tab together.
                        taskHolder.assignByMeView.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                isAssignByMe = true;
                                notifyDataSetChanged();
                            }
                        });
                        taskHolder.assignToMeView.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                isAssignByMe = false;
                                notifyDataSetChanged();
                            }
                        });
                        taskHolder.viewDetailView.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                Intent taskIntent = new Intent(DashboardFragment.this.getActivity(),
                                        TaskAssignActivity.class);
                                taskIntent.putExtra("assgintomeorothers", "tome");
                                DashboardFragment.this.getActivity().startActivity(taskIntent);
                            }
                        });
                    } else {
                        taskHolder.titleView.setText(Html.fromHtml("<font color='#36B6B5'>TASK</font> "
                                + "<font color='#C6C7C9'>OVERALL STATISTICS</font>"));
                    }
                    break;


                case 2:
                    ShopViewHolder shopHolder = (ShopViewHolder) holder;
                    shopHolder.titleView.setTypeface(Application.subMenuTypeface);
                    // The title tap goes to onItemAction with this view's id, which the fragment's
                    // switch matches against its listed ids.
                    shopHolder.titleView.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            itemClickListener.onItemAction(position, v, "");

                        }
                    });


                    if ((dashboardItems != null) && (dashboardItems.size() > 0)) {
                        groupStats = dashboardItems
                                .get(position).options;
                        String title = dashboardItems
                                .get(position).label;
                        String[] shopTitle = AppConstants.splitString(title,
                                " ");
                        String welcomeText = shopTitle[0];
                        String optionText = "";
                        if (shopTitle.length > 1) {
                            optionText = title
                                    .substring(shopTitle[0].length() + 1);
                        }
                        shopHolder.shopsView
                                .setText(Html
                                        .fromHtml(("<font color='#36B6B5'>" + welcomeText
                                                + "</font> " + "<font color='#C6C7C9'>"
                                                + optionText + "</font>")));
                        shopHolder.socialReachView.setText(groupStats
                                .get("TotalPostCount"));
                        shopHolder.offersPostedView.setText(groupStats
                                .get("OfferSendCount"));
                        shopHolder.offersReachView.setText(groupStats
                                .get("OfferReachCount"));

                        // As on the group card, a zero count leaves its view without a listener,
                        // so only non-zero shop figures open the detail screen.
                        if (!groupStats.get("TotalPostCount").equals("0")) {
                            shopHolder.socialReachView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    itemClickListener.onItemAction(position, v, "");
                                }
                            });
                        }

                        if (!groupStats.get("OfferSendCount").equals("0")) {
                            shopHolder.offersPostedView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    itemClickListener.onItemAction(position, v, "");
                                }
                            });
                        }

                        if (!groupStats.get("OfferReachCount").equals("0")) {
                            shopHolder.offersReachView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    itemClickListener.onItemAction(position, v, "");
                                }
                            });
                        }
                    } else {
                        // Placeholder shop card for when no cards are stored. Only the title is
                        // drawn.
                        shopHolder.shopsView
                                .setText(Html
                                        .fromHtml(("<font color='#36B6B5'>SHOPS</font> " + "<font color='#C6C7C9'>OVERALL STATISTICS</font>")));
                    }
                    break;
                case -1:

                    AddViewHolder addHolder = (AddViewHolder) holder;
                    // refreshDashboard sets at most one prompt flag to true whenever it inserts
                    // this item, so exactly one branch fills the card. The members and post
                    // prompts both open the group screen, and the members prompt also adds the
                    // DashBoard extra.
                    if (showAddMembers) {
                        addHolder.titleView
                                .setText(R.string.add_members_string);
                        addHolder.actionButton
                                .setText(R.string.add_members_btn);
                        addHolder.actionButton
                                .setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Intent intent = new Intent(DashboardFragment.this.getActivity(),
                                                IntercomGroupScreenActivity.class);
                                        intent.putExtra("isFrom", "DashBoard");
                                        startActivity(intent);
                                    }
                                });
                    } else if (showAddGroups) {
                        addHolder.titleView
                                .setText(R.string.add_groups_string);
                        addHolder.actionButton
                                .setText(R.string.add_groups_btn);
                        addHolder.actionButton
                                .setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Intent intent = new Intent(DashboardFragment.this.getActivity(),
                                                AddIntercomGroupActivity.class);
                                        startActivity(intent);
                                    }
                                });
                    } else if (showAddPost) {
                        addHolder.titleView.setText(R.string.add_post_string);
                        addHolder.actionButton.setText(R.string.add_post_btn);
                        addHolder
                                .actionButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(DashboardFragment.this.getActivity(),
                                        IntercomGroupScreenActivity.class);
                                startActivity(intent);
                            }
                        });
                    }

                    break;

                default:
                    break;
            }

        }

        @Override
        public int getItemViewType(int position) {

            // Maps each item's code to a view type. Code 1 gives the group card, 2 the shop card,
            // 3 the task card and -1 the prompt card, and any other code gets the adapter default,
            // which renders the empty view. With no items, position 0 is a group placeholder and
            // position 1 is empty.
            return ((dashboardItems != null) && (dashboardItems.size() > 0)) ? (((dashboardItems.get(position).code == 1) ? 1
                    : ((dashboardItems.get(position).code == 2) ? 2 : (((dashboardItems.get(position).code == 3) ? 3 : ((dashboardItems.get(position).code == -1) ? -1 : super.getItemViewType(position)))))))
                    : ((position == 0) ? 1 : 0);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup,
                                                          int viewType) {
            RecyclerView.ViewHolder holder = null;
            LayoutInflater inflater = LayoutInflater.from(viewGroup
                    .getContext());

            // Inflates one layout per view type: -1 the prompt, 0 the empty cell, 1 the group
            // card, 2 the shop card and 3 the task card.
            switch (viewType) {
                case -1:
                    View inviteView = inflater
                            .inflate(R.layout.cell_dashboard_add_generic,
                                    viewGroup, false);
                    holder = new AddViewHolder(inviteView);
                    break;
                case 0:
                    View emptyView = inflater.inflate(R.layout.cell_empty_view,
                            viewGroup, false);
                    holder = new EmptyViewHolder(emptyView);
                    break;
                case 1:
                    View groupView = inflater.inflate(
                            R.layout.cell_dashboard_group, viewGroup, false);
                    holder = new GroupViewHolder(groupView);

                    break;
                case 2:
                    View shopView = inflater.inflate(
                            R.layout.cell_dashboard_shop, viewGroup, false);
                    holder = new ShopViewHolder(shopView);

                    break;
                case 3:
                    View taskView = inflater.inflate(
                            R.layout.cell_dashboard_task, viewGroup, false);
                    holder = new TaskViewHolder(taskView);
                    break;

            }
            return holder;
        }
    }

    /**
     * Holder for the filler row drawn after the group placeholder, and for items whose code has no
     * card of its own.
     */
    public class EmptyViewHolder extends RecyclerView.ViewHolder {

        public EmptyViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Holder for the prompt card. Its title and button text are set at bind time from the static
     * prompt flags.
     */
    public class AddViewHolder extends RecyclerView.ViewHolder {
        TextView titleView;
        Button actionButton;

        public AddViewHolder(View itemView) {
            super(itemView);

            titleView = (TextView) itemView
                    .findViewById(R.id.tvDashboardAdd);
            actionButton = (Button) itemView
                    .findViewById(R.id.addBtn);
            titleView.setTypeface(Application.defaultTypeface);
            actionButton.setTypeface(Application.defaultTypeface);
        }
    }

    /**
     * Looks up every task card view once and applies the fonts. Binding then sets the counter text
     * and the listeners for the add, tab and detail views.
     */
    public class TaskViewHolder extends RecyclerView.ViewHolder {
        TextView titleView, subMenuView, assignByMeView,
                assignToMeView, totalTaskLabel, completedTaskLabel,
                pendingTaskLabel, addTaskButton, addTaskText, viewDetailView,
                totalTaskView, completedTaskView, pendingTaskView;
        RelativeLayout addTaskLayout;

        public TaskViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.lblTask);
            subMenuView = (TextView) itemView
                    .findViewById(R.id.tvTaskSubMenu);
            assignByMeView = (TextView) itemView.findViewById(R.id.tvAssignByMe);
            assignToMeView = (TextView) itemView.findViewById(R.id.tvAssignToMe);
            totalTaskLabel = (TextView) itemView.findViewById(R.id.lblTotalTask);
            completedTaskLabel = (TextView) itemView
                    .findViewById(R.id.lblCompletedTask);
            pendingTaskLabel = (TextView) itemView
                    .findViewById(R.id.lblPendingTask);
            addTaskButton = (TextView) itemView.findViewById(R.id.btnAddTask);
            addTaskText = (TextView) itemView
                    .findViewById(R.id.tvAddTask);
            viewDetailView = (TextView) itemView
                    .findViewById(R.id.tvViewDetail);
            totalTaskView = (TextView) itemView
                    .findViewById(R.id.tvTotalTask);
            completedTaskView = (TextView) itemView
                    .findViewById(R.id.tvCompletedTask);
            pendingTaskView = (TextView) itemView
                    .findViewById(R.id.tvPendingTask);

            titleView.setTypeface(Application.defaultTypeface);
            subMenuView.setTypeface(Application.subMenuTypeface);
            assignByMeView.setTypeface(Application.defaultTypeface);
            assignToMeView.setTypeface(Application.defaultTypeface);
            totalTaskLabel.setTypeface(Application.defaultTypeface);
            completedTaskLabel.setTypeface(Application.defaultTypeface);
            pendingTaskLabel.setTypeface(Application.defaultTypeface);
            addTaskButton.setTypeface(Application.buttonTypeface);
            addTaskText.setTypeface(Application.defaultTypeface);
            viewDetailView.setTypeface(Application.defaultTypeface);
            totalTaskView.setTypeface(Application.defaultTypeface);
            completedTaskView.setTypeface(Application.defaultTypeface);
            pendingTaskView.setTypeface(Application.defaultTypeface);
            addTaskLayout = (RelativeLayout) itemView
                    .findViewById(R.id.addTaskLayout);
        }
    }

    /**
     * Holds the three shop counters, the card title and the sub-menu title view. onBindViewHolder
     * fills them from the card's options map.
     */
    public class ShopViewHolder extends RecyclerView.ViewHolder {

        TextView titleView, socialReachView, offersPostedView, offersReachView, shopsView, socialSearchLabel, offersPostedLabel, offerReachLabel;

        public ShopViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.tvShopSubMenu);
            socialReachView = (TextView) itemView.findViewById(R.id.tvSocialReach);
            offersPostedView = (TextView) itemView.findViewById(R.id.tvOffersPosted);
            offersReachView = (TextView) itemView.findViewById(R.id.tvOffersReach);
            shopsView = (TextView) itemView.findViewById(R.id.tvShops);
            socialSearchLabel = (TextView) itemView.findViewById(R.id.lblSocialSearch);
            offersPostedLabel = (TextView) itemView.findViewById(R.id.lblOffersPosted);
            offerReachLabel = (TextView) itemView.findViewById(R.id.lblOfferReach);
            titleView.setTypeface(Application.defaultTypeface);
            socialReachView.setTypeface(Application.defaultTypeface);
            offersPostedView.setTypeface(Application.defaultTypeface);
            offersReachView.setTypeface(Application.defaultTypeface);
            shopsView.setTypeface(Application.defaultTypeface);
            socialSearchLabel.setTypeface(Application.defaultTypeface);
            offersPostedLabel.setTypeface(Application.defaultTypeface);
            offerReachLabel.setTypeface(Application.defaultTypeface);
        }

    }

    /**
     * Holds the group card's counters, the active-group names, their labels and the sub-menu view,
     * with the default font applied to each of them.
     */
    public class GroupViewHolder extends RecyclerView.ViewHolder {

        TextView groupsTitle, mostActiveLabel, leastActiveLabel, mostActiveGroupView, leastActiveGroupView, groupSubMenuView
                , newDiscussionView, discussionTillDateView, pendingMembersView, totalGroupsView, newDiscussionLabel, discussionTillDateLabel, pendingMembersLabel, totalGroupsLabel;

        public GroupViewHolder(View itemView) {
            super(itemView);
            groupsTitle = (TextView) itemView.findViewById(R.id.tvGroups);
            mostActiveLabel = (TextView) itemView.findViewById(R.id.lblMostActive);
            leastActiveLabel = (TextView) itemView.findViewById(R.id.lblLeastActive);
            mostActiveGroupView = (TextView) itemView.findViewById(R.id.tvMostActiveGroup);
            leastActiveGroupView = (TextView) itemView.findViewById(R.id.tvLeastActiveGroup);
            groupSubMenuView = (TextView) itemView.findViewById(R.id.tvGroupSubMenu);
            newDiscussionView = (TextView) itemView.findViewById(R.id.tvNewDiscussion);
            discussionTillDateView = (TextView) itemView.findViewById(R.id.tvDiscussionTillDate);
            pendingMembersView = (TextView) itemView.findViewById(R.id.tvPendingMembers);
            totalGroupsView = (TextView) itemView.findViewById(R.id.tvTotalGroups);
            newDiscussionLabel = (TextView) itemView.findViewById(R.id.lblNewDiscussion);
            discussionTillDateLabel = (TextView) itemView.findViewById(R.id.lblDiscussionTillDate);
            pendingMembersLabel = (TextView) itemView.findViewById(R.id.lblPendingMembers);
            totalGroupsLabel = (TextView) itemView.findViewById(R.id.lblTotalGroups);
            groupsTitle.setTypeface(Application.defaultTypeface);
            mostActiveLabel.setTypeface(Application.defaultTypeface);
            leastActiveLabel.setTypeface(Application.defaultTypeface);
            mostActiveGroupView.setTypeface(Application.defaultTypeface);
            leastActiveGroupView.setTypeface(Application.defaultTypeface);
            groupSubMenuView.setTypeface(Application.defaultTypeface);
            newDiscussionView.setTypeface(Application.defaultTypeface);
            discussionTillDateView.setTypeface(Application.defaultTypeface);
            pendingMembersView.setTypeface(Application.defaultTypeface);
            totalGroupsView.setTypeface(Application.defaultTypeface);
            newDiscussionLabel.setTypeface(Application.defaultTypeface);
            discussionTillDateLabel.setTypeface(Application.defaultTypeface);
            pendingMembersLabel.setTypeface(Application.defaultTypeface);
            totalGroupsLabel.setTypeface(Application.defaultTypeface);
        }
    }
}
