/*
 * Turns a UserSettings into the ordered list of SettingItem rows the settings screen shows, and
 * later turns those rows, after the user edits them, back into the JSON body sent to the server.
 * The two methods are coupled by position: buildRequestBody reads items by fixed indexes 0 to 8,
 * so it works only on a list with buildSettingItems' order. Option labels come from string-array
 * resources through the context, and one flag is derived from a geofence count in the local
 * database.
 */
package com.pritarex.vendorapp.gcusersettingscreen.data;

import android.content.Context;
import android.text.TextUtils;

import com.pritarex.vendorapp.ecc.R;
import com.pritarex.vendorapp.global.util.AppDatabaseHelper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class will be used to build the Settings items and the request body sent to the server.
 */
public class SettingsBuilder {
    /**
     * Opened anew on every buildSettingItems call; only the Same as Sign-in row uses it.
     */
    AppDatabaseHelper database;

    Context context;

    /**
     * This constructor leaves context null, so buildSettingItems, which reads resources and opens
     * the database through it, needs the Context constructor; buildRequestBody does not use the
     * context.
     */
    public SettingsBuilder() {
    }

    public SettingsBuilder(Context context) {
        this.context = context;
    }

    /**
     * Builds nine items in a fixed order: check-in, check-out, same as sign-in, monthly leaves,
     * notify admins, make admin, entire day tracking, weekly off and alternate day off. Returns
     * null, not an empty list, when userSettings is null.
     */
    public ArrayList<SettingItem> buildSettingItems(UserSettings userSettings) {

        database = new AppDatabaseHelper(context, "geocalender.db", null, 1);

        ArrayList<SettingItem> settingItems = null;

        if (userSettings != null) {

            settingItems = new ArrayList<>();

            //Check-in with Geo-fencing
            SettingItem checkIn = new SettingItem();
            checkIn.label = "Check in with Geo-fencing";
            checkIn.controlType = 1; //Option type
            checkIn.checked = userSettings.checkInWithGeofencing;
            checkIn.multiSelect = false;
            checkIn.options = null;
            settingItems.add(checkIn);

            //Check-out with Geo-fencing
            SettingItem checkOut = new SettingItem();
            checkOut.label = "Check out with Geo-fencing";
            checkOut.controlType = 1; //Option type
            checkOut.checked = userSettings.checkOutWithGeofencing;
            checkOut.multiSelect = false;
            checkOut.options = null;
            settingItems.add(checkOut);

            //Same as Sign-in

            SettingItem sameAsSignIn = new SettingItem();
            sameAsSignIn.label = "Same as Sign-in";
            sameAsSignIn.controlType = 1; //Option type
            // The count is consulted only when both geofencing directions are on; otherwise the
            // row is unchecked with no database lookup.
            if (userSettings.checkInWithGeofencing && userSettings.checkOutWithGeofencing) {
                int totalAreas;

                /*
                * check count for 3 in database, if its true then user setup both signin and sign out with
                * same geofences
                * */

                totalAreas = database.countGeofences(userSettings.userId, 3, 3);

                // Any positive count checks the row: a count of 2 checks it, and 0 leaves it
                // unchecked.
                if (totalAreas > 0) {
                    sameAsSignIn.checked = true;
                } else {
                    sameAsSignIn.checked = false;
                }
            } else {
                sameAsSignIn.checked = false;
            }

            sameAsSignIn.multiSelect = false;
            sameAsSignIn.options = null;
            settingItems.add(sameAsSignIn);


            //Monthly leaves allowed (days)
            SettingItem monthlyLeaves = new SettingItem();
            monthlyLeaves.label = "Monthly leaves allowed\n(in days)";
            monthlyLeaves.controlType = 2;
            monthlyLeaves.checked = false;
            monthlyLeaves.multiSelect = false;
            monthlyLeaves.options = new ArrayList<>();
            // Each label must parse as an integer, because Integer.valueOf below throws
            // NumberFormatException otherwise; buildRequestBody parses the selected label back
            // into the leave count.
            String[] monthlyOffDays = context.getResources().getStringArray(R.array.gcmonthlyleaves);

            for (int index = 0; index < monthlyOffDays.length; index++) {

                SettingOption options = new SettingOption();
                options.label = monthlyOffDays[index];

                // The option whose numeric label equals monthlyLeavesAllowed is selected, so 2
                // selects the label "2"; if no label matches, no option is selected and
                // buildRequestBody sends 0.
                if (Integer.valueOf(monthlyOffDays[index]) == userSettings.monthlyLeavesAllowed) {
                    options.selected = true;

                } else {
                    options.selected = false;
                }

                options.occurrenceOptions = null;
                options.expandable = false;
                monthlyLeaves.options.add(options);
            }

            settingItems.add(monthlyLeaves);


            //Notify Admins

            SettingItem notifyAdmins = new SettingItem();
            notifyAdmins.label = "Notify Admins";
            notifyAdmins.controlType = 1;
            notifyAdmins.checked = userSettings.notifyAdmins;
            notifyAdmins.multiSelect = false;
            notifyAdmins.options = null;
            settingItems.add(notifyAdmins);


            //Make Admin

            SettingItem makeAdmin = new SettingItem();
            makeAdmin.label = "Make Admin";
            makeAdmin.controlType = 3;
            makeAdmin.checked = userSettings.isAdmin;
            makeAdmin.multiSelect = false;
            makeAdmin.options = null;
            settingItems.add(makeAdmin);


            //Entire Day Tracking
            SettingItem entireDayTracking = new SettingItem();
            entireDayTracking.label = "Entire Day Tracking";
            entireDayTracking.controlType = 3;
            entireDayTracking.checked = userSettings.entireDayTracking;
            entireDayTracking.multiSelect = false;
            entireDayTracking.options = null;
            settingItems.add(entireDayTracking);


            //Weekly Off
            SettingItem weeklyOff = new SettingItem();
            weeklyOff.label = "Weekly Off";
            weeklyOff.controlType = 2;
            weeklyOff.multiSelect = true;
            weeklyOff.options = new ArrayList<>();
            String[] offDays = context.getResources().getStringArray(R.array.gcweekDays);

            //For loop to prepare Option items
            for (int index = 0; index < offDays.length; index++) {
                SettingOption options = new SettingOption();
                options.label = offDays[index];

                // With no stored weekly off days the inner loop is skipped, and every option keeps
                // the default selected value of false.
                if (userSettings.weeklyOffDays != null && !userSettings.weeklyOffDays.isEmpty()) {

                    // weeklyOffDays is a comma-separated list of day labels compared
                    // case-insensitively: "sun,SAT" selects options labelled Sun and Sat. Entries
                    // are not trimmed, so in "sun, sat" the second entry matches nothing.
                    String[] weeklyOffIndex = userSettings.weeklyOffDays.split(",");

                    for (String aWeeklyOffIndex : weeklyOffIndex) {

                        // The break keeps the option selected once a match is found; the else
                        // branch only resets the flag while later entries are still being tried.
                        if (offDays[index].toLowerCase().equals(aWeeklyOffIndex.toLowerCase())) {
                            options.selected = true;
                            break;

                        } else {
                            options.selected = false;
                        }
                    }
                }
                weeklyOff.options.add(options);
            }

            settingItems.add(weeklyOff);


            //Alternate Day Off
            String[] occurrenceItems = {"1st", "2nd", "3rd", "4th"}; //occurrence labels for each Alternate Day Off option

            SettingItem alternateDayOff = new SettingItem();
            alternateDayOff.options = new ArrayList<>(); //options array for Alternate Day Off, one per week day

            alternateDayOff.label = "Alternate Day Off";
            alternateDayOff.controlType = 2;
            alternateDayOff.multiSelect = false;
            // Each week day becomes an expandable option, and the day equal to alternateDayOff,
            // ignoring case, is selected; alternateDayOff must be non-null for this comparison.
            for (int index = 0; index < offDays.length; index++) {
                SettingOption options = new SettingOption();
                options.label = offDays[index];

                if (offDays[index].toLowerCase().equals(userSettings.alternateDayOff.toLowerCase())) {
                    options.selected = true;
                } else {
                    options.selected = false;
                }

                options.expandable = true;

                /*
                * For each expandable day, a list of occurrence options is kept,
                * each with a label and a boolean indicating if it is selected or not
                * */
                options.occurrenceOptions = new ArrayList<>();

                // i runs from 1 to 4 so it can be compared directly with the 1-based week numbers
                // in alternateDayWeeks, while occurrenceItems is indexed by i - 1.
                for (int i = 1; i <= occurrenceItems.length; i++) {
                    OccurrenceOption oOption = new OccurrenceOption();
                    oOption.label = occurrenceItems[i - 1];

                    // Occurrence flags are set only under the selected day, and every other day
                    // gets four unselected occurrences; for example, alternateDayWeeks "1,3" marks
                    // 1st and 3rd under the selected day.
                    if (userSettings.alternateDayWeeks != null && !userSettings.alternateDayWeeks.isEmpty() && options.selected) {

                        oOption.selected = false;
                        String[] occurrenceSelections = userSettings.alternateDayWeeks.split(",");

                        for (String occurrenceSelection : occurrenceSelections) {
                            // Each entry must parse as an integer; numbers outside 1 to 4 match no
                            // occurrence and have no effect.
                            if (Integer.valueOf(occurrenceSelection) == i) {
                                oOption.selected = true;
                                break;
                            }
                        }
                    } else {
                        oOption.selected = false;
                    }
                    options.occurrenceOptions.add(oOption);
                }
                alternateDayOff.options.add(options);
            }

            settingItems.add(alternateDayOff);
        }

        return settingItems;
    }

    //return json object for settings
    public JSONObject buildRequestBody(String homeAddress, ArrayList<SettingItem> settingItems, UserSettings userSettings) {

        // Reads the edited items by position: 0 and 1 for the geofencing flags, 3 for monthly
        // leaves, 4 to 6 for the admin and tracking flags, 7 for weekly off and 8 for alternate
        // day off; item 2 is not sent. Any JSONException is printed, and the partly filled object
        // is returned.
        JSONObject jsonRootObject = new JSONObject();
        try {
            jsonRootObject.accumulate("UserId", userSettings.userId);
            // homeAddress is sent under the Designation key; userSettings.designation is not used
            // here.
            jsonRootObject.accumulate("Designation", homeAddress);

            jsonRootObject.accumulate("IsAdminInvite", userSettings.isAdminInvite);
            jsonRootObject.accumulate("IsCheckInWithGeoFencing", settingItems.get(0).checked);
            jsonRootObject.accumulate("IsCheckOutWithGeoFencing", settingItems.get(1).checked);

            // Coordinates and ranges are sent as 0 and both geofencing ids as -1; the actual areas
            // go into the GeofencingIds array built below.
            jsonRootObject.accumulate("CheckInLongitude", 0);
            jsonRootObject.accumulate("CheckOutLongitude", 0);
            jsonRootObject.accumulate("CheckInLatitude", 0);
            jsonRootObject.accumulate("CheckOutLatitude", 0);

            jsonRootObject.accumulate("CheckInRange", 0);
            jsonRootObject.accumulate("CheckOutRange", 0);

            jsonRootObject.accumulate("CheckInGeofencingId", -1);
            jsonRootObject.accumulate("CheckoutGeofencingId", -1);

            //MonthlyLeaves

            int leaves = 0;

            // The first selected option's label is parsed into the leave count, so a selected "2"
            // sends 2; with none selected, 0 is sent.
            for (int index = 0; index < settingItems.get(3).options.size(); index++) {

                if (settingItems.get(3).options.get(index).selected) {
                    leaves = Integer.valueOf(settingItems.get(3).options.get(index).label);
                    break;
                }
            }

            jsonRootObject.accumulate("MonthlyLeavesAllowed", leaves);
            jsonRootObject.accumulate("IsAdminNotify", settingItems.get(4).checked);
            jsonRootObject.accumulate("IsAdmin", settingItems.get(5).checked);
            jsonRootObject.accumulate("IsEntireDayTracking", settingItems.get(6).checked);
            //Weekly off DAY selection
            ArrayList<String> weeklyDaysOff = new ArrayList<>();
            for (int index = 0; index < settingItems.get(7).options.size(); index++) {
                if (settingItems.get(7).options.get(index).selected) {
                    weeklyDaysOff.add(settingItems.get(7).options.get(index).label);
                }
            }

            // Selected day labels are joined with commas in option order, so Sun and Sat give
            // "Sun,Sat", the format buildSettingItems splits; with none selected an empty string
            // is sent.
            jsonRootObject.accumulate("WeeklyOff", TextUtils.join(",", weeklyDaysOff));

            //Alternate day off selection
            String alternateDayOff = "";
            // The list is reused for the alternate day's week numbers, so it must be cleared once
            // the weekly off string has been built.
            weeklyDaysOff.clear();

            for (int index = 0; index < settingItems.get(8).options.size(); index++) {

                if (settingItems.get(8).options.get(index).selected) {

                    alternateDayOff = settingItems.get(8).options.get(index).label;

                    //Put the week indexes of selected option
                    for (int oIndex = 0; oIndex < settingItems.get(8).options.get(index).occurrenceOptions.size(); oIndex++) {
                        // Occurrence position converts back to a 1-based week number: 1st and 3rd
                        // selected give "1,3", the format buildSettingItems parses from
                        // alternateDayWeeks.
                        if (settingItems.get(8).options.get(index).occurrenceOptions.get(oIndex).selected) {
                            weeklyDaysOff.add(String.valueOf(oIndex + 1));
                        }
                    }

                    // Only the first selected day is sent; with none selected, AlternateDayOff and
                    // TotalAlternateDay are both empty strings.
                    break;
                }
            }


            jsonRootObject.accumulate("AlternateDayOff", alternateDayOff);
            jsonRootObject.accumulate("TotalAlternateDay", TextUtils.join(",", weeklyDaysOff));

            //Creating GeofencingIds array object
            JSONArray geofencingIds = new JSONArray();

            //Checkin geofencing areas; could be 0
            for (int index = 0; index < userSettings.checkInGeofences.size(); index++) {
                // Check-in areas go in before check-out areas, each as an object with its id and
                // type id, all in one flat array.
                JSONObject area = new JSONObject();
                area.accumulate("GeofencingId", userSettings.checkInGeofences.get(index).id);
                area.accumulate("TypeId", userSettings.checkInGeofences.get(index).typeId);

                geofencingIds.put(area);
            }

            //Checkout geofencing areas; could be 0

            for (int index = 0; index < userSettings.checkOutGeofences.size(); index++) {
                JSONObject area = new JSONObject();
                area.accumulate("GeofencingId", userSettings.checkOutGeofences.get(index).id);
                area.accumulate("TypeId", userSettings.checkOutGeofences.get(index).typeId);

                geofencingIds.put(area);
            }

            jsonRootObject.accumulate("GeofencingIds", geofencingIds);
        } catch (JSONException ex) {
            ex.printStackTrace();
        }

        return jsonRootObject;
    }

}
