/*
 * Edits global vendor settings: full-day and half-day working hours plus a list of holidays. On
 * create it fetches a GlobalSetting through GetGlobalSettingTask. On success it places two
 * DaySpinnerDialogFragment pickers and a RecyclerView over the setting's holiday list. Spinner
 * choices only change the in-memory setting; the navigation bar's menu button sends them through
 * SetWorkingHoursTask. Holidays are added through GCAddHolidayActivity's result and removed
 * through a confirm dialog and DeleteHolidayTask. Each task callback checks screenState, so
 * results that arrive while paused are parked and replayed in onResume.
 */
package com.pritarex.vendorapp.gcglobalsettingscreen.controller;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.pritarex.vendorapp.api.model.PreferenceUtils;
import com.pritarex.vendorapp.ecc.R;
import com.pritarex.vendorapp.gcaddholidayscreen.controller.GCAddHolidayActivity;
import com.pritarex.vendorapp.gcglobalsettingscreen.data.DeleteHolidayTask;
import com.pritarex.vendorapp.gcglobalsettingscreen.data.GetGlobalSettingTask;
import com.pritarex.vendorapp.gcglobalsettingscreen.data.GlobalSetting;
import com.pritarex.vendorapp.gcglobalsettingscreen.data.Holiday;
import com.pritarex.vendorapp.gcglobalsettingscreen.data.SetWorkingHoursTask;
import com.pritarex.vendorapp.global.controller.Application;
import com.pritarex.vendorapp.global.controller.DualButtonAlertDialog;
import com.pritarex.vendorapp.global.controller.NavigationBarFragment;
import com.pritarex.vendorapp.global.controller.ProgressAlertDialog;
import com.pritarex.vendorapp.global.controller.SingleButtonAlertDialog;
import com.pritarex.vendorapp.global.util.AppConstants;
import com.pritarex.vendorapp.homescreen.controller.HomeActivity;

/**
 * Receives the callbacks of each of its three tasks, both spinner fragments, the navigation bar
 * and both dialog types, and tells them apart by method and by tag string.
 */
public class GCGlobalSettingActivity extends AppCompatActivity
                                     implements View.OnClickListener,DeleteHolidayTask.DeleteListener,GetGlobalSettingTask.GlobalSettingListener,SetWorkingHoursTask.SetWorkingHoursListener,DaySpinnerDialogFragment.DaySelectionListener,NavigationBarFragment.NavigationActionListener,DualButtonAlertDialog.ButtonClickListener,SingleButtonAlertDialog.SingleButtonListener {

    public static final String TAG = GCGlobalSettingActivity.class.getSimpleName();

    /*Views*/
    TextView _holidaysTextView;
    Button _addHolidayButton;
    RecyclerView _holidayList;
    private NavigationBarFragment _navigationBar;

    /*Dialogs*/
    private ProgressAlertDialog _loadingDialog;
    private DualButtonAlertDialog _confirmDialog;
    private SingleButtonAlertDialog _alertDialog;

    /*Models*/
    private GetGlobalSettingTask _holidayListTask;
    /**
     * Holds the single loaded setting. Spinners write its hours, the adapter reads its holidays,
     * and it stays null until the first successful load, which onMenuClick checks.
     */
    private GlobalSetting _workingHours;
    /**
     * Each task field is non-null only while its request is in flight. Its callback resets it to
     * null, and the start code only creates a task when the field is null, so repeated taps start
     * no second request.
     */
    private SetWorkingHoursTask _workingHourTask;
    private DeleteHolidayTask _holidayDeleteTask;
    private HolidayAdapter _holidayAdapter;

    /**
     * 1 after onCreate, 2 while resumed, 3 while paused. A result that arrives in state 3 is
     * parked as 4 (success, reload), 5 (connection error), 6 (processing error) or 7
     * (authentication error) for onResume to handle.
     */
    int screenState;
    /**
     * Set when a row's remove icon is tapped, then used by the confirm dialog's YES action and by
     * the delete result to find the row.
     */
    private int selectedHolidayId;

    /*ACTIVITY CALLBACKS*/


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gcglobal_setting);
        screenState = 1;
        _holidaysTextView = (TextView) findViewById(R.id.holidaysTextView);
        _holidaysTextView.setTypeface(Application.robotoRegular);
        initNavigationBar();
        _addHolidayButton = (Button) findViewById(R.id.addHolidayButton);
        _addHolidayButton.setTypeface(Application.robotoRegular);
        _addHolidayButton.setOnClickListener(this);
        _holidayList = (RecyclerView) findViewById(R.id.holidayList);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        _holidayList.setLayoutManager(manager);
        loadHolidays();

    }

    @Override
    protected void onPause() {
        super.onPause();
        // From here on, the task callbacks park their outcome in screenState instead of touching
        // dialogs or finishing.
        screenState=3;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Replays a parked result before state 2 is set, because handleScreenState relies on the
        // parked code still being in screenState.
        if(screenState==4 || screenState==5 || screenState==6 || screenState==7) {
            handleScreenState();
        }
        screenState=2;
    }



    /*CUSTOM METHODS*/


    private void addSpinnerFragment(int spinnerType, String title, String defaultSpinnervalue, int frag_id, FragmentTransaction fm) {
        DaySpinnerDialogFragment fullDayFragment = DaySpinnerDialogFragment.newInstance(title, spinnerType, defaultSpinnervalue);
        fullDayFragment.setListener(GCGlobalSettingActivity.this);
        // Replaces the spinner a reload left in the container, so it shows the reloaded value.
        fm.replace(frag_id, fullDayFragment);

    }


    private void showAlertDialog(String tag, String message, String actionButtonTitle, boolean isExit) {
        _alertDialog = SingleButtonAlertDialog.newInstance(tag, message, actionButtonTitle, isExit);
        // The action listener is attached after show, so onSingleActionClicked receives the button
        // press.
        _alertDialog.show(getSupportFragmentManager(), TAG);
        _alertDialog.setActionListener(this);
    }

    private void dismissAlertDialog() {
        if (_alertDialog != null) {
            _alertDialog.dismiss();
            _alertDialog = null;
        }
    }

    private void initNavigationBar() {
        if (_navigationBar == null) {
            _navigationBar = NavigationBarFragment.newInstance("Global Setting", true, true, false, false);
            _navigationBar.setViewCreatedListener(new NavigationBarFragment.ViewCreatedListener() {

                @Override
                public void onViewCreated() {
                    // The bar's views exist only once the fragment has created them, so the
                    // colours are applied in this callback rather than right after newInstance.
                    _navigationBar.backButton.setTextColor(Color.BLACK);
                    _navigationBar.menuButton.setTextColor(Color.BLACK);
                    _navigationBar.titleView.setTextColor(Color.BLACK);
                    _navigationBar.baseLayout.setBackgroundColor(getResources().getColor(R.color.appBGColor));
                }
            });
            _navigationBar.setActionListener(this);
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.add(R.id.navigationBar, _navigationBar);
            ft.commit();
        }
    }

    private void loadHolidays() {
        // Keeps only one progress dialog on screen by dropping any earlier one before a new one is
        // shown.
        if (_loadingDialog != null) {
            _loadingDialog.dismiss();
            _loadingDialog = null;
        }
        _loadingDialog = ProgressAlertDialog.newInstance("gettingHolidayList", "", false);
        _loadingDialog.show(getSupportFragmentManager(), "");
        // If a fetch is already running, only the dialog is shown again; the pending result
        // dismisses it.
        if (_holidayListTask == null) {
            _holidayListTask = new GetGlobalSettingTask(GCGlobalSettingActivity.this);
            _holidayListTask.fetchSetting();
            _holidayListTask.setListener(GCGlobalSettingActivity.this);
        }
    }

    private void handleScreenState() {
        if(_loadingDialog!=null){
            _loadingDialog.dismiss();
            _loadingDialog=null;
        }
        dismissAlertDialog();
        // State 4 means a success was missed while paused, so the whole setting is fetched again
        // rather than reusing stale data.
        if(screenState == 4) {
            loadHolidays();
        }else if(screenState == 5) {
            showAlertDialog("holidayError", "Connection Error", "Try Again", true);
        }else if(screenState == 6) {
            showAlertDialog("holidayError", "Processing Error", "Try Again", true);
        }else if(screenState == 7) {
            showAlertDialog("unauthorized", "Unable to authenticate user!!", "OK", true);
        }
    }

    private void showWorkingHours(){
        FragmentTransaction fm = getSupportFragmentManager().beginTransaction();
        // Passes the stored hours as text, so an int of 8 becomes "8" and is matched against the
        // spinner's option strings.
        addSpinnerFragment(DaySpinnerDialogFragment.FULL_DAY_TYPE, getResources().getString(R.string.gctotal_working_in_day), String.valueOf(_workingHours.workingHours), R.id.fullDayFrag, fm);
        addSpinnerFragment(DaySpinnerDialogFragment.HALF_DAY_TYPE, getResources().getString(R.string.gctotal_working_in_halfday), String.valueOf(_workingHours.halfDayHours), R.id.halfDayFrag, fm);
        // Both spinner fragments go into one transaction, so they are placed together.
        fm.commit();
        refreshHolidayList();
    }

    private void refreshHolidayList(){
        // The adapter is built only on the first load, after _workingHours is set. Later loads
        // only notify it, and it reads the current holiday list on each call.
        if(_holidayAdapter==null) {
            _holidayAdapter = new HolidayAdapter();
            _holidayList.setAdapter(_holidayAdapter);
        }else{
            _holidayAdapter.notifyDataSetChanged();
        }
    }


    /*API CALLBACKS*/

    @Override
    public void onResult(Integer status)
    {
        // Handles the save-working-hours result. The status codes are 3 for success, 404 for
        // authentication, 2 for processing errors and 1 for connection errors; any other value
        // only clears the progress dialog.
        _workingHourTask=null;
        if(_loadingDialog!=null){
            _loadingDialog.dismiss();
            _loadingDialog = null;
        }
        if (status == 3) {
            if(screenState == 3){
                screenState = 4;
            }else{
                // A successful save closes the screen. If paused, state 4 instead triggers a
                // reload on resume.
                this.finish();
            }
        } else if (status == 404) {
            if(screenState == 3){
                screenState = 7;
            }else{
                 this.showAlertDialog("unauthorized", "Unable to authenticate user!!", "OK", true);
            }

        } else if (status == 2) {
            if(screenState == 3){
                screenState = 6;
            }else{
                showAlertDialog("postlistError", "Processing Error", "OK", true);
            }


        } else if (status == 1) {
            if(screenState == 3){
                screenState = 5;
            }else{
                showAlertDialog("postlistError", "Connection Error", "OK", true);
            }

        }
    }


    @Override
    public void onResult(Integer status, GlobalSetting workingHours)
    {
        // Clearing the task first lets loadHolidays start a new fetch after this result, for
        // example from a parked reload.
        _holidayListTask=null;
        if(_loadingDialog!=null){
            _loadingDialog.dismiss();
            _loadingDialog=null;
        }
        dismissAlertDialog();
        if (status == 3) {
            if(screenState == 3){
                screenState = 4;
            }else{
                // A success with a null setting leaves the screen as it was, and no spinners or
                // list are shown.
                if(workingHours!=null) {
                    _workingHours=workingHours;
                    showWorkingHours();
                }
            }
        } else if (status == 404) {
            if(screenState == 3){
                screenState = 7;
            }else{
                showAlertDialog("unauthorized", "Unable to authenticate user!!", "OK", true);
            }

        } else if (status == 2) {
            if(screenState == 3){
                screenState = 6;
            }else{
                showAlertDialog("", "Processing Error", "OK", true);
            }

        } else if (status == 1) {
            if(screenState == 3){
                screenState = 5;
            }else{
                showAlertDialog("", "Connection Error", "OK", true);
            }

        }
    }

    @Override
    public void onSingleActionClicked(String tag)
    {
        dismissAlertDialog();
        // Only the authentication alert acts on its button. It clears the stored verified flag and
        // returns to HomeActivity with EXIT set, clearing activities above it. Other tags just
        // close the alert.
        if (tag.equals("unauthorized")) {
            AppConstants.logDebug(TAG,"unauthorized");
            PreferenceUtils.saveBoolean(GCGlobalSettingActivity.this,"isVerified",false);
            Intent intent = new Intent(getApplicationContext(), HomeActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("EXIT", true);
            startActivity(intent);
            finish();
        }
    }


    @Override
    public void onDaySelected(String date, int spinnerType)
    {
        // The spinner text is parsed as an int, so "4" becomes 4. Any type other than full-day
        // updates the half-day hours. Nothing is sent until the menu button saves.
        if (spinnerType == DaySpinnerDialogFragment.FULL_DAY_TYPE) {
            _workingHours.workingHours = Integer.parseInt(date);
        }else {
            _workingHours.halfDayHours=Integer.parseInt(date);
        }
    }

    @Override
    public void onDeleteHolidayResult(Integer status)
    {
        _holidayDeleteTask=null;
        if(_loadingDialog!=null){
            _loadingDialog.dismiss();
            _loadingDialog=null;
        }
        // On success only the first holiday with the chosen id is removed, then the method
        // returns. If paused, state 4 reloads the whole list on resume instead.
        if (status == 3) {
            if(screenState == 3){
                screenState = 4;
            }else{
                for(int i=0; i < _workingHours.holidays.size(); i++) {
                    if(selectedHolidayId == _workingHours.holidays.get(i).id) {
                        _workingHours.holidays.remove(i);
                        _holidayAdapter.notifyDataSetChanged();
                        return;
                    }
                }
            }
        } else if (status == 404) {
            if(screenState == 3){
                screenState = 7;
            }else{
                 this.showAlertDialog("unauthorized", "Unable to authenticate user!!", "OK", true);
            }

        } else if (status == 2) {
            if(screenState == 3){
                screenState = 6;
            }else{
                 this.showAlertDialog("postlistError", "Processing Error", "OK", true);
            }

        } else if (status == 1) {
            if(screenState == 3){
                screenState = 5;
            }else{
                 this.showAlertDialog("postlistError", "Connection Error", "OK", true);
            }

        }
    }

    /*NAVIGATION BAR*/
    @Override
    public void onBackClick()
    {
        // Records a cancelled result first, since onBackPressed below also just finishes.
        setResult(Activity.RESULT_CANCELED, new Intent());
        onBackPressed();
    }

    @Override
    public void onMenuClick()
    {
        //SAVE WORKING HOURS
        if (_workingHours == null) {
            return;
        }
        if (_loadingDialog != null) {
            _loadingDialog.dismiss();
            _loadingDialog = null;
        }
        _loadingDialog = ProgressAlertDialog.newInstance("setWorkingHour", "", false);
        _loadingDialog.show(getSupportFragmentManager(), "");
        if(_workingHourTask == null) {
            _workingHourTask = new SetWorkingHoursTask(GCGlobalSettingActivity.this);
            // Sends the hours currently in _workingHours, which reflect the latest spinner
            // choices.
            _workingHourTask.setWorkingHours(_workingHours.workingHours, _workingHours.halfDayHours);
            _workingHourTask.setListener(this);
        }
    }

    @Override
    public void onFilterClick()
    {

    }

    @Override
    public void onCartClick()
    {

    }


    @Override
    public void onFirstActionClicked(String tag)
    {
        if (_confirmDialog != null) {
            _confirmDialog.dismiss();
            _confirmDialog = null;
        }
        // Only the delete-confirmation dialog, tagged "chooseOption", starts a delete, and only
        // when no delete is already running.
        if(tag.equals("chooseOption")){
            if(_holidayDeleteTask==null){
                if (_loadingDialog != null) {
                    _loadingDialog.dismiss();
                    _loadingDialog = null;
                }
                _loadingDialog = ProgressAlertDialog.newInstance("deleteHolidays", "Please Wait... Getting countries", false);
                _loadingDialog.show(getSupportFragmentManager(), "");
                _holidayDeleteTask = new DeleteHolidayTask(GCGlobalSettingActivity.this);
                // Uses the id stored when the remove icon was tapped, so the dialog's YES applies
                // to that row.
                _holidayDeleteTask.deleteHoliday(selectedHolidayId);
                _holidayDeleteTask.setListener(this);
            }
        }
    }

    @Override
    public void onSecondActionClicked(String tag) {
        if (_confirmDialog != null) {
            _confirmDialog.dismiss();
            _confirmDialog = null;
        }
    }

    /*ACTIVITY RESULT*/

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 100 comes from onClick. A holiday is appended only when the add screen
        // reports holidayAdded as 1 and a setting is already loaded.
        if (requestCode == 100 && resultCode == Activity.RESULT_OK ) {
            int holidayAdded = data.getIntExtra("holidayAdded",-1);
            if(holidayAdded == 1 && _workingHours != null) {
                Holiday addedHoliday = data.getParcelableExtra("holidayList");
                _workingHours.holidays.add(addedHoliday);
                if(_holidayAdapter!=null) {
                    _holidayAdapter.notifyDataSetChanged();
                }
                else {
                    HolidayAdapter adapter = new HolidayAdapter();
                    _holidayList.setAdapter(adapter);
                }

            }
        }
    }

    /*VIEW EVENTS*/

    @Override
    public void onBackPressed() {
        // Does not call super, so the cancelled result is set before the activity is finished
        // here.
        setResult(Activity.RESULT_CANCELED, new Intent());
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.addHolidayButton:
                Intent i = new Intent(GCGlobalSettingActivity.this, GCAddHolidayActivity.class);
                // The request code 100 is what onActivityResult checks for to accept a new
                // holiday.
                startActivityForResult(i, 100);
                break;
        }
    }

    /*CUSTOM ADAPTER CLASS*/

    class HolidayAdapter extends RecyclerView.Adapter<HolidayAdapter.HolidayViewHolder> {
        @Override
        public HolidayViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.cell_gcholiday, viewGroup, false);
            HolidayViewHolder holder = new HolidayViewHolder(view);
            return holder;
        }

        @Override
        public int getItemCount() {
            // Reads the live holiday list of _workingHours, so removals and additions show after
            // notifyDataSetChanged.
            return _workingHours.holidays.size();
        }

        @Override
        public void onBindViewHolder(HolidayViewHolder holder, final int position) {
            final Holiday holiday = _workingHours.holidays.get(position);
            holder.nameText.setText(Application.capitalize(holiday.name));
            // Turns a stored month/day/year date into a long form with the day and month spelled
            // out and the weekday appended.
            holder.dateText.setText(AppConstants.reformatDate(holiday.date,"MM/dd/yyyy","dd MMMM yyyy, EEEE"));
        }

    /*CUSTOM ADAPTER VIEW CLASS*/

        class HolidayViewHolder extends RecyclerView.ViewHolder  implements View.OnClickListener {
            private TextView nameText;
            private TextView dateText;
            private ImageView removeIcon;

            public HolidayViewHolder(View view) {
                super(view);
                nameText = (TextView) view.findViewById(R.id.holidayNameTextView);
                nameText.setTypeface(Application.robotoRegular);
                dateText = (TextView) view.findViewById(R.id.holidayDateTextView);
                dateText.setTypeface(Application.robotoRegular);
                removeIcon = (ImageView) view.findViewById(R.id.removeholidayImageView);
                removeIcon.setOnClickListener(this);
            }

            @Override
            public void onClick(View view) {
                switch (view.getId()) {
                    case R.id.removeholidayImageView:
                        if (_confirmDialog != null) {
                            _confirmDialog.dismiss();
                            _confirmDialog = null;
                        }
                        // The "chooseOption" tag sends the YES press to onFirstActionClicked,
                        // which starts the delete; NO only closes the dialog.
                        _confirmDialog = DualButtonAlertDialog.newInstance("chooseOption", "Do you want to Delete the Holiday?", "YES", "NO");
                        _confirmDialog.setActionListener(GCGlobalSettingActivity.this);
                        _confirmDialog.show(GCGlobalSettingActivity.this.getSupportFragmentManager(), "");
                        // Stores the id of the holiday at this row's current adapter position,
                        // which onFirstActionClicked then deletes.
                        selectedHolidayId = _workingHours.holidays.get(getAdapterPosition()).id;
                        break;
                }
            }
        }
    }

}
