/*
 * Shows reply statistics for one scheduled post over a chosen period, or for a post type when the
 * launching intent carries postTypeId. A preset period button, or a custom start and end picked in
 * date pickers, sets startDate and endDate and starts one of three background tasks behind a
 * progress dialog. The listener callbacks dismiss that dialog and fill either a pie chart with a
 * per-option list or, when ScheduledPostListActivity.postTypeName is Quantitative, a per-user
 * table with a total. Loads that produce data set hasAnalysis, which gates the navigation bar's
 * menu button. That button asks for comma-separated e-mail addresses and mails the statistics for
 * the same range. onResume always reselects the one-day period, so every return to the screen
 * reloads data.
 */
package com.pritarex.vendorapp.intercompostscreen.controller;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputType;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pritarex.vendorapp.api.model.PreferenceUtils;
import com.pritarex.vendorapp.ecc.R;
import com.pritarex.vendorapp.global.controller.Application;
import com.pritarex.vendorapp.global.controller.InputAlertDialog;
import com.pritarex.vendorapp.global.controller.NavigationBarFragment;
import com.pritarex.vendorapp.global.controller.ProgressAlertDialog;
import com.pritarex.vendorapp.global.controller.SingleButtonAlertDialog;
import com.pritarex.vendorapp.global.util.AppConstants;
import com.pritarex.vendorapp.global.util.VendorDatabaseHelper;
import com.pritarex.vendorapp.homescreen.controller.HomeActivity;
import com.pritarex.vendorapp.intercompostscreen.model.NotRepliedUser;
import com.pritarex.vendorapp.intercompostscreen.model.PollPost;
import com.pritarex.vendorapp.intercompostscreen.model.PollStat;
import com.pritarex.vendorapp.intercompostscreen.model.PostItem;
import com.pritarex.vendorapp.intercompostscreen.model.PostStatisticsTask;
import com.pritarex.vendorapp.pollingscreen.listener.PollOption;
import com.pritarex.vendorapp.schedulepost.SchedulePostEmailTask;
import com.pritarex.vendorapp.schedulepost.tasks.GetSchedulePostDetailsTask;
import com.pritarex.vendorapp.schedulepost.tasks.PollStatsEntry;
import com.pritarex.vendorapp.schedulepost.tasks.ScheduleStatisticsTask;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.charts.PieChart;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Registers itself as the listener of every task and dialog it starts, so all results arrive
 * through the callback methods below. postTypeId decides the mode: -1 for a single scheduled post,
 * any other value for a post type.
 */
public class SchedulePostDetailActivity extends android.support.v7.app.AppCompatActivity implements
        View.OnClickListener, View.OnFocusChangeListener, View.OnTouchListener,
        NavigationBarFragment.NavigationActionListener, SingleButtonAlertDialog.SingleButtonListener,
        InputAlertDialog.InputListener, PostStatisticsTask.StatisticsListener,
        SchedulePostEmailTask.EmailListener, GetSchedulePostDetailsTask.PostDetailsListener,
        ScheduleStatisticsTask.StatisticsListener {
    /**
     * Used as the fragment tag for the e-mail input dialog and, through IntercomPostActivity.TAG,
     * not for the alerts.
     */
    public static final String TAG = SchedulePostDetailActivity.class.getSimpleName();
    /**
     * Static and replaced on each load that returns no-reply users. The not-replied button puts
     * only a flag in its intent, so this map is where the shown code keeps those users for the
     * next screen.
     */
    public static LinkedHashMap<String, ArrayList<NotRepliedUser>> replyMap;
    /**
     * Rebuilt by setupPieChart with option texts in the same order as the chart entries, so index
     * i names slice i.
     */
    public static ArrayList<String> pollOptionLabels;
    /**
     * Reset to 0 whenever a date field is tapped and raised to 1 by the first request a picker
     * starts; a second onDateSet before the next tap sees 1 and starts nothing. Being static, it
     * is shared by every instance of this activity.
     */
    private static int filterLoadCount = 0;
    private RecyclerView detailRecycler;
    private LinearLayoutManager detailLayoutManager;
    private SingleButtonAlertDialog singleDialog;
    private int userId;
    private VendorDatabaseHelper dbHelper;
    private int scheduleId;
    private int groupId;
    private TextView questionText;
    private TextView scheduledOnText;
    private TextView pieCenterText;
    private ProgressAlertDialog loadingDialog;
    private ArrayList<Integer> pendingIds = new ArrayList<>();

    private Button buttonOneDay;
    private Button buttonSevenDay;
    private Button buttonFifteenDay;
    private Button buttonThirtyDay;
    private Button buttonCustomDay;
    /**
     * These four drawables are reloaded from resources on every selectPeriod call, so a tint
     * applied for one selection does not carry over to the next.
     */
    private Drawable leftButtonBackground;
    private Drawable rightButtonBackground;
    private Drawable circleBackground;
    private LayerDrawable centerLeftBackground;
    private LayerDrawable centerRightBackground;
    private PieChart pieChart;
    /**
     * Adapter of the list under the pie chart; recreated on every chart load with either option or
     * post-type rows.
     */
    private ScheduleAdapter resultsAdapter;
    /**
     * Range sent with every request and forwarded to the replies screen. Presets give zero-padded
     * MM/dd/yyyy HH:mm:ss; the pickers give unpadded M/d/yyyy H:m:s. Both are emptied when the
     * custom period is chosen, and one of them when a picked range is rejected.
     */
    private String startDate;
    private String endDate;
    /**
     * Picked dates exactly as chosen, without time or the one-day shift; read only by the pie
     * chart center caption for the custom range.
     */
    private String customStartDate;
    private String customEndDate;
    private LinearLayout dateBarLayout;
    private EditText startDateEdit;
    private EditText endDateEdit;
    private RelativeLayout quantitativeLayout;
    private FrameLayout pieChartLayout;
    private TextView nameTitleText;
    private TextView inputTitleText;
    private TextView totalInputText;
    private TextView totalInputTextCopy;
    private RecyclerView resultRecycler;
    /**
     * Per-row adapter for the quantitative table. Created in onCreate, recreated by
     * showReplyResults, and refilled through setPosts by onDetailsLoaded.
     */
    private QuantativePostAdapter resultAdapter;
    private ArrayList<PollPost> resultItems;
    /**
     * Holds the running e-mail task until onEmailResult clears it.
     */
    private SchedulePostEmailTask replyRequest;
    private TextView metricsText;

    private PostItem scheduleRecord;
    private LinearLayout quantitativeBar;
    private Button notRepliedButton;
    /**
     * Starts empty and is not refilled by the shown methods; post-type results go straight to the
     * adapter.
     */
    private ArrayList<PollStat> scheduleItems = new ArrayList<>();
    /**
     * Handles a picked start date: sets the shown text, the shifted server date and the caption
     * date, then starts a load if an end date is also set and the range passes the check below.
     */
    private DatePickerDialog.OnDateSetListener startDateListener = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear,
                              int dayOfMonth) {
            startDateEdit.setText((monthOfYear + 1) + "/" + dayOfMonth + "/" + year);
            // The date sent to the server is one day earlier than the date shown in the field, and
            // it carries the picker time (always 23, 59, 0 here). For example, picking 3/5/2024
            // shows "3/5/2024" but sends "3/4/2024 23:59:0". Picking the 1st sends the last day
            // of the previous month.
            Calendar shiftedStart = Calendar.getInstance();
            shiftedStart.set(year, monthOfYear, dayOfMonth);
            shiftedStart.add(Calendar.DATE, -1);
            startDate = (shiftedStart.get(Calendar.MONTH) + 1) + "/" + shiftedStart.get(Calendar.DAY_OF_MONTH) + "/"
                    + shiftedStart.get(Calendar.YEAR) + " " + pickerHour + ":" + pickerMinute + ":"
                    + pickerSecond;
            customStartDate = (monthOfYear + 1) + "/" + (dayOfMonth) + "/"
                    + year;
            // endDate is non-null here because onResume's one-day selection assigns it before the
            // custom period can show these fields, and choosing the custom period sets it to an
            // empty string rather than null.
            if (!startDate.equals("") && !endDate.equals("")) {
                // The two calls together require start strictly before end, compared by day only.
                // With the one-day shift, picking 3/5 to 3/5 compares 3/4 with 3/5 and passes;
                // picking 3/6 to 3/5 compares 3/5 with 3/5, both directions pass, the second call
                // negated fails, and the range is rejected.
                if (isValidDateRange(startDate, endDate) && !isValidDateRange(endDate, startDate)) {
                        // Load only once per opened picker
                        if (filterLoadCount == 0) {
                            filterLoadCount++;
                            // An earlier progress dialog is dismissed first so only the newest one
                            // is tracked in loadingDialog.
                            if (loadingDialog != null) {
                                loadingDialog.dismiss();
                                loadingDialog = null;
                            }
                            loadingDialog = ProgressAlertDialog.newInstance("InterestedCatFilter", "", false);
                            loadingDialog.show(getSupportFragmentManager(), "");
                            // Same task choice as the period buttons: post-type mode uses
                            // PostStatisticsTask; schedule mode uses the details task for
                            // Quantitative lists and per-option statistics otherwise.
                            if (postTypeId == -1) {
                                if (ScheduledPostListActivity.postTypeName.equalsIgnoreCase("Quantitative")) {
                                    GetSchedulePostDetailsTask detailsTask = new GetSchedulePostDetailsTask(SchedulePostDetailActivity.this);
                                    detailsTask.setListener(SchedulePostDetailActivity.this);
                                    // The empty second argument is passed here as in loadForDays;
                                    // the replies screen receives an empty OptionID the same way
                                    // when all options are wanted.
                                    detailsTask.fetchPostDetails(scheduleId, "", startDate, endDate);
                                } else {
                                    ScheduleStatisticsTask statsTask = new ScheduleStatisticsTask(SchedulePostDetailActivity.this);
                                    statsTask.fetchStatistics(scheduleId, startDate, endDate);
                                    statsTask.setListener(SchedulePostDetailActivity.this);
                                }
                            } else {
                                PostStatisticsTask postStatsTask = new PostStatisticsTask(SchedulePostDetailActivity.this);
                                postStatsTask.requestStatistics(postTypeId, startDate, endDate);
                                postStatsTask.setListener(SchedulePostDetailActivity.this);
                            }
                        }
                    } else {
                        // Only the field just picked is cleared, so the other date stays and a new
                        // pick of this one is checked against it again.
                        Toast.makeText(getApplicationContext(), "Please check start and end date", Toast.LENGTH_LONG).show();
                        startDateEdit.setText("");
                        startDateEdit.setHint("Start Date");
                        startDate = "";
                    }
                }
        }
    };

    /**
     * Same flow as startDateListener, except the end date is sent as picked, with no one-day
     * shift.
     */
    private DatePickerDialog.OnDateSetListener endDateListener = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear,
                              int dayOfMonth) {
            endDateEdit.setText((monthOfYear + 1) + "/" + dayOfMonth + "/" + year);
            // The picker time fields are ints, so hour, minute and second are appended unpadded;
            // isValidDateRange ignores this suffix when comparing.
            endDate = (monthOfYear + 1) + "/" + dayOfMonth + "/" + year + " "
                    + pickerHour + ":" + pickerMinute + ":" + pickerSecond;
            customEndDate = (monthOfYear + 1) + "/" + dayOfMonth + "/"
                    + year;
            // startDate is non-null for the same reason as endDate in the start listener; an empty
            // value means the start field has not been picked yet, so nothing loads.
            if (!startDate.equals("") && !endDate.equals("")) {
                if (isValidDateRange(startDate, endDate) && !isValidDateRange(endDate, startDate)) {
                        // Load only once per opened picker
                        if (filterLoadCount == 0) {
                            filterLoadCount++;
                            if (loadingDialog != null) {
                                loadingDialog.dismiss();
                                loadingDialog = null;
                            }
                            loadingDialog = ProgressAlertDialog.newInstance("InterestedCatFilter", "", false);
                            loadingDialog.show(getSupportFragmentManager(), "");
                            if (postTypeId == -1) {
                                if (ScheduledPostListActivity.postTypeName.equalsIgnoreCase("Quantitative")) {
                                    GetSchedulePostDetailsTask detailsTask = new GetSchedulePostDetailsTask(SchedulePostDetailActivity.this);
                                    detailsTask.setListener(SchedulePostDetailActivity.this);
                                    detailsTask.fetchPostDetails(scheduleId, "", startDate, endDate);
                                } else {
                                    ScheduleStatisticsTask statsTask = new ScheduleStatisticsTask(SchedulePostDetailActivity.this);
                                    statsTask.fetchStatistics(scheduleId, startDate, endDate);
                                    statsTask.setListener(SchedulePostDetailActivity.this);
                                }
                            } else {
                                PostStatisticsTask postStatsTask = new PostStatisticsTask(SchedulePostDetailActivity.this);
                                postStatsTask.requestStatistics(postTypeId, startDate, endDate);
                                postStatsTask.setListener(SchedulePostDetailActivity.this);
                            }
                        }
                    } else {
                        // Rejecting an end date clears only the end field and value, leaving the
                        // start date in place for the next attempt.
                        Toast.makeText(getApplicationContext(), "Please check start and end date", Toast.LENGTH_LONG).show();
                        endDateEdit.setText("");
                        endDateEdit.setHint("End Date");
                        endDate = "";
                    }
                }
        }
    };

    Context appContext;
    /**
     * Set to 1 in onCreate. onFailure shows an alert unless this is 3, in which case it records 6,
     * 7 or 5 here instead.
     */
    int connectionState;
    /**
     * The navigation bar added by showDetailFragment; its menu button is restyled once its view
     * exists.
     */
    NavigationBarFragment detailFragment;
    /**
     * Date and time the next picker opens with, filled with today at 23:59:00 in onTouch and
     * onFocusChange; the hour, minute and second are also appended to the picked dates.
     */
    int pickerYear;
    int pickerMonth;
    int pickerDay;
    int pickerHour;
    int pickerMinute;
    int pickerSecond;
    /**
     * The e-mail input dialog shown by onMenuClick; cleared when it is dismissed on success or
     * cancel.
     */
    InputAlertDialog emailDialog;
    /**
     * Current preset length in days (1, 7, 15 or 30), or 100 for the custom range. Both pie chart
     * builders switch their caption on 100, and every replies-screen intent carries it as
     * SelectedDays.
     */
    int selectedDays = 0;
    /**
     * Last text confirmed in the e-mail dialog; kept across openings of the dialog, so
     * onActionDone validates whatever was confirmed last.
     */
    private String emailRecipients = "";
    /**
     * Gates the e-mail export in onMenuClick; cleared by every period button and set by loads that
     * produced data.
     */
    private boolean hasAnalysis = false;
    /**
     * -1 unless the intent carries postTypeId; -1 means a single scheduled post identified by
     * scheduleId and groupId.
     */
    int postTypeId = -1;

    /**
     * Restyles the five period buttons so the chosen one is filled with early_task_color and white
     * text while the others keep their outlined drawables, records the period in selectedDays and,
     * for the four presets, starts a load for that many days. The custom button loads nothing; it
     * only clears the range and shows the date fields.
     */
    private void selectPeriod(Button button) {
        if (button.equals(buttonOneDay)) {
            dateBarLayout.setVisibility(View.GONE);
            leftButtonBackground = getResources().getDrawable(R.drawable.blue_left_rounded_button);
            centerLeftBackground = (LayerDrawable) getResources().getDrawable(R.drawable.blue_center_left_button);
            centerRightBackground = (LayerDrawable) getResources().getDrawable(R.drawable.blue_center_right_button);
            rightButtonBackground = getResources().getDrawable(R.drawable.blue_right_rounded_button);

            // mutate gives this drawable its own state, so the color filter does not tint other
            // views that load the same resource.
            leftButtonBackground.mutate();
            leftButtonBackground.setColorFilter(getResources().getColor(R.color.early_task_color), PorterDuff.Mode.SRC_ATOP);
            buttonOneDay.setBackgroundDrawable(leftButtonBackground);
            buttonOneDay.setTextColor(getResources().getColor(R.color.colorWhite));
            buttonSevenDay.setBackgroundDrawable(centerLeftBackground);
            buttonSevenDay.setTextColor(getResources().getColor(R.color.early_task_color));
            buttonFifteenDay.setBackgroundDrawable(centerRightBackground);
            buttonFifteenDay.setTextColor(getResources().getColor(R.color.early_task_color));
            buttonThirtyDay.setBackgroundDrawable(centerRightBackground);
            buttonThirtyDay.setTextColor(getResources().getColor(R.color.early_task_color));
            buttonCustomDay.setBackgroundDrawable(rightButtonBackground);
            buttonCustomDay.setTextColor(getResources().getColor(R.color.early_task_color));
            selectedDays = 1;
            // Post-type mode loads through loadPostForDays, schedule mode through loadForDays;
            // each shows its own progress dialog.
            if(postTypeId != -1){
                loadPostForDays(selectedDays);
            }else {
                loadForDays(selectedDays);
            }
        } else if (button.equals(buttonSevenDay)) {
            dateBarLayout.setVisibility(View.GONE);
            leftButtonBackground = getResources().getDrawable(R.drawable.blue_left_rounded_button);
            centerLeftBackground = (LayerDrawable) getResources().getDrawable(R.drawable.blue_center_left_button);
            centerRightBackground = (LayerDrawable) getResources().getDrawable(R.drawable.blue_center_right_button);
            rightButtonBackground = getResources().getDrawable(R.drawable.blue_right_rounded_button);

            centerLeftBackground.mutate();
            // Only the layer with id layer is recolored and set as this button's background, so
            // while selected the button shows that single layer instead of the whole center
            // drawable.
            GradientDrawable d = (GradientDrawable) centerLeftBackground.findDrawableByLayerId(R.id.layer);
            d.setColor(getResources().getColor(R.color.early_task_color));
            buttonOneDay.setBackgroundDrawable(leftButtonBackground);
            buttonOneDay.setTextColor(getResources().getColor(R.color.early_task_color));
            buttonSevenDay.setBackgroundDrawable(d);
            buttonSevenDay.setTextColor(getResources().getColor(R.color.colorWhite));
            buttonFifteenDay.setBackgroundDrawable(centerRightBackground);
            buttonFifteenDay.setTextColor(getResources().getColor(R.color.early_task_color));
            buttonThirtyDay.setBackgroundDrawable(centerRightBackground);
            buttonThirtyDay.setTextColor(getResources().getColor(R.color.early_task_color));
            buttonCustomDay.setBackgroundDrawable(rightButtonBackground);
            buttonCustomDay.setTextColor(getResources().getColor(R.color.early_task_color));
            selectedDays = 7;
            if(postTypeId != -1){
                loadPostForDays(selectedDays);
            }else {
                loadForDays(selectedDays);
            }
        } else if (button.equals(buttonFifteenDay)) {
            dateBarLayout.setVisibility(View.GONE);
            leftButtonBackground = getResources().getDrawable(R.drawable.blue_left_rounded_button);
            centerLeftBackground = (LayerDrawable) getResources().getDrawable(R.drawable.blue_center_left_button);
            centerRightBackground = (LayerDrawable) getResources().getDrawable(R.drawable.blue_center_right_button);
            rightButtonBackground = getResources().getDrawable(R.drawable.blue_right_rounded_button);

            buttonOneDay.setBackgroundDrawable(leftButtonBackground);
            buttonOneDay.setTextColor(getResources().getColor(R.color.early_task_color));
            centerRightBackground.mutate();
            // The fifteen-day button is a center button too, so its selected look comes from the
            // layer of the right-center drawable, mutated first so the color stays on this copy.
            GradientDrawable d = (GradientDrawable) centerRightBackground.findDrawableByLayerId(R.id.layer);
            d.setColor(getResources().getColor(R.color.early_task_color));
            buttonSevenDay.setBackgroundDrawable(centerLeftBackground);
            buttonSevenDay.setTextColor(getResources().getColor(R.color.early_task_color));
            buttonFifteenDay.setBackgroundDrawable(d);
            buttonFifteenDay.setTextColor(getResources().getColor(R.color.colorWhite));
            buttonThirtyDay.setBackgroundDrawable(centerLeftBackground);
            buttonThirtyDay.setTextColor(getResources().getColor(R.color.early_task_color));
            buttonCustomDay.setBackgroundDrawable(rightButtonBackground);
            buttonCustomDay.setTextColor(getResources().getColor(R.color.early_task_color));
            selectedDays = 15;
            if(postTypeId != -1){
                loadPostForDays(selectedDays);
            }else {
                loadForDays(selectedDays);
            }
        } else if (button.equals(buttonThirtyDay)) {
            dateBarLayout.setVisibility(View.GONE);
            leftButtonBackground = getResources().getDrawable(R.drawable.blue_left_rounded_button);
            centerLeftBackground = (LayerDrawable) getResources().getDrawable(R.drawable.blue_center_left_button);
            centerRightBackground = (LayerDrawable) getResources().getDrawable(R.drawable.blue_center_right_button);
            rightButtonBackground = getResources().getDrawable(R.drawable.blue_right_rounded_button);

            centerRightBackground.mutate();
            centerRightBackground.setColorFilter(getResources().getColor(R.color.early_task_color), PorterDuff.Mode.SRC_ATOP);

            buttonOneDay.setBackgroundDrawable(leftButtonBackground);
            buttonOneDay.setTextColor(getResources().getColor(R.color.early_task_color));
            buttonSevenDay.setBackgroundDrawable(centerLeftBackground);
            buttonSevenDay.setTextColor(getResources().getColor(R.color.early_task_color));
            buttonFifteenDay.setBackgroundDrawable(centerLeftBackground);
            buttonFifteenDay.setTextColor(getResources().getColor(R.color.early_task_color));
            buttonCustomDay.setBackgroundDrawable(rightButtonBackground);
            buttonCustomDay.setTextColor(getResources().getColor(R.color.early_task_color));

            // The thirty-day button gets the single layer d, recolored with setColor, rather than
            // the whole layer drawable tinted above.
            GradientDrawable d = (GradientDrawable) centerRightBackground.findDrawableByLayerId(R.id.layer);
            d.setColor(getResources().getColor(R.color.early_task_color));
            buttonThirtyDay.setBackgroundDrawable(d);
            buttonThirtyDay.setTextColor(getResources().getColor(R.color.colorWhite));
            selectedDays = 30;
            if(postTypeId != -1){
                loadPostForDays(selectedDays);
            }else {
                loadForDays(selectedDays);
            }
        } else if (button.equals(buttonCustomDay)) {
            // Layout depends on the mode: quantitative schedule posts show No Data Available in
            // the chart area, other modes show the chart area and list. The date bar becomes
            // visible in every case.
            if (postTypeId == -1) {
                if (ScheduledPostListActivity.postTypeName.equalsIgnoreCase("Quantitative")) {
                    quantitativeLayout.setVisibility(View.GONE);
                    quantitativeBar.setVisibility(View.GONE);
                    dateBarLayout.setVisibility(View.VISIBLE);
                    pieChartLayout.setVisibility(View.VISIBLE);
                    pieChart.setVisibility(View.GONE);
                    pieCenterText.setText("No Data Available");
                    pieCenterText.setClickable(false);
                    pieCenterText.setVisibility(View.VISIBLE);
                    detailRecycler.setVisibility(View.GONE);
                } else {
                    quantitativeLayout.setVisibility(View.GONE);
                    quantitativeBar.setVisibility(View.GONE);
                    dateBarLayout.setVisibility(View.VISIBLE);
                    pieChartLayout.setVisibility(View.VISIBLE);
                    detailRecycler.setVisibility(View.VISIBLE);
                }
            } else {
                quantitativeBar.setVisibility(View.GONE);
                dateBarLayout.setVisibility(View.VISIBLE);
                pieChartLayout.setVisibility(View.VISIBLE);
                detailRecycler.setVisibility(View.VISIBLE);
            }
            leftButtonBackground = getResources().getDrawable(R.drawable.blue_left_rounded_button);
            centerLeftBackground = (LayerDrawable) getResources().getDrawable(R.drawable.blue_center_left_button);
            centerRightBackground = (LayerDrawable) getResources().getDrawable(R.drawable.blue_center_right_button);
            rightButtonBackground = getResources().getDrawable(R.drawable.blue_right_rounded_button);

            // The custom button is the right end of the bar, so its rounded drawable is mutated
            // and tinted to mark it selected.
            rightButtonBackground.mutate();
            rightButtonBackground.setColorFilter(getResources().getColor(R.color.early_task_color), PorterDuff.Mode.SRC_ATOP);
            buttonOneDay.setBackgroundDrawable(leftButtonBackground);
            buttonOneDay.setTextColor(getResources().getColor(R.color.early_task_color));
            buttonSevenDay.setBackgroundDrawable(centerLeftBackground);
            buttonSevenDay.setTextColor(getResources().getColor(R.color.early_task_color));
            buttonFifteenDay.setBackgroundDrawable(centerRightBackground);
            buttonFifteenDay.setTextColor(getResources().getColor(R.color.early_task_color));
            buttonCustomDay.setBackgroundDrawable(rightButtonBackground);
            buttonCustomDay.setTextColor(getResources().getColor(R.color.colorWhite));
            buttonThirtyDay.setBackgroundDrawable(centerRightBackground);
            buttonThirtyDay.setTextColor(getResources().getColor(R.color.early_task_color));
            // 100 marks the custom range; it is not a number of days, and no load is started for
            // it.
            selectedDays = 100;
            // These three calls override the branch above, so until both dates are picked the
            // chart, list and center text are all hidden.
            pieChart.setVisibility(View.GONE);
            detailRecycler.setVisibility(View.GONE);
            pieCenterText.setVisibility(View.GONE);
            // Emptying both values makes the date listeners wait until both fields are picked
            // again before loading.
            startDate = "";
            endDate = "";
            startDateEdit.setText("");
            endDateEdit.setText("");
            startDateEdit.setHint("Start Date");
            endDateEdit.setHint("End Date");
        }
    }

    /**
     * Shows a single-button alert and keeps it in singleDialog so dismissProgress can close it.
     * onSingleActionClicked compares the tag it receives with unauthorized, the tag onFailure uses
     * for code 404.
     */
    private void showProgressDialog(String tag, String msg, String action, boolean cancelable) {
        singleDialog = SingleButtonAlertDialog.newInstance(tag, msg, action, cancelable);
        singleDialog.show(getSupportFragmentManager(), IntercomPostActivity.TAG);
        singleDialog.setActionListener(SchedulePostDetailActivity.this);
    }

    /**
     * Returns true when startDate falls on or before endDate, comparing calendar days.
     * DateFormat.parse reads from the start of the string and ignores what follows, so the time in
     * "3/4/2024 23:59:0" is dropped; lenient parsing also accepts unpadded months and days. Text
     * that does not start with a date, including an empty string, throws ParseException and yields
     * false.
     */
    public static boolean isValidDateRange(String startDate, String endDate) {
        boolean bRc = true;
        DateFormat df = new SimpleDateFormat("MM/dd/yyyy");

        try {
            // Both strings are parsed twice, once for before and once for equals; the result is
            // false only when start is strictly after end.
            if (!df.parse(startDate).before(df.parse(endDate))
                    && !df.parse(startDate).equals(df.parse(endDate))) {
                bRc = false;
            }
        } catch (ParseException ex) {
            ex.printStackTrace();
            bRc = false;
        }
        return bRc;
    }

    /**
     * Fills the results for per-option data: a table of options with a total for Quantitative
     * lists, otherwise the pie chart with its option list.
     */
    private void showReplyResults(ArrayList<PollOption> results) {
        if (ScheduledPostListActivity.postTypeName.equalsIgnoreCase("Quantitative")) {
            quantitativeLayout.setVisibility(View.VISIBLE);
            quantitativeBar.setVisibility(View.VISIBLE);
            dateBarLayout.setVisibility(View.GONE);
            pieChartLayout.setVisibility(View.GONE);
            detailRecycler.setVisibility(View.GONE);

            // A new layout manager and adapter are set on every call, replacing those from
            // onCreate.
            resultRecycler.setLayoutManager(new LinearLayoutManager(this));

            resultItems = new ArrayList<>();
            resultAdapter = new QuantativePostAdapter(this, resultItems);
            resultRecycler.setAdapter(resultAdapter);

            // Example: options with 3 and 5 votes give two rows and a total of 8, passed to
            // formatIndianCurrency as the string "8".
            int total = 0;
            for (int index = 0; index < results.size(); index++) {
                PollPost post = new PollPost();
                post.setTitle(results.get(index).text);
                post.setCount(results.get(index).votes);
                resultItems.add(post);
                total += results.get(index).votes;
            }
            totalInputText.setText(AppConstants.formatIndianCurrency(String.valueOf(total)));
            resultAdapter.setPosts(resultItems);
        } else {
            // Chart and list are built from the same list in the same order, so list row i and
            // slice i share a palette color.
            pieChart.setVisibility(View.VISIBLE);
            pieCenterText.setVisibility(View.VISIBLE);
            pieCenterText.setClickable(true);
            detailRecycler.setVisibility(View.VISIBLE);
            setupPieChart(results);
            resultsAdapter = new ScheduleAdapter(results);
            detailRecycler.setAdapter(resultsAdapter);
            quantitativeLayout.setVisibility(View.GONE);
            quantitativeBar.setVisibility(View.GONE);
            pieChartLayout.setVisibility(View.VISIBLE);
            detailRecycler.setVisibility(View.VISIBLE);
        }
    }

    private boolean areEmailsValid(ArrayList<String> emails) {
        boolean isValid = false;

        for (String email : emails) {
            if (Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
                isValid = true;
            } else {
                return false;
            }
        }
        return isValid;
    }

    /**
     * Sets the range to the last days days ending today at 23:59:00 and starts the schedule-mode
     * request. Example on 3/10/2024 with days 7: startDate "03/03/2024 23:59:00", endDate
     * "03/10/2024 23:59:00".
     */
    private void loadForDays(int days) {
        // Any progress dialog from an earlier request is dismissed first, so only one is tracked.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        loadingDialog = ProgressAlertDialog.newInstance("InterestedCatFilter", "", false);
        loadingDialog.show(getSupportFragmentManager(), "");

        startDate = startDateForDays(days);
        Calendar now = Calendar.getInstance();
        now.setTime(new Date());
        now.set(Calendar.HOUR_OF_DAY, 23);
        now.set(Calendar.MINUTE, 59);
        now.set(Calendar.SECOND, 00);
        Date futureDate = now.getTime();
        DateFormat endDateFormat = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
        endDate = endDateFormat.format(futureDate);


        // Quantitative lists use GetSchedulePostDetailsTask with an empty second argument; other
        // lists use ScheduleStatisticsTask. The views are switched before the result arrives, so
        // the table or the chart area is already in place while loading.
        if (ScheduledPostListActivity.postTypeName.equalsIgnoreCase("Quantitative")) {
            quantitativeLayout.setVisibility(View.VISIBLE);
            quantitativeBar.setVisibility(View.VISIBLE);
            dateBarLayout.setVisibility(View.GONE);
            pieChartLayout.setVisibility(View.GONE);
            detailRecycler.setVisibility(View.GONE);
            GetSchedulePostDetailsTask detailsTask = new GetSchedulePostDetailsTask(SchedulePostDetailActivity.this);
            detailsTask.setListener(SchedulePostDetailActivity.this);
            detailsTask.fetchPostDetails(scheduleId, "", startDate, endDate);
        } else {
            quantitativeLayout.setVisibility(View.GONE);
            quantitativeBar.setVisibility(View.GONE);
            dateBarLayout.setVisibility(View.GONE);
            pieChartLayout.setVisibility(View.VISIBLE);
            detailRecycler.setVisibility(View.VISIBLE);
            ScheduleStatisticsTask statsTask = new ScheduleStatisticsTask(SchedulePostDetailActivity.this);
            statsTask.fetchStatistics(scheduleId, startDate, endDate);
            statsTask.setListener(SchedulePostDetailActivity.this);
        }
    }

    /**
     * Returns today at 23:59:00 minus days calendar days, formatted with zero padding.
     * Calendar.add rolls across month and year ends, so 3/1/2024 minus 1 gives "02/29/2024
     * 23:59:00".
     */
    private String startDateForDays(int days) {
        Calendar now = Calendar.getInstance();
        now.setTime(new Date());
        now.set(Calendar.HOUR_OF_DAY, 23);
        now.set(Calendar.MINUTE, 59);
        now.set(Calendar.SECOND, 00);
        now.add(Calendar.DATE, -days);
        Date futureDate = now.getTime();
        DateFormat endDateFormat = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
        return endDateFormat.format(futureDate);
    }

    /**
     * Post-type counterpart of loadForDays: same range, but always asks PostStatisticsTask for
     * postTypeId and leaves the layout to the result callback.
     */
    private void loadPostForDays(int days) {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        loadingDialog = ProgressAlertDialog.newInstance("InterestedCatFilter", "", false);
        loadingDialog.show(getSupportFragmentManager(), "");

        startDate = startDateForDays(days);
        Calendar now = Calendar.getInstance();
        now.setTime(new Date());
        now.set(Calendar.HOUR_OF_DAY, 23);
        now.set(Calendar.MINUTE, 59);
        now.set(Calendar.SECOND, 00);
        Date futureDate = now.getTime();
        DateFormat endDateFormat = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
        endDate = endDateFormat.format(futureDate);
        PostStatisticsTask postStatsTask = new PostStatisticsTask(SchedulePostDetailActivity.this);
        postStatsTask.requestStatistics(postTypeId, startDate, endDate);
        postStatsTask.setListener(SchedulePostDetailActivity.this);
    }

    /**
     * Adds the navigation bar titled Detail; once its view exists the menu button switches to the
     * icon font and shows the export icon, whose taps arrive in onMenuClick.
     */
    private void showDetailFragment() {
        detailFragment = NavigationBarFragment.newInstance("Detail", true, true, false, false);
        detailFragment.setActionListener(this);
        detailFragment.setViewCreatedListener(new NavigationBarFragment.ViewCreatedListener() {

            @Override
            public void onViewCreated() {
                // menuButton is reached only after the fragment's view is created, which is why
                // this runs in the callback and not right after commit.
                detailFragment.menuButton.setTypeface(Application.iconFont);
                detailFragment.menuButton.setText(getResources().getString(R.string.fa_export_doc));
            }
        });

        FragmentTransaction tx = getSupportFragmentManager().beginTransaction();
        tx.add(R.id.navigationBar, detailFragment);
        tx.commit();
    }

    /**
     * Closes the single-button alert only; the progress dialog is handled separately through
     * loadingDialog.
     */
    private void dismissProgress() {
        if (singleDialog != null) {
            singleDialog.dismiss();
            singleDialog = null;
        }
    }

    /**
     * Mails the statistics for the range currently on screen to emailRecipients, using postTypeId
     * in post-type mode and scheduleId otherwise. onEmailResult ends the progress dialog started
     * here.
     */
    private void sendStatisticsMail() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        loadingDialog = ProgressAlertDialog.newInstance("SendEmailStatistics", "", false);
        loadingDialog.show(getSupportFragmentManager(), "");

        if (postTypeId != -1) {
            replyRequest = new SchedulePostEmailTask(SchedulePostDetailActivity.this);
            replyRequest.sendPostTypeEmail(postTypeId, startDate, endDate, emailRecipients);
            replyRequest.setListener(SchedulePostDetailActivity.this);
        } else {
            replyRequest = new SchedulePostEmailTask(SchedulePostDetailActivity.this);
            replyRequest.sendScheduleEmail(scheduleId, startDate, endDate, emailRecipients);
            replyRequest.setListener(SchedulePostDetailActivity.this);
        }
    }

    @Override
    public void onEmailResult(Integer result) {
        replyRequest = null;
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        if (result == 6) {
            Toast.makeText(this, "Mail Sent Successfully", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onSingleActionClicked(String tag) {
        dismissProgress();
        if (tag.equals("unauthorized")) {
            PreferenceUtils.saveBoolean(this, "isVerified", false);
            Intent i = new Intent(getApplicationContext(), HomeActivity.class);
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            i.putExtra("EXIT", true);
            startActivity(i);
        }
    }

    @Override
    public void onInputConfirmed(String tag, String input) {
        if (tag.equals("SendMail")) {
            emailRecipients = input;
        }
    }


    /**
     * Builds one slice per option with the vote count as value and the option index as x-index.
     * X-labels are empty and values and legend are hidden, so the list below and the palette
     * colors identify slices. The caption goes into the separate center TextView, not the chart.
     */
    public void setupPieChart(ArrayList<PollOption> pieItems) {
        ArrayList<Entry> yVals1 = new ArrayList<Entry>();
        int test = 0;
        for (int i = 0; i < pieItems.size(); i++) {
            yVals1.add(new Entry(pieItems.get(i).votes, i));
            // test counts options with zero votes; when it equals the option count, including an
            // empty list, there is nothing to draw.
            if (pieItems.get(i).votes == 0) {
                test++;
            }
        }
        String display;

        PieDataSet dataSet = new PieDataSet(yVals1, "");
        ArrayList<String> xVals = new ArrayList<String>();
        pollOptionLabels = new ArrayList<>();
        for (int i = 0; i < pieItems.size(); i++) {
            xVals.add("");
            pollOptionLabels.add(pieItems.get(i).text);
        }
        PieData data = new PieData(xVals, dataSet);
        data.setDrawValues(false);

        dataSet.setDrawValues(false);
        // Colors come from AppConstants.colorPalette in option order, the same palette
        // ScheduleAdapter indexes by row position.
        dataSet.setColors(AppConstants.colorPalette);
        pieChart.setDescription("");
        pieChart.setData(data);
        pieChart.getLegend().setEnabled(false);
        pieChart.setPivotX(5f);
        // animateY runs for 5000 milliseconds each time data is set.
        pieChart.animateY(5000);
        pieChart.setCenterText("");
        // Set center hole as transparent
        pieChart.setHoleColorTransparent(true);
        // With no votes the caption is not clickable, so onClick never opens the replies screen
        // for an empty chart.
        if (test == pieItems.size()) {
            pieCenterText.setText("No Pie Chart Data Available");
            pieCenterText.setClickable(false);
        } else {
            pieCenterText.setClickable(true);
            // The custom-range caption uses the dates as picked, for example "3/5/2024\n to
            // \n3/9/2024\n" followed by View Detail.
            if (selectedDays == 100) {
                display = customStartDate + "\n" + " to " + "\n" + customEndDate + "\n";
                SpannableStringBuilder spanString = new SpannableStringBuilder(display + "View Detail");
                ForegroundColorSpan whiteSpan = new ForegroundColorSpan(
                        Color.BLACK);
                ForegroundColorSpan greenSpan = new ForegroundColorSpan(
                        getResources().getColor(R.color.early_task_color));

                // The prefix is black and the trailing "View Detail" is early_task_color; its span
                // starts at display.length() and covers 11 characters.
                spanString.setSpan(whiteSpan, 0, display.length(),
                        Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                spanString.setSpan(greenSpan, display.length(), display.length()
                        + "View Detail".length(),
                        Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                pieCenterText.setText(spanString);
            } else {
                // Example: selectedDays 7 gives "Last \n 7 Days \n" before View Detail; 1 uses the
                // singular Day.
                if (selectedDays == 1) {
                    display = "Last " + "\n" + " " + selectedDays + " Day" + " " + "\n";
                } else {
                    display = "Last " + "\n" + " " + selectedDays + " Days" + " " + "\n";

                }
                SpannableStringBuilder spanString = new SpannableStringBuilder(display + "View Detail");
                ForegroundColorSpan whiteSpan = new ForegroundColorSpan(
                        Color.BLACK);
                ForegroundColorSpan greenSpan = new ForegroundColorSpan(
                        getResources().getColor(R.color.early_task_color));

                spanString.setSpan(whiteSpan, 0, display.length(),
                        Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                spanString.setSpan(greenSpan, display.length(), display.length()
                        + "View Detail".length(),
                        Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                pieCenterText.setText(spanString);
            }
        }
    }

    @Override
    public void onStatisticsLoaded(ArrayList<PollOption> stats, LinkedHashMap<String, ArrayList<NotRepliedUser>> noReplyMap) {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        AppConstants.logDebug("No Reply Map", String.valueOf(noReplyMap.size()));
        // replyMap is reassigned to noReplyMap right after, so when this method ends it refers to
        // the map just received.
        if (replyMap != null && replyMap.size() > 0) {
            replyMap = null;
            replyMap = new LinkedHashMap<>();
        }
        replyMap = noReplyMap;

        // The not-replied button appears only when at least one entry of users has not replied.
        if (noReplyMap.size() > 0) {
            notRepliedButton.setVisibility(View.VISIBLE);
        } else {
            notRepliedButton.setVisibility(View.GONE);
        }


        if (stats != null) {
            int test = 0;
            for (int i = 0; i < stats.size(); i++) {
                if (stats.get(i).votes == 0) {
                    test++;
                }
            }
            if (test == stats.size()) {
                // When all counts are 0 showReplyResults still runs so the option rows and their
                // zero counts are listed; the chart is hidden afterwards.
                showReplyResults(stats);
                pieCenterText.setText("No Pie Chart Data Available");
                pieCenterText.setVisibility(View.VISIBLE);
                pieCenterText.setClickable(false);
                pieChart.setVisibility(View.GONE);
                hasAnalysis = false;
            } else {
                showReplyResults(stats);
                hasAnalysis = true;
            }
        } else {
            pieCenterText.setText("No Pie Chart Data Available");
            pieCenterText.setClickable(false);
            hasAnalysis = false;
        }
    }

    @Override
    public void onDetailsLoaded(LinkedHashMap<String, ArrayList<PollStatsEntry>> optionMap, LinkedHashMap<String, ArrayList<NotRepliedUser>> noReplyMap) {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        AppConstants.logDebug("No Reply Map", String.valueOf(noReplyMap.size()));
        if (replyMap != null && replyMap.size() > 0) {
            replyMap = null;
            replyMap = new LinkedHashMap<>();
        }
        replyMap = noReplyMap;

        if (noReplyMap.size() > 0) {
            notRepliedButton.setVisibility(View.VISIBLE);
        } else {
            notRepliedButton.setVisibility(View.GONE);
        }
        ArrayList<PollPost> posts = new ArrayList<>();
        Iterator<String> iterator = optionMap.keySet().iterator();
        ArrayList<PollStatsEntry> stat = new ArrayList<>();
        // Only the entries of the last key are shown
        while (iterator.hasNext()) {
            String time = iterator.next();
            stat = optionMap.get(time);
        }

        for (int i = 0; i < stat.size(); i++) {
            // The first and third constructor arguments are fixed at 0 and the last is empty; only
            // name, user id, count and reply time come from the entry.
            PollPost model = new PollPost(0, stat.get(i).userName, 0, stat.get(i).userId, stat.get(i).count, stat.get(i).replyTime, "");
            posts.add(model);
        }

        // Example: entries with counts 4, 0 and 6 give three rows and a total of 10.
        int total = 0;
        for (int index = 0; index < posts.size(); index++) {
            total += posts.get(index).getCount();
        }
        totalInputText.setText(AppConstants.formatIndianCurrency(String.valueOf(total)));
        resultAdapter.setPosts(posts);

        // hasAnalysis is set only for Quantitative lists; otherwise it keeps its current value.
        if (ScheduledPostListActivity.postTypeName.equalsIgnoreCase("Quantitative")) {
            quantitativeLayout.setVisibility(View.VISIBLE);
            quantitativeBar.setVisibility(View.VISIBLE);
            detailRecycler.setVisibility(View.GONE);
            hasAnalysis = true;
        }
    }

    @Override
    public void onActionDone(String tag) {
        if (tag.equals("SendMail")) {
            AppConstants.logDebug("Send Mail", "True");
            if (emailRecipients.isEmpty()) {
                Toast.makeText(this, "Please enter an emailId before proceeding!", Toast.LENGTH_SHORT).show();
            } else {
                ArrayList<String> emails = new ArrayList<>(Arrays.asList(emailRecipients.split(",")));
                if (areEmailsValid(emails)) {
                    if (emails.size() == 1) {
                        if (emailRecipients.contains(",")) {
                            Toast.makeText(this, "Please enter an emailId before proceeding!", Toast.LENGTH_SHORT).show();
                        } else {
                            // The dialog is dismissed here only when the addresses pass; the
                            // rejection paths show a toast without dismissing it.
                            if (emailDialog != null) {
                                emailDialog.dismissAllowingStateLoss();
                                emailDialog = null;
                            }
                            sendStatisticsMail();
                        }
                    } else {
                        if (emailDialog != null) {
                            emailDialog.dismissAllowingStateLoss();
                            emailDialog = null;
                        }
                        sendStatisticsMail();
                    }
                } else {
                    AppConstants.logDebug("ISValidEmail", "FALSE");
                    Toast.makeText(this, "Please enter a valid Email Address!", Toast.LENGTH_SHORT).show();
                }
                AppConstants.logDebug("Send Mail", emailRecipients);
            }
        }
    }

    /**
     * Same chart and caption as setupPieChart for post-type results, reading num as the slice
     * value. Unlike setupPieChart it sets hasAnalysis itself and does not fill pollOptionLabels.
     */
    public void setupPieChartFromItems(ArrayList<PollStat> pieItems) {

        ArrayList<Entry> yVals1 = new ArrayList<Entry>();

        int test = 0;
        for (int i = 0; i < pieItems.size(); i++) {
            yVals1.add(new Entry(pieItems.get(i).num, i));
            if (pieItems.get(i).num == 0)
                test++;
        }
        String display;

        PieDataSet dataSet = new PieDataSet(yVals1, "");

        ArrayList<String> xVals = new ArrayList<String>();

        for (int i = 0; i < pieItems.size(); i++) {
            xVals.add("");
        }

        PieData data = new PieData(xVals, dataSet);
        data.setDrawValues(false);
        dataSet.setDrawValues(false);
        dataSet.setColors(AppConstants.colorPalette);
        pieChart.setDescription("");
        pieChart.setData(data);
        pieChart.getLegend().setEnabled(false);
        pieChart.setPivotX(5f);
        pieChart.animateY(5000);
        pieChart.setCenterText("");
        // Set center hole as transparent
        pieChart.setHoleColorTransparent(true);
        // All-zero counts, or an empty list, leave the export unavailable and the caption
        // unclickable.
        if (test == pieItems.size()) {
            hasAnalysis = false;
            pieCenterText.setText("No Pie Chart Data Available");
            pieCenterText.setClickable(false);
        } else {
            hasAnalysis = true;
            pieCenterText.setClickable(true);
            if (selectedDays == 100) {
                display = customStartDate + "\n" + " to " + "\n" + customEndDate + "\n";
                SpannableStringBuilder spanString = new SpannableStringBuilder(display + "View Detail");
                ForegroundColorSpan whiteSpan = new ForegroundColorSpan(
                        Color.BLACK);
                ForegroundColorSpan greenSpan = new ForegroundColorSpan(
                        getResources().getColor(R.color.early_task_color));

                spanString.setSpan(whiteSpan, 0, display.length(),
                        Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                spanString.setSpan(greenSpan, display.length(), display.length()
                        + "View Detail".length(),
                        Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                pieCenterText.setText(spanString);
            } else {
                if (selectedDays == 1) {
                    display = "Last " + "\n" + " " + selectedDays + " Day" + " " + "\n";
                } else {
                    display = "Last " + "\n" + " " + selectedDays + " Days" + " " + "\n";

                }
                SpannableStringBuilder spanString = new SpannableStringBuilder(display + "View Detail");
                ForegroundColorSpan whiteSpan = new ForegroundColorSpan(
                        Color.BLACK);
                ForegroundColorSpan greenSpan = new ForegroundColorSpan(
                        getResources().getColor(R.color.early_task_color));

                spanString.setSpan(whiteSpan, 0, display.length(),
                        Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                spanString.setSpan(greenSpan, display.length(), display.length()
                        + "View Detail".length(),
                        Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                pieCenterText.setText(spanString);
            }
        }
    }

    @Override
    public void onSecondaryAction(String tag) {
        if (emailDialog != null) {
            emailDialog.dismissAllowingStateLoss();
            emailDialog = null;
        }
    }

    @Override
    public void onStatisticsLoaded(ArrayList<PollStat> stats) {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        pieChart.setVisibility(View.VISIBLE);
        pieCenterText.setVisibility(View.VISIBLE);
        pieCenterText.setClickable(true);
        detailRecycler.setVisibility(View.VISIBLE);
        setupPieChartFromItems(stats);
        resultsAdapter = new ScheduleAdapter(stats);
        detailRecycler.setAdapter(resultsAdapter);
        quantitativeLayout.setVisibility(View.GONE);
        quantitativeBar.setVisibility(View.GONE);
        pieChartLayout.setVisibility(View.VISIBLE);
        detailRecycler.setVisibility(View.VISIBLE);
    }

    @Override
    public void onMenuClick() {
        if (hasAnalysis) {
            emailDialog = InputAlertDialog.newInstance("SendMail", "Enter Mail", "Enter your Email ID", "Done", "Cancel", "na");
            emailDialog.setListener(SchedulePostDetailActivity.this);
            emailDialog.show(getSupportFragmentManager(), TAG);
        } else {
            Toast.makeText(this, "No Analysis Available!", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onFailure(int errorCode) {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        if (errorCode == 404) {
            if (connectionState == 3) {
                connectionState = 6;
            } else {
                showProgressDialog("unauthorized", "Unable to authenticate user!!", "OK", true);

            }
        } else if (errorCode == 2) {
            if (connectionState == 3) {
                connectionState = 7;
            } else {
                showProgressDialog("postlistError", "Processing Error", "OK", true);

            }
        } else if (errorCode == 1) {
            if (connectionState == 3) {
                connectionState = 5;
            } else {
                showProgressDialog("postlistError", "Connection Error", "OK", true);

            }
        }
        // Quantitative lists hide the date bar; other lists keep it visible, so a custom range can
        // be picked again.
        if (ScheduledPostListActivity.postTypeName.equalsIgnoreCase("Quantitative")) {
            quantitativeLayout.setVisibility(View.GONE);
            quantitativeBar.setVisibility(View.GONE);
            dateBarLayout.setVisibility(View.GONE);
            pieChartLayout.setVisibility(View.VISIBLE);
            pieChart.setVisibility(View.GONE);
            pieCenterText.setText("No Data Available");
            pieCenterText.setClickable(false);
            pieCenterText.setVisibility(View.VISIBLE);
            detailRecycler.setVisibility(View.GONE);
        } else {
            quantitativeLayout.setVisibility(View.GONE);
            quantitativeBar.setVisibility(View.GONE);
            dateBarLayout.setVisibility(View.VISIBLE);
            pieChartLayout.setVisibility(View.VISIBLE);
            pieChart.setVisibility(View.GONE);
            pieCenterText.setText("No Data Available");
            pieCenterText.setClickable(false);
            pieCenterText.setVisibility(View.VISIBLE);
            detailRecycler.setVisibility(View.GONE);
        }
        notRepliedButton.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onDetailsFailed(int errorCode) {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        if (ScheduledPostListActivity.postTypeName.equalsIgnoreCase("Quantitative")) {
            quantitativeLayout.setVisibility(View.GONE);
            quantitativeBar.setVisibility(View.GONE);
            dateBarLayout.setVisibility(View.GONE);
            pieChartLayout.setVisibility(View.VISIBLE);
            pieChart.setVisibility(View.GONE);
            pieCenterText.setText("No Data Available");
            hasAnalysis = false;
            pieCenterText.setClickable(false);
            pieCenterText.setVisibility(View.VISIBLE);
            detailRecycler.setVisibility(View.GONE);
        } else {
            quantitativeLayout.setVisibility(View.GONE);
            quantitativeBar.setVisibility(View.GONE);
            dateBarLayout.setVisibility(View.VISIBLE);
            pieChartLayout.setVisibility(View.VISIBLE);
            hasAnalysis = true;
            detailRecycler.setVisibility(View.VISIBLE);
        }
        notRepliedButton.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onStatisticsError(int errorCode) {
    }

    @Override
    public void onBackClick() {
        onBackPressed();
    }

    @Override
    public void onFilterClick() {
    }

    @Override
    public void onCartClick() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnNotReplied:
                // Only a flag is passed; the no-reply users themselves are left in the static
                // replyMap.
                Intent notRepliedIntent = new Intent(this, ViewWhoNotRepliedActivity.class);
                notRepliedIntent.putExtra("isScheduleMetrics", true);
                startActivity(notRepliedIntent);
                break;
            // Taps arrive here only while the center text is clickable; the chart builders and
            // failure handlers call setClickable(false) whenever there is nothing to show.
            case R.id.pichartCenterText:
                // Post-type mode opens all replies for the range with statsType All; schedule mode
                // passes an empty OptionID for all options and starts the screen for a result with
                // request code 400.
                if (postTypeId != -1) {
                    Intent intent = new Intent(this, IntercomPollRepliesActivity.class);
                    intent.putExtra("Scheduling", "yes");
                    intent.putExtra("postTypeId", postTypeId);
                    intent.putExtra("StartDate", startDate);
                    intent.putExtra("EndDate", endDate);
                    intent.putExtra("SelectedDays", selectedDays);
                    intent.putExtra("statsType", "All");
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(this, IntercomPollRepliesActivity.class);
                    intent.putExtra("Scheduling", "yes");
                    intent.putExtra("SchedulingID", scheduleId);
                    intent.putExtra("OptionID", "");
                    intent.putExtra("StartDate", startDate);
                    intent.putExtra("EndDate", endDate);
                    intent.putExtra("SelectedDays", selectedDays);
                    startActivityForResult(intent, 400);
                }
                break;
            case R.id.buttonOneDay:
                hasAnalysis = false;
                // The not-replied button is shown only for single scheduled posts; the custom
                // button below hides it in both modes.
                if (postTypeId == -1) {
                    notRepliedButton.setVisibility(View.VISIBLE);
                } else {
                    notRepliedButton.setVisibility(View.GONE);
                }
                selectPeriod(buttonOneDay);
                break;
            case R.id.buttonSevenDay:
                hasAnalysis = false;
                if (postTypeId == -1) {
                    notRepliedButton.setVisibility(View.VISIBLE);
                } else {
                    notRepliedButton.setVisibility(View.GONE);
                }
                selectPeriod(buttonSevenDay);
                break;
            case R.id.buttonFifteenDay:
                hasAnalysis = false;
                if (postTypeId == -1) {
                    notRepliedButton.setVisibility(View.VISIBLE);
                } else {
                    notRepliedButton.setVisibility(View.GONE);
                }
                selectPeriod(buttonFifteenDay);
                break;
            case R.id.buttonThirtyDay:
                hasAnalysis = false;
                if (postTypeId == -1) {
                    notRepliedButton.setVisibility(View.VISIBLE);
                } else {
                    notRepliedButton.setVisibility(View.GONE);
                }
                selectPeriod(buttonThirtyDay);
                break;
            case R.id.buttonCustomDay:
                hasAnalysis = false;
                notRepliedButton.setVisibility(View.GONE);
                selectPeriod(buttonCustomDay);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Fragments are built fresh below on every create, so the saved fragment state is not restored.
        super.onCreate(null);
        setContentView(R.layout.activity_schedule_post_detail);
        connectionState = 1;
        appContext = getApplicationContext();

        // With postTypeId present, scheduleId and groupId keep their default 0; otherwise
        // postTypeId stays -1 and the schedule ids come from the intent, -1 when missing.
        if (getIntent() != null) {
            if (getIntent().hasExtra("postTypeId")) {
                postTypeId = getIntent().getIntExtra("postTypeId", -1);
            } else {
                scheduleId = getIntent().getIntExtra("ScheduleId", -1);
                groupId = getIntent().getIntExtra("intercomGroupId", -1);
            }
        }
        showDetailFragment();
        userId = PreferenceUtils.getInt(this, "userID", -1);

        // Opens the local database by file name with version 1.
        dbHelper = new VendorDatabaseHelper(this, "vendorappdb.db", null, 1);

        pieChart = (PieChart)findViewById(R.id.chartPost);
        pieChart.setCenterText("");
        // Set center hole as transparent
        pieChart.setHoleColorTransparent(true);

        // The post must exist in the local database for this group and schedule id, because its
        // text is read into metricsText below without a null check.
        if (postTypeId == -1) {
            scheduleRecord = dbHelper.getSchedulePost(groupId, scheduleId);
        }




        notRepliedButton = (Button) findViewById(R.id.btnNotReplied);
        // Styles the not-replied button with the app background and primary text colors.
        AppConstants.styleButton(notRepliedButton, getResources().getColor(R.color.appBGColor), getResources().getColor(R.color.primary_text), this);
        notRepliedButton.setOnClickListener(this);
        quantitativeBar = (LinearLayout) findViewById(R.id.linearLayout3);

        questionText = (TextView) findViewById(R.id.tvScheduleQuestion);
        scheduledOnText = (TextView) findViewById(R.id.tvScheduledOn);


        metricsText = (TextView) findViewById(R.id.tvQuestionMetrics);
        metricsText.setTypeface(Application.headerFont);

        buttonOneDay = (Button) findViewById(R.id.buttonOneDay);
        buttonSevenDay = (Button) findViewById(R.id.buttonSevenDay);
        buttonFifteenDay = (Button) findViewById(R.id.buttonFifteenDay);
        buttonThirtyDay = (Button) findViewById(R.id.buttonThirtyDay);
        buttonCustomDay = (Button) findViewById(R.id.buttonCustomDay);
        dateBarLayout = (LinearLayout) findViewById(R.id.linearbardates);
        startDateEdit = (EditText) findViewById(R.id.startDatecustom);
        // InputType.TYPE_NULL keeps the soft keyboard from opening. The field is filled only
        // through the date picker opened in onTouch.
        startDateEdit.setInputType(InputType.TYPE_NULL);
        endDateEdit = (EditText) findViewById(R.id.endDatecustom);
        endDateEdit.setInputType(InputType.TYPE_NULL);
        pieCenterText = (TextView) findViewById(R.id.pichartCenterText);
        quantitativeLayout = (RelativeLayout) findViewById(R.id.relativeQuantitavePost);
        pieChartLayout = (FrameLayout) findViewById(R.id.livearPichart);
        resultRecycler = (RecyclerView) findViewById(R.id.recyclerViewResult);
        totalInputText = (TextView) findViewById(R.id.textViewTotalInput);
        nameTitleText = (TextView) findViewById(R.id.textViewNameTitle);
        inputTitleText = (TextView) findViewById(R.id.textViewInputTitle);
        // Looks up the same view id as totalInputText, so both fields refer to one view.
        totalInputTextCopy = (TextView) findViewById(R.id.textViewTotalInput);

        totalInputText.setTypeface(Application.headerFont);
        nameTitleText.setTypeface(Application.headerFont);
        inputTitleText.setTypeface(Application.headerFont);
        totalInputTextCopy.setTypeface(Application.headerFont);
        // In post-type mode metricsText keeps the text from the layout.
        if (postTypeId == -1) {
            metricsText.setText(scheduleRecord.text);

        }
        pieCenterText.setOnClickListener(this);
        startDateEdit.setOnTouchListener(this);
        endDateEdit.setOnTouchListener(this);
        buttonOneDay.setOnClickListener(this);
        buttonSevenDay.setOnClickListener(this);
        buttonFifteenDay.setOnClickListener(this);
        buttonThirtyDay.setOnClickListener(this);
        buttonCustomDay.setOnClickListener(this);
        buttonOneDay.setTypeface(Application.buttonFont);
        buttonSevenDay.setTypeface(Application.buttonFont);
        buttonFifteenDay.setTypeface(Application.buttonFont);
        buttonThirtyDay.setTypeface(Application.buttonFont);
        buttonCustomDay.setTypeface(Application.buttonFont);
        pieCenterText.setTypeface(Application.buttonFont);
        // The list under the pie chart gets a vertical layout manager built on the application
        // context.
        detailRecycler = (RecyclerView) findViewById(R.id.scheduleDetailRecyclerView);
        detailLayoutManager = new LinearLayoutManager(appContext);
        detailLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        detailRecycler.setLayoutManager(detailLayoutManager);

        // The quantitative table starts empty; showReplyResults replaces its adapter and
        // onDetailsLoaded refills it.
        resultRecycler.setLayoutManager(new LinearLayoutManager(this));

        resultItems = new ArrayList<>();
        resultAdapter = new QuantativePostAdapter(this, resultItems);
        resultRecycler.setAdapter(resultAdapter);
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        DatePickerDialog _showDate = null;
        switch (id) {
            case 1111:
                _showDate = new DatePickerDialog(this, startDateListener,
                        pickerYear, pickerMonth, pickerDay);
                break;

            case 1112:
                _showDate = new DatePickerDialog(this, endDateListener,
                        pickerYear, pickerMonth, pickerDay);
                break;
        }

        return _showDate;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        if (view.getId() == R.id.startDatecustom && hasFocus) {
            filterLoadCount = 0;
            Calendar mcurrentDate = Calendar.getInstance();
            mcurrentDate.set(Calendar.HOUR_OF_DAY, 23);
            mcurrentDate.set(Calendar.MINUTE, 59);
            mcurrentDate.set(Calendar.SECOND, 00);
            pickerYear = mcurrentDate.get(Calendar.YEAR);
            pickerMonth = mcurrentDate.get(Calendar.MONTH);
            pickerDay = mcurrentDate.get(Calendar.DAY_OF_MONTH);
            pickerHour = mcurrentDate.get(Calendar.HOUR_OF_DAY);
            pickerMinute = mcurrentDate.get(Calendar.MINUTE);
            pickerSecond = mcurrentDate.get(Calendar.SECOND);

            showDialog(1111);
        } else if (view.getId() == R.id.endDatecustom && hasFocus) {
            filterLoadCount = 0;
            Calendar mcurrentDate = Calendar.getInstance();
            mcurrentDate.set(Calendar.HOUR_OF_DAY, 23);
            mcurrentDate.set(Calendar.MINUTE, 59);
            mcurrentDate.set(Calendar.SECOND, 00);
            pickerYear = mcurrentDate.get(Calendar.YEAR);
            pickerMonth = mcurrentDate.get(Calendar.MONTH);
            pickerDay = mcurrentDate.get(Calendar.DAY_OF_MONTH);
            pickerHour = mcurrentDate.get(Calendar.HOUR_OF_DAY);
            pickerMinute = mcurrentDate.get(Calendar.MINUTE);
            pickerSecond = mcurrentDate.get(Calendar.SECOND);

            showDialog(1112);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (postTypeId == -1) {
            notRepliedButton.setVisibility(View.VISIBLE);
        } else {
            notRepliedButton.setVisibility(View.GONE);
        }
        selectPeriod(buttonOneDay);
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            if (view.getId() == R.id.startDatecustom) {
                filterLoadCount = 0;
                Calendar mcurrentDate = Calendar.getInstance();
                mcurrentDate.set(Calendar.HOUR_OF_DAY, 23);
                mcurrentDate.set(Calendar.MINUTE, 59);
                mcurrentDate.set(Calendar.SECOND, 00);
                pickerYear = mcurrentDate.get(Calendar.YEAR);
                pickerMonth = mcurrentDate.get(Calendar.MONTH);
                pickerDay = mcurrentDate.get(Calendar.DAY_OF_MONTH);
                pickerHour = mcurrentDate.get(Calendar.HOUR_OF_DAY);
                pickerMinute = mcurrentDate.get(Calendar.MINUTE);
                pickerSecond = mcurrentDate.get(Calendar.SECOND);

                showDialog(1111);
            } else if (view.getId() == R.id.endDatecustom) {
                filterLoadCount = 0;
                Calendar mcurrentDate = Calendar.getInstance();
                mcurrentDate.set(Calendar.HOUR_OF_DAY, 23);
                mcurrentDate.set(Calendar.MINUTE, 59);
                mcurrentDate.set(Calendar.SECOND, 00);
                pickerYear = mcurrentDate.get(Calendar.YEAR);
                pickerMonth = mcurrentDate.get(Calendar.MONTH);
                pickerDay = mcurrentDate.get(Calendar.DAY_OF_MONTH);
                pickerHour = mcurrentDate.get(Calendar.HOUR_OF_DAY);
                pickerMinute = mcurrentDate.get(Calendar.MINUTE);
                pickerSecond = mcurrentDate.get(Calendar.SECOND);

                showDialog(1112);
            }
        }
        return false;
    }

    /**
     * Rows under the pie chart, one per option or per post-type label. Each constructor sets just
     * one of the two lists, and getItemCount chooses between them by postTypeId, so PollStat lists
     * belong to post-type mode and PollOption lists to schedule mode.
     */
    public class ScheduleAdapter extends RecyclerView.Adapter {
        private ArrayList<PollStat> pollStats;
        private List<PollOption> pollOptions;

        public ScheduleAdapter(ArrayList<PollStat> stats) {
            super();
            pollStats = stats;
        }

        public ScheduleAdapter(List<PollOption> options) {
            super();
            pollOptions = options;
        }

        @Override
        public int getItemCount() {
            return postTypeId != -1 ? pollStats.size() : pollOptions.size();
        }

        /**
         * Inflates one schedular_list_adapter row without attaching it, leaving that to the
         * RecyclerView.
         */
        public ScheduleViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
            View layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.schedular_list_adapter, parent, false);
            ScheduleViewHolder holder = new ScheduleViewHolder(layoutView);
            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItem((ScheduleViewHolder) holder, position);
        }

        /**
         * Tints the row's circle with colorPalette[position], the same color as chart slice
         * position; position must be less than the palette length. Rows with a zero count ignore
         * taps.
         */
        public void bindItem(ScheduleViewHolder holder, final int position) {
            circleBackground = getResources().getDrawable(R.drawable.hollow_circle_post);
            circleBackground.setColorFilter(AppConstants.colorPalette[position], PorterDuff.Mode.SRC_ATOP);
            holder.circleView.setBackground(circleBackground);
            if (postTypeId != -1) {
                holder.categoryText.setText(pollStats.get(position).label);
                holder.countText.setText(String.valueOf(pollStats.get(position).num));
                holder.optionLayout.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (pollStats.get(position).num != 0) {
                            Intent intent = new Intent(SchedulePostDetailActivity.this, IntercomPollRepliesActivity.class);
                            intent.putExtra("Scheduling", "yes");
                            intent.putExtra("postTypeId", postTypeId);
                            intent.putExtra("StartDate", startDate);
                            intent.putExtra("EndDate", endDate);
                            intent.putExtra("SelectedDays", selectedDays);
                            // The row's label is sent as statsType, where the center text sends
                            // All.
                            intent.putExtra("statsType", pollStats.get(position).label);
                            startActivity(intent);
                        }
                    }
                });
            } else {
                final PollOption pollOption = pollOptions.get(position);
                holder.categoryText.setText(pollOption.text);
                holder.countText.setText(pollOption.votes + "");
                holder.optionLayout.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (pollOption.votes != 0) {
                            Intent intent = new Intent(SchedulePostDetailActivity.this, IntercomPollRepliesActivity.class);
                            intent.putExtra("Scheduling", "yes");
                            intent.putExtra("SchedulingID", scheduleId);
                            // The option text is sent as OptionID, where the center text sends an
                            // empty OptionID.
                            intent.putExtra("OptionID", pollOptions.get(position).text);
                            intent.putExtra("StartDate", startDate);
                            intent.putExtra("EndDate", endDate);
                            intent.putExtra("SelectedDays", selectedDays);
                            startActivityForResult(intent, 400);
                        }
                    }
                });
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return inflateViewHolder(parent, viewType);
        }

        /**
         * Holds the circle, label and count views of one row plus the layout that receives taps;
         * label and count use the list item font.
         */
        public class ScheduleViewHolder extends RecyclerView.ViewHolder {
            public TextView categoryText;
            public TextView countText;
            public ImageView circleView;
            public LinearLayout optionLayout;

            public ScheduleViewHolder(View view) {
                super(view);
                circleView = (ImageView) view.findViewById(R.id.tvCircle);
                categoryText = (TextView) view.findViewById(R.id.tvScheduleCategory);
                countText = (TextView) view.findViewById(R.id.tvScheduleCount);
                optionLayout = (LinearLayout) view.findViewById(R.id.OptionLayout);
                categoryText.setTypeface(Application.listItemFont);
                countText.setTypeface(Application.listItemFont);
            }
        }
    }
}
