/*
 * Shows a paged list of users or team members and lets the viewer act on them: open a report, a
 * map or a plan screen, delete a user, or pick one member to receive leads. The comingFrom extra
 * (200 or 300) chooses the server path, the header styling and which search bar is used; an
 * assignLeadId extra puts the screen into assign-lead mode. fetchUsers starts a
 * UserDetailFetchTask, and onUserDetails reloads userList from AppDatabaseHelper and redraws the
 * RecyclerView, whose footer row asks for the next page. Results from the fetch, delete and assign
 * tasks that arrive while the activity is paused are parked in pendingState and replayed from
 * onResume. Check-in and check-out times stored in preferences drive the bottom bar labels and
 * whether location tracking is started.
 */
package com.pritarex.vendorapp.gchomescreen.controller;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pritarex.vendorapp.api.model.AlarmScheduler;
import com.pritarex.vendorapp.api.model.LocationManager;
import com.pritarex.vendorapp.api.model.PreferenceUtils;
import com.pritarex.vendorapp.crmleadlistscreen.data.AssignLeadTask;
import com.pritarex.vendorapp.crmmytimelinescreen.controller.CRMMyTimelineActivity;
import com.pritarex.vendorapp.crmteammemberplanactivity.controller.CRMTeamMembersPlanActivity;
import com.pritarex.vendorapp.ecc.R;
import com.pritarex.vendorapp.gccheckedinscreen.controller.GCCheckedInActivity;
import com.pritarex.vendorapp.gccheckedoutscreen.controller.GCCheckedOutActivity;
import com.pritarex.vendorapp.gcglobalsettingscreen.controller.GCGlobalSettingActivity;
import com.pritarex.vendorapp.gcglobalusermapscreen.controller.GCGlobalMapScreenActivity;
import com.pritarex.vendorapp.gchomescreen.data.GeoDeleteUserTask;
import com.pritarex.vendorapp.gchomescreen.data.UserDetailFetchTask;
import com.pritarex.vendorapp.gchomescreen.data.UserRecord;
import com.pritarex.vendorapp.gcusermapscreen.controller.GCUserMapScreenActivity;
import com.pritarex.vendorapp.gcuserreportscreen.controller.GCUserReportActivity;
import com.pritarex.vendorapp.global.controller.Application;
import com.pritarex.vendorapp.global.controller.DualButtonAlertDialog;
import com.pritarex.vendorapp.global.controller.NavigationBarFragment;
import com.pritarex.vendorapp.global.controller.ProgressAlertDialog;
import com.pritarex.vendorapp.global.controller.SingleButtonAlertDialog;
import com.pritarex.vendorapp.global.util.AppConstants;
import com.pritarex.vendorapp.global.util.AppDatabaseHelper;
import com.pritarex.vendorapp.global.util.AttendanceRecord;
import com.pritarex.vendorapp.homescreen.controller.HomeActivity;
import com.pritarex.vendorapp.invitescreen.controller.InviteActivity;
import com.pritarex.vendorapp.swipelayout.SwipeRevealLayout;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Acts as the listener for its own background tasks, dialogs and navigation bar, so every callback
 * below runs against this one instance and its shared fields.
 */
public class GCHomeActivity extends AppCompatActivity implements View.OnClickListener, View.OnTouchListener, AssignLeadTask.AssignLeadListener, GeoDeleteUserTask.DeleteResultListener, UserDetailFetchTask.UserDetailCallback, NavigationBarFragment.NavigationActionListener, DualButtonAlertDialog.ButtonClickListener, SingleButtonAlertDialog.SingleButtonListener
{

    public static final String TAG = GCHomeActivity.class.getSimpleName();
    /**
     * userMode values. onCreate picks MODE_ASSIGN_LEAD for comingFrom 200 with an assignLeadId
     * extra, MODE_MY_TEAM for 200 without it, and MODE_USERS for any other comingFrom.
     */
    private static int MODE_USERS = 1;
    private static int MODE_MY_TEAM = 2;
    private static int MODE_ASSIGN_LEAD = 3;
    /**
     * Set by onMenuClick from the row whose isSelected is true; the int default 0 is read as "no
     * member chosen".
     */
    int selectedMemberId;
    private NavigationBarFragment navigationBar;
    private EditText searchBar;
    /**
     * The EditText that already carries the TextWatcher; setupSearchListener compares it with
     * searchBar so the watcher is attached only once even though it is called from both onCreate
     * and loadUserList.
     */
    private EditText watchedSearchBar;
    private RecyclerView userRecyclerView;
    private TextView viewReportView;
    private TextView checkOutView;
    /**
     * Set to null by showNoMembers, which makes the next non-empty loadUserList build and attach a
     * fresh adapter.
     */
    private UserListAdapter userAdapter;
    private SwipeRefreshLayout swipeRefresh;
    private TextView progressText;
    // 200: team members (CRM), 300: geo users
    private int comingFrom ;
    /**
     * Page bounds sent with each fetch, recomputed by updatePaging just before the request is
     * made.
     */
    private int pageStart = 1;
    private int pageEnd = 10;
    /**
     * The query of the latest search; onUserDetails compares it with the word the finished request
     * carried and fetches again if they differ.
     */
    private String searchQuery = "";
    /**
     * Filled by the row delete button before the confirmation dialog opens, and read by deleteUser
     * and onResult.
     */
    private int deleteUserId;
    private String deleteReason;
    /**
     * Request codes for screens opened for a result. Only check-out, check-in and the invite
     * screen (which uses InviteActivity.PAGE_SIZE) trigger a tracking update and refetch in
     * onActivityResult.
     */
    private int checkOutRequestCode = 101;
    private int userMapRequestCode = 102;
    private int globalMapRequestCode = 103;
    private int reportRequestCode = 104;
    private int settingsRequestCode = 105;
    private int checkInRequestCode = 106;
    /**
     * Overwritten by onBindViewHolder with the row being bound, so bindActions and bindCheckInText
     * read the current row through it; it is not a user choice. onUserDetails treats non-null as
     * "a row has been shown".
     */
    UserRecord selectedUser = null;
    /**
     * True means the next fetch starts at page 1. setupSearch sets it; a successful fetch clears
     * it so later pages continue from the stored row count.
     */
    boolean fromStart = true;
    /**
     * When true the adapter drops its footer row, so no further page is requested by scrolling.
     */
    boolean allLoaded = false;
    /**
     * True while the search text has more than two trimmed characters, false once the text is
     * emptied.
     */
    boolean isSearching ;
    // 1 created, 2 resumed, 3 paused, 4/5/6/7 result pending while paused: success / connection error / processing error / unauthorized
    int pendingState ;
    /**
     * Rows shown by the adapter; each load replaces it with a fresh list from
     * dbHelper.getAllUsers().
     */
    ArrayList<UserRecord> userList;
    /**
     * Each task field is non-null only while its request runs; the callbacks reset it to null, and
     * the starters skip when it is set.
     */
    AssignLeadTask assignLeadRequest;
    UserDetailFetchTask userListRequest;
    GeoDeleteUserTask deleteUserRequest;
    ProgressAlertDialog progressDialog;
    SingleButtonAlertDialog alertDialog;
    DualButtonAlertDialog confirmDialog;
    /**
     * Local store the list is read back from after every fetch; updatePaging also counts its rows
     * to work out the next page.
     */
    AppDatabaseHelper dbHelper;

    /**
     * Tinted with the CRM primary color when comingFrom is 200.
     */
    private RelativeLayout headerLayout;

    private TextView dividerView;
    /**
     * Hidden for comingFrom 200 in onCreate and again in assign-lead mode by updateCheckInView.
     */
    private LinearLayout bottomDivider;
    private int userMode;
    /**
     * Lead ids from the assignLeadId extra, sent with selectedMemberId by assignLead; an empty
     * list when the extra holds null.
     */
    private ArrayList<Integer> assignLeadIds;
    /**
     * Sets the bottom bar from the stored CheckInTime. No check-in, or one from another day, shows
     * "Check In"; a check-in from today hands over to updateCheckOutView. The "Check In" text
     * matters: onClick compares the label with "check in" to choose the screen to open.
     */
    private void updateCheckInView()
    {
        if (userMode==MODE_ASSIGN_LEAD)
        {
            // Assign-lead mode has no check-in actions, so the labels are left untouched.
            bottomDivider.setVisibility(View.GONE);
        }
        else
        {
            String checked = PreferenceUtils.getString2(GCHomeActivity.this,"CheckInTime","");
            if (checked.equals("-")||checked.equals("")) {
                checkOutView.setVisibility(View.VISIBLE);
                checkOutView.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
                checkOutView.setText("Check In");
                viewReportView.setVisibility(View.VISIBLE);
                viewReportView.setGravity(Gravity.CENTER_VERTICAL);
            } else {

                try {
                    // Parsing and formatting back with the same pattern keeps only the calendar
                    // day, and DateFormat.parse ignores text after the date, so a stored value
                    // with a time part still compares by day.
                    SimpleDateFormat format = new SimpleDateFormat("MM/dd/yyyy");
                    Date checkedDate = format.parse(checked);
                    String todayDate = format.format(new Date());
                    String newCheckedDate = format.format(checkedDate);

                    AppConstants.logDebug(TAG,"strtodayDate "+todayDate);
                    AppConstants.logDebug(TAG,"newCheckedDate "+newCheckedDate);

                    // Checked in today: whether the day is finished depends on the check-out time.
                    if (todayDate.equals(newCheckedDate)) {
                       updateCheckOutView();
                    } else {

                        checkOutView.setVisibility(View.VISIBLE);
                        checkOutView.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
                        checkOutView.setText("Check In");
                        viewReportView.setVisibility(View.VISIBLE);
                        viewReportView.setGravity(Gravity.CENTER_VERTICAL);
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        }

    }
    /**
     * Runs only for a check-in made today. A check-out also made today hides the button and
     * centers the report link, so nothing more can be done that day; an older or missing check-out
     * shows "Check Out".
     */
    private void   updateCheckOutView()
    {
        String checkOut = PreferenceUtils.getString2(GCHomeActivity.this, "CheckOutTime", "");
        if (!checkOut.equals("-") && !checkOut.equals(""))
        {

            try
            {
                String todayDate;
                String newCheckedDate;
                SimpleDateFormat format = new SimpleDateFormat("MM/dd/yyyy");
                Date checkedDate = format.parse(checkOut);
                todayDate = format.format(new Date());
                newCheckedDate = format.format(checkedDate);

                AppConstants.logDebug(TAG, "strtodayDate " + todayDate);
                AppConstants.logDebug(TAG, "newCheckedDate " + newCheckedDate);

                if (todayDate.equals(newCheckedDate))
                {
                    // With the button gone, the report link takes the whole bar and is centered
                    // instead of left-aligned.
                    checkOutView.setVisibility(View.GONE);
                    viewReportView.setVisibility(View.VISIBLE);
                    viewReportView.setGravity(Gravity.CENTER);
                }
                else
                {
                    checkOutView.setVisibility(View.VISIBLE);
                    checkOutView.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
                    checkOutView.setText("Check Out");
                    viewReportView.setVisibility(View.VISIBLE);
                    viewReportView.setGravity(Gravity.CENTER_VERTICAL);
                }
            }
            catch (ParseException e)
            {
                e.printStackTrace();
            }
        }
        else
        {
            // Empty or "-" means no check-out is stored yet, so the "Check Out" action is offered.
            checkOutView.setVisibility(View.VISIBLE);
            checkOutView.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
            checkOutView.setText("Check Out");
            viewReportView.setVisibility(View.VISIBLE);
            viewReportView.setGravity(Gravity.CENTER_VERTICAL);
        }
    }

    /**
     * A confirmation while a delete is in flight is ignored. deleteUserRequest is cleared in
     * onResult.
     */
    private void deleteUser()
    {
        if(deleteUserRequest == null)
        {
            if (progressDialog != null)
            {
                progressDialog.dismiss();
                progressDialog = null;
            }
            // The progress dialog is replaced rather than stacked; onResult dismisses it, or
            // handlePendingState does when the result came while paused.
            progressDialog = ProgressAlertDialog.newInstance("deleteUser", "", false);
            progressDialog.show(getSupportFragmentManager(), "");
            deleteUserRequest = new GeoDeleteUserTask(this);
            deleteUserRequest.deleteUser(deleteUserId, deleteReason);
            deleteUserRequest.setListener(this);
        }
    }

    /**
     * Sends the chosen member and lead ids; onResult12 receives the outcome. The progress dialog
     * is shown on every call, but a second task is not started while assignLeadRequest is set.
     */
    private void assignLead()
    {
        if(progressDialog != null)
        {
            progressDialog.dismiss();
            progressDialog = null;
        }
        progressDialog = ProgressAlertDialog.newInstance("Assign Lead", "", false);
        progressDialog.show(getSupportFragmentManager(), "");

        if (assignLeadRequest == null)
        {
            // Built with the application context, unlike the fetch and delete tasks, which get
            // this activity.
            assignLeadRequest = new AssignLeadTask(getApplicationContext());
            assignLeadRequest.assignLeads(selectedMemberId, assignLeadIds);
            assignLeadRequest.setListener(this);
        }
    }



    /**
     * Opens the all-users map, passing comingFrom so that screen can tell CRM from geo users.
     */
    private void openGlobalMap()
    {

        Intent intent = new Intent(this, GCGlobalMapScreenActivity.class);
        intent.putExtra("comingFrom", comingFrom);
        startActivityForResult(intent, globalMapRequestCode);

    }

    /**
     * Invite screen for comingFrom 300; its request code InviteActivity.PAGE_SIZE is matched again
     * in onActivityResult so a successful invite refetches the list.
     */
    private void openInvite()
    {
        Intent intent = new Intent(this, InviteActivity.class);
        intent.putExtra("inviteType", 2);
        intent.putExtra("useAddressManager", false);
        this.startActivityForResult(intent, InviteActivity.PAGE_SIZE);
    }
    /**
     * Global settings screen, opened from the cart button of an admin geo-user bar.
     */
    private void openSettings()
    {
        Intent intent = new Intent(this, GCGlobalSettingActivity.class);
        startActivityForResult(intent, settingsRequestCode);
    }

    /**
     * Any earlier alert is not dismissed here; onUserDetails and handlePendingState call
     * dismissAlert before reaching this. The field then refers to the newest alert, which receives
     * this activity as listener after show.
     */
    private void showAlert(String action, String message, String buttonTitle, boolean showCloseButton)
    {
        alertDialog = SingleButtonAlertDialog.newInstance(action,message,buttonTitle,showCloseButton);
        alertDialog.show(getSupportFragmentManager(),TAG);
        alertDialog.setActionListener(this);
    }
    /**
     * Unlike showAlert, closes any open alert first so only one is on screen.
     */
    private void replaceAlert(String action, String message, String buttonTitle, boolean showCloseButton)
    {
        if (alertDialog!=null)
        {
            alertDialog.dismiss();
            alertDialog = null;
        }
        alertDialog = SingleButtonAlertDialog.newInstance(action, message, buttonTitle, showCloseButton);
        alertDialog.show(getSupportFragmentManager(),"TAG");
        alertDialog.setActionListener(this);
    }

    /**
     * showProgress only decides whether the status label is shown. A request is sent only when
     * none is running, using the CRM team path for comingFrom 200 and the geo-user path for 300;
     * any other value shows the empty state at once.
     */
    private void fetchUsers(boolean showProgress)
    {

        if (showProgress) {
            // A label already on screen keeps its current text, for example "No Members Found!",
            // rather than switching to the loading text.
            if (progressText.getVisibility() == View.GONE) {
                progressText.setVisibility(View.VISIBLE);
                if (comingFrom == 200) {
                    progressText.setText("Getting Team Mates...");
                } else {
                    progressText.setText("Getting Users...");
                }
            }
        } else {
            // Load-more and search fetches run without the label, leaving the list visible.
            progressText.setVisibility(View.GONE);
        }
        AppConstants.logDebug("List","getUserList ");
        // A call made while a request is running is dropped; onUserDetails repeats a changed
        // search and the footer row repeats a page request.
        if(userListRequest == null ) {

            userListRequest = new UserDetailFetchTask(this);
            // Must run before the request so pageStart and pageEnd reflect the current fromStart.
            updatePaging();
            userListRequest.setListener(this);
            if (comingFrom == 200) {
                userListRequest.requestUserDetails(pageStart, pageEnd, searchQuery, "CRM/MyTeamWithGCDetail",fromStart);
            } else if (comingFrom == 300) {
                userListRequest.requestUserDetails(pageStart, pageEnd, searchQuery, "GeoUserDetail",fromStart);
            } else {
                // Cleared again so a later call can try once more instead of being blocked by a
                // request that was never sent.
                userListRequest = null;
                progressText.setVisibility(View.GONE);
                showNoMembers();
            }
        }
    }

    /**
     * Every new query restarts paging at page 1. An empty word shows the progress label, while a
     * real query keeps the list visible. If a request is running, this call is dropped, and the
     * check at the end of onUserDetails catches up.
     */
    private void setupSearch(String searchWord)
    {
        AppConstants.logDebug("List","settingUpSearch "+ searchWord);
        this.searchQuery = searchWord;
        this.fromStart = true;
        // Resetting allLoaded brings the footer row back, so the new result set can page further.
        this.allLoaded = false;
        if (searchWord.isEmpty()) {
            fetchUsers(true);
        } else {
            fetchUsers(false);
        }

    }

    private void showKeyboard()
    {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // SHOW_FORCED asks for the keyboard even when the field did not get focus from a normal
        // tap.
        imm.showSoftInput(searchBar, InputMethodManager.SHOW_FORCED);
    }

    private void dismissAlert()
    {
        if (alertDialog != null)
        {
            alertDialog.dismiss();
            alertDialog = null;
        }
    }

    /**
     * Builds and adds the navigation bar fragment once; onResume calls this every time, and the
     * null check keeps it from being added twice. Title and button set depend on comingFrom,
     * userMode and, for geo users, the IsAdminInvite preference.
     */
    private void setupNavigationBar()
    {
        if (navigationBar == null)
        {
            if (comingFrom == 200)
            {
            	if (userMode==MODE_ASSIGN_LEAD)
            	{
            		navigationBar = NavigationBarFragment.newInstance("View Team", true, true,false, false);
            	}
            	else
            	{
            		navigationBar = NavigationBarFragment.newInstance("My Team", true, true,false, false);
            	}	
            }
            else if (comingFrom == 300)
            {
                // Only IsAdminInvite users get the invite (filter) and settings (cart) buttons.
                // onFilterClick and onCartClick also act only for comingFrom 300.
                if (PreferenceUtils.getBoolean2(this, "IsAdminInvite", false))
                {
                    navigationBar = NavigationBarFragment.newInstance("Users", true, true, true, true);
                }
                else
                {
                    navigationBar = NavigationBarFragment.newInstance("User", true, true, false, false);
                }
            }
            else
            {
                navigationBar = NavigationBarFragment.newInstance("Users", true, true, false, false);
            }
            // Styling waits for the fragment's view-created callback, where its buttons and title
            // view are read and set.
            navigationBar.setViewCreatedListener(new NavigationBarFragment.ViewCreatedListener()
            {
                @Override
                public void onViewCreated()
                {
                    navigationBar.backButton.setTextSize(26);
                    navigationBar.backButton.setTypeface(Application.fontAwesome);
                    navigationBar.backButton.setText(getResources().getString(R.string.fa_icon_back));
                    
                    // In assign-lead mode the menu button confirms the assignment (see
                    // onMenuClick); in the other modes it shows the globe icon and opens the
                    // global map.
                    if (comingFrom == 200)
                    {
                    	if (userMode == MODE_ASSIGN_LEAD)
                    	{
                    		navigationBar.menuButton.setText("k");
                    		navigationBar.menuButton.setTypeface(Application.geoCalendarFont);
                    	}
                    	else
                    	{
                    		navigationBar.menuButton.setTypeface(Application.geoCalendarFont);
                    		navigationBar.menuButton.setText(getResources().getString(R.string.gc_icon_globe));	
                    	}
                    	
                    }
                    else if (comingFrom == 300)
                    {
                        navigationBar.menuButton.setTypeface(Application.geoCalendarFont);
                        navigationBar.menuButton.setText(getResources().getString(R.string.gc_icon_globe));
                        if(PreferenceUtils.getBoolean2(GCHomeActivity.this,"IsAdminInvite",false)){
                            navigationBar.filterButton.setTypeface(Application.geoCalendarFont);
                            navigationBar.filterButton.setText(getResources().getString(R.string.gc_icon_plus));
                            navigationBar.cartButton.setTypeface(Application.geoCalendarFont);
                            navigationBar.cartButton.setText(getResources().getString(R.string.gc_icon_setting));
                        }
                    }

                    // CRM lists use white text on the CRM primary color; all others use black on
                    // the app background color.
                    if(comingFrom==200)
                    {
                        navigationBar.backButton.setTextColor(Color.WHITE);
                        navigationBar.titleView.setTextColor(Color.WHITE);
                        navigationBar.cartButton.setTextColor(Color.WHITE);
                        navigationBar.menuButton.setTextColor(Color.WHITE);
                        navigationBar.filterButton.setTextColor(Color.WHITE);
                        navigationBar.baseLayout.setBackgroundColor(getResources().getColor(R.color.crm_primary_color));

                    }
                    else
                    {
                        navigationBar.backButton.setTextColor(Color.BLACK);
                        navigationBar.titleView.setTextColor(Color.BLACK);
                        navigationBar.cartButton.setTextColor(Color.BLACK);
                        navigationBar.menuButton.setTextColor(Color.BLACK);
                        navigationBar.filterButton.setTextColor(Color.BLACK);
                        navigationBar.baseLayout.setBackgroundColor(getResources().getColor(R.color.appBGColor));
                    }
                }
            });
            // onUserDetails writes navigationBar.memberCountView after each successful fetch.
            navigationBar.setActionListener(this);
            FragmentTransaction transaction = this.getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.navigationBar, navigationBar);
            transaction.commit();
        }
    }

    /**
     * Decides tracking from attendance: checked in but not out starts location tracking, checked
     * in and out raises the stop flag, and any other state changes nothing.
     */
    private void configureTracking()
    {
        if (AttendanceRecord.isCheckedIn(GCHomeActivity.this) && !AttendanceRecord.isCheckedOut(GCHomeActivity.this))
        {
            // Only when the isAutoStart preference is false and the device manufacturer matches
            // the string checked, another package's auto-start settings screen is opened before
            // tracking starts.
            if (!PreferenceUtils.getBoolean2(this, "isAutoStart", false) && "xiaomi".equalsIgnoreCase(android.os.Build.MANUFACTURER))
            {
                try {
                    Class.forName("com.miui.permcenter.autostart.AutoStartManagementActivity");
                    Intent intent = new Intent();
                    intent.setComponent(new ComponentName("com.miui.securitycenter", "com.miui.permcenter.autostart.AutoStartManagementActivity"));
                    startActivity(intent);
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                }

            }

            startLocationService();
        }
        else if(AttendanceRecord.isCheckedIn(GCHomeActivity.this) && AttendanceRecord.isCheckedOut(GCHomeActivity.this))
        {
           stopUserTracking();
        }

    }

    /**
     * Only raises the isStopLocationService preference and logs; no service call is made here.
     */
    private void stopUserTracking()
    {
        PreferenceUtils.saveBoolean(GCHomeActivity.this, "isStopLocationService", true);
        AppConstants.logDebug("CRMLeadList", "stopUserTracking on Check Out");
    }

    /**
     * Four cases. Service not running with entire-day tracking on: clear the stop flag, start
     * LocationManager with its three extras and schedule the alarm. Not running without it: raise
     * the stop flag. Running without it: raise the stop flag. Running with it: nothing changes.
     */
    private void startLocationService()
    {
        if (!AlarmScheduler.isServiceRunning(LocationManager.class,GCHomeActivity.this))
        {
            if (PreferenceUtils.getBoolean2(this, "IsEntireDayTracking", false))
            {
                PreferenceUtils.saveBoolean(GCHomeActivity.this, "isStopLocationService", false);
                AppConstants.logDebug("GCHomeActivity", "service not running starting");
                Intent locationService = new Intent(this, LocationManager.class);
                locationService.putExtra("isReverserGeoLocationEnable", true);
                locationService.putExtra("isLocalSaved", true);
                locationService.putExtra("isLocationSynced", true);
                this.startService(locationService);
                AlarmScheduler.scheduleFromNow(this);
            }
            else
            {
                PreferenceUtils.saveBoolean(GCHomeActivity.this, "isStopLocationService", true);
            }
        }
        else
        {
            AppConstants.logDebug("GCHomeActivity", "Service already running");

            if (!PreferenceUtils.getBoolean2(this, "IsEntireDayTracking", false))
            {
                PreferenceUtils.saveBoolean(GCHomeActivity.this, "isStopLocationService", true);
            }
        }
    }


    /**
     * Attaches the search TextWatcher. Clearing the text restarts an empty search; more than two
     * trimmed characters run a search, so "ab" sends nothing and "abc" searches for "abc". The
     * first typed character adds a clear icon and a touch listener that empties the field.
     */
    private void setupSearchListener()
    {
        if (watchedSearchBar == searchBar)
        {
            return;
        }
        watchedSearchBar = searchBar;
        searchBar.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                if (s.toString().isEmpty())
                {
                    // The geo-user bar goes back to showing only the search icon when empty; the
                    // CRM bar keeps whatever drawables it has.
                    if (comingFrom != 200) {
                        searchBar.setCompoundDrawablesWithIntrinsicBounds(android.R.drawable.ic_menu_search, 0, 0, 0);

                    }

                    isSearching = false;
                    setupSearch("");
                }
                else
                {
                    if (s.toString().trim().length() > 2)
                    {
                        isSearching = true;
                        setupSearch(s.toString().trim());
                    }
                }

                // Rebinds rows at once, even though new search results arrive later through
                // onUserDetails.
                if (userAdapter != null) {
                    userAdapter.notifyDataSetChanged();
                }
              
            }

            @Override
            public void afterTextChanged(Editable s)
            {

                // Only the step to one character installs the icon and touch listener; longer text
                // leaves them as set.
                if (s.toString().length() == 1)
                {
                    if (comingFrom == 200)
                    {
                        searchBar.setCompoundDrawablesWithIntrinsicBounds(0, 0, android.R.drawable.ic_menu_close_clear_cancel, 0);
                    }
                    else
                    {
                        searchBar.setCompoundDrawablesWithIntrinsicBounds(android.R.drawable.ic_menu_search, 0, android.R.drawable.ic_menu_close_clear_cancel, 0);
                    }
                    // A View keeps a single OnTouchListener, so on the CRM bar this replaces the
                    // activity's onTouch set in onCreate.
                    searchBar.setOnTouchListener(new View.OnTouchListener()
                    {
                        @Override
                        public boolean onTouch(View v, MotionEvent event)
                        {
                            boolean result = true;
                            if (event.getAction() == MotionEvent.ACTION_UP)
                            {
                                // Index 2 of getCompoundDrawables is the right-hand drawable, the
                                // clear icon set above.
                                if (searchBar.getCompoundDrawables()[2] != null)
                                {
                                    // Hit test for the clear icon: with a 600 px wide bar and a 48
                                    // px wide icon, a release at x 552 or more clears the text.
                                    if (event.getX() >= (searchBar.getWidth()
                                            - searchBar.getCompoundDrawables()[2].getBounds().width()))
                                    {
                                        searchBar.setText("");
                                        return result;
                                    }
                                }
                                else
                                {
                                    showKeyboard();
                                }
                            }
                            // Returning false outside the icon lets the EditText handle the touch
                            // itself, so focus and cursor placement still work.
                            return false;
                        }
                    });
                }
            }
        });
    }

    /**
     * Reloads userList from the database and shows it. The first non-empty load creates the
     * adapter and attaches the search listener; later loads only notify. An empty table shows the
     * empty state. The adapter reads the userList field, so replacing the list object is enough
     * before notifying.
     */
    private void loadUserList()
    {
        if (userList != null)
        {
            userList = null;
        }
        userList = dbHelper.getAllUsers();
        AppConstants.logDebug("List","loadUserList "+ userList.size());
        if (progressText.getVisibility() == View.VISIBLE)
        {
            progressText.setVisibility(View.GONE);
        }
        searchBar.setVisibility(View.VISIBLE);
        userRecyclerView.setVisibility(View.VISIBLE);

        if (userList.size() > 0) {
            if (userAdapter == null) {
                userAdapter = new UserListAdapter();
                userRecyclerView.setAdapter(userAdapter);
                setupSearchListener();
            } else {
                userAdapter.notifyDataSetChanged();
            }
            // Swipe-to-refresh is set up only once rows exist.
            enableListRefreshing();
        } else {
            showNoMembers();
        }
    }

    /*showNoMembers
    is called when list is empty*/

    private void showNoMembers()
    {
        // Dropping the adapter makes the next non-empty loadUserList build a new one; the search
        // bar stays visible so the query can still change.
        userAdapter = null;
        userRecyclerView.setAdapter(userAdapter);
        progressText.setVisibility(View.VISIBLE);
        progressText.setText("No Members Found!");
        searchBar.setVisibility(View.VISIBLE);
        userRecyclerView.setVisibility(View.GONE);
    }

    /**
     * Finds the swipe container and hooks it up once. A pull restarts from page 1 with an empty
     * query through setupSearch; the search bar text is not touched.
     */
    private void enableListRefreshing()
    {
      if (swipeRefresh == null)
        {
            swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipeContainer);
            swipeRefresh.setColorSchemeResources(R.color.colorPrimary);
            swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener()
            {
                @Override
                public void onRefresh()
                {
                    AppConstants.logDebug("List","enableListRefreshing");
                    setupSearch("");
                }
            });
        }
    }

    // result: 3 completed, -1 no data, 404 unauthorized, 2 processing error, 1 connection error
    @Override
    public void onUserDetails(int result, int recordCount, String searchWord)
    {
        // Cleared first so the fetchUsers calls below, and those from the footer row, can start a
        // new request.
        userListRequest = null;

        if (swipeRefresh != null)
        {
            swipeRefresh.setRefreshing(false);
        }
        if(progressDialog != null)
        {
            progressDialog.dismiss();
            progressDialog = null;
        }

        dismissAlert();

        if (result == 3)
        {
            // While paused the new page is not shown; parking 4 makes handlePendingState call
            // fetchUsers on resume.
            if (pendingState == 3)
            {
                pendingState = 4;
            }
            else
            {
                // Later fetches continue after the rows now stored; updatePaging uses the database
                // count for the next pageStart.
                fromStart = false;
                if (userList != null) {
                    userList.clear();
                }
                userList = dbHelper.getAllUsers();
                AppConstants.logDebug("userDetails","userDetails "+ userList.size());
                // Count label: exactly one row gives "1 member", every other count, 0 included,
                // takes the plural.
                if (userList.size() != 1) {
                    navigationBar.memberCountView.setText(userList.size() + " members");
                } else {
                    navigationBar.memberCountView.setText(userList.size() + " member");
                }

                // Once the stored rows reach the server's recordCount the footer goes away; with
                // recordCount 23, 20 stored rows keep it and 23 remove it.
                if (userList.size() >= recordCount)
                {
                    AppConstants.logDebug("List","entireListLoaded is loaded");
                    allLoaded = true;
                }
                loadUserList();
            }
        }
        else if (result == -1)
        {
            if (pendingState == 3)
            {
                // "No data" while paused is parked like a success, so the page is fetched again
                // on resume.
                pendingState = 4;
            }
            else
            {
                // No data on a first page means nothing matches, so the empty state is shown; on a
                // later page it only means paging is finished.
                if(fromStart)
                {
                    // selectedUser is non-null only after a row has been bound, so userList is
                    // known to exist before it is cleared.
                    if (selectedUser != null)
                    {
                        userList.clear();
                    }
                    showNoMembers();
                }
                else
                {
                    allLoaded = true;
                    loadUserList();
                }


            }

        }
        else if (result == 404)
        {
            if (pendingState == 3)
            {
                pendingState = 7;
            }
            else
            {
                // The "unauthorized" action makes onSingleActionClicked clear verification and
                // return to the home screen.
                showAlert("unauthorized", "Unable to authenticate user!!", "OK", true);
            }
        }
        else if (result == 2)
        {
            if (pendingState == 3)
            {
                pendingState = 6;
            }
            else
            {
                showAlert("", "Processing Error", "OK", true);
            }
        }
        else if (result == 1)
        {
            if (pendingState == 3)
            {
                pendingState = 5;
            }
            else
            {
                showAlert("", "Connection Error", "OK",  true);
            }
        }
        // The check uses != on the two String references, so it passes whenever they are different
        // objects. The repeat goes through setupSearch, which restarts at page 1.
        if(searchQuery!=searchWord)
        {
            // A query of at most one character is fetched as an empty query.
            if (searchQuery.length() <= 1)
            {
                searchQuery="";
            }
            setupSearch(searchQuery);
        }
    }

    @Override
    public void onResult12(Integer result)
    {
        assignLeadRequest = null;
        if (progressDialog != null)
        {
            progressDialog.dismiss();
            progressDialog = null;
        }
        if (result == 3)
        {
            setResult(RESULT_OK, new Intent());
            finish();
            // finish() does not end this method, so a success that arrives while paused still
            // records 4.
            if (pendingState == 3)
            {
                pendingState = 4;
            }
        }
        else if (result != -1)
        {
            if (result == 404)
            {
                if (pendingState == 3)
                {
                    pendingState = 6;
                }
            }
            else if (result == 2)
            {
                if (pendingState == 3)
                {
                    pendingState = 6;
                }
            }
            else if (result == 1 && pendingState == 3)
            {
                pendingState = 5;
            }
        }
    }

    @Override
    public void onSingleActionClicked(String action)
    {
        dismissAlert();
        // "unauthorized" clears isVerified and returns to HomeActivity with CLEAR_TOP and the EXIT
        // extra. "countriesError" (Try Again) loads the list again. Every other action only closes
        // the alert.
        if (action.equals("unauthorized"))
        {
            AppConstants.logDebug(TAG, "unauthorized");
            PreferenceUtils.saveBoolean(this, "isVerified", false);
            Intent intent = new Intent(getApplicationContext(), HomeActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("EXIT", true);
            startActivity(intent);
            finish();
        }
        else if (action.equals("countriesError"))
        {
            // "countriesError" is the action of the Try Again alerts shown by handlePendingState,
            // so this repeats the list fetch.
            fetchUsers(true);
        }
    }

    @Override
    public void onResult(Integer result)
    {
        if (progressDialog!=null && pendingState != 3)
        {
            progressDialog.dismiss();
            progressDialog = null;
        }

        deleteUserRequest = null;
        if (result == 3)
        {
            if (pendingState != 3)
            {

                // Removes the first in-memory row with the deleted id; loadUserList then reads the
                // list again from the database, so it is dbHelper.deleteUser that keeps the row
                // out.
                for (int i=0; i<userList.size(); i++)
                {
                    UserRecord user = userList.get(i);
                    if (deleteUserId == user.userId)
                    {
                        userList.remove(i);
                        break;
                    }
                }
                dbHelper.deleteUser(deleteUserId);
                loadUserList();
            }
            else
            {
                // A success parked while paused leads to a full refetch on resume rather than a
                // local removal.
                pendingState = 4;
            }
        }
        else if (result == 404)
        {
            if (pendingState == 3)
            {
                pendingState = 7;
            }
            else
            {
                showAlert("unauthorized", "Unable to authenticate user!!", "OK", true);
            }
        }
        else if (result == 2)
        {
            if (pendingState == 3)
            {
                pendingState = 6;
            }
            else
            {
                showAlert("", "Processing Error", "OK", true);
            }
        }
        else if (result == 1)
        {
            if (pendingState == 3)
            {
                pendingState = 5;
            }
            else
            {
                showAlert("", "Connection Error", "OK", true);
            }
        }
    }


    /**
     * Replays a result parked while paused: 4 refetches, 5 and 6 show Try Again alerts whose
     * action refetches, and 7 shows the unauthorized alert. Open dialogs are closed first so only
     * the replayed alert is on screen. onResume calls it before resetting pendingState to 2.
     */
    public void handlePendingState()
    {

        if (progressDialog != null)
        {
            progressDialog.dismiss();
            progressDialog = null;
        }
        dismissAlert();
        if (pendingState == 4)
        {
            fetchUsers(true);
        }
        else if (pendingState == 5)
        {
            showAlert("countriesError","Connection Error", "Try Again",true);
        }
        else if (pendingState == 6)
        {
            showAlert("countriesError","Processing Error", "Try Again", true);
        }
        else if (pendingState == 7)
        {
            showAlert("unauthorized", "Unable to authenticate user!!", "OK", true);
        }
    }

    @Override
    public void onFirstActionClicked(String action)
    {
        if (confirmDialog != null)
        {
            confirmDialog.dismiss();
            confirmDialog = null;
        }
        if (action.equals("appClose"))
        {
            System.exit(0);
        }
        else
        {
            deleteUser();
        }
    }

    @Override
    public void onSecondActionClicked(String action)
    {
        if (confirmDialog != null)
        {
            confirmDialog.dismiss();
            confirmDialog = null;
        }
    }


    /**
     * Works out the next page from stored rows. fromStart gives 1 and 11; otherwise with 20 rows
     * stored pageStart becomes 21 and pageEnd 31. Starting at page 1 also clears allLoaded so the
     * footer returns.
     */
    void updatePaging()
    {
        if(fromStart)
        {
            pageStart = 1;
        }
        else
        {
            pageStart =dbHelper.getAllUsers().size()+1;
        }
        pageEnd = pageStart+10;
        if (pageStart == 1)
        {
            allLoaded = false;
        }
    }

    @Override
    public void onBackClick()
    {
          onBackPressed();
    }

    @Override
    public void onCartClick()
    {
        if (comingFrom == 300)
        {
            openSettings();
        }
    }

    @Override
    public void onFilterClick()
    {
        if (comingFrom == 300)
        {
            openInvite();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        searchBar.setText("");
    	if (((requestCode == InviteActivity.PAGE_SIZE) || (requestCode == checkOutRequestCode) || (requestCode == checkInRequestCode)) && resultCode == RESULT_OK)
        {
            // Attendance may just have changed, so tracking is decided again before the list is
            // refreshed.
            configureTracking();

            fetchUsers(true);
        }
        else if (resultCode == RESULT_CANCELED && userList != null)
        {
            for (int i=0; i<userList.size(); i++)
            {
                userList.get(i).isCheckedIn = false;
            }
            if (userAdapter != null)
            {
                userAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onBackPressed()
    {
        if (userMode==MODE_ASSIGN_LEAD) 
        {
        	setResult(RESULT_CANCELED, new Intent());
        	finish();
        }
        else if (searchBar.getText().toString().trim().isEmpty())
        {
            finish();
        }
        else
        {
            searchBar.setText("");
        }
    }

    @Override
    public void onMenuClick()
    {
    	if (userMode==MODE_ASSIGN_LEAD)
        {
    		// At most one row is selected, because the radio click clears every other row before
    		// marking its own.
    		for (UserRecord user : userList)
    		{
    			if (user.isSelected)
    			{
    				selectedMemberId = user.userId;
    			}
    		}
    		if (selectedMemberId == 0)
    		{
    			replaceAlert("", "Please select Team Member to proceed", "OK",  true);
    		}
    		else
    		{
    			assignLead();
    		}
    	}
    	else
    	{
    		openGlobalMap();
    	}	
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.viewReportTextView:
                if (comingFrom == 200)
                {

                    Intent intent = new Intent(this, CRMMyTimelineActivity.class);
                    intent.putExtra("userId", (PreferenceUtils.getInt2(this,"userID", -1)));
                    intent.putExtra("userName", (PreferenceUtils.getString2(this,"name", "")));
                    startActivity(intent);
                }
                else
                {
                    AppConstants.logDebug("NEW ACTIVITY","open GCUserReportActivity");
                    Intent intent = new Intent(this, GCUserReportActivity.class);
                    intent.putExtra("userID", PreferenceUtils.getInt2(this, "userID", -1));
                    startActivityForResult(intent, reportRequestCode);
                }
                break;
            case R.id.checkOutTextView:
                // The label set by updateCheckInView and updateCheckOutView decides the screen:
                // "Check In" in any case opens check-in, any other text opens check-out.
                if(checkOutView.getText().toString().toLowerCase().equals("check in")) {
                    Intent intent = new Intent(this, GCCheckedInActivity.class);
                    intent.putExtra("comingFrom", comingFrom);
                    startActivityForResult(intent,checkInRequestCode);
                }else{
                    Intent intent = new Intent(this, GCCheckedOutActivity.class);
                    intent.putExtra("comingFrom", comingFrom);
                    startActivityForResult(intent,checkOutRequestCode);
                }

                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gchome);
        dividerView=(TextView)findViewById(R.id.crm_divider);
        // 1 marks a fresh activity; onResume only replays states 4 to 7, so nothing is replayed on
        // first start.
        pendingState = 1;
        if(getIntent()!=null) {
            if (getIntent().hasExtra("comingFrom")) {
                comingFrom = getIntent().getIntExtra("comingFrom", -1);
            }
        }
        bottomDivider = (LinearLayout)findViewById(R.id.bottomDivider);
        progressText = (TextView)findViewById(R.id.progressTextView);
        progressText.setTypeface(Application.robotoRegular);
        headerLayout = (RelativeLayout)findViewById(R.id.realative);
        if (comingFrom == 200)
        {
            searchBar = (EditText)findViewById(R.id.searchBarCrm);
            searchBar.setTypeface(Application.robotoRegular);
            searchBar.setTextColor(Color.WHITE);
            // The activity's onTouch shows the keyboard on tap until afterTextChanged installs the
            // clear-icon listener.
            searchBar.setOnTouchListener(this);
            headerLayout.setBackgroundColor(this.getResources().getColor(R.color.crm_primary_color));
            searchBar.setVisibility(View.VISIBLE);
            dividerView.setVisibility(View.VISIBLE);
            bottomDivider.setVisibility(View.GONE);

            try
            {

                // Sets TextView's private mCursorDrawableRes by reflection to give the white-text
                // bar a visible cursor; if any step throws, the exception is ignored and the
                // default cursor stays.
                java.lang.reflect.Field f = TextView.class.getDeclaredField("mCursorDrawableRes");
                f.setAccessible(true);
                f.set(searchBar, R.drawable.color_lightblack);
                searchBar.setLongClickable(false);

            }

            catch (Exception ignored) {
            }

            progressText.setText("Getting Team Mates...");
            // hasExtra is true even when the stored list is null, hence the empty-list fallback
            // below.
            if (getIntent().hasExtra("assignLeadId"))
            {
            	assignLeadIds = getIntent().getIntegerArrayListExtra("assignLeadId");
                if (assignLeadIds == null)
                {
                	assignLeadIds = new ArrayList<Integer>();
                }
            	userMode = MODE_ASSIGN_LEAD;
            }
            else
            {	
            	userMode = MODE_MY_TEAM;
            }
        }
        else
        {
            progressText.setText("Getting Users...");	
            userMode = MODE_USERS;
            searchBar = (EditText)findViewById(R.id.searchBar);
            searchBar.setTypeface(Application.robotoRegular);
            searchBar.setVisibility(View.VISIBLE);
        }
        // Opens the local database by name at version 1; the same helper serves every later read
        // and delete in this screen.
        dbHelper = new AppDatabaseHelper(this, "geocalender.db", null, 1);
        userRecyclerView = (RecyclerView)findViewById(R.id.listOfUsers);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
        userRecyclerView.setLayoutManager(layoutManager);
        userRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener()
        {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState)
            {
                super.onScrollStateChanged(recyclerView, newState);
                // The keyboard is hidden once scrolling stops.
                if (newState == RecyclerView.SCROLL_STATE_IDLE)
                {
                    AppConstants.hideKeyboard(GCHomeActivity.this, userRecyclerView);
                }
            }
        });
        viewReportView = (TextView)findViewById(R.id.viewReportTextView);
        viewReportView.setTypeface(Application.robotoRegular);
        viewReportView.setOnClickListener(this);
        checkOutView = (TextView)findViewById(R.id.checkOutTextView);
        checkOutView.setTypeface(Application.robotoRegular);
        checkOutView.setOnClickListener(this);

        configureTracking();

        fetchUsers(true);
        // Also attached here because loadUserList adds the watcher only when it first creates an
        // adapter.
        setupSearchListener();

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        if (keyCode == KeyEvent.KEYCODE_ENTER)
        {
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        // 3 marks the activity as paused; every task callback checks for it and parks its result
        // instead of showing UI.
        pendingState = 3;
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Only states 4 to 7 carry a parked result; 1 and 2 mean nothing is waiting.
        if (pendingState == 4 || pendingState == 5 || pendingState == 6 || pendingState == 7)
        {
            handlePendingState();
        }
        pendingState = 2;
        setupNavigationBar();
        // Attendance may have changed in another screen, so the bottom bar is recomputed on every
        // resume.
        updateCheckInView();
    }

    @Override
    protected void onStop()
    {
        super.onStop();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event)
    {

        boolean result = false;
        if (event.getAction() == MotionEvent.ACTION_UP)
        {
            result = true;
            switch (v.getId())
            {
                case R.id.searchBarCrm:
                    showKeyboard();
                    searchBar.setCursorVisible(true);
                    break;
            }
        }
        return result;
    }

/**
 * Adapter over userList plus one footer row while more pages remain. It shares activity state:
 * binding sets selectedUser and may call fetchUsers, and row actions write deleteUserId,
 * isSelected and isCheckedIn.
 */
private class UserListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{

    private Drawable background;

    private boolean isFooterPosition(int position)
    {
        if (position == userList.size())
        {
            return true;
        }
        return false;
    }

    @Override
    public int getItemCount()
    {
        int count = userList.size() + 1;
        if (allLoaded)
        {
            count = userList.size();
        }
        return count;
    }

    // view type 0: user row, 1: load-more footer
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        switch (getItemViewType(position))
        {
            case 0:
                UserViewHolder userHolder = (UserViewHolder) holder;
                // Stored in the shared field so bindActions and bindCheckInText below read this
                // row.
                selectedUser = userList.get(position);
                // The viewer's own row and super-admin rows cannot be swiped, so they never show
                // the delete action.
                if ((PreferenceUtils.getInt2(GCHomeActivity.this, "userID", -1) == selectedUser.userId) || (selectedUser.isSuperAdmin))
                {
                    userHolder.swipeLayout.setLockDrag(true);
                }
                else
                {
                    userHolder.swipeLayout.setLockDrag(false);
                }
                // isCheckedIn holds the swipe-open state; onSwipeOpened sets it, so rebinding
                // keeps one row open and closes the rest.
                if(selectedUser.isCheckedIn)
                {
                    userHolder.swipeLayout.open(true);
                }
                else
                {
                    userHolder.swipeLayout.close(true);
                }
                userHolder.bindActions();

                background = getApplicationContext().getResources().getDrawable(R.drawable.audio_circle_in_left);
                // remark must be a color string that Color.parseColor accepts, such as #RRGGBB;
                // any other value makes it throw IllegalArgumentException.
                background.setColorFilter(Color.parseColor(selectedUser.remark), PorterDuff.Mode.SRC_ATOP);

                // setBackground exists from API 16; older releases use setBackgroundDrawable.
                if (Build.VERSION.SDK_INT >= 16) {
                    userHolder.initialView.setBackground(background);
                }else{
                    userHolder.initialView.setBackgroundDrawable(background);
                }
                userHolder.initialView.setText(Application.getInitials(selectedUser.userName));
                userHolder.nameView.setText(selectedUser.userName);
                userHolder.initialView.setVisibility(View.VISIBLE);
                userHolder.nameView.setPadding(0,0,0,0);
                break;
            case 1:
                ProgressViewHolder progressHolder = (ProgressViewHolder) holder;
                // Binding the footer asks for the next page. fetchUsers drops the call while a
                // request runs, and fromStart is false after the first success, so the page
                // continues from the stored row count.
                if ((!allLoaded) && (holder.getAdapterPosition() >= userList.size()))
                {
                    fetchUsers(false);
                    progressHolder.loadMoreProgress.setVisibility(View.VISIBLE );
                }
                else
                {
                    progressHolder.loadMoreProgress.setVisibility(View.GONE);
                }
                break;
        }
    }

    @Override
    public int getItemViewType(int position)
    {
        if (isFooterPosition(position)) {
            return 1;
        }
        return 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        RecyclerView.ViewHolder holder;
        switch (viewType)
        {
            case 1:
                View footerView = LayoutInflater.from(parent.getContext()).inflate(R.layout.lazylist_progress, parent, false);
                holder =  new ProgressViewHolder(footerView);
                break;
            case 0:
                View rowView = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_user_list, parent, false);
                holder =  new UserViewHolder(rowView);
                break;
            // Any other view type falls back to a user row.
            default:
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_user_list, parent, false);
                holder =  new UserViewHolder(view);
        }
        return holder;
    }

    private SpannableString buildNameSpan(String text)
    {
        SpannableString name = new SpannableString(text);
        name.setSpan(new StyleSpan(Application.robotoRegular.getStyle()), 0, name.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        name.setSpan(new ForegroundColorSpan(GCHomeActivity.this.getResources().getColor(R.color.umjoinred)), 0, name.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        name.setSpan(new RelativeSizeSpan(0.8f), 0, name.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return name;
    }

    // ViewHolders
    class UserViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, SwipeRevealLayout.SwipeRevealListener
    {
        TextView initialView;
        TextView nameView;
        TextView checkInView;
        ImageView locationButton;
        ImageView reportButton;
        SwipeRevealLayout swipeLayout;
        TextView deleteTextView;
        FrameLayout deleteLayout;
        private TextView radioButton;
        private ImageView activitiesButton;
        RelativeLayout userRow;

        public UserViewHolder(View itemView)
        {
            super(itemView);
            initialView = (TextView)itemView.findViewById(R.id.initialNameImageView);
            initialView.setTypeface(Application.robotoRegular);
            nameView = (TextView)itemView.findViewById(R.id.nameTextView);
            nameView.setTypeface(Application.robotoRegular);
            checkInView = (TextView)itemView.findViewById(R.id.checkInTextView);
            checkInView.setTypeface(Application.robotoRegular);
            locationButton = (ImageView)itemView.findViewById(R.id.userLocationImageView);
            locationButton.setOnClickListener(this);
            reportButton = (ImageView)itemView.findViewById(R.id.viewReportImageView);
            reportButton.setOnClickListener(this);
            swipeLayout = (SwipeRevealLayout)itemView.findViewById(R.id.swipelayout);
            swipeLayout.setSwipeListener(this);
            deleteTextView = (TextView)itemView.findViewById(R.id.deleteSwipeTextView);
            deleteTextView.setTypeface(Application.robotoRegular);
            deleteLayout = (FrameLayout)itemView.findViewById(R.id.deletelayout);
            deleteLayout.setOnClickListener(this);
            userRow = (RelativeLayout)itemView.findViewById(R.id.userListActivity);
            userRow.setOnClickListener(this);
            radioButton = (TextView)itemView.findViewById(R.id.txtRadioButton);
            radioButton.setTypeface(Application.cogSalesFont);
            radioButton.setOnClickListener(this);
            activitiesButton = (ImageView)itemView.findViewById(R.id.imgActivities);
            activitiesButton.setOnClickListener(this);
        }

        @Override
        public void onClick(View v)
        {
            // Every action below indexes userList with this adapter position.
            int position = getAdapterPosition();
            switch (v.getId())
            {
                case R.id.viewReportImageView:
                    if (comingFrom == 200)
                    {
                        Intent intent = new Intent(GCHomeActivity.this, CRMMyTimelineActivity.class);
                        intent.putExtra("userId", userList.get(position).userId);
                        intent.putExtra("userName", userList.get(position).userName);
                        startActivity(intent);
                    }
                    else
                    {
                        Intent intent = new Intent(GCHomeActivity.this, GCUserReportActivity.class);
                        intent.putExtra("userID", userList.get(position).userId);
                        startActivityForResult(intent, reportRequestCode);
                    }
                    break;
                case R.id.userLocationImageView:
                    Intent intent = new Intent(GCHomeActivity.this, GCUserMapScreenActivity.class);
                    intent.putExtra("userDetail", userList.get(position));
                    startActivityForResult(intent, userMapRequestCode);
                    break;
                case R.id.deletelayout:
                    UserRecord user = userList.get(position);
                    deleteUserId = user.userId;
                    // The delete confirmation uses TAG as its action, which onFirstActionClicked routes
                    // to deleteUser.
                    deleteReason = "0";
                    if (confirmDialog != null)
                    {
                        confirmDialog.dismiss();
                        confirmDialog = null;
                    }
                    confirmDialog = DualButtonAlertDialog.newInstance(TAG, getResources().getString(R.string.delete_user),  "YES", "NO");
                    confirmDialog.setActionListener(GCHomeActivity.this);
                    confirmDialog.show(GCHomeActivity.this.getSupportFragmentManager(), TAG);
                    break;
                case R.id.txtRadioButton:
                    // Clears every other selection first, so at most one row is selected;
                    // notifyDataSetChanged redraws all radio glyphs.
                    UserRecord selectedRadioUser = userList.get(position);
                    for (int i=0; i<userList.size(); i++)
                    {
                        if (userList.get(i).isSelected)
                        {
                            userList.get(i).isSelected = false;
                        }
                    }
                    selectedRadioUser.isSelected = true;
                    UserListAdapter.this.notifyDataSetChanged();
                    break;
                case R.id.imgActivities:
                    // The plan screen receives the id under the key "UserId", not "userId" or
                    // "userID" as elsewhere.
                    Intent intentTeamMembersPlanActivity = new Intent(getApplicationContext(), CRMTeamMembersPlanActivity.class);
                    intentTeamMembersPlanActivity.putExtra("UserId", userList.get(position).userId);
                    startActivity(intentTeamMembersPlanActivity);
                    break;
            }
        }

        private void bindActions()
        {
            AppConstants.logDebug("configureEvents", "configureEvents");
            if (userMode == MODE_ASSIGN_LEAD)
            {
                checkInView.setVisibility(View.GONE);
                locationButton.setOnClickListener(null);
                locationButton.setVisibility(View.GONE);
                reportButton.setOnClickListener(null);
                reportButton.setVisibility(View.GONE);
                deleteLayout.setOnClickListener(null);
                deleteLayout.setVisibility(View.GONE);
                deleteTextView.setVisibility(View.GONE);
                swipeLayout.setVisibility(View.VISIBLE);
                swipeLayout.setSwipeListener(null);
                radioButton.setVisibility(View.VISIBLE);
                if (selectedUser.isSelected)
                {
                    radioButton.setText(getResources().getString(R.string.crm_radio_selected));
                }
                else
                {
                    radioButton.setText(getResources().getString(R.string.crm_radio_unselected));
                }
            }
            else
            {
                bindCheckInText();
                checkInView.setVisibility(View.VISIBLE);
                locationButton.setVisibility(View.VISIBLE);
                locationButton.setOnClickListener(this);
                reportButton.setVisibility(View.VISIBLE);
                reportButton.setOnClickListener(this);
                deleteLayout.setOnClickListener(this);
                deleteLayout.setVisibility(View.VISIBLE);
                deleteTextView.setVisibility(View.VISIBLE);
                swipeLayout.setVisibility(View.VISIBLE);
                swipeLayout.setSwipeListener(this);
                radioButton.setVisibility(View.GONE);
                if (comingFrom == 200)
                {
                    activitiesButton.setVisibility(View.VISIBLE);
                }
                else
                {
                    activitiesButton.setVisibility(View.GONE);
                }
            }
        }

        private void bindCheckInText()
        {
            checkInView.setTextColor(getResources().getColor(R.color.defaultTextColorLight));
            if (!selectedUser.checkOutTime.equals("-"))
            {
                // Clearing before append lets the duration be added as a SpannableString whose
                // styling is kept.
                checkInView.setText("");
                checkInView.append("Checked Out @ "+AppConstants.formatTimeOfDay(selectedUser.checkOutTime)+" ");
                checkInView.append(buildNameSpan(AppConstants.durationBetween(selectedUser.checkInTime, selectedUser.checkOutTime)));
            }
            else
            {
                if (!selectedUser.checkInTime.equals("-"))
                {
                    checkInView.setText("");
                    checkInView.append("Checked In @ "+AppConstants.formatTimeOfDay(selectedUser.checkInTime));
                }
                else
                {
                    checkInView.setText("Waiting for Check In!!");
                }
            }
        }

        @Override
        public void onSwipeStarted(SwipeRevealLayout view)
        {

        }

        @Override
        public void onSwipeProgress(SwipeRevealLayout view, float progress)
        {

        }

        @Override
        public void onSwipeOpened(SwipeRevealLayout view)
        {
            for (int i=0; i<userList.size(); i++)
            {
                if (userList.get(i).isCheckedIn)
                {
                    userList.get(i).isCheckedIn = false;
                    break;
                }
            }
            userList.get(getAdapterPosition()).isCheckedIn = true;
            UserListAdapter.this.notifyDataSetChanged();

            // Scrolls so the opened row, with its delete action, stays in view.
            userRecyclerView.scrollToPosition(getAdapterPosition());
        }
    }
}

/**
 * Footer holder for the load-more row; onBindViewHolder sets only loadMoreProgress, shown while a
 * page is requested and hidden once everything is loaded.
 */
private class ProgressViewHolder extends RecyclerView.ViewHolder
{
    Button loadMoreButton;
    ProgressBar loadMoreProgress;

    public ProgressViewHolder(View itemView)
    {
        super(itemView);
        loadMoreButton = (Button)itemView.findViewById(R.id.button);
        loadMoreProgress = (ProgressBar)itemView.findViewById(R.id.appProgressBar);
    }
}


}
