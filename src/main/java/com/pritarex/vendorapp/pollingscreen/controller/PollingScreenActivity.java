/*
 * Lets a user compose a poll post for an intercom group, or edit a posted or scheduled poll, with
 * the mode taken from the "From" intent extra. onCreate reads the extras, binds the views and, in
 * the two edit modes, calls loadPollData to fill the form from the local database or from models
 * passed in the intent. The user picks a poll type, adds up to ten options, sets the four switches
 * and an expiry, and can build a repeat schedule in a dialog that turns the choice into a
 * five-field cron string (minute hour day-of-month month day-of-week). The navigation bar's menu
 * action runs validateAndSubmit, which either submits straight away or, for a new post in a
 * geo-tagged group, first gets a location and submits through onAddress and submitPoll. The task
 * callbacks close the progress dialog and then show an error or leave the screen; two of them only
 * record the outcome in submitState while the screen is paused.
 */
package com.pritarex.vendorapp.pollingscreen.controller;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.text.InputType;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.pritarex.vendorapp.addpostscreen.controller.SelectOtherGroupsActivity;
import com.pritarex.vendorapp.addpostscreen.intercompost.IntercomPostTask;
import com.pritarex.vendorapp.addpostscreen.intercompost.PostUploadTask;
import com.pritarex.vendorapp.api.model.AddressInfo;
import com.pritarex.vendorapp.api.model.LocationHelper;
import com.pritarex.vendorapp.api.model.LocationTracker;
import com.pritarex.vendorapp.api.model.PreferenceUtils;
import com.pritarex.vendorapp.assigncolorscreen.controller.AssignCategoryColorActivity;
import com.pritarex.vendorapp.assigncolorscreen.model.CategoryColor;
import com.pritarex.vendorapp.assigncolorscreen.model.CategoryColourModel;
import com.pritarex.vendorapp.ecc.R;
import com.pritarex.vendorapp.global.controller.Application;
import com.pritarex.vendorapp.global.controller.DualButtonAlertDialog;
import com.pritarex.vendorapp.global.controller.NavigationBarFragment;
import com.pritarex.vendorapp.global.controller.ProgressAlertDialog;
import com.pritarex.vendorapp.global.controller.SingleButtonAlertDialog;
import com.pritarex.vendorapp.global.util.AppConstants;
import com.pritarex.vendorapp.global.util.GenericListAdapter;
import com.pritarex.vendorapp.global.util.VendorDatabaseHelper;
import com.pritarex.vendorapp.homescreen.controller.HomeActivity;
import com.pritarex.vendorapp.intercommainscreen.controller.IntercomMainFragment;
import com.pritarex.vendorapp.intercommainscreen.model.IntercomGroup;
import com.pritarex.vendorapp.intercompostscreen.model.IntercomComment;
import com.pritarex.vendorapp.intercompostscreen.model.PostItem;
import com.pritarex.vendorapp.pollingscreen.listener.PollChoice;
import com.pritarex.vendorapp.pollingscreen.listener.PollOption;
import com.pritarex.vendorapp.pollingscreen.listener.UpdatePostTask;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class PollingScreenActivity extends AppCompatActivity implements View.OnClickListener, View.OnTouchListener, CompoundButton.OnCheckedChangeListener, IntercomPostTask.AddPollCallback, PostUploadTask.UploadListener, LocationTracker.TrackerListener, NavigationBarFragment.NavigationActionListener, DualButtonAlertDialog.ButtonClickListener, SingleButtonAlertDialog.SingleButtonListener, UpdatePostTask.UpdateListener {

    /**
     * Also used as the fragment-manager tag when the progress, location and option-limit dialogs
     * are shown.
     */
    public static final String logTag = PollingScreenActivity.class.getSimpleName();
    private TextView questionLabel;
    private EditText questionField;
    private TextView messageTypeLabel;
    private TextView messageTypeView;
    private Dialog msgTypeDialog;
    private TextView defaultOption;
    private TextView singleOption;
    private TextView multipleOption;
    private TextView quantitativeOption;
    private TextView yesNoOption;
    private TextView multipleQuantitativeOption;
    private Button addOptionButton;
    private LinearLayout mainLayout;
    private LinearLayout optionsLayout;
    private TextView downArrow;
    private TextView changeColorButton;
    private RelativeLayout msgTypeLayout;
    private TextView categoryTag;
    private TextView scheduleLabel;
    private TextView commentLabel;
    private TextView resultLabel;
    private TextView detailLabel;
    /**
     * Option input fields in the order they appear. On submission the field at position i is
     * paired with stored option i when editing, or with id i for a new poll, so this order must
     * match pollOptions.
     */
    private List<EditText> optionFields = new ArrayList<>();
    private SingleButtonAlertDialog singleButtonDialog;
    private DualButtonAlertDialog spotLocationDialog;
    LocationTracker locationTracker;
    VendorDatabaseHelper database;
    PostItem post;
    /**
     * Options read from the database. The edit paths reload it at submission and index it in step
     * with optionFields, so it must hold at least as many entries as there are fields.
     */
    ArrayList<PollOption> pollOptions;
    int intercomGroupId;
    String intercomGroupName;
    int postId;
    String fromScreen;
    /**
     * Stays -1 unless the intent carries a non-zero ScheduleId; onCreate maps both a missing extra
     * and 0 to -1.
     */
    int scheduleId = -1;
    Date openedAt;
    private IntercomPostTask postUploadTask;
    private PostUploadTask intercomPostTask;
    private UpdatePostTask updatePostTask;
    private ProgressAlertDialog progressDialog;
    private int timePickHour;
    private int timePickMinute;
    /**
     * These four flags mirror the result, detail, comment and schedule switches. syncSwitchStates
     * rewrites them from the switches just before validation, so what reaches the upload tasks is
     * the switch state at submit time.
     */
    boolean pollResultEnabled = false;
    boolean detailEnabled = false;
    boolean commentEnabled = false;
    boolean scheduleEnabled = false;
    public NavigationBarFragment smartMessageFragment;
    /**
     * Lifecycle marker: 1 after onCreate, 2 in onResume, 3 in onPause. When an upload or update
     * result arrives while it is 3, the callback stores an outcome code here (9 success, 6
     * unauthorized, 5 connection or processing error) instead of touching the UI.
     */
    int submitState;
    /**
     * Running number shown in the "Option N" labels and used as view ids; every poll-type choice
     * resets it to 0, and the add-option handler raises it before adding a field.
     */
    int optionCount;
    SwitchCompat scheduleSwitch;
    SwitchCompat commentSwitch;
    SwitchCompat detailSwitch;
    SwitchCompat resultSwitch;
    LinearLayout.LayoutParams optionParams;
    CategoryColourModel selectedCategory;
    private String[] weekDayNames;
    private String[] monthNames;
    private String[] dayColorCodes;
    private String[] monthColorCodes;
    private String[] dateLabels;
    /**
     * Both touched flags are set true in onCreate and are only ever set to true afterwards, so the
     * adapters' pre-selection checks on them pass.
     */
    private boolean dateTouched = false;
    private boolean monthTouched = false;
    /**
     * True while a scheduled post's saved schedule is being loaded; it stops the schedule switch
     * listener from opening the dialog when loadPollData turns the switch on. The tvChange handler
     * clears it before reopening the dialog.
     */
    private boolean scheduleSeeded = false;

    /**
     * Selected repeat tab: 1 daily, 2 weekly, 3 monthly, matching dailyMode, weeklyMode and
     * monthlyMode below.
     */
    int repeatMode = 1;
    /**
     * Empty means no confirmed schedule. Otherwise it holds "minute hour day-of-month month
     * day-of-week", built by the Done handler in onClick or read from a scheduled post's
     * extraInfo.
     */
    String cronExpression = "";
    private int currentYear;
    private int currentMonth;
    private int currentDay;
    private int currentHour;
    private int currentMinute;
    public int selectedYear;

    public int dailyMode =1;

    public int weeklyMode =2;

    public int monthlyMode =3;

    /**
     * Zero-padded 24-hour parts such as "21" and "05", taken from to24HourTime output; the Done
     * handler concatenates them into cronExpression.
     */
    String cronHour;
    String cronMinute;


    /**
     * Selection lists of the schedule dialog, holding the exact strings written into the cron
     * fields: day indexes ("0", "1", ...), month numbers ("1" to "12") and date labels.
     */
    ArrayList<String> selectedDays;
    ArrayList<String> selectedMonths;
    ArrayList<String> selectedDates;

    LinearLayout.LayoutParams dayParams;

    List<String> dayNames;

    /**
     * Lookup lists mapping a grid or row position to its cron value. MonthAdapter's constructor
     * appends "1" to "12", DateAdapter's appends the date labels, and setupDayViews rebuilds the
     * day list.
     */
    ArrayList<String> monthNumbers = new ArrayList<>();
    ArrayList<String> dayNumbers = new ArrayList<>();
    ArrayList<String> dateNumbers = new ArrayList<>();

    RecyclerView categoryRecycler;
    TextView dailyTab;
    TextView weeklyTab;
    TextView monthlyTab;
    TextView scheduleTimeView;
    TextView doneView;
    TextView closeView;
    Dialog scheduleDialog;
    /**
     * Set when the schedule dialog is confirmed or closed with a cron already present. The
     * submission code takes the scheduled branch only when this and scheduleEnabled are both true.
     */
    boolean scheduleConfirmed=false;
    /**
     * Set when the schedule switch is turned on and cleared by Done, so only dialogs opened from
     * the switch use the AlertAnimation style.
     */
    boolean animateScheduleDialog=false;
    TextView selectDatesView;
    TextView selectMonthView;
    LinearLayout monthsLayout;
    GridView monthGrid;
    GridView dateGrid;
    DateAdapter dateAdapter;
    MonthAdapter monthAdapter;

    LinearLayout daysLayout;

    TextView multipleHintView;
    private ArrayList<Button> optionButtons = new ArrayList<>();

    /**
     * Target groups for new posts. If it is still empty at submission the current group is added;
     * after SelectOtherGroupsActivity returns, it is replaced by the returned ids and the current
     * group is appended.
     */
    ArrayList<Integer> otherGroupIds = new ArrayList<>();
    private boolean isNewsFeed = false;
    private TextView otherGroupsLabel;
    private IntercomGroup intercomGroup;
    private TextView expiryLabel;
    private EditText expiryTypeField;
    private EditText expiryTimeField;
    private TextView expiryArrow;
    private Dialog expiryTypeDialog;
    private GenericListAdapter expiryTypeAdapter;
    private ListView expiryTypeList;
    /**
     * "NA" with a time of 0 means no expiry; validateAndSubmit recomputes both from the two expiry
     * fields on each submit.
     */
    private String expiryType="NA";
    private double expiryTime=0;
    private boolean expiryTypeSelected = false;
    private View contentLayout;
    /**
     * Fallback models from the intent, used by loadPollData when the database has no post or no
     * options for postId.
     */
    private ArrayList<PollOption> initialOptions = null;
    private PostItem initialPost = null;
    private TextView messagesExpiryLabel;
    private EditText messagesExpiryField;
    private TextView clearDateButton;
    private int initialCategoryId;
    /**
     * Expiry date text sent with scheduled submissions: "MM/dd/yyyy" from the date picker, the
     * part of a stored expiry before its first space, or empty after the clear button.
     */
    private String selectedDate = "";
    private PollOption selectedDateOption;
    private String selectedDateString;

    /**
     * Runs when the time picker (dialog id 11) is confirmed; it keeps the chosen 24-hour values
     * and lets setScheduleTime update both the label and the cron hour and minute.
     */
    private TimePickerDialog.OnTimeSetListener timeSetListener = new TimePickerDialog.OnTimeSetListener() {

        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {

            timePickHour = hourOfDay;
            timePickMinute = minute;
            setScheduleTime(timePickHour, timePickMinute);
        }
    };

    /**
     * Runs when the expiry date picker (dialog id 10) is confirmed: it builds an "MM/dd/yyyy"
     * string from the picker values, shows it as "dd,MMM,yyyy" in the expiry field and turns the
     * clear button into an "X".
     */
    private DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {

        public void onDateSet(DatePicker datePicker, int year, int month, int day) {

            selectedYear = year;
            selectedMonth = month;

            AppConstants.logDebug("datePicker", "month " + currentMonth + " day " + currentDay + " year " + currentYear);
            AppConstants.logDebug("datePicker", "i " + year + " i1 " + month + " i2 " + day);

            String months;
            // The picker month is zero-based, so one is added before padding: index 8 becomes
            // "09", index 9 becomes "10".
            if (month < 9) {
                months = "0" + (month + 1);
            } else {
                months = "" + (month + 1);
            }

            String days;
            // Single-digit days get a leading zero, so 7 becomes "07".
            if (day < 10) {
                days = "0" + day;
            } else {
                days = "" + day;
            }

            // Month first, then day and year, which is the order Date.parse reads for
            // slash-separated dates.
            selectedDateString = months + "/" + days + "/" + year;
            SimpleDateFormat formatter = new SimpleDateFormat("dd,MMM,yyyy", Locale.ENGLISH);
            // Date.parse turns the text into local-time milliseconds, and the formatter renders
            // them in English, so day 7 of month index 8 shows as "07,Sep," followed by the year.
            String displayDate = formatter.format(Long.valueOf(Date.parse(selectedDateString)));
            selectedDateOption = new PollOption();
            selectedDateOption.label = displayDate;
            messagesExpiryField.setText(displayDate);
            clearDateButton.setText("X");
            clearDateButton.setTextSize(16);
            selectedDateOption.text = selectedDateString;
            // selectedDate keeps the "MM/dd/yyyy" form, not the display form, because that is what
            // the scheduled submission calls send.
            selectedDate = selectedDateOption.text;
        }
    };

    /**
     * Builds a new message-type dialog on each call. The six choices all send their taps to
     * onClick, where each branch closes this dialog, sets pollType and the label, and clears any
     * option fields.
     */
    private void showMessageTypeDialog() {

        msgTypeDialog = new Dialog(this);
        msgTypeDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        msgTypeDialog.setContentView(R.layout.diolog_msgtypemenu);
        msgTypeDialog.setCancelable(true);
        msgTypeDialog.setCanceledOnTouchOutside(true);
        msgTypeDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        defaultOption = (TextView) msgTypeDialog.findViewById(R.id.tvDefault);
        defaultOption.setTypeface(Application.signikaRegular);
        defaultOption.setOnClickListener(this);

        singleOption = (TextView) msgTypeDialog.findViewById(R.id.tvSingle);
        singleOption.setTypeface(Application.signikaRegular);
        singleOption.setOnClickListener(this);

        multipleOption = (TextView) msgTypeDialog.findViewById(R.id.tvMultiple);
        multipleOption.setOnClickListener(this);
        multipleOption.setTypeface(Application.signikaRegular);

        quantitativeOption = (TextView) msgTypeDialog.findViewById(R.id.tvQuantatitive);
        quantitativeOption.setOnClickListener(this);
        quantitativeOption.setTypeface(Application.signikaRegular);

        yesNoOption = (TextView) msgTypeDialog.findViewById(R.id.tvYesNo);
        yesNoOption.setOnClickListener(this);
        yesNoOption.setTypeface(Application.signikaRegular);

        multipleQuantitativeOption = (TextView) msgTypeDialog.findViewById(R.id.tvMultipleQuantitative);
        multipleQuantitativeOption.setOnClickListener(this);
        multipleQuantitativeOption.setTypeface(Application.signikaRegular);

        msgTypeDialog.show();
    }

    /**
     * Checks LocationHelper's location-enabled state rather than a runtime permission. When
     * location is off it shows a YES/NO dialog tagged "spotLocationManager"; YES opens the system
     * location settings for request 104, and onActivityResult calls this method again on return.
     * When location is on it starts fetchLocation.
     */
    private void checkLocationPermission() {

        if (!LocationHelper.getInstance().isLocationEnabled()) {

            // An earlier location dialog is closed first so only one is on screen.
            if (spotLocationDialog != null) {
                spotLocationDialog.dismiss();
                spotLocationDialog = null;
            }
            spotLocationDialog = DualButtonAlertDialog.newInstance("spotLocationManager", getResources().getString(R.string.cogpermission_of_location), "YES", "NO");
            spotLocationDialog.setActionListener(this);
            spotLocationDialog.show(getSupportFragmentManager(), logTag);

        } else {
            fetchLocation();
        }
    }

    /**
     * Starts a tracker only when none exists. onAddress sets locationTracker back to null, so a
     * later submit can start a new lookup, while validateAndSubmit's null check keeps repeated
     * taps from starting a second one during a lookup.
     */
    private void fetchLocation() {

        if (locationTracker == null) {

            locationTracker = LocationTracker.getInstance();
            locationTracker.configure(true, true, this);
            locationTracker.setListener(this);
            locationTracker.connect();
        }
    }

    /**
     * Coordinates alone are ignored; submission waits for the resolved address in onAddress.
     */
    @Override
    public void onLocation(double lat, double lng) {
    }

    /**
     * Turns a 24-hour picker time into the 12-hour label and then derives cronHour and cronMinute
     * back from that label. Hours 13 to 23 drop 12 and become PM, 0 becomes 12 AM, 12 stays as 12
     * PM, and 1 to 11 stay AM.
     */
    private void setScheduleTime(int timePickHour, int timePickMinute) {

        String am_pm;
        if (timePickHour > 12)
        {
            timePickHour -= 12;
            am_pm = "PM";
        } else if (timePickHour == 0) {

            timePickHour += 12;
            am_pm = "AM";
        } else if (timePickHour == 12) {

            am_pm = "PM";
        } else {
            am_pm = "AM";
        }

        // Minutes below 10 get a leading zero, so 5 becomes "05"; the hour is not padded.
        String minute = timePickMinute < 10 ? "0" + timePickMinute : String.valueOf(timePickMinute);
        String scheduleTime12hText = timePickHour + ":" + minute + " " + am_pm;

        scheduleTimeView.setText(scheduleTime12hText);

        // Keep the 24-hour hour and minute for the cron expression
        String time24h = to24HourTime(scheduleTime12hText);
        AppConstants.logDebug("Time", "CronTime   " + time24h);
        // Worked round trip: 15:07 becomes "3:07 PM", to24HourTime returns "15:07", so cronHour is
        // "15" and cronMinute "07". For 0:05 the label is "12:05 AM" and the cron parts are "00"
        // and "05".
        String[] timeParts = time24h.split(":");
        cronHour = timeParts[0];
        AppConstants.logDebug("Time", "CronTime cronHour  " + cronHour);
        cronMinute = timeParts[1];
        AppConstants.logDebug("Time", "CronTime  cronMinute " + cronMinute);
    }


    /**
     * Adds a read-only "Option N" label and field for an option loaded from storage. The field's
     * id is the stored option id and its text the option text. loadPollData raises optionCount
     * before each call, so the labels start at Option 1.
     */
    private void addOptionView(int id, String value) {

        optionsLayout.setVisibility(View.VISIBLE);
        final TextView optionLabel = new TextView(this);
        optionLabel.setId(optionCount);
        optionLabel.setText(" Option " + optionCount);
        optionLabel.setTypeface(Application.signikaRegular);
        optionLabel.setPadding(0, 0, 16, 16);
        optionLabel.setTextColor(getResources().getColor(R.color.brochureBGColor));
        optionsLayout.addView(optionLabel);

        EditText editText = new EditText(this);
        // Stored options are shown disabled, so their text cannot be changed here, but validation
        // and submission still read them.
        editText.setEnabled(false);
        editText.setId(id);
        editText.setHint("add option");
        editText.setMaxLines(4);
        editText.setHintTextColor(getResources().getColor(R.color.postgrey));
        editText.setTextColor(getResources().getColor(R.color.formTextColor));
        editText.setTypeface(Application.signikaRegular);
        editText.setTextSize(16);
        editText.setText(value);
        editText.setBackgroundResource(R.drawable.border_squre);
        editText.setPadding(20, 20, 20, 20);
        // Every option field shares this one LayoutParams instance, so setting the bottom margin
        // here applies to all of them.
        optionParams.setMargins(0, 0, 0, 14);
        editText.setLayoutParams(optionParams);
        // Appending keeps optionFields in the same order as pollOptions, which the submission
        // loops rely on when pairing each field with a stored option id.
        optionFields.add(editText);
        optionsLayout.addView(editText);
    }

    /**
     * Submits once the location lookup has finished, using the address that onAddress passes in.
     * It takes one of four paths: an edited scheduled post goes to UpdatePostTask.submitUpdate, a
     * new scheduled post to IntercomPostTask.scheduleIntercomPost, an edited post to
     * PostUploadTask.updatePost, and anything else to IntercomPostTask.postToIntercomGroup.
     * validateAndSubmit repeats the same four branches inline when no location is needed.
     */
    private void submitPoll(AddressInfo addressInfo) {

        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }

        // The progress dialog stays up until one of the result callbacks closes it.
        progressDialog = ProgressAlertDialog.newInstance("getShops", "Please Wait... checking your shops", false);
        progressDialog.show(getSupportFragmentManager(), logTag);
        // The scheduled path needs both a confirmed schedule and the switch turned on; with the
        // switch off, a confirmed cron is not sent.
        if (scheduleConfirmed && scheduleEnabled) {
            if (fromScreen.equals("EditSchedulePost")) {
                ArrayList<PollChoice> pollChoices = new ArrayList<>();
                // Stored schedule options are looked up by post.displayIndex, and choice i reuses
                // the id of option i, so each edited text goes out with the id of the option at
                // the same position.
                pollOptions = database.getSchedulePollOptions(post.displayIndex);

                // Yes/No polls have no option fields; their two choices are the fixed texts "Yes"
                // and "No", paired with the first two stored ids.
                if (pollType == 4) {
                    pollChoices.add(new PollChoice(pollOptions.get(0).id, "Yes"));
                    pollChoices.add(new PollChoice(pollOptions.get(1).id, "No"));
                } else {
                    for (int i = 0; i < optionFields.size(); i++) {
                        pollChoices.add(new PollChoice(pollOptions.get(i).id, optionFields.get(i).getText().toString().trim()));
                    }
                }

                updatePostTask = new UpdatePostTask(getApplicationContext());
                // Location fields come from the stored post, not from the fresh lookup, and the
                // expiry type and time are sent as "" and 0.0 with selectedDate as the expiry
                // date.
                updatePostTask.submitUpdate(intercomGroupId, questionField.getText().toString(), true, "T", categoryId, post.displayIndex, post.pollTypeId, detailEnabled, pollResultEnabled, commentEnabled, scheduleEnabled, cronExpression, pollChoices, post.latitude, post.longitude, post.location, post.locationAddress, "", 0.0, selectedDate);
                updatePostTask.setListener(this);
                AppConstants.logDebug("cronExpreesion", "On CronExpression With Editable Value");
            } else {

                ArrayList<PollChoice> pollChoices = new ArrayList<>();

                if (pollType == 4) {
                    // A new Yes/No poll numbers its fixed choices 0 and 1.
                    pollChoices.add(new PollChoice(0, "Yes"));
                    pollChoices.add(new PollChoice(1, "No"));
                } else {
                    for (int i = 0; i < optionFields.size(); i++) {
                        // New polls number their choices by position, so the third field is sent
                        // with id 2.
                        pollChoices.add(new PollChoice(i, optionFields.get(i).getText().toString().trim()));

                    }
                }
                postUploadTask = new IntercomPostTask(getApplicationContext());

                // With no other groups picked, the post targets just the current group.
                if (otherGroupIds.size() == 0) {
                    otherGroupIds.add(intercomGroupId);
                }
                // New scheduled posts carry the resolved coordinates, display address and address
                // line, plus the cron string and the computed expiry type and time.
                postUploadTask.scheduleIntercomPost(intercomGroupId, questionField.getText().toString(), true, "T", categoryId, pollType, detailEnabled, pollResultEnabled, commentEnabled, scheduleEnabled, pollChoices,cronExpression,true,otherGroupIds,addressInfo.latitude,addressInfo.longitude,addressInfo.displayAddress,addressInfo.addressLine,expiryType,expiryTime,"");
                postUploadTask.setListener(this);
                AppConstants.logDebug("cronExpreesion", "On CronExpression");
            }
        } else {
            if (fromScreen.equals("EditPost")) {

                ArrayList<PollChoice> pollChoices = new ArrayList<>();
                // For an edited post, stored options are reloaded by postId so their ids can be
                // paired with the fields.
                pollOptions = database.getPollOptions(postId);

                if (pollType == 4) {
                    pollChoices.add(new PollChoice(pollOptions.get(0).id, "Yes"));
                    pollChoices.add(new PollChoice(pollOptions.get(1).id, "No"));
                } else {
                    for (int i = 0; i < optionFields.size(); i++) {
                        pollChoices.add(new PollChoice(pollOptions.get(i).id, optionFields.get(i).getText().toString().trim()));
                    }
                }

                intercomPostTask = new PostUploadTask(getApplicationContext());
                // Edited posts keep their stored location and type; the cron and expiry arguments
                // are passed empty or zero.
                intercomPostTask.updatePost(intercomGroupId, questionField.getText().toString(), true, postId, "T", categoryId, post.pollTypeId, detailEnabled, pollResultEnabled, commentEnabled, scheduleEnabled, pollChoices,"","",post.latitude,post.longitude,post.location,post.locationAddress,"",0.0,"",false,"");
                intercomPostTask.setListener(this);

            } else {

                ArrayList<PollChoice> pollChoices = new ArrayList<>();

                if (pollType == 4) {
                    pollChoices.add(new PollChoice(0, "Yes"));
                    pollChoices.add(new PollChoice(1, "No"));
                } else {
                    for (int i = 0; i < optionFields.size(); i++) {
                        pollChoices.add(new PollChoice(i, optionFields.get(i).getText().toString().trim()));

                    }
                }
                postUploadTask = new IntercomPostTask(getApplicationContext());

                if (otherGroupIds.size() == 0) {
                    otherGroupIds.add(intercomGroupId);
                }
                // New unscheduled posts send the resolved address along with the expiry type and
                // time.
                postUploadTask.postToIntercomGroup(intercomGroupId, questionField.getText().toString(), true, "T", categoryId, pollType, detailEnabled, pollResultEnabled, commentEnabled, scheduleEnabled, pollChoices,otherGroupIds,"","",addressInfo.latitude,addressInfo.longitude,addressInfo.displayAddress,addressInfo.addressLine,expiryType,expiryTime,"","");
                postUploadTask.setListener(this);
                AppConstants.logDebug("cronExpreesion", "OFF CronExpression");
            }

        }
    }

    /**
     * Replaces singleButtonDialog with a new alert; callers usually run dismissAlert first. The
     * button reports back through onSingleActionClicked with the same tag, which is how
     * "unauthorized" leads to a sign-out.
     */
    private void showAlert(String tag, String message, String actionTitle, boolean animate) {

        singleButtonDialog = SingleButtonAlertDialog.newInstance(tag, message, actionTitle, animate);
        singleButtonDialog.show(getSupportFragmentManager(), IntercomMainFragment.logTag);
        singleButtonDialog.setActionListener(this);

    }

    // Joins the items with commas; returns null for an empty list
    public static String joinWithComma(ArrayList<String> list) {
        StringBuilder builder = new StringBuilder();
        String joined = null;
        // After each item the builder gains a trailing comma and joined is recomputed without it,
        // so ["1","3"] yields "1" and then "1,3".
        for (int i = 0; i < list.size(); i++) {
            builder.append(list.get(i));
            builder.append(",");
            joined = builder.toString();
            if (joined.endsWith(",")) {
                joined = joined.substring(0, joined.length() - 1);
            }
        }
        return joined;
    }

    // Converts a "hh:mm a" time to 24-hour "HH:mm"

    public static String to24HourTime(String date) {
        // Example: both "09:30 PM" and "9:30 PM" parse to 21:30 and come back as "21:30"; the hour
        // is padded to two digits.
        SimpleDateFormat sdf = new SimpleDateFormat("hh:mm a");
        Date dt = null;
        try {
            dt = sdf.parse(date);
        } catch (ParseException e1) {
            e1.printStackTrace();
        }
        SimpleDateFormat sdfs = new SimpleDateFormat("HH:mm");
        return sdfs.format(dt);
    }

    // Converts a 24-hour "HH:mm" time to "hh:mm a"

    public static String to12HourTime(String date) {
        // Example: "21:30" becomes "09:30 PM" and "00:05" becomes "12:05 AM"; it rebuilds the time
        // label from a stored cron's hour and minute.
        SimpleDateFormat sdfs = new SimpleDateFormat("HH:mm");
        Date dt = null;
        try {
            dt = sdfs.parse(date);
        } catch (ParseException e1) {
            e1.printStackTrace();
        }
        SimpleDateFormat sdf = new SimpleDateFormat("hh:mm a");
        return sdf.format(dt);
    }

    /*
     * Cron expression fields: minute hour day-of-month month day-of-week
     */
    //WEEKLY VALUES

    private int[] weeklyDays;

    //MONTHLY VALUES
    private int[] monthDays;
    /**
     * Zero-based month positions parsed from the cron month field, so "1,6" gives {0,5};
     * MonthAdapter compares them with grid positions.
     */
    private int[] monthIndices;
    public int selectedMonth;

    /**
     * Reads a "minute hour day-of-month month day-of-week" string back into repeatMode, cronHour,
     * cronMinute, scheduleTime12h and the day, date and month arrays, then switches the dialog to
     * the weekly or monthly view. It touches the schedule dialog's views, so it has to run after
     * showScheduleDialog has bound them.
     */
    private void parseCronExpression(String cronExpression) {

        // Fields are split on single spaces, and indexes 0 to 4 are read, so the string needs five
        // fields.
        String[] cronArray = cronExpression.split(" ");

        for (String item : cronArray) {
            AppConstants.logDebug("Cron Array", item);
        }

        //DAILY
        if (cronArray[2].equals("*") && cronArray[3].equals("*") && cronArray[4].equals("*")) {

            AppConstants.logDebug("Cron", "Daily");
            cronHour = cronArray[1];
            cronMinute = cronArray[0];
            AppConstants.logDebug("Time", "CronTime  cronMinute " + cronMinute);
            scheduleTime12h = to12HourTime(cronArray[1] + ":" + cronArray[0]);
            repeatMode = dailyMode;
        }

        //WEEKLY
        else if (cronArray[2].equals("*") && cronArray[3].equals("*")) {

            AppConstants.logDebug("Cron", "Weekly");
            repeatMode = weeklyMode;
            cronHour = cronArray[1];
            cronMinute = cronArray[0];
            AppConstants.logDebug("Time", "CronTime  cronMinute " + cronMinute);
            scheduleTime12h = to12HourTime(cronArray[1] + ":" + cronArray[0]);

            // A single value such as "3" is parsed into the first slot of weeklyDays.
            if (!cronArray[4].contains(",")) {

                weeklyDays = new int[cronArray[4].length()];
                weeklyDays[0] = Integer.parseInt(cronArray[4]);
            } else {
                String[] weekD = cronArray[4].split(",");
                weeklyDays = new int[weekD.length];
                for (int i = 0; i < weekD.length; i++) {
                    weeklyDays[i] = Integer.parseInt(weekD[i]);
                }
            }
        }

        //MONTHLY
        else {
            // Anything else counts as monthly: "30 21 5,20 1,6 *" gives monthDays {5,20} and
            // monthIndices {0,5}. A "*" in either field leaves that array as it already was.
            AppConstants.logDebug("Cron", "Monthly");
            repeatMode = monthlyMode;
            cronHour = cronArray[1];
            cronMinute = cronArray[0];

            AppConstants.logDebug("Time", "CronTime  cronMinute " + cronMinute);
            scheduleTime12h = to12HourTime(cronArray[1] + ":" + cronArray[0]);
            if (!cronArray[2].contains("*")) {
                if (!cronArray[2].contains(",")) {

                    monthDays = new int[cronArray[2].length()];
                    monthDays[0] = Integer.parseInt(cronArray[2]);
                } else {
                    String[] monthD = cronArray[2].split(",");
                    monthDays = new int[monthD.length];
                    for (int i = 0; i < monthD.length; i++) {
                        monthDays[i] = Integer.parseInt(monthD[i]);
                    }
                }
            }
            if (!cronArray[3].contains("*")) {
                String[] monthM = cronArray[3].split(",");
                monthIndices = new int[monthM.length];
                for (int i = 0; i < monthM.length; i++) {
                    // Cron months run from 1 to 12, while grid positions start at 0, hence the
                    // subtraction.
                    monthIndices[i] = Integer.parseInt(monthM[i]) - 1;
                }
            }
        }

        // Daily needs no extra view; the daily tab's state is whatever the dialog was built with.
        if (repeatMode == weeklyMode) {
            showWeeklyView();
        } else if (repeatMode == monthlyMode) {
            showMonthlyView();
        }

    }


    /**
     * Current local time as "hh:mm a", for example "09:05 PM"; onCreate uses it to seed the
     * schedule label and the cron hour and minute.
     */
    public static String currentTime12h() {

        SimpleDateFormat date = new SimpleDateFormat("hh:mm a");
        String localTime = date.format(Calendar.getInstance().getTime());
        return localTime;
    }

    String currentTime;

    /**
     * Fills the form in the two edit modes. EditPost reads the post from the news-feed or group
     * table by postId, falling back to the intent's models; EditSchedulePost reads the scheduled
     * post and its cron by group and scheduleId. A shared section then copies text, expiry, type,
     * switches and category into the views. onCreate calls this after the switch listeners are
     * attached, so the setChecked calls below also run onCheckedChanged.
     */
    private void loadPollData() {

        database = new VendorDatabaseHelper(this, "vendorappdb.db", null, 1);

        if (fromScreen.equals("EditPost")) {

            // isNewsFeed comes from the intent and chooses which table holds the post.
            if (!isNewsFeed)
                post = database.getPost(postId);
            else
                post = database.getNewsFeedPost(postId);

            pollOptions = database.getPollOptions(postId);

            // If the database has nothing, the post model passed in the intent is used.
            if (post == null) {
                post = initialPost;
            }

            if (pollOptions == null) {
                pollOptions = initialOptions;
            }
            if (pollOptions != null) {
                // Only Single, Multiple and Yes/No posts get option rows; other types show none.
                if (post.pollTypeId == 2 || post.pollTypeId == 3 || post.pollTypeId == 4) {
                    for (int i = 0; i < pollOptions.size(); i++) {
                        optionCount++;
                        addOptionView(pollOptions.get(i).id, pollOptions.get(i).text);
                    }
                }

            }

        } else if (fromScreen.equals("EditSchedulePost")) {

            // The scheduled post is found by group and scheduleId, and its options by scheduleId.
            post = database.getSchedulePost(intercomGroupId, scheduleId);
            pollOptions = database.getSchedulePollOptions(scheduleId);
            // Set before the schedule switch is turned on below, so the switch listener does not
            // open the schedule dialog during loading.
            scheduleSeeded = true;
            if (pollOptions != null) {
                if (post.pollTypeId == 2 || post.pollTypeId == 3 || post.pollTypeId == 4) {
                    for (int i = 0; i < pollOptions.size(); i++) {
                        optionCount++;
                        addOptionView(pollOptions.get(i).id, pollOptions.get(i).text);
                    }
                }
            }

            // The schedule post keeps its cron expression (minute hour day-of-month month day-of-week)

            AppConstants.logDebug("Cron Expression", post.extraInfo);
            // A scheduled post keeps its cron string in extraInfo, and it counts as already
            // confirmed.
            cronExpression = post.extraInfo;
            scheduleConfirmed = true;

            // This parses the same way parseCronExpression does but does not switch dialog views,
            // because the schedule dialog does not exist yet; showScheduleDialog switches views
            // when it opens.
            if (!post.extraInfo.equals("")) {

                String[] cronArray = post.extraInfo.split(" ");

                for (String item : cronArray) {
                    AppConstants.logDebug("Cron Array", item);
                }

                //DAILY
                if (cronArray[2].equals("*") && cronArray[3].equals("*") && cronArray[4].equals("*")) {

                    AppConstants.logDebug("Cron", "Daily");
                    cronHour = cronArray[1];
                    cronMinute = cronArray[0];
                    AppConstants.logDebug("Time", "CronTime  cronMinute " + cronMinute);
                    scheduleTime12h = to12HourTime(cronArray[1] + ":" + cronArray[0]);
                    repeatMode = dailyMode;
                }

                //WEEKLY
                else if (cronArray[2].equals("*") && cronArray[3].equals("*")) {

                    AppConstants.logDebug("Cron", "Weekly");
                    repeatMode = weeklyMode;
                    cronHour = cronArray[1];
                    cronMinute = cronArray[0];
                    AppConstants.logDebug("Time", "CronTime  cronMinute " + cronMinute);
                    scheduleTime12h = to12HourTime(cronArray[1] + ":" + cronArray[0]);

                    if (!cronArray[4].contains(",")) {

                        weeklyDays = new int[cronArray[4].length()];
                        weeklyDays[0] = Integer.parseInt(cronArray[4]);
                    } else {
                        String[] weekD = cronArray[4].split(",");
                        weeklyDays = new int[weekD.length];
                        for (int i = 0; i < weekD.length; i++) {
                            weeklyDays[i] = Integer.parseInt(weekD[i]);
                        }
                    }
                }

                //MONTHLY
                else {
                    AppConstants.logDebug("Cron", "Monthly");
                    repeatMode = monthlyMode;
                    cronHour = cronArray[1];
                    cronMinute = cronArray[0];
                    AppConstants.logDebug("Time", "CronTime  cronMinute " + cronMinute);
                    scheduleTime12h = to12HourTime(cronArray[1] + ":" + cronArray[0]);
                    if (!cronArray[2].contains("*")) {
                        if (!cronArray[2].contains(",")) {

                            monthDays = new int[cronArray[2].length()];
                            monthDays[0] = Integer.parseInt(cronArray[2]);


                        } else {
                            String[] monthD = cronArray[2].split(",");
                            monthDays = new int[monthD.length];
                            for (int i = 0; i < monthD.length; i++) {
                                monthDays[i] = Integer.parseInt(monthD[i]);
                            }
                        }
                    }
                    if (!cronArray[3].contains("*")) {
                        String[] monthM = cronArray[3].split(",");
                        monthIndices = new int[monthM.length];
                        for (int i = 0; i < monthM.length; i++) {
                            monthIndices[i] = Integer.parseInt(monthM[i]) - 1;
                        }
                    }
                }
            }
        }

        if (post != null) {

            questionField.setText(post.text);

            // An empty expiry shows the date-picker icon in the clear button, and any other value
            // is shown formatted with an "X" to clear it.
            String expiryDate = post.expiryDate;
            if(expiryDate.equals(""))
            {
                clearDateButton.setText(getResources().getString(R.string.crm_date_picker_icon));
                clearDateButton.setTextSize(30);

            }else {
                SimpleDateFormat formatter = new SimpleDateFormat("dd,MMM,yyyy", Locale.ENGLISH);
                String displayDate = formatter.format(Long.valueOf(Date.parse(expiryDate)));
                messagesExpiryField.setText(displayDate);
                // Only the text before the first space is kept as selectedDate, dropping any time
                // part of the stored expiry.
                selectedDate = expiryDate.split(" ", 2)[0];

                clearDateButton.setText("X");
                clearDateButton.setTextSize(16);
            }

            // Maps stored type ids 1 to 5 onto the label and pollType; id 6 (Multiple
            // Quantitative) is not mapped here, so pollType keeps its previous value.
            if (post.pollTypeId == 2) {

                messageTypeView.setText("Single");
                pollType = 2;
            } else if (post.pollTypeId == 3) {

                messageTypeView.setText("Multiple");
                pollType = 3;
            } else if (post.pollTypeId == 4) {
                messageTypeView.setText("Yes/No");
                pollType = 4;
            } else if (post.pollTypeId == 5) {

                messageTypeView.setText("Quantitative");
                pollType = 5;
            } else if (post.pollTypeId == 1) {

                messageTypeView.setText("Default");
                pollType = 1;
            }

            // Each stored flag of 1 turns its switch on, which also runs onCheckedChanged; for the
            // result switch that makes the detail and comment switches clickable.
            if (post.canViewPollResult == 1) {

                resultSwitch.setChecked(true);
                pollResultEnabled = true;
            }
            if (post.canViewDetailResult == 1) {
                detailSwitch.setChecked(true);
                detailEnabled = true;
            }

            if (post.canCommentOnPoll == 1) {
                commentSwitch.setChecked(true);
                commentEnabled = true;
            }

            // For an EditPost with recurring set, scheduleSeeded is false here, so turning the
            // switch on opens the schedule dialog, seeded from the current time because
            // cronExpression is empty.
            if (post.recurring == 1) {
                scheduleSwitch.setChecked(true);
                scheduleEnabled = true;
                changeScheduleView.setVisibility(View.VISIBLE);

            }

            // The category tag is looked up by the post's postTypeId and also sets categoryId for
            // resubmission.
            CategoryColor currentCategoryColour = database.getPostTypeColorMapping(intercomGroupId, post.postTypeId);
            categoryId=currentCategoryColour.id;
            categoryTag.setTextColor(Color.parseColor(currentCategoryColour.colorCode));
            categoryTag.setText(currentCategoryColour.name);
        }
    }

    /**
     * Closes the current single-button alert, if any, so the next showAlert does not stack
     * dialogs.
     */
    private void dismissAlert() {

        if (singleButtonDialog != null) {
            singleButtonDialog.dismiss();
            singleButtonDialog = null;
        }
    }

    TextView changeScheduleView;

    private boolean changeScheduleRequested = false;

    /**
     * Creates a new schedule dialog on each call and rebinds every schedule view field to it, then
     * seeds it and wires the three repeat tabs. Back presses and outside taps do not close it; the
     * Done and close buttons in onClick are the ways out.
     */
    private void showScheduleDialog() {


        scheduleDialog = new Dialog(this);
        scheduleDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        scheduleDialog.setContentView(R.layout.dialog_schedule_post);
        scheduleDialog.setCancelable(false);
        scheduleDialog.setCanceledOnTouchOutside(false);
        scheduleDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // The slide-in style is used only when the dialog was opened by turning the schedule
        // switch on.
        if (animateScheduleDialog) {
            scheduleDialog.getWindow().getAttributes().windowAnimations = R.style.AlertAnimation;
        }

        categoryRecycler = (RecyclerView) scheduleDialog.findViewById(R.id.colorAssignCategoryRecyclerView);

        dailyTab = (TextView) scheduleDialog.findViewById(R.id.tvDaily);
        dailyTab.setTypeface(Application.signikaRegular);
        weeklyTab = (TextView) scheduleDialog.findViewById(R.id.tvWeekly);
        weeklyTab.setTypeface(Application.signikaRegular);
        monthlyTab = (TextView) scheduleDialog.findViewById(R.id.tvMonthly);
        monthlyTab.setTypeface(Application.signikaRegular);
        multipleHintView = (TextView) scheduleDialog.findViewById(R.id.tvSelectMultiple);
        multipleHintView.setTypeface(Application.signikaRegular);
        multipleHintView.setVisibility(View.GONE);
        daysLayout = (LinearLayout) scheduleDialog.findViewById(R.id.layoutDays);
        scheduleTimeView = (TextView) scheduleDialog.findViewById(R.id.tvScheduleTime);
        scheduleTimeView.setOnClickListener(this);

        scheduleTimeView.setTypeface(Application.signikaRegular);
        doneView = (TextView) scheduleDialog.findViewById(R.id.buttonDone);
        doneView.setTypeface(Application.signikaRegular);
        doneView.setOnClickListener(this);

        closeView = (TextView) scheduleDialog.findViewById(R.id.closeButton);
        closeView.setTypeface(Application.fontAwesome);
        closeView.setOnClickListener(this);

        selectDatesView = (TextView) scheduleDialog.findViewById(R.id.tvSelectDates);
        selectDatesView.setTypeface(Application.signikaRegular);
        selectMonthView = (TextView) scheduleDialog.findViewById(R.id.tvSelectMonth);
        selectMonthView.setTypeface(Application.signikaRegular);
        monthsLayout = (LinearLayout) scheduleDialog.findViewById(R.id.LinearMonths);
        monthsLayout.setVisibility(View.GONE);
        monthGrid = (GridView) scheduleDialog.findViewById(R.id.GridViewMonths);
        dateGrid = (GridView) scheduleDialog.findViewById(R.id.GridViewDates);
        // Twelve months fit in two rows of six, and dates run in rows of seven.
        monthGrid.setNumColumns(6);
        dateGrid.setNumColumns(7);

        //Seeding Data
        if (fromScreen.equals("EditSchedulePost")) {

            scheduleTimeView.setText(scheduleTime12h);
            if (repeatMode == weeklyMode) {
                showWeeklyView();
            } else if (repeatMode == monthlyMode) {
                showMonthlyView();
            }
        } else {
            AppConstants.logDebug("cronExpression", "InPostcronExpression" + cronExpression);
            //Seeding Data
            if (!cronExpression.equals("")) {
                parseCronExpression(cronExpression);
                scheduleTimeView.setText(scheduleTime12h);
            } else {
                scheduleTimeView.setText(currentTime);
            }
        }

        // Daily clears the day row and both grids and resets every selection list, so no leftover
        // weekly or monthly choice reaches the cron string.
        dailyTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                repeatMode = dailyMode;

                daysLayout.setVisibility(View.GONE);
                daysLayout.removeAllViews();
                selectedDays = new ArrayList<>();
                monthsLayout.setVisibility(View.GONE);
                updateRepeatTabs(dailyMode);
                selectedMonths = new ArrayList<>();
                selectedDates = new ArrayList<>();
                monthAdapter = null;
                dateAdapter = null;
                multipleHintView.setVisibility(View.GONE);
            }
        });

        // Weekly hides the month and date grids, drops their adapters and selections, and builds
        // the day row.
        weeklyTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                repeatMode = weeklyMode;
                daysLayout.setVisibility(View.VISIBLE);
                multipleHintView.setVisibility(View.VISIBLE);
                multipleHintView.setText("You can select Multiple days");
                monthsLayout.setVisibility(View.GONE);
                updateRepeatTabs(weeklyMode);
                monthAdapter = null;
                dateAdapter = null;
                selectedMonths = new ArrayList<>();
                selectedDates = new ArrayList<>();

                setupDayViews();
            }
        });

        // Monthly removes the day row and drops both adapters, so setupGridAdapters builds new
        // ones, whose constructors reset the month and date selections.
        monthlyTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                repeatMode = monthlyMode;
                daysLayout.setVisibility(View.GONE);
                monthsLayout.setVisibility(View.VISIBLE);
                multipleHintView.setVisibility(View.VISIBLE);
                multipleHintView.setText("You can select Multiple Date & Months");
                updateRepeatTabs(monthlyMode);
                monthAdapter = null;
                dateAdapter = null;
                daysLayout.removeAllViews();
                setupGridAdapters();
            }
        });

        scheduleDialog.show();
    }

    /**
     * Makes sure the selection and lookup lists exist, then creates each grid adapter if it was
     * dropped, or refreshes it otherwise. A new adapter clears the matching selection list and
     * appends its lookup values.
     */
    private void setupGridAdapters() {

        // If any list is missing, all four start over empty together, keeping lookups and
        // selections consistent.
        if (selectedMonths == null || selectedDates == null || dateNumbers == null || monthNumbers == null) {
            selectedMonths = new ArrayList<>();
            selectedDates = new ArrayList<>();
            dateNumbers = new ArrayList<>();
            monthNumbers = new ArrayList<>();
        }

        if (monthAdapter == null) {

            monthAdapter = new MonthAdapter(this, monthNames, monthColorCodes);
            monthGrid.setAdapter(monthAdapter);

        } else
            monthAdapter.notifyDataSetChanged();

        if (dateAdapter == null) {

            dateAdapter = new DateAdapter(this, dateLabels);
            dateGrid.setAdapter(dateAdapter);
        } else
            dateAdapter.notifyDataSetChanged();
    }

    /**
     * Adds one tappable label for each weekDayNames entry to daysLayout. Each view's id is its
     * index, and the click handler styles daysLayout.getChildAt(id), which matches the tapped view
     * only when daysLayout was empty before this call. A day's cron value is its index as text
     * ("0", "1", ...), so cron day-of-week numbers follow the order of R.array.masterdays.
     */
    private void setupDayViews() {

        TextView[] selectedDayView = new TextView[weekDayNames.length];
        dayParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f);
        // Each rebuild starts with no selected days; pre-selection below may add them back.
        selectedDays = new ArrayList<>();
        dayNumbers = new ArrayList<>();

        ArrayList<Integer> weeklyDaysList = new ArrayList<>();
        for (int i = 0; i < weekDayNames.length; i++) {

            dayNumbers.add(String.valueOf(i));
            weeklyDaysList.add(i);
        }

        for (int i = 0; i < weekDayNames.length; i++) {

            selectedDayView[i] = new TextView(scheduleDialog.getContext());
            selectedDayView[i].setId(i);
            selectedDayView[i].setPadding((int) getResources().getDimension(R.dimen.small_padding), (int) getResources().getDimension(R.dimen.fab_margin2), (int) getResources().getDimension(R.dimen.small_padding), (int) getResources().getDimension(R.dimen.fab_margin2));
            dayParams.setMargins(0, 0, (int) getResources().getDimension(R.dimen.minimum_padding_half_1), 0);
            selectedDayView[i].setLayoutParams(dayParams);
            selectedDayView[i].setGravity(Gravity.CENTER);
            // An unselected day has the app background fill with its own colour for stroke and
            // text; selecting it swaps to a coloured fill with background-coloured text.
            styleTextView(selectedDayView[i], getResources().getColor(R.color.appBGColor), Color.parseColor(dayColorCodes[i]), Color.parseColor(dayColorCodes[i]));
            selectedDayView[i].setText(dayNames.get(i));
            selectedDayView[i].setTag(unselectedTag);
            selectedDayView[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // The == comparison works because tags are always set to the same two final
                    // String instances, selectedTag and unselectedTag.
                    if (view.getTag() == unselectedTag) {

                        //Setup Selected Text View
                        styleTextView((TextView) daysLayout.getChildAt(view.getId()), Color.parseColor(dayColorCodes[view.getId()]), Color.parseColor(dayColorCodes[view.getId()]), getResources().getColor(R.color.appBGColor));
                        view.setTag(selectedTag);
                        selectedDays.add(dayNumbers.get(view.getId()));
                        AppConstants.logDebug("Days", "days" + selectedDays);
                    } else {

                        // Removes the tapped day's value from the selection; removal drops one
                        // matching entry per pass.
                        for (int i = 0; i < selectedDays.size(); i++) {

                            if (selectedDays.contains(dayNumbers.get(view.getId()))) {
                                selectedDays.remove(dayNumbers.get(view.getId()));
                            }
                        }
                        AppConstants.logDebug("Days", "days remove" + selectedDays);
                        //Setup UnSelected Text View
                        styleTextView((TextView) daysLayout.getChildAt(view.getId()), getResources().getColor(R.color.appBGColor), Color.parseColor(dayColorCodes[view.getId()]), Color.parseColor(dayColorCodes[view.getId()]));
                        view.setTag(unselectedTag);
                    }
                }
            });

            selectedDayView[i].setMinHeight(0);
            selectedDayView[i].setMinWidth(0);
            daysLayout.addView(selectedDayView[i]);

            // When editing a scheduled post, the days parsed from its cron start out selected.
            if (fromScreen.equals("EditSchedulePost") && weeklyDays != null) {
                for (int l = 0; l < weeklyDays.length; l++) {
                    if (weeklyDays[l] == weeklyDaysList.get(i)) {
                        selectedDays.add(String.valueOf(weeklyDays[l]));
                        daysLayout.getChildAt(i).setTag(selectedTag);
                        styleTextView((TextView) daysLayout.getChildAt(i), Color.parseColor(dayColorCodes[i]), Color.parseColor(dayColorCodes[i]), getResources().getColor(R.color.appBGColor));
                    }
                }
            }
            // The same pre-selection runs whenever a cron string exists, which restores an earlier
            // choice when the dialog is reopened.
            if (!cronExpression.equals("")&& weeklyDays!=null) {
                for (int l = 0; l < weeklyDays.length; l++) {
                    if (weeklyDays[l] == weeklyDaysList.get(i)) {
                        selectedDays.add(String.valueOf(weeklyDays[l]));
                        daysLayout.getChildAt(i).setTag(selectedTag);
                        styleTextView((TextView) daysLayout.getChildAt(i), Color.parseColor(dayColorCodes[i]), Color.parseColor(dayColorCodes[i]), getResources().getColor(R.color.appBGColor));
                    }
                }
            }

        }
    }

    /**
     * Puts the dialog in weekly mode and builds the day row; called after a stored cron is parsed.
     */
    private void showWeeklyView() {
        repeatMode = weeklyMode;
        daysLayout.setVisibility(View.VISIBLE);
        multipleHintView.setVisibility(View.VISIBLE);
        multipleHintView.setText("You can select Multiple days");

        monthsLayout.setVisibility(View.GONE);
        updateRepeatTabs(weeklyMode);
        setupDayViews();
    }

    /**
     * Puts the dialog in monthly mode and drops both adapters so new ones are built, which reruns
     * the month and date pre-selection.
     */
    private void showMonthlyView() {
        repeatMode = monthlyMode;
        daysLayout.setVisibility(View.GONE);
        monthsLayout.setVisibility(View.VISIBLE);
        multipleHintView.setVisibility(View.VISIBLE);
        multipleHintView.setText("You can select Multiple Date & Months");
        updateRepeatTabs(monthlyMode);
        monthAdapter = null;
        dateAdapter = null;
        setupGridAdapters();
    }


    /**
     * Lists four expiry units. The chosen text goes into expiryTypeField, and validateAndSubmit
     * later reads that text as expiryType.
     */
    private void showExpiryTypeDialog() {
        expiryTypeDialog = new Dialog(this);
        expiryTypeDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        expiryTypeDialog.setContentView(R.layout.dialog_generic);
        expiryTypeDialog.setCancelable(true);
        expiryTypeDialog.setCanceledOnTouchOutside(true);
        expiryTypeDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        expiryTypeList = (ListView) expiryTypeDialog.findViewById(R.id.genericListView);

        final ArrayList<String> expiryOptions = new ArrayList<>();

        expiryOptions.add("Minutes");
        expiryOptions.add("Hours");
        expiryOptions.add("Days");
        expiryOptions.add("Months");

        expiryTypeAdapter = new GenericListAdapter(this, expiryOptions);
        expiryTypeList.setAdapter(expiryTypeAdapter);

        expiryTypeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> list, View view, int position, long id) {

                // Every branch does the same thing apart from the log text: close the list and
                // show the chosen unit.
                if (expiryOptions.get(position).equals("Minutes")) {

                    AppConstants.logDebug("Clicked", "Minutes");
                    expiryTypeDialog.dismiss();
                    expiryTypeSelected = true;
                    expiryTypeField.setText(expiryOptions.get(position));
                } else if (expiryOptions.get(position).equals("Hours")) {
                    AppConstants.logDebug("Clicked", "Hours");

                    expiryTypeDialog.dismiss();
                    expiryTypeSelected = true;
                    expiryTypeField.setText(expiryOptions.get(position));
                } else if (expiryOptions.get(position).equals("Days")) {
                    AppConstants.logDebug("Clicked", "Days");


                    expiryTypeDialog.dismiss();
                    expiryTypeSelected = true;
                    expiryTypeField.setText(expiryOptions.get(position));
                } else {
                    AppConstants.logDebug("Clicked", "Months");


                    expiryTypeDialog.dismiss();
                    expiryTypeSelected = true;
                    expiryTypeField.setText(expiryOptions.get(position));
                }
            }
        });

        expiryTypeDialog.show();
    }

    /**
     * Adds an empty, editable "Option N" label and field. The caller raises optionCount first, so
     * the label and both view ids carry the new number.
     */
    private void addOptionField() {

        optionsLayout.setVisibility(View.VISIBLE);
        TextView label = new TextView(this);
        label.setId(optionCount);
        label.setText(" Option " + optionCount);
        label.setTypeface(Application.signikaRegular);
        label.setPadding(0, 0, 16, 16);
        label.setTextColor(getResources().getColor(R.color.brochureBGColor));
        optionsLayout.addView(label);


        EditText editText = new EditText(this);
        editText.setId(optionCount);
        editText.setHint("add option");
        editText.setMaxLines(4);
        editText.setHintTextColor(getResources().getColor(R.color.postgrey));
        editText.setTextColor(getResources().getColor(R.color.formTextColor));
        editText.setTypeface(Application.signikaRegular);
        editText.setTextSize(16);
        editText.requestFocus();
        editText.setBackgroundResource(R.drawable.border_squre);
        editText.setPadding(20, 20, 20, 20);
        optionParams.setMargins(0, 0, 0, 14);
        editText.setLayoutParams(optionParams);
        optionFields.add(editText);
        optionsLayout.addView(editText);
    }

    /**
     * Reads the expiry fields, syncs the switch flags and checks the form. On an error it shows an
     * alert. Otherwise, a new post in a geo-tagged group waits for a location lookup and finishes
     * in onAddress and submitPoll; every other case shows the progress dialog and submits here
     * with zero coordinates, through the same four branches as submitPoll.
     */
    private void validateAndSubmit() {

        if (!expiryTimeField.getText().toString().equals("")) {
            // The typed time is read as a number, so "1.5" becomes 1.5; an empty field counts as
            // 0.
            expiryTime = Double.parseDouble(expiryTimeField.getText().toString());
        } else {
            expiryTime = 0;
        }

        if (!expiryTypeField.getText().toString().equals("")) {

            expiryType = expiryTypeField.getText().toString();
        } else {

            expiryType = "NA";
        }
        // A time of 0 means no expiry whatever unit was chosen, so "Hours" with an empty time is
        // sent as "NA" and 0.
        if (expiryTime == 0) {
            expiryType = "NA";
        }

        syncSwitchStates();

        String message = "";
        Boolean validationError = false;
        // Checks run in a fixed order and stop at the first failure: empty question, empty type,
        // then option problems.
        if (questionField.getText().toString().trim().equals("")) {
            validationError = true;
            message = "Question to ask can not be blank!";
        } else if (messageTypeView.getText().toString().trim().equals("")) {
            validationError = true;
            message = "Message Type can not be blank!";
        } else if (optionFields.size() == 0 && (messageTypeView.getText().toString().equals("Single") || messageTypeView.getText().toString().equals("Multiple") || messageTypeView.getText().toString().equals("Multiple Quantitative"))) {
            validationError = true;
            message = "Please provide options before proceeding";
        } else if ((messageTypeView.getText().toString().equals("Single") || messageTypeView.getText().toString().equals("Multiple") || messageTypeView.getText().toString().equals("Multiple Quantitative"))
                && optionFields.size() != 0) {

            // With exactly one field the form is rejected either way: blank reports the blank
            // option, filled asks for a second one.
            if (optionFields.size() == 1) {
                if (optionFields.get(0).getText().toString().equals("")) {
                    validationError = true;
                    message = "Option value cannot be blank!";
                } else {

                    validationError = true;
                    message = "Add at least two options!";
                }
            } else {

                // With two or more fields, the first blank one stops submission.
                for (int i = 0; i < optionFields.size(); i++) {

                    if (optionFields.get(i).getText().toString().equals("")) {
                        validationError = true;
                        message = "Option value cannot be blank!";
                        break;
                    }
                }
            }
        }

        if (validationError) {

            dismissAlert();
            showAlert("validationError", message, "OK", true);
        } else {

            AppConstants.logDebug("parser call here", "parser for smart message");
            // Edits never wait for a location, because the edit paths reuse the stored post's
            // location.
            if (intercomGroup.geoTagging == 1 && !fromScreen.equals("EditSchedulePost")&& !fromScreen.equals("EditPost")) {

                // While a lookup is running, locationTracker is set, so further taps do nothing
                // until onAddress clears it.
                if (locationTracker == null) {

                    checkLocationPermission();
                }
            } else {

                if (progressDialog != null) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }

                progressDialog = ProgressAlertDialog.newInstance("getShops", "Please Wait... checking your shops", false);
                progressDialog.show(getSupportFragmentManager(), logTag);
                if (scheduleConfirmed && scheduleEnabled) {
                    if (fromScreen.equals("EditSchedulePost")) {
                        ArrayList<PollChoice> pollChoices = new ArrayList<>();
                        // As in submitPoll, stored schedule options are paired by position with
                        // the option fields.
                        pollOptions = database.getSchedulePollOptions(post.displayIndex);

                        if (pollType == 4) {
                            pollChoices.add(new PollChoice(pollOptions.get(0).id, "Yes"));
                            pollChoices.add(new PollChoice(pollOptions.get(1).id, "No"));
                        } else {
                            for (int i = 0; i < optionFields.size(); i++) {
                                pollChoices.add(new PollChoice(pollOptions.get(i).id, optionFields.get(i).getText().toString().trim()));
                            }
                        }

                        updatePostTask = new UpdatePostTask(getApplicationContext());
                        updatePostTask.submitUpdate(intercomGroupId, questionField.getText().toString(), true, "T", categoryId, post.displayIndex, post.pollTypeId, detailEnabled, pollResultEnabled, commentEnabled, scheduleEnabled, cronExpression, pollChoices, post.latitude, post.longitude, post.location, post.locationAddress, "", 0.0, selectedDate);
                        updatePostTask.setListener(this);
                        AppConstants.logDebug("cronExpreesion", "On CronExpression With Editable Value");
                    } else {

                        ArrayList<PollChoice> pollChoices = new ArrayList<>();

                        if (pollType == 4) {
                            pollChoices.add(new PollChoice(0, "Yes"));
                            pollChoices.add(new PollChoice(1, "No"));
                        } else {
                            for (int i = 0; i < optionFields.size(); i++) {
                                pollChoices.add(new PollChoice(i, optionFields.get(i).getText().toString().trim()));

                            }
                        }
                        postUploadTask = new IntercomPostTask(getApplicationContext());

                        if (otherGroupIds.size() == 0) {
                            otherGroupIds.add(intercomGroupId);
                        }
                        // Without a lookup the coordinates are 0.0 and the addresses empty;
                        // selectedDate goes out as the expiry date here.
                        postUploadTask.scheduleIntercomPost(intercomGroupId, questionField.getText().toString(), true, "T", categoryId, pollType, detailEnabled, pollResultEnabled, commentEnabled, scheduleEnabled, pollChoices,cronExpression,true,otherGroupIds,0.0,0.0,"","",expiryType,expiryTime,selectedDate);
                        postUploadTask.setListener(this);
                        AppConstants.logDebug("cronExpreesion", "On CronExpression");
                    }
                } else {
                    if (fromScreen.equals("EditPost")) {

                        ArrayList<PollChoice> pollChoices = new ArrayList<>();
                        pollOptions = database.getPollOptions(postId);

                        if (pollType == 4) {
                            pollChoices.add(new PollChoice(pollOptions.get(0).id, "Yes"));
                            pollChoices.add(new PollChoice(pollOptions.get(1).id, "No"));
                        } else {
                            for (int i = 0; i < optionFields.size(); i++) {
                                pollChoices.add(new PollChoice(pollOptions.get(i).id, optionFields.get(i).getText().toString().trim()));
                            }
                        }

                        intercomPostTask = new PostUploadTask(getApplicationContext());
                        // Edited posts send their stored location, matching the call in
                        // submitPoll.
                        intercomPostTask.updatePost(intercomGroupId, questionField.getText().toString(), true, postId, "T", categoryId, post.pollTypeId, detailEnabled, pollResultEnabled, commentEnabled, scheduleEnabled, pollChoices,"","",post.latitude,post.longitude,post.location,post.locationAddress,"",0.0,"",false,"");
                        intercomPostTask.setListener(this);

                    } else {

                        ArrayList<PollChoice> pollChoices = new ArrayList<>();

                        if (pollType == 4) {
                            pollChoices.add(new PollChoice(0, "Yes"));
                            pollChoices.add(new PollChoice(1, "No"));
                        } else {
                            for (int i = 0; i < optionFields.size(); i++) {
                                pollChoices.add(new PollChoice(i, optionFields.get(i).getText().toString().trim()));

                            }
                        }
                        postUploadTask = new IntercomPostTask(getApplicationContext());

                        if (otherGroupIds.size() == 0) {
                            otherGroupIds.add(intercomGroupId);
                        }
                        // New unscheduled posts without geo-tagging send zero coordinates and "NA"
                        // as the display address.
                        postUploadTask.postToIntercomGroup(intercomGroupId, questionField.getText().toString(), true, "T", categoryId, pollType, detailEnabled, pollResultEnabled, commentEnabled, scheduleEnabled, pollChoices,otherGroupIds,"","",0.0,0.0,"NA","",expiryType,expiryTime,"","");
                        postUploadTask.setListener(this);
                        AppConstants.logDebug("cronExpreesion", "OFF CronExpression");
                    }
                }
            }
        }
    }

    /**
     * Copies each switch into its flag. A schedule switch found off also hides the change-schedule
     * link.
     */
    private void syncSwitchStates() {
        if (resultSwitch.isChecked()) {
            pollResultEnabled = true;

        } else {
            pollResultEnabled = false;
        }

        if (detailSwitch.isChecked()) {
            detailEnabled = true;

        } else {
            detailEnabled = false;
        }

        if (commentSwitch.isChecked()) {
            commentEnabled = true;

        } else {
            commentEnabled = false;
        }

        if (scheduleSwitch.isChecked()) {
            scheduleEnabled = true;

        } else {
            scheduleEnabled = false;
            changeScheduleView.setVisibility(View.GONE);
        }
    }

    /**
     * Handles the result of an upload started here. Status 3 is success, 404 unauthorized, 1 a
     * connection error and 2 a processing error; while paused (submitState 3) only a code is
     * stored.
     */
    @Override
    public void onUploadFinished(int post_status, IntercomComment response, PostItem intercomGroupPostsModel) {

        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        dismissAlert();
        if (post_status == 3) {

            if (submitState == 3)
                submitState = 9;
            else {
                // On success the stored poll options for the post are deleted and the returned
                // PostItem goes back to the calling screen as "postModel" with RESULT_OK.
                database.deletePollOptions(post.postId);
                Intent intent = new Intent();
                intent.putExtra("postModel", intercomGroupPostsModel);

                setResult(Activity.RESULT_OK, intent);

                // finish ends the screen with that result, and onBackClick then runs
                // onBackPressed.
                finish();
                onBackClick();
                AppConstants.logDebug("Update Poll Suceess ", "Update Poll ost Success");
            }

        } else if (post_status == 404) {
            if (submitState == 3) {
                submitState = 6;
            } else {
                dismissAlert();
                showAlert("unauthorized", "Unable to authenticate user!!", "OK", true);
            }
        } else if (post_status == 1) {
            if (submitState == 3) {
                submitState = 5;
            } else {
                dismissAlert();
                showAlert("updatePostError", "Connection Error", "Try Again", true);
            }
        } else if (post_status == 2) {
            if (submitState == 3) {
                submitState = 5;
            } else {
                dismissAlert();
                showAlert("updatePostError", "Processing Error", "Try Again", true);
            }
        }
    }

    /**
     * Result callback for new posts and schedules. Unlike the other two callbacks it does not
     * check submitState, so alerts are shown even while the screen is paused.
     */
    @Override
    public void onResult(int post_status, PostItem intercomGroupPostsModel) {


        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }

        dismissAlert();

        if (post_status == 1) {
            dismissAlert();
            showAlert("postError", "Connection Error", "Try Again", true);
        } else if (post_status == 2) {

            dismissAlert();
            showAlert("postError", "Processing Error", "Try Again", true);
        } else if (post_status == 3 || post_status == 3) {

            // On success the screen just goes back; no result intent is set here.
            onBackClick();
        } else if (post_status == 404) {
            dismissAlert();
            showAlert("unauthorized", "Unable to authenticate user!!", "OK", true);
        }
    }

    /**
     * Takes the rectangleShape layer from button_rectangle_shape, sets its fill and a 2-pixel
     * stroke, and makes it the button's background along with the text colour.
     */
    @SuppressWarnings("deprecation")
    public void styleButton(Button button, int bgColor, int strokeColor, int textColor) {

        GradientDrawable shape = (GradientDrawable) ((LayerDrawable) getResources().getDrawable(R.drawable.button_rectangle_shape)).findDrawableByLayerId(R.id.rectangleShape);
        shape.setColor(bgColor);
        shape.setStroke(2, strokeColor);
        button.setBackgroundDrawable(shape);
        button.setTextColor(textColor);
    }

    /**
     * Same styling as styleButton, applied to a text view; the day row uses it for selection
     * states.
     */
    @SuppressWarnings("deprecation")
    public void styleTextView(TextView textView, int bgColor, int strokeColor, int textColor) {

        GradientDrawable shape = (GradientDrawable) ((LayerDrawable) getResources().getDrawable(R.drawable.button_rectangle_shape)).findDrawableByLayerId(R.id.rectangleShape);
        shape.setColor(bgColor);
        shape.setStroke(2, strokeColor);
        textView.setBackgroundDrawable(shape);
        textView.setTextColor(textColor);
    }

    /**
     * Called with the resolved address once the tracker has one. Clearing the tracker lets the
     * next submit start a new lookup before the post is submitted with this address.
     */
    @Override
    public void onAddress(AddressInfo addressInfo, int status) {

        if (addressInfo != null)
        {
            AppConstants.logDebug("Lat",String.valueOf(addressInfo.latitude));
            AppConstants.logDebug("Long",String.valueOf(addressInfo.longitude));
            AppConstants.logDebug("Locality",String.valueOf(addressInfo.addressLine));
        }
        locationTracker = null;
        submitPoll(addressInfo);

    }

    /**
     * Closes the alert; the "unauthorized" tag also marks the user as not verified and sends them
     * to HomeActivity with EXIT set and the activities above it cleared.
     */
    @Override
    public void onSingleActionClicked(String tag) {

        if (singleButtonDialog != null) {
            singleButtonDialog.dismiss();
            singleButtonDialog = null;
        }

        if (tag.equals("unauthorized")) {

            PreferenceUtils.saveBoolean(this, "isVerified", false);
            Intent intent = new Intent(this, HomeActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("EXIT", true);
            startActivity(intent);
        }
    }

    /**
     * The navigation bar's menu action is this screen's submit button.
     */
    @Override
    public void onMenuClick() {

        validateAndSubmit();
    }

    /**
     * The YES of the location dialog opens system location settings; returning with request 104
     * runs the location check again.
     */
    @Override
    public void onFirstActionClicked(String tag) {

        if (spotLocationDialog != null) {
            spotLocationDialog.dismiss();
            spotLocationDialog = null;
        }

        if (tag.equals("spotLocationManager")) {
            Intent intentSettings = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            startActivityForResult(intentSettings, 104);
        }
    }


    /**
     * Highlights the given repeat tab and resets the other two to blue text on a transparent
     * background. Daily and monthly use edge-shaped drawables, while weekly uses a plain blue
     * fill.
     */
    public void updateRepeatTabs(int tab) {

        if (tab == dailyMode) {

            monthlyTab.setBackgroundColor(getResources().getColor(R.color.transparent));
            monthlyTab.setTextColor(getResources().getColor(R.color.blue));
            monthlyTab.setGravity(Gravity.CENTER);
            weeklyTab.setBackgroundColor(getResources().getColor(R.color.transparent));
            weeklyTab.setTextColor(getResources().getColor(R.color.blue));
            weeklyTab.setGravity(Gravity.CENTER);
            dailyTab.setBackgroundDrawable(getResources().getDrawable(R.drawable.no_right_side_blue));
            dailyTab.setTextColor(getResources().getColor(R.color.icons));
            dailyTab.setGravity(Gravity.CENTER);
        } else if (tab == weeklyMode) {


            monthlyTab.setBackgroundColor(getResources().getColor(R.color.transparent));
            monthlyTab.setTextColor(getResources().getColor(R.color.blue));
            monthlyTab.setGravity(Gravity.CENTER);
            weeklyTab.setBackgroundColor(getResources().getColor(R.color.blue));
            weeklyTab.setTextColor(getResources().getColor(R.color.icons));
            weeklyTab.setGravity(Gravity.CENTER);
            dailyTab.setBackgroundColor(getResources().getColor(R.color.transparent));
            dailyTab.setTextColor(getResources().getColor(R.color.blue));
            dailyTab.setGravity(Gravity.CENTER);

        } else if (tab == monthlyMode) {

            monthlyTab.setBackgroundDrawable(getResources().getDrawable(R.drawable.no_left_side_blue));
            monthlyTab.setTextColor(getResources().getColor(R.color.icons));
            monthlyTab.setGravity(Gravity.CENTER);
            weeklyTab.setBackgroundColor(getResources().getColor(R.color.transparent));
            weeklyTab.setTextColor(getResources().getColor(R.color.blue));
            weeklyTab.setGravity(Gravity.CENTER);
            dailyTab.setBackgroundColor(getResources().getColor(R.color.transparent));
            dailyTab.setTextColor(getResources().getColor(R.color.blue));
            dailyTab.setGravity(Gravity.CENTER);
        }
    }

    /**
     * NO only closes the dialog, so the pending submission does not go ahead.
     */
    @Override
    public void onSecondActionClicked(String tag) {

        if (spotLocationDialog != null) {
            spotLocationDialog.dismiss();
            spotLocationDialog = null;
        }
    }

    /**
     * Result callback for a scheduled-post update; it drops the task reference and then handles
     * statuses the same way as onUploadFinished, but on success only goes back.
     */
    @Override
    public void onUpdated(int post_status) {

        updatePostTask = null;


        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        dismissAlert();
        if (post_status == 3) {

            if (submitState == 3)
                submitState = 9;
            else {
                onBackClick();
            }

        } else if (post_status == 404) {
            if (submitState == 3) {
                submitState = 6;
            } else {
                dismissAlert();
                showAlert("unauthorized", "Unable to authenticate user!!", "OK", true);
            }
        } else if (post_status == 1) {
            if (submitState == 3) {
                submitState = 5;
            } else {
                dismissAlert();
                showAlert("updatePostError", "Connection Error", "Try Again", true);
            }
        } else if (post_status == 2) {
            if (submitState == 3) {
                submitState = 5;
            } else {
                dismissAlert();
                showAlert("updatePostError", "Processing Error", "Try Again", true);
            }
        }
    }

    /**
     * Adds the navigation bar titled "ADD SMART MESSAGE" into R.id.navigationBar; its menu action
     * reaches onMenuClick and its back action onBackClick.
     */
    public void showSmartMessageFragment() {

        smartMessageFragment = NavigationBarFragment.newInstance("ADD SMART MESSAGE", true, true, false, false);
        smartMessageFragment.setActionListener(this);

        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.add(R.id.navigationBar, smartMessageFragment);
        fragmentTransaction.commit();
    }

    @Override
    public void onBackClick() {
        onBackPressed();
    }

    /**
     * Cart and filter actions of the navigation bar have no use on this screen.
     */
    @Override
    public void onCartClick() {

    }

    @Override
    public void onFilterClick() {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request 1 returns a category chosen in AssignCategoryColorActivity; its id is used for
        // submission and its colour and name go to the tag.
        if (requestCode == 1 & resultCode == Activity.RESULT_OK) {

            CategoryColor colorModel = data.getParcelableExtra("categorymodel");
            categoryId = colorModel.id;
            categoryTag.setTextColor(Color.parseColor(colorModel.colorCode));
            categoryTag.setText(colorModel.name);
        } else if (requestCode == 100 && resultCode == Activity.RESULT_OK) {

            if (data != null) {
                // Request 100 replaces the group list with the returned ids and appends the
                // current group.
                otherGroupIds = data.getIntegerArrayListExtra("groupIdArray");
                otherGroupIds.add(intercomGroupId);
                AppConstants.logDebug("GROUP ID Size", String.valueOf(otherGroupIds.size()));
            }
        } else if (requestCode == 104) {
            checkLocationPermission();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Keeps the flags in step with the switches and applies their dependencies. Turning results
     * off also turns detail and comment off and locks detail; comment stays usable only for
     * Default polls. Turning scheduling on shows the change link and opens the schedule dialog
     * unless a saved schedule is being loaded; turning it off drops the cron string.
     */
    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {

        if (compoundButton.getId() == R.id.isViewPollResultSettings) {

            if (b) {
                //checkbox enabled
                pollResultEnabled = true;
                detailSwitch.setClickable(true);
                commentSwitch.setClickable(true);
            } else {
                //checkbox disabled
                pollResultEnabled = false;
                // These setChecked calls run this listener again for the detail and comment
                // switches, which clears their flags too.
                detailSwitch.setChecked(false);
                commentSwitch.setChecked(false);

                detailSwitch.setClickable(false);

                if (pollType == 1) {
                    commentSwitch.setClickable(true);
                } else {
                    commentSwitch.setClickable(false);
                }
            }

        } else if (compoundButton.getId() == R.id.isViewDetailSettings) {
            if (b) {
                //checkbox enabled
                detailEnabled = true;
            } else {
                //checkbox disabled
                detailEnabled = false;
            }

        } else if (compoundButton.getId() == R.id.isCommentOnPollSettings) {

            if (b) {
                //checkbox enabled
                commentEnabled = true;
            } else {
                //checkbox disabled
                commentEnabled = false;
            }

        } else if (compoundButton.getId() == R.id.isSchedulePostSettings) {

            if (b) {
                scheduleEnabled = true;
                animateScheduleDialog = true;
                changeScheduleView.setVisibility(View.VISIBLE);
                // scheduleSeeded is true only while a scheduled post loads, so a user turning the
                // switch on always gets the dialog.
                if (!scheduleSeeded) {
                    showScheduleDialog();
                }

            } else {
                //checkbox disabled
                scheduleEnabled = false;
                changeScheduleView.setVisibility(View.GONE);
                // Clearing the cron means a later reopen starts from the current time instead of
                // the old schedule.
                cronExpression = "";
            }
        }
    }

    int categoryId;
    int pollType;
    String scheduleTime12h;

    /**
     * Routes taps from the form, the message-type dialog and the schedule dialog by view id.
     */
    @Override
    public void onClick(View view) {

        switch (view.getId()) {

            case R.id.crossButton: {

                // The same button opens the date picker when no expiry is set and clears the date
                // when one is.
                if (messagesExpiryField.getText().toString().equals("")) {
                    showDialog(10);
                } else {

                    selectedDate = "";
                    messagesExpiryField.setText("");
                    clearDateButton.setText(getResources().getString(R.string.crm_date_picker_icon));
                    clearDateButton.setTextSize(30);
                }

            }
            break;
            case R.id.buttonDone: {

                // Marked confirmed before the time check, so the daily error case leaves it true.
                scheduleConfirmed = true;
                if (repeatMode == dailyMode) {

                    // The daily branch checks the label against the literal "00:00 PM" before
                    // accepting.
                    if (scheduleTimeView.getText().toString().equals("00:00 PM")) {
                        if (singleButtonDialog != null) {
                            singleButtonDialog.dismiss();
                            singleButtonDialog = null;
                        }
                        singleButtonDialog = SingleButtonAlertDialog.newInstance("buttonDoneError", "Please Select Time", "Try Again", true);
                        singleButtonDialog.setActionListener(this);
                        singleButtonDialog.show(getSupportFragmentManager(), logTag);
                        break;
                    }
                    // Daily example: a 9:30 PM choice gives cronHour "21" and cronMinute "30", so
                    // "30 21 * * *".
                    cronExpression = cronMinute + " " + cronHour + " * * *";
                    AppConstants.logDebug("cronExpression", "cronExpression" + cronExpression);
                    scheduleDialog.dismiss();
                    animateScheduleDialog = false;
                } else if (repeatMode == weeklyMode) {

                    String weekDays = joinWithComma(selectedDays);
                    // Weekly example: Monday and Wednesday selected as "1" and "3" give "30 21 * *
                    // 1,3".
                    cronExpression = cronMinute + " " + cronHour + " * * " + weekDays;
                    AppConstants.logDebug("cronExpression", "cronExpression" + cronExpression);
                    scheduleDialog.dismiss();
                    animateScheduleDialog = false;
                } else if (repeatMode == monthlyMode) {

                    // Monthly example: dates 5 and 20 in months 1 and 6 give "30 21 5,20 1,6 *";
                    // an empty selection becomes "*".
                    String months = selectedMonths.size() != 0 && selectedMonths != null ? joinWithComma(selectedMonths) : "*";
                    String dates = selectedDates.size() != 0 && selectedDates != null ? joinWithComma(selectedDates) : "*";
                    cronExpression = cronMinute + " " + cronHour + " " + dates + " " + months + " *";
                    AppConstants.logDebug("cronExpression", "cronExpression" + cronExpression);
                    scheduleDialog.dismiss();
                    animateScheduleDialog = false;
                }
            }
            break;
            case R.id.closeButton: {

                // Closing keeps an edited schedule as it was, since it was confirmed when loaded.
                if (fromScreen.equals("EditSchedulePost")) {
                    scheduleDialog.dismiss();
                    scheduleConfirmed = true;
                } else {

                    if (!cronExpression.equals("")) {
                        scheduleDialog.dismiss();
                        scheduleConfirmed = true;
                    } else {

                        scheduleDialog.dismiss();
                        scheduleConfirmed = false;
                        // Turning the switch off runs onCheckedChanged, which also clears
                        // scheduleEnabled and the cron string.
                        scheduleSwitch.setChecked(false);
                        changeScheduleView.setVisibility(View.GONE);
                        cronExpression = "";
                    }
                }
            }
            break;
            case R.id.tvScheduleTime: {

                // Dialog 11 is the 12-hour time picker from onCreateDialog.
                showDialog(11);
            }
            break;


            case R.id.msgTypeLayout: {

                showMessageTypeDialog();
            }

            break;

            case R.id.tvChange: {

                // Clearing scheduleSeeded lets later switch changes open the dialog again.
                changeScheduleRequested = true;
                scheduleSeeded = false;
                showScheduleDialog();
            }
            break;

            case R.id.textViewOtherGroups: {

                Intent otherGroupsIntent = new Intent(this, SelectOtherGroupsActivity.class);
                otherGroupsIntent.putExtra("CurrentGroup", intercomGroupId);
                // The current group goes along so the picker can leave it out; the result arrives
                // as request 100.
                startActivityForResult(otherGroupsIntent, 100);
            }

            break;
            case R.id.addOptionButton: {

                // The count goes up before the checks so the new field gets the next number; both
                // rejection paths take it back.
                optionCount++;
                boolean isBlank = false;
                for (int i = 0; i < optionFields.size(); i++) {

                    if (optionFields.get(i).getText().toString().equals("")) {
                        isBlank = true;
                        break;
                    }
                }
                // At most ten option fields: with ten already present, or any blank field, no
                // field is added and an alert explains why.
                if (!isBlank && optionFields.size() <= 9) {
                    addOptionField();
                } else if (!isBlank && optionFields.size() >= 10) {

                    optionCount--;
                    if (singleButtonDialog != null) {
                        singleButtonDialog.dismiss();
                        singleButtonDialog = null;
                    }
                    singleButtonDialog = SingleButtonAlertDialog.newInstance("errormsg", "You can only add maximum 10 options!", "OK", true);
                    singleButtonDialog.show(getSupportFragmentManager(), logTag);
                    singleButtonDialog.setActionListener(this);
                } else {

                    optionCount--;
                    if (singleButtonDialog != null) {
                        singleButtonDialog.dismiss();
                        singleButtonDialog = null;
                    }
                    singleButtonDialog = SingleButtonAlertDialog.newInstance("errormsg", "Option value cannot be blank!", "OK", true);
                    singleButtonDialog.show(getSupportFragmentManager(), logTag);
                    singleButtonDialog.setActionListener(this);
                }
            }
            break;
            case R.id.ChangeColorButton: {

                Intent colorActivity = new Intent(this, AssignCategoryColorActivity.class);
                colorActivity.putExtra("intercomGroupId", intercomGroupId);
                colorActivity.putExtra("isComingFrom","PollScreen");
                colorActivity.putExtra("categoryId", categoryId);

                // The chosen category comes back as request 1 in onActivityResult.
                startActivityForResult(colorActivity, 1);
            }
            break;

            // Each type choice resets the option count and removes every option view. Default (1)
            // and Quantitative (5) hide the add button; Single (2), Multiple (3) and Multiple
            // Quantitative (6) show it; Yes/No (4) has fixed answers.
            case R.id.tvDefault: {

                optionCount =0;
                msgTypeDialog.dismiss();
                messageTypeView.setText("Default");
                pollType = 1;
                addOptionButton.setVisibility(View.GONE);
                optionsLayout.setVisibility(View.GONE);
                // Default polls lock the result and detail switches but leave comment clickable,
                // matching the rule in onCheckedChanged.
                resultSwitch.setEnabled(false);
                detailSwitch.setEnabled(false);
                commentSwitch.setClickable(true);
                optionsLayout.removeAllViews();
                optionFields.clear();
            }
            break;
            case R.id.tvSingle: {

                optionCount = 0;
                msgTypeDialog.dismiss();
                messageTypeView.setText("Single");
                pollType = 2;
                resultSwitch.setEnabled(true);
                detailSwitch.setEnabled(true);
                commentSwitch.setClickable(false);

                addOptionButton.setVisibility(View.VISIBLE);
                optionsLayout.removeAllViews();
                optionFields.clear();


            }
            break;
            case R.id.tvMultiple: {
                optionCount = 0;
                msgTypeDialog.dismiss();
                messageTypeView.setText("Multiple");
                pollType = 3;
                resultSwitch.setEnabled(true);
                detailSwitch.setEnabled(true);
                commentSwitch.setClickable(false);

                addOptionButton.setVisibility(View.VISIBLE);
                optionsLayout.removeAllViews();
                optionFields.clear();

            }
            break;
            case R.id.tvQuantatitive: {

                optionCount = 0;
                msgTypeDialog.dismiss();
                messageTypeView.setText("Quantitative");
                pollType = 5;
                resultSwitch.setEnabled(true);
                detailSwitch.setEnabled(true);
                commentSwitch.setClickable(false);
                addOptionButton.setVisibility(View.GONE);
                optionsLayout.setVisibility(View.GONE);
                optionsLayout.removeAllViews();
                optionFields.clear();

            }
            break;
            case R.id.tvYesNo: {

                optionCount = 0;
                msgTypeDialog.dismiss();
                messageTypeView.setText("Yes/No");
                pollType = 4;
                addOptionButton.setVisibility(View.GONE);
                optionsLayout.setVisibility(View.GONE);
                resultSwitch.setEnabled(true);
                detailSwitch.setEnabled(true);
                commentSwitch.setClickable(false);
                optionsLayout.removeAllViews();
                optionFields.clear();
            }

            break;
            case R.id.tvMultipleQuantitative: {
                optionCount = 0;
                msgTypeDialog.dismiss();
                messageTypeView.setText("Multiple Quantitative");
                pollType = 6;
                resultSwitch.setEnabled(true);
                detailSwitch.setEnabled(true);
                commentSwitch.setClickable(false);
                addOptionButton.setVisibility(View.VISIBLE);

                optionsLayout.removeAllViews();
                optionFields.clear();
            }
            break;
        }
    }

    /**
     * Reads the mode, group, post and schedule extras, binds and styles the views, attaches
     * listeners, and seeds the schedule time and lookup arrays, then branches on the "From" extra.
     * Listeners are attached before loadPollData so its setChecked calls apply the switch rules.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_polling_screen);

        contentLayout = findViewById(R.id.contentLayout);

        Calendar calendar = Calendar.getInstance();
        currentYear = calendar.get(Calendar.YEAR);
        currentMonth = calendar.get(Calendar.MONTH);
        currentDay = calendar.get(Calendar.DAY_OF_MONTH);

        currentHour = calendar.get(Calendar.HOUR_OF_DAY);
        currentMinute = calendar.get(Calendar.MINUTE);
        openedAt = new Date();
        // The calendar is set to midnight of the current day here, which affects the time-picker
        // defaults read from it later.
        calendar.set(currentYear, currentMonth, currentDay, 0, 0);
        // Setting both touched flags up front lets the grid adapters pre-select a stored schedule
        // without a tap.
        monthTouched = true;
        dateTouched = true;

        database = new VendorDatabaseHelper(this, "vendorappdb.db", null, 1);
        submitState = 1;
        intercomGroupId = getIntent().getIntExtra("IntercomGroupId", -1);
        intercomGroupName = getIntent().getStringExtra("IntercomGroupName");
        fromScreen = getIntent().getStringExtra("From");
        postId = getIntent().getIntExtra("PostId", -1);
        initialCategoryId = getIntent().getIntExtra("categoryId", -1);

        if(getIntent().hasExtra("isNewsFeed"))
            isNewsFeed = getIntent().getBooleanExtra("isNewsFeed", false);

        // A missing extra returns -1, which is kept, and an explicit 0 is also turned into -1.
        if (getIntent().getIntExtra("ScheduleId", -1) != 0) {

            scheduleId = getIntent().getIntExtra("ScheduleId", -1);

        } else {
            scheduleId = -1;
        }
        if(getIntent().hasExtra("postModel")) {

            if (getIntent().getParcelableExtra("postModel") != null) {
                initialPost = getIntent().getParcelableExtra("postModel");

            }
        }
        if(getIntent().hasExtra("optionsModelList")) {
            ArrayList<PollOption> initialOptionsList = getIntent().getParcelableArrayListExtra("optionsModelList");
            if (initialOptionsList != null) {
                // Options passed in the intent are kept only as a fallback for loadPollData.
                initialOptions = getIntent().getParcelableArrayListExtra("optionsModelList");
            }
        }

        // The group record supplies the geo-tagging and allow-comments rules used below and in
        // validateAndSubmit.
        intercomGroup = database.getGroupById(intercomGroupId);
        showSmartMessageFragment();

        questionLabel = (TextView) findViewById(R.id.questionToask);
        questionField = (EditText) findViewById(R.id.queEditText);
        messageTypeLabel = (TextView) findViewById(R.id.messageTypeTextView);
        messageTypeView = (TextView) findViewById(R.id.msgTypeTextView);
        addOptionButton = (Button) findViewById(R.id.addOptionButton);
        downArrow = (TextView) findViewById(R.id.downArrowTextview);
        downArrow.setTypeface(Application.fontAwesome);
        categoryTag = (TextView) findViewById(R.id.addColorTag);
        scheduleLabel = (TextView) findViewById(R.id.schudulePost);
        commentLabel = (TextView) findViewById(R.id.commentOnPoll);
        resultLabel = (TextView) findViewById(R.id.viewPollResult);
        detailLabel = (TextView) findViewById(R.id.viewIndetailText);


        expiryLabel = (TextView)findViewById(R.id.tvSetExpiry);
        expiryLabel.setTypeface(Application.signikaRegular);

        expiryTypeField = (EditText) findViewById(R.id.tvExpiryType);
        expiryTypeField.setTypeface(Application.signikaRegular);
        // The type field is not clickable; onTouch opens the unit list on a finger lift instead.
        expiryTypeField.setClickable(false);
        expiryTypeField.setOnTouchListener(this);
        // InputType.TYPE_NULL keeps the keyboard away. Touching the field opens the expiry type list
        // instead.
        expiryTypeField.setInputType(InputType.TYPE_NULL);

        expiryTimeField = (EditText) findViewById(R.id.tvExpiryTime);

        expiryTimeField.setTypeface(Application.signikaRegular);
        expiryArrow = (TextView) findViewById(R.id.tvArrow);
        expiryArrow.setTypeface(Application.fontAwesome);

        messagesExpiryLabel = (TextView) findViewById(R.id.messagesExpiryTextView);
        messagesExpiryLabel.setTypeface(Application.signikaRegular);
        messagesExpiryField = (EditText) findViewById(R.id.setMessagesExpiryEditText);
        messagesExpiryField.setTypeface(Application.signikaRegular);
        // Touching the expiry date field opens the date picker through onTouch.
        messagesExpiryField.setOnTouchListener(this);

        clearDateButton = (TextView) findViewById(R.id.crossButton);
        // The clear button uses an icon font, so the date-picker icon string shows as a symbol
        // until an "X" replaces it.
        clearDateButton.setTypeface(Application.cogSalesFont);
        clearDateButton.setTextColor(getResources().getColor(R.color.chat_text));
        clearDateButton.setOnClickListener(this);

        changeColorButton = (TextView) findViewById(R.id.ChangeColorButton);
        mainLayout = (LinearLayout) findViewById(R.id.linaermainlayout);
        optionsLayout = (LinearLayout) findViewById(R.id.optionsLayout);
        msgTypeLayout = (RelativeLayout) findViewById(R.id.msgTypeLayout);

        changeScheduleView = (TextView) findViewById(R.id.tvChange);
        changeScheduleView.setVisibility(View.GONE);
        changeScheduleView.setTypeface(Application.signikaRegular);
        changeScheduleView.setOnClickListener(this);

        categoryTag.setTypeface(Application.signikaRegular);
        scheduleLabel.setTypeface(Application.signikaRegular);
        commentLabel.setTypeface(Application.signikaRegular);
        resultLabel.setTypeface(Application.signikaRegular);
        detailLabel.setTypeface(Application.signikaRegular);
        addOptionButton.setTypeface(Application.signikaRegular);
        questionLabel.setTypeface(Application.signikaRegular);
        questionField.setTypeface(Application.signikaRegular);
        messageTypeLabel.setTypeface(Application.signikaRegular);
        messageTypeView.setTypeface(Application.signikaRegular);

        otherGroupsLabel = (TextView) findViewById(R.id.textViewOtherGroups);
        otherGroupsLabel.setTypeface(Application.signikaRegular);
        otherGroupsLabel.setOnClickListener(this);
        msgTypeLayout.setOnClickListener(this);
        addOptionButton.setOnClickListener(this);
        changeColorButton.setOnClickListener(this);

        resultSwitch = (SwitchCompat) findViewById(R.id.isViewPollResultSettings);
        scheduleSwitch = (SwitchCompat) findViewById(R.id.isSchedulePostSettings);
        commentSwitch = (SwitchCompat) findViewById(R.id.isCommentOnPollSettings);
        detailSwitch = (SwitchCompat) findViewById(R.id.isViewDetailSettings);

        // All four switches report to onCheckedChanged, and the ids there tell them apart.
        resultSwitch.setOnCheckedChangeListener(this);
        scheduleSwitch.setOnCheckedChangeListener(this);
        commentSwitch.setOnCheckedChangeListener(this);
        detailSwitch.setOnCheckedChangeListener(this);

        if (intercomGroup != null) {
            // Groups that disallow comments get the comment switch locked for the whole session.
            if (intercomGroup.allowComments == 0) {
                commentSwitch.setEnabled(false);
            }
        }

        // One LayoutParams copy of the options container's params is shared by every option field
        // added later.
        optionParams = new LinearLayout.LayoutParams(optionsLayout.getLayoutParams());
        currentTime = currentTime12h();

        // Seed the cron hour and minute with the current time
        String time24h = to24HourTime(currentTime);
        AppConstants.logDebug("Time", "CronTime   " + time24h);
        // Example: opened at "09:05 PM", the cron parts start as "21" and "05".
        String[] timeParts = time24h.split(":");
        cronHour = timeParts[0];
        AppConstants.logDebug("Time", "CronTime cronHour  " + cronHour);
        cronMinute = timeParts[1];
        AppConstants.logDebug("Time", "CronTime  cronMinute " + cronMinute);

        // Because the calendar was reset to midnight earlier, these read 0 and 0, so the time
        // picker first opens at 12:00 AM.
        timePickHour = calendar.get(Calendar.HOUR_OF_DAY);
        timePickMinute = calendar.get(Calendar.MINUTE);
        weekDayNames = getResources().getStringArray(R.array.masterdays);
        dayColorCodes = getResources().getStringArray(R.array.mDaysColorCode);
        dayNames = new ArrayList<>(Arrays.asList(weekDayNames));
        monthColorCodes = getResources().getStringArray(R.array.monthsColorCode);
        monthNames = getResources().getStringArray(R.array.masterMonths);
        dateLabels = getResources().getStringArray(R.array.dates);

        pollOptions = new ArrayList<>();

        // EditPost locks the type chooser and hides the other-groups link; EditSchedulePost also
        // locks the schedule switch and shows the change link. New posts keep both controls
        // usable.
        if (fromScreen != null && fromScreen.equals("EditPost")) {

            optionCount = 0;
            scheduleSwitch.setClickable(true);
            otherGroupsLabel.setVisibility(View.GONE);
            loadPollData();
            msgTypeLayout.setClickable(false);
        } else if (fromScreen != null && fromScreen.equals("EditSchedulePost")) {
            optionCount = 0;
            scheduleEnabled = true;
            loadPollData();
            msgTypeLayout.setClickable(false);
            scheduleSwitch.setClickable(false);
            otherGroupsLabel.setVisibility(View.GONE);
            changeScheduleView.setVisibility(View.VISIBLE);

        } else {

            otherGroupsLabel.setVisibility(View.VISIBLE);
            msgTypeLayout.setClickable(true);
            scheduleSwitch.setClickable(true);


            // The default mapping is only checked for presence; the category shown is the one
            // whose id came in the intent.
            selectedCategory = database.getDefaultPostTypeMapping(intercomGroupId);
            if (selectedCategory != null) {

                categoryId = initialCategoryId;

                CategoryColor currentCategoryColour = database.getPostTypeColorMapping(intercomGroupId, categoryId);

                categoryTag.setTextColor(Color.parseColor(currentCategoryColour.colorCode));
                categoryTag.setText(currentCategoryColour.name);

            }
        }
    }

    /**
     * Managed dialogs for showDialog: id 10 is the expiry date picker, limited to dates from now
     * on, and id 11 the 12-hour time picker. The activity keeps each created dialog, so its start
     * values are taken from the first call.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;
        switch (id) {
            case 10:

                dialog = new DatePickerDialog(this, dateSetListener, currentYear, currentMonth, currentDay);
                ((DatePickerDialog) dialog).getDatePicker().setMinDate(System.currentTimeMillis() - 1000);
                break;
            case 11:
                dialog = new TimePickerDialog(this, timeSetListener, timePickHour, timePickMinute, false);
        }
        return dialog;
    }

    /**
     * Marks the screen as paused, so upload and update results arriving now are stored in
     * submitState instead of showing alerts.
     */
    @Override
    protected void onPause() {
        super.onPause();

        Application.isFirstRun = false;

        submitState = 3;
    }

    /**
     * Back to the foreground; results again update the UI directly.
     */
    @Override
    protected void onResume() {
        super.onResume();
        Application.isFirstRun = true;
        submitState = 2;
    }

    /**
     * Opens the unit list or the date picker on a finger lift over the expiry fields. Returning
     * false lets the touch go on to normal handling.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {

        if(event.getActionMasked() == MotionEvent.ACTION_UP) {

            if (v.getId() == R.id.tvExpiryType) {
                AppConstants.logDebug("Clicked", "True");
              showExpiryTypeDialog();
            }
            else if (v.getId() == R.id.setMessagesExpiryEditText) {
                showDialog(10);
            }
        }
        return false;
    }

    /**
     * Grid of month buttons for the monthly schedule. Positions map to cron months through the
     * activity's monthNumbers, so position 0 is "1". Each getView builds a fresh row and
     * pre-selects months found in monthIndices.
     */
    private class MonthAdapter extends BaseAdapter {

        String[] monthNames;
        String[] monthColors;
        Context context;
        private LayoutInflater inflater = null;
        ArrayList<Integer> monthIndexes = new ArrayList<>();

        /**
         * Appends "1" to "12" to the shared monthNumbers list and resets selectedMonths, so
         * creating a new adapter starts the month selection over.
         */
        MonthAdapter(PollingScreenActivity context, String[] months, String[] colors) {

            this.monthNames = months;
            for (int i = 0; i < monthNames.length; i++) {

                monthNumbers.add(String.valueOf(i + 1));
                monthIndexes.add(i);
            }
            this.context = context;
            this.monthColors = colors;
            inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            selectedMonths = new ArrayList<>();
        }

        @Override
        public int getCount() {
            return monthNames.length;
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            final MonthHolder holder = new MonthHolder();

            View row = inflater.inflate(R.layout.cell_grid_button, null);
            holder.button = (Button) row.findViewById(R.id.buttonGridMonths);
            holder.button.setText(monthNames[position]);
            // Unselected months have a background fill with their colour for stroke and text;
            // selected ones swap fill and text colours.
            styleButton(holder.button, getResources().getColor(R.color.appBGColor), Color.parseColor(monthColors[position]), Color.parseColor(monthColors[position]));
            holder.button.setTag(unselectedTag);

            holder.button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    monthTouched = true;
                    if (v.getTag() == unselectedTag) {

                        //Set Button Selected
                        styleButton(holder.button, Color.parseColor(monthColors[position]), Color.parseColor(monthColors[position]), getResources().getColor(R.color.appBGColor));
                        v.setTag(selectedTag);
                        // The contains check keeps a month from entering the cron field twice.
                        if (!selectedMonths.contains(monthNumbers.get(position))) {

                            selectedMonths.add(monthNumbers.get(position));
                        }

                        AppConstants.logDebug("Months", "months add" + selectedMonths);
                    } else {

                        for (int i = 0; i < selectedMonths.size(); i++) {

                            if (selectedMonths.contains(monthNumbers.get(position))) {
                                selectedMonths.remove(monthNumbers.get(position));
                            }
                        }
                        AppConstants.logDebug("Months", "months remove" + selectedMonths);
                        //Set Button Unselected
                        styleButton(holder.button, getResources().getColor(R.color.appBGColor), Color.parseColor(monthColors[position]), Color.parseColor(monthColors[position]));
                        v.setTag(unselectedTag);
                    }

                }
            });

            // When editing a scheduled post, months from the stored cron start selected; for
            // monthIndices {0,5} positions 0 and 5 light up and "1" and "6" are added.
            if (fromScreen.equals("EditSchedulePost") && monthIndices != null) {

                int monthIndex = monthIndexes.get(position);
                if (monthTouched) {
                    for (int j = 0; j < monthIndices.length; j++) {

                        if (monthIndex == monthIndices[j]) {
                            holder.button.setTag(selectedTag);

                            if (!selectedMonths.contains(monthNumbers.get(monthIndex))) {
                                selectedMonths.add(monthNumbers.get(monthIndex));
                            }
                            styleButton(holder.button, Color.parseColor(monthColors[position]), Color.parseColor(monthColors[position]), getResources().getColor(R.color.appBGColor));
                        }
                    }
                }
            }
            // The same pre-selection runs whenever a cron string exists, which restores an earlier
            // choice when the dialog is reopened; the contains check stops duplicates.
            if (!cronExpression.equals("") && monthIndices != null) {

                int monthIndex = monthIndexes.get(position);
                if (monthTouched) {
                    for (int j = 0; j < monthIndices.length; j++) {

                        if (monthIndex == monthIndices[j]) {
                            holder.button.setTag(selectedTag);
                            if (!selectedMonths.contains(monthNumbers.get(monthIndex))) {
                                selectedMonths.add(monthNumbers.get(monthIndex));
                            }
                            styleButton(holder.button, Color.parseColor(monthColors[position]), Color.parseColor(monthColors[position]), getResources().getColor(R.color.appBGColor));
                        }
                    }
                }
            }
            return row;
        }

        public class MonthHolder {

            Button button;
        }
    }


    /**
     * Grid of day-of-month labels for the monthly schedule. Each label's text is its cron value,
     * and selected labels get the primary background colour.
     */
    public class DateAdapter extends BaseAdapter {

        String[] dates;
        Context context;
        private LayoutInflater inflater = null;

        ArrayList<Integer> dateValues = new ArrayList<>();


        /**
         * Appends each label to the shared dateNumbers list and parses it as a number for
         * matching, so R.array.dates must hold plain integers; it also resets selectedDates.
         */
        public DateAdapter(PollingScreenActivity context, String[] dates) {

            this.context = context;
            this.dates = dates;
            for (int i = 0; i < dates.length; i++) {

                dateNumbers.add(dates[i]);
                dateValues.add(Integer.valueOf(dates[i]));
            }
            inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            selectedDates = new ArrayList<>();
        }

        @Override
        public int getCount() {
            return dates.length;
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            final DateHolder holder = new DateHolder();
            View row = inflater.inflate(R.layout.cell_grid_textview, null);
            holder.textView = (TextView) row.findViewById(R.id.tvGridDates);
            holder.textView.setText(dates[position]);
            holder.textView.setTag(unselectedTag);

            holder.textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dateTouched = true;

                    if (v.getTag() == unselectedTag) {

                        //Set Button Selected
                        holder.textView.setBackgroundColor(getResources().getColor(R.color.primary));
                        v.setTag(selectedTag);
                        // Duplicates are skipped, so a date appears once in the cron field.
                        if (!selectedDates.contains(dateNumbers.get(position))) {
                            selectedDates.add(dateNumbers.get(position));
                        }
                        AppConstants.logDebug("Dates", "Dates add" + selectedDates);
                    } else {

                        for (int i = 0; i < selectedDates.size(); i++) {

                            if (selectedDates.contains(dateNumbers.get(position))) {
                                selectedDates.remove(dateNumbers.get(position));
                            }
                        }
                        AppConstants.logDebug("Dates", "Dates remove" + selectedDates);
                        //Set Button Unselected
                        holder.textView.setBackgroundColor(getResources().getColor(R.color.transparent));
                        v.setTag(unselectedTag);
                    }
                }
            });

            // When editing a scheduled post, dates equal to a stored monthDays value start
            // selected and are added to selectedDates.
            if (fromScreen.equals("EditSchedulePost") && monthDays != null) {

                int dateIndex = dateValues.get(position);
                if (dateTouched) {
                    for (int k = 0; k < monthDays.length; k++) {
                        if (dateIndex == monthDays[k]) {

                            //Set Button Selected
                            holder.textView.setTag(selectedTag);
                            holder.textView.setBackgroundColor(getResources().getColor(R.color.primary));
                            if (!selectedDates.contains(String.valueOf(monthDays[k]))) {
                                selectedDates.add(String.valueOf(monthDays[k]));
                            }
                        }
                    }
                }
            }

            // Reopening with a cron string restores its dates the same way, again without
            // duplicates.
            if (!cronExpression.equals("") && monthDays != null) {

                int dateIndex = dateValues.get(position);
                if (dateTouched) {
                    for (int k = 0; k < monthDays.length; k++) {

                        if (dateIndex == monthDays[k]) {
                            //Set Button Selected
                            holder.textView.setTag(selectedTag);
                            holder.textView.setBackgroundColor(getResources().getColor(R.color.primary));
                            if (!selectedDates.contains(String.valueOf(monthDays[k]))) {
                                selectedDates.add(String.valueOf(monthDays[k]));
                            }
                        }
                    }
                }
            }
            return row;
        }

        public class DateHolder {

            TextView textView;
        }
    }


    /**
     * Tag values for selection state. Handlers compare them with ==, which works only because tags
     * are always set to these two instances.
     */
    private final String selectedTag = "selected";

    private final String unselectedTag = "not_selected";
}
