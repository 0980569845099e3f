/*
 * Shows and edits one user's settings: it loads them for the userId from the launching intent,
 * lists them as expandable groups of options, lets the user change them, and submits them when the
 * navigation bar's menu action fires. UserSettingTask delivers settingGroups and userSettingData
 * to onSettingsLoaded. The inner adapter reads and changes those two shared fields in place, and
 * onMenuClick passes them with the designation text to SettingsBuilder and AddUserSettingTask,
 * whose outcome arrives in onResult. The check-in, check-out and admin-notify groups open picker
 * screens, and their replies come back through onActivityResult to set that group's checked flag.
 * The state field records whether the screen is paused, so a task outcome that arrives while
 * paused is kept and handled by onResume.
 */
package com.pritarex.vendorapp.gcusersettingscreen.controller;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pritarex.vendorapp.api.model.PreferenceUtils;
import com.pritarex.vendorapp.ecc.R;
import com.pritarex.vendorapp.gcadminnotifylistscreen.controller.GCAdminNotifyListActivity;
import com.pritarex.vendorapp.gcgeofencingareascreen.controller.GCListGeofencingAreaActivity;
import com.pritarex.vendorapp.gcmainscreen.usersettings.UserSettingTask;
import com.pritarex.vendorapp.gcusersettingscreen.data.AddUserSettingTask;
import com.pritarex.vendorapp.gcusersettingscreen.data.SettingItem;
import com.pritarex.vendorapp.gcusersettingscreen.data.SettingOption;
import com.pritarex.vendorapp.gcusersettingscreen.data.SettingsBuilder;
import com.pritarex.vendorapp.gcusersettingscreen.data.UserSettings;
import com.pritarex.vendorapp.global.controller.Application;
import com.pritarex.vendorapp.global.controller.NavigationBarFragment;
import com.pritarex.vendorapp.global.controller.ProgressAlertDialog;
import com.pritarex.vendorapp.global.controller.SingleButtonAlertDialog;
import com.pritarex.vendorapp.global.util.AppConstants;
import com.pritarex.vendorapp.homescreen.controller.HomeActivity;

import java.util.ArrayList;

/**
 * Group positions have fixed roles throughout: 0 is check-in, 1 is check-out, 2 is the all-area
 * toggle, 4 is admin notify, and groups 7 and 8 share one selection cap. The loaded list must keep
 * that order, because the code indexes settingGroups by these positions directly.
 */
public class GCUserSettingActivity extends AppCompatActivity
        implements UserSettingTask.ResultListener, AddUserSettingTask.ResultListener,
        NavigationBarFragment.NavigationActionListener, SingleButtonAlertDialog.SingleButtonListener {
    /**
     * Also used as the fragment tag when the single-button dialog is shown.
     */
    public static final String TAG = GCUserSettingActivity.class.getSimpleName();
    /**
     * Groups shown by the adapter. The field is replaced on each successful load that arrives
     * while the screen is not paused, and click handlers edit it in place before onMenuClick sends
     * it.
     */
    ArrayList<SettingItem> settingGroups;
    /**
     * Loaded settings that hold the check-in and check-out geofence lists and the shiftEnd text.
     * Picker results and checkbox clicks overwrite or empty those lists.
     */
    UserSettings userSettingData;
    // state: 1 created, 2 resumed, 3 paused; 4 reload, 5 connection error, 6 processing error, 7 unauthorized pending after pause
    int state, userId;
    EditText designationEditText;
    private NavigationBarFragment headerBar;
    /**
     * Spinner dialog shown while a load or a submit runs. Each path that shows a new one first
     * dismisses the one held here, so at most one is tracked.
     */
    private ProgressAlertDialog loadingDialog = null;
    /**
     * A single-button alert, not a spinner. showProgressDialog replaces it and
     * dismissProgressDialog clears it.
     */
    private SingleButtonAlertDialog progressDialog = null;
    /**
     * Non-null only while a load is in flight. startSettingsLoad checks it to refuse a second
     * load.
     */
    UserSettingTask settingsLoader;
    ExpandableListView expandableListView;
    /**
     * Created once in populateSettingsList and kept across reloads.
     */
    SettingsExpandableAdapter settingsAdapter;

    /**
     * The first argument is the key that onSingleActionClicked compares against, so only "unauthorized"
     * leads to sign-out; every other key just closes the dialog.
     */
    private void showProgressDialog(String message, String title, String buttonText,
                                    boolean hasPositiveButton) {

        // Overwrites progressDialog without dismissing any dialog already held in it. That is why
        // handlePendingState and the all-area branch call dismissProgressDialog before calling
        // this.
        progressDialog = SingleButtonAlertDialog.newInstance(message, title, buttonText,
                hasPositiveButton);
        progressDialog.show(getSupportFragmentManager(), TAG);
        progressDialog.setListener(this);
    }

    /**
     * Does nothing when no dialog is held. Nulling the field stops a later call from dismissing
     * the same dialog twice.
     */
    private void dismissProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 100)//for check in
        {
            if (resultCode == RESULT_OK && data != null) {
                // The returned list replaces the stored one. An intent without the "model" extra
                // yields null here, and the next check turns that into unchecked.
                userSettingData.checkInGeofences = data.getParcelableArrayListExtra("model");
                if (userSettingData.checkInGeofences != null) {
                    if (userSettingData.checkInGeofences.size() > 0) {
                        settingGroups.get(0).checked = true;

                    } else {
                        settingGroups.get(0).checked = false;
                    }
                } else {
                    settingGroups.get(0).checked = false;
                }

            } else {
                settingGroups.get(0).checked = false;
            }
            // Rebinds every row so the group checkbox shows the new flag.
            settingsAdapter.notifyDataSetChanged();
        } else if (requestCode == 101)//for check out
        {
            // Same rules as check-in, applied to group 1 and the check-out list.
            if (resultCode == RESULT_OK && data != null) {
                userSettingData.checkOutGeofences = data.getParcelableArrayListExtra("model");
                if (userSettingData.checkOutGeofences != null) {
                    if (userSettingData.checkOutGeofences.size() > 0) {
                        settingGroups.get(1).checked = true;
                    } else {
                        settingGroups.get(1).checked = false;
                    }
                } else {
                    settingGroups.get(1).checked = false;
                }
            } else {
                settingGroups.get(1).checked = false;
            }
            settingsAdapter.notifyDataSetChanged();
        } else if (requestCode == 102)//for admin notify list
        {
            // The admin notify picker's data is not read here; only the result code decides group
            // 4.
            if (resultCode == RESULT_OK) {
                settingGroups.get(4).checked = true;
            } else {
                settingGroups.get(4).checked = false;
            }
            settingsAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onFilterClick() {

    }

    @Override
    public void onMenuClick() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        loadingDialog = ProgressAlertDialog.newInstance("addOrUpdateUSerSetting", "", false);
        loadingDialog.show(getSupportFragmentManager(), "");
        AddUserSettingTask task = new AddUserSettingTask(this);
        SettingsBuilder builder = new SettingsBuilder();
        task.submitSettings(builder.buildRequestBody(designationEditText.getText().toString(), settingGroups, userSettingData));
        task.setListener(GCUserSettingActivity.this);
    }

    @Override
    public void onBackClick() {
        onBackPressed();
    }

    @Override
    public void onCartClick() {

    }

    /**
     * Binds settingGroups to the list: groups are SettingItems and children are their
     * SettingOptions. Every click handler changes the model first and then calls
     * notifyDataSetChanged, so row widgets always show the model's flags, not their own toggled
     * state.
     */
    private class SettingsExpandableAdapter extends BaseExpandableListAdapter {

        @Override
        public Object getChild(final int groupPosition, final int childPosition) {
            return settingGroups.get(groupPosition).options.get(childPosition);
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            // Ids are plain positions, and hasStableIds returns false, so the list does not rely
            // on them across data changes.
            return childPosition;
        }

        @Override
        public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, final ViewGroup parent) {

            final ChildViewHolder holder;
            if (convertView == null) {
                holder = new ChildViewHolder();
                LayoutInflater inflater = LayoutInflater.from(parent.getContext());
                convertView = inflater.inflate(R.layout.cell_user_setting_child, parent, false);
                holder.titleView = (TextView) convertView.findViewById(R.id.titleTextView);
                holder.titleView.setTypeface(Application.robotoRegular);
                holder.mainCheckBox = (CheckBox) convertView.findViewById(R.id.checkbox);
                holder.subOptionLayout = (LinearLayout) convertView.findViewById(R.id.suboptionlayout);
                holder.subCheckBox1 = (CheckBox) convertView.findViewById(R.id.checkbox1);
                holder.subCheckBox2 = (CheckBox) convertView.findViewById(R.id.checkbox2);
                holder.subCheckBox3 = (CheckBox) convertView.findViewById(R.id.checkbox3);
                holder.subCheckBox4 = (CheckBox) convertView.findViewById(R.id.checkbox4);
                convertView.setTag(holder);
            } else {
                holder = (ChildViewHolder) convertView.getTag();
            }

            // The option is read straight from settingGroups, so changes made by click handlers
            // appear on the next rebind.
            final SettingOption item = settingGroups.get(groupPosition).options.get(childPosition);
            holder.titleView.setText(item.label);
            holder.mainCheckBox.setChecked(item.selected);

            // expandable requires at least four occurrenceOptions, one per fixed sub-checkbox.
            if (item.expandable) {
                holder.subCheckBox1.setChecked(item.occurrenceOptions.get(0).selected);
                holder.subCheckBox2.setChecked(item.occurrenceOptions.get(1).selected);
                holder.subCheckBox3.setChecked(item.occurrenceOptions.get(2).selected);
                holder.subCheckBox4.setChecked(item.occurrenceOptions.get(3).selected);
            }
            // The sub-option row shows only for an option that is both selected and expandable. In
            // every other case it is hidden.
            if (item.selected && item.expandable) {
                holder.subOptionLayout.setVisibility(View.VISIBLE);
            } else {
                holder.subOptionLayout.setVisibility(View.GONE);
            }
            // Click listeners are used instead of checked-change listeners, so the setChecked
            // calls made above during binding do not fire these handlers.
            holder.mainCheckBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Single-select group: the clicked option flips and all others are cleared.
                    // For example, with A selected, clicking B clears A and selects B; clicking A
                    // again after that leaves nothing selected.
                    if (!settingGroups.get(groupPosition).multiSelect) {
                        boolean oldValue = settingGroups.get(groupPosition).options.get(childPosition).selected;
                        for (int i = 0; i < settingGroups.get(groupPosition).options.size(); i++) {
                            if (settingGroups.get(groupPosition).options.get(i).selected) {
                                settingGroups.get(groupPosition).options.get(i).selected = false;
                            }
                        }
                        if (oldValue) {
                            settingGroups.get(groupPosition).options.get(childPosition).selected = false;
                        } else {
                            settingGroups.get(groupPosition).options.get(childPosition).selected = true;
                        }

                    } else {
                        // Group 7 allows at most two picks, counted together with group 8.
                        // checkedCount adds the selected options of group 7, plus one if group 8
                        // has any selected option. The group 8 loop stops at the first selected
                        // option, so it adds at most one, and that option's label goes into
                        // drName.
                        if (groupPosition == 7) {
                            boolean oldValue = settingGroups.get(groupPosition).options.get(childPosition).selected;
                            int checkedCount = 0;
                            for (int i = 0; i < settingGroups.get(groupPosition).options.size(); i++) {
                                if (settingGroups.get(groupPosition).options.get(i).selected) {
                                    checkedCount++;
                                }
                            }
                            String drName = "";
                            for (int i = 0; i < settingGroups.get(8).options.size(); i++) {
                                if (settingGroups.get(8).options.get(i).selected) {
                                    checkedCount++;
                                    drName = settingGroups.get(8).options.get(i).label;
                                    break;
                                }
                            }
                            // At the cap, a click can only clear. Example: one pick in group 7
                            // plus one in group 8 gives 2, so clicking an unselected option leaves
                            // it unselected, while clicking the selected group 7 option clears it.
                            if (checkedCount >= 2) {
                                settingGroups.get(groupPosition).options.get(childPosition).selected = false;
                            } else {
                                if (oldValue) {
                                    settingGroups.get(groupPosition).options.get(childPosition).selected = false;
                                } else {
                                    settingGroups.get(groupPosition).options.get(childPosition).selected = true;
                                }
                            }
                            // Compared ignoring case: an option whose label matches group 8's pick
                            // is forced off in group 7, even if the toggle above had just selected
                            // it.
                            if (drName.equalsIgnoreCase(settingGroups.get(7).options.get(childPosition).label)) {
                                settingGroups.get(groupPosition).options.get(childPosition).selected = false;
                            }
                        }
                    }

                    // When the clicked option has sub-options, the sub-options of every unchecked
                    // option in the group are cleared. The loop assumes every option in the group
                    // then has a non-null occurrenceOptions list.
                    if (settingGroups.get(groupPosition).options != null && settingGroups.get(groupPosition).options.get(childPosition).occurrenceOptions != null) {
                        for (int i = 0; i < settingGroups.get(groupPosition).options.size(); i++) {
                            if (!settingGroups.get(groupPosition).options.get(i).selected) {
                                for (int j = 0; j < settingGroups.get(groupPosition).options.get(i).occurrenceOptions.size(); j++) {
                                    settingGroups.get(groupPosition).options.get(i).occurrenceOptions.get(j).selected = false;
                                }
                            }
                        }
                    }

                    // drName ends up as the label of the last selected option in group 7, since
                    // this loop has no break. The clicked option, when it has sub-options and its
                    // label matches drName ignoring case, is then cleared.
                    if (settingGroups.get(groupPosition).options != null && settingGroups.get(groupPosition).options.get(childPosition).occurrenceOptions != null) {
                        String drName = "";
                        for (int i = 0; i < settingGroups.get(7).options.size(); i++) {
                            if (settingGroups.get(7).options.get(i).selected) {
                                drName = settingGroups.get(7).options.get(i).label;
                            }
                        }
                        if (drName.equalsIgnoreCase(settingGroups.get(groupPosition).options.get(childPosition).label)) {
                            settingGroups.get(groupPosition).options.get(childPosition).selected = false;
                        }
                    }
                    notifyDataSetChanged();

                }
            });

            // Each of the four sub-checkboxes maps to one occurrenceOptions index, from 0 to 3,
            // and all four share toggleChildOption.
            holder.subCheckBox1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggleChildOption(groupPosition, childPosition, 0);
                }
            });

            holder.subCheckBox2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggleChildOption(groupPosition, childPosition, 1);
                }
            });

            holder.subCheckBox3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggleChildOption(groupPosition, childPosition, 2);
                }
            });

            holder.subCheckBox4.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggleChildOption(groupPosition, childPosition, 3);
                }
            });

            return convertView;
        }

        /**
         * Allows at most two sub-options per option. With exactly two selected, the clicked one is
         * set off: that clears it if it was one of the two, and otherwise blocks the new pick.
         * Example: with indexes 0 and 2 selected, clicking 1 leaves it off, and clicking 2 turns
         * it off, leaving one selected. Below two, the click simply flips the sub-option.
         */
        public void toggleChildOption(int groupPosition, int childPosition, int optionPosition) {

            boolean oldValue = settingGroups.get(groupPosition).options.get(childPosition).occurrenceOptions.get(optionPosition).selected;

            int checkedCount = 0;
            for (int i = 0; i < settingGroups.get(groupPosition).options.get(childPosition).occurrenceOptions.size(); i++) {
                if (settingGroups.get(groupPosition).options.get(childPosition).occurrenceOptions.get(i).selected) {
                    checkedCount++;
                }
            }

            if (checkedCount == 2) {
                settingGroups.get(groupPosition).options.get(childPosition).occurrenceOptions.get(optionPosition).selected = false;
            } else {
                if (oldValue) {
                    settingGroups.get(groupPosition).options.get(childPosition).occurrenceOptions.get(optionPosition).selected = false;
                } else {
                    settingGroups.get(groupPosition).options.get(childPosition).occurrenceOptions.get(optionPosition).selected = true;
                }
            }
            notifyDataSetChanged();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // A null options list counts as zero children, so that group expands to nothing.
            return settingGroups.get(groupPosition).options != null ? settingGroups.get(groupPosition).options.size() : 0;
        }

        @Override
        public Object getGroup(int groupPosition) {
            return settingGroups.get(groupPosition);
        }

        @Override
        public int getGroupCount() {
            return settingGroups.size();
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

            final GroupViewHolder holder;
            if (convertView == null) {
                LayoutInflater inflater = LayoutInflater.from(parent.getContext());
                convertView = inflater.inflate(R.layout.cell_user_setting_parent, parent, false);
                holder = new GroupViewHolder();
                holder.titleView = (TextView) convertView.findViewById(R.id.titleTextView);
                holder.titleView.setTypeface(Application.robotoRegular);
                holder.checkBox = (CheckBox) convertView.findViewById(R.id.checkbox);
                holder.switchButton = (SwitchCompat) convertView.findViewById(R.id.switchButton);
                holder.arrowView = (TextView) convertView.findViewById(R.id.arrowTextView);
                convertView.setTag(holder);
            } else {
                holder = (GroupViewHolder) convertView.getTag();
            }
            final SettingItem item = settingGroups.get(groupPosition);
            holder.titleView.setText(item.label);
            if (item.controlType == 1) {
                holder.checkBox.setVisibility(View.VISIBLE);
                holder.checkBox.setChecked(item.checked);
                // disabled is set by the all-area branch to lock the check-out checkbox while that
                // branch is active.
                holder.checkBox.setEnabled(item.disabled ? false : true);
                holder.switchButton.setVisibility(View.GONE);
                holder.arrowView.setVisibility(View.GONE);
            } else if (item.controlType == 3) {
                holder.checkBox.setVisibility(View.GONE);
                holder.switchButton.setVisibility(View.VISIBLE);
                holder.switchButton.setChecked(item.checked);
                holder.arrowView.setVisibility(View.GONE);
            } else {
                holder.checkBox.setVisibility(View.GONE);
                holder.switchButton.setVisibility(View.GONE);
                holder.arrowView.setVisibility(View.VISIBLE);
                holder.arrowView.setTypeface(Application.fontAwesome);
            }
            // The listener is attached in every row, but only type 1 rows show the checkbox.
            // isChecked already holds the value after this click. Each branch then updates the
            // model, and notifyDataSetChanged rebinds the checkbox from item.checked, so a branch
            // that leaves item.checked false undoes the tick the click drew.
            holder.checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    boolean checked = ((CheckBox) v).isChecked();
                    if (checked) {
                        // Marks the group checked at once and opens the geofence picker in mode 0
                        // with the current check-in list. onActivityResult for request 100 later
                        // keeps or clears the check based on what comes back.
                        if (groupPosition == 0)//check in
                        {
                            item.checked = true;
                            Intent intent = new Intent(GCUserSettingActivity.this, GCListGeofencingAreaActivity.class);
                            intent.putExtra("mode", 0);
                            if (userSettingData != null) {
                                intent.putExtra("geoFencingIds", userSettingData.checkInGeofences);
                            }
                            startActivityForResult(intent, 100);
                        } else if (groupPosition == 1) {
                            item.checked = true;
                            Intent intent = new Intent(GCUserSettingActivity.this, GCListGeofencingAreaActivity.class);
                            intent.putExtra("mode", 1);
                            if (userSettingData != null) {
                                intent.putExtra("geoFencingIds", userSettingData.checkOutGeofences);
                            }
                            startActivityForResult(intent, 101);
                        } else if (groupPosition == 2)//If any one of geofence is populated then all area will be enabled
                        {
                            // The all-area toggle needs check-in picked first. It then forces
                            // check-out on and locks it, sets every check-in geofence typeId to 3
                            // and drops any separate check-out list. This assumes checkInGeofences
                            // is non-null.
                            if (settingGroups.get(0).checked) {
                                settingGroups.get(1).checked = true;
                                settingGroups.get(1).disabled = true;
                                item.checked = true;
                                for (int p = 0; p < userSettingData.checkInGeofences.size(); p++) {
                                    userSettingData.checkInGeofences.get(p).typeId = 3;
                                }
                                if (userSettingData.checkOutGeofences != null) {
                                    userSettingData.checkOutGeofences.clear();
                                }
                            } else {
                                dismissProgressDialog();
                                // The key "userSetting" is not "unauthorized", so OK only closes
                                // the alert. item.checked stays as it was, and the rebind below
                                // redraws the checkbox from it.
                                showProgressDialog("userSetting", "Please select check in Geo-fencing area.", "OK", true);
                            }
                        } else if (groupPosition == 4) {
                            // Checked now, then confirmed or cleared by the result code of request
                            // 102.
                            item.checked = true;
                            Intent intent = new Intent(GCUserSettingActivity.this, GCAdminNotifyListActivity.class);
                            startActivityForResult(intent, 102);
                        }
                    } else {
                        // Unchecking clears the flag of whichever group was clicked. For the
                        // geofence groups it also empties the stored list in place.
                        item.checked = false;
                        if (groupPosition == 0)//check in
                        {
                            if (userSettingData.checkInGeofences != null) {
                                userSettingData.checkInGeofences.clear();
                            }
                        } else if (groupPosition == 1) {
                            if (userSettingData.checkOutGeofences != null) {
                                userSettingData.checkOutGeofences.clear();
                            }
                        } else if (groupPosition == 2) {
                            // Reverses the all-area branch: check-out is unlocked and unchecked,
                            // and check-in typeIds go back to 1. This again assumes
                            // checkInGeofences is non-null.
                            settingGroups.get(1).checked = false;
                            settingGroups.get(1).disabled = false;
                            for (int p = 0; p < userSettingData.checkInGeofences.size(); p++) {
                                userSettingData.checkInGeofences.get(p).typeId = 1;
                            }
                            if (userSettingData.checkOutGeofences != null) {
                                userSettingData.checkOutGeofences.clear();
                            }
                        }
                    }
                    notifyDataSetChanged();
                }
            });
            holder.switchButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The switch flips the model flag itself instead of reading the widget, then
                    // rebinds.
                    item.checked = !item.checked;
                    notifyDataSetChanged();
                }
            });

            return convertView;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }

        /**
         * Caches the row's views so recycled rows skip the findViewById lookups.
         */
        class GroupViewHolder {
            public TextView titleView;
            public TextView arrowView;
            public CheckBox checkBox;
            public SwitchCompat switchButton;
        }

        /**
         * Views of a child row: the main option checkbox plus four fixed sub-checkboxes inside one
         * layout that is shown or hidden as a whole.
         */
        class ChildViewHolder {
            public TextView titleView;
            public CheckBox mainCheckBox;
            public LinearLayout subOptionLayout;
            public CheckBox subCheckBox1;
            public CheckBox subCheckBox2;
            public CheckBox subCheckBox3;
            public CheckBox subCheckBox4;
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gcuser_setting);
        state = 1;
        userId = getIntent().getIntExtra("userID", -1);
        setupHeaderBar();
        designationEditText = (EditText) findViewById(R.id.designationEditText);
        designationEditText.setTypeface(Application.robotoRegular);
        expandableListView = (ExpandableListView) findViewById(R.id.expandablelistview);
        startSettingsLoad();
    }

    @Override
    protected void onPause() {
        super.onPause();
        state = 3;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (state == 4 || state == 5 || state == 6 || state == 7) {
            handlePendingState();
        }
        state = 2;
    }

    /**
     * Old dialogs are dismissed first so the pending outcome replaces them. The "Try Again"
     * dialogs use key "userSettingError", which onSingleActionClicked does not handle, so that button
     * only closes them.
     */
    private void handlePendingState() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        dismissProgressDialog();
        // State 4 loads again instead of reusing data, because onSettingsLoaded dropped the lists
        // that arrived during the pause.
        if (state == 4) {
            startSettingsLoad();
        } else if (state == 5) {
            showProgressDialog("userSettingError", "Connection Error", "Try Again", true);
        } else if (state == 6) {
            showProgressDialog("userSettingError", "Processing Error", "Try Again", true);
        } else if (state == 7) {
            showProgressDialog("unauthorized", "Unable to authenticate user!!", "OK", true);
        }
    }

    
    /**
     * Fills the text field from shiftEnd and moves the cursor to its end. The adapter reads the
     * settingGroups field on every call, so later loads only need notifyDataSetChanged.
     */
    private void populateSettingsList() {
        designationEditText.setText(userSettingData.shiftEnd);
        designationEditText.setSelection(designationEditText.getText().length());
        if (settingsAdapter == null) {
            settingsAdapter = new SettingsExpandableAdapter();
            expandableListView.setAdapter(settingsAdapter);
            // Returning true consumes the click, so group 8 does not expand or collapse while
            // group 7 has exactly two picks. Any other group click falls through to the default
            // behaviour.
            expandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
                @Override
                public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                    boolean returnValue = false;
                    if (groupPosition == 8) {
                        ArrayList<SettingOption> options = settingGroups.get(7).options;
                        int checkedCount = 0;
                        for (int i = 0; i < options.size(); i++) {
                            if (options.get(i).selected) {
                                checkedCount++;
                            }
                        }
                        if (checkedCount == 2) {
                            returnValue = true;
                        }

                    }
                    return returnValue;

                }
            });

        } else {
            settingsAdapter.notifyDataSetChanged();
        }
    }

    
    private void startSettingsLoad() {
        // Only one load runs at a time. onSettingsLoaded clears settingsLoader, which allows the
        // next load.
        if (settingsLoader == null) {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
                loadingDialog = null;
            }
            // The spinner stays up until onSettingsLoaded dismisses it, whatever the outcome.
            loadingDialog = ProgressAlertDialog.newInstance("gettingUserSetting", "", false);
            loadingDialog.show(getSupportFragmentManager(), "");
            settingsLoader = new UserSettingTask(this);
            settingsLoader.fetchSettings(userId, true);
            settingsLoader.setListener(this);
        }
    }
    /**
     * Adds the title bar fragment into the navigationBar container. Its back and menu actions come
     * back through the NavigationActionListener methods of this class.
     */
    private void setupHeaderBar() {
        headerBar = NavigationBarFragment.newInstance("User Setting", true,
                true, false, false);
        // Colours are applied in the view-created callback, once the bar's buttons, title and
        // layout exist.
        headerBar.setViewCreatedListener(new NavigationBarFragment.ViewCreatedListener() {
            @Override
            public void onViewCreated() {
                headerBar.cartButton.setTextColor(Color.BLACK);
                headerBar.backButton.setTextColor(Color.BLACK);
                headerBar.titleView.setTextColor(Color.BLACK);
                headerBar.baseLayout.setBackgroundColor(getResources().getColor(R.color.appBGColor));
            }
        });
        headerBar.setActionListener(this);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.add(R.id.navigationBar, headerBar);
        ft.commit();
    }

    // result: 3 success, 404 unauthorized, 2 processing error, 1 connection error
    @Override
    public void onResult(Integer result) {
        // A success while paused is stored as 4, so onResume reloads the settings instead of
        // closing the screen. A 404 while paused is stored as 7, so after resume the unauthorized
        // dialog appears.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }

        // Outcome of the submit started in onMenuClick. A success while the screen is active
        // closes it. An error while active shows an alert whose "postlistError" key means OK only
        // closes it.
        if (result == 3) {
            if (state == 3) {
                state = 4;
            } else {
                finish();
            }
        } else if (result == 404) {
            if (state == 3) {
                state = 7;
            } else {
                showProgressDialog("unauthorized", "Unable to authenticate user!!", "OK", true);
            }
        } else if (result == 2) {
            if (state == 3) {
                state = 6;
            } else {
                showProgressDialog("postlistError", "Processing Error", "OK", true);
            }
        } else if (result == 1) {
            if (state == 3) {
                state = 5;
            } else {
                showProgressDialog("postlistError", "Connection Error", "OK", true);
            }
        }
    }

    @Override
    public void onSettingsLoaded(Integer result,
                                   ArrayList<SettingItem> settings,
                                   UserSettings usersettings) {

        settingsLoader = null;
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }

        if (result == 3) {
            if (state == 3) {
                state = 4;
            } else {
                // Replaces the shared fields that the adapter and onMenuClick read.
                settingGroups = settings;
                userSettingData = usersettings;
                populateSettingsList();
            }
        } else if (result == 404) {
            if (state == 3) {
                state = 7;
            } else {
                showProgressDialog("unauthorized", "Unable to authenticate user!!", "OK", true);
            }
        } else if (result == 2) {
            if (state == 3) {
                state = 6;
            } else {
                showProgressDialog("postlistError", "Processing Error", "OK", true);
            }
        } else if (result == 1) {
            if (state == 3) {
                state = 5;
            } else {
                showProgressDialog("postlistError", "Connection Error", "OK", true);
            }
        }
    }

    @Override
    public void onSingleActionClicked(String message) {
        dismissProgressDialog();
        if (message.equals("unauthorized")) {
            AppConstants.logDebug(TAG, "unauthorized");
            PreferenceUtils.saveBoolean(this, "isVerified", false);
            Intent intent = new Intent(GCUserSettingActivity.this.getApplicationContext(), HomeActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("EXIT", true);
            startActivity(intent);
            finish();
        }
    }
}
