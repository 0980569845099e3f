/*
 * Fetches one user's settings from the GetUserSetting endpoint, parses them on a background thread
 * and reports a numeric status to a ResultListener. The caller constructs the task and calls
 * fetchSettings and setListener. AsyncLoader then calls either onStatus, which reports a failure
 * at once, or onData, which starts the AsyncTask. The parse result then passes through
 * doInBackground, parseSettingsResponse, onPostExecute and deliverResult to the listener. With the
 * flag false, the values are written to preferences. With it true, they fill a UserSettings model
 * and a SettingItem list. In both cases the geofence rows in a local database are replaced from
 * the response. Each instance handles a single response, because an AsyncTask can be executed only
 * once.
 */
package com.pritarex.vendorapp.gcmainscreen.usersettings;

import android.content.Context;
import android.os.AsyncTask;

import com.pritarex.vendorapp.api.model.AsyncLoader;
import com.pritarex.vendorapp.api.model.PreferenceUtils;
import com.pritarex.vendorapp.gcgeofencingareascreen.data.GeofencingArea;
import com.pritarex.vendorapp.gcusersettingscreen.data.OccurrenceOption;
import com.pritarex.vendorapp.gcusersettingscreen.data.SettingItem;
import com.pritarex.vendorapp.gcusersettingscreen.data.SettingOption;
import com.pritarex.vendorapp.gcusersettingscreen.data.SettingsBuilder;
import com.pritarex.vendorapp.gcusersettingscreen.data.UserSettings;
import com.pritarex.vendorapp.global.util.AppConstants;
import com.pritarex.vendorapp.global.util.AppDatabaseHelper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserSettingTask extends AsyncTask implements AsyncLoader.ResultListener {

    private Context context;
    private ResultListener listener;
    /**
     * These stay null unless the flag given to fetchSettings was true and parsing reached the
     * model branch.
     */
    UserSettings settingsModel = null;
    ArrayList<SettingItem> options = null;
    AsyncLoader request;
    /**
     * Holds the response body from onData until the background parse reads it.
     */
    String responseText;
    /**
     * The requested id; the old geofence rows are deleted by this id.
     */
    int userId;
    AppDatabaseHelper dbHelper;
    boolean isCurrentUser;

    public UserSettingTask(Context context) {
        this.context = context;
    }

    public interface ResultListener {
        void onSettingsLoaded(Integer status, ArrayList<SettingItem> options, UserSettings settingModel);
    }

    public void fetchSettings(int userId, boolean isParentUser) {
        this.userId = userId;
        isCurrentUser = isParentUser;
        request = new AsyncLoader(AsyncLoader.RequestMethod.GET, AsyncLoader.ContentType.TEXT, context);
        request.setResultListener(this);
        // The id is appended as a decimal number, so userId 42 gives "GetUserSetting?userId=42".
        String urlString = AppConstants.apiBaseUrl + "GetUserSetting?userId=" + userId;
        request.loadUrl(urlString);
    }

    @Override
    public void onStatus(AsyncLoader.LoadStatus status, int statusCode) {
        if (listener != null)
            listener.onSettingsLoaded(1, null, null);
        request = null;
    }

    @Override
    public void onData(byte[] data, int statusCode) {
        // The body is decoded with the platform default charset.
        responseText = new String(data);
        AppConstants.logDebug("GetUserSetting", "responseString " + responseText);
        request = null;
        // new Void[0] is passed as the whole varargs array, so doInBackground receives a Void[]
        // and its cast holds. execute can run once per instance, so a second onData call on the
        // same task would throw IllegalStateException.
        execute(new Void[0]);
    }

    public void setListener(ResultListener listener) {
        this.listener = listener;
    }

    @Override
    public void onProgress(Double progress) {

    }

    @Override
    protected Object doInBackground(Object[] params) {
        return parseSettingsResponse((Void[]) params);
    }

    // Returns 3 on success, 404 when the user is unauthorized and 2 on a processing error.
    protected Integer parseSettingsResponse(Void... params) {
        // A missing key or a wrong type throws JSONException, which is caught below and gives 2.
        // Any preference writes or database deletions made before the failing key stay in place.
        try {
            JSONObject jsonRoot = new JSONObject(responseText);
            int statusInt = jsonRoot.getInt("Status");
            // The Status field inside the JSON body is checked, not the HTTP status code.
            if (statusInt == 200) {
                JSONObject jsonObject = jsonRoot.getJSONObject("data");
                // In the preference branch, doubles are stored as strings through String.valueOf,
                // so 12.5 is saved as "12.5".
                if (!isCurrentUser) {
                    PreferenceUtils.saveBoolean(context, "IsSuperAdmin", jsonObject.getBoolean("IsSuperAdmin"));
                    PreferenceUtils.saveBoolean(context, "IsAdmin", jsonObject.getBoolean("IsAdmin"));
                    PreferenceUtils.saveString(context, "Designation", jsonObject.getString("Designation"));
                    PreferenceUtils.saveBoolean(context, "IsAdminNotify", jsonObject.getBoolean("IsAdminNotify"));
                    PreferenceUtils.saveInt(context, "CheckInRange", jsonObject.getInt("CheckInRange"));
                    PreferenceUtils.saveInt(context, "CheckInGeofencingId", jsonObject.getInt("CheckInGeofencingId"));
                    PreferenceUtils.saveString(context, "GeoFencingCheckInLatitude", String.valueOf(jsonObject.getDouble("GeoFencingCheckInLatitude")));
                    PreferenceUtils.saveString(context, "GeoFencingCheckInLongitude", String.valueOf(jsonObject.getDouble("GeoFencingCheckInLongitude")));
                    PreferenceUtils.saveString(context, "GeoFencingCheckOutLatitude", String.valueOf(jsonObject.getDouble("GeoFencingCheckOutLatitude")));
                    PreferenceUtils.saveString(context, "GeoFencingCheckOutLongitude", String.valueOf(jsonObject.getDouble("GeoFencingCheckOutLongitude")));
                    PreferenceUtils.saveString(context, "CheckInLongitude", String.valueOf(jsonObject.getDouble("CheckInLongitude")));
                    PreferenceUtils.saveString(context, "CheckInLatitude", String.valueOf(jsonObject.getDouble("CheckInLatitude")));
                    PreferenceUtils.saveBoolean(context, "IsCheckInWithGeoFencing", jsonObject.getBoolean("IsCheckInWithGeoFencing"));
                    PreferenceUtils.saveBoolean(context, "IsCheckOutWithGeoFencing", jsonObject.getBoolean("IsCheckOutWithGeoFencing"));
                    PreferenceUtils.saveInt(context, "CheckoutGeofencingId", jsonObject.getInt("CheckoutGeofencingId"));
                    PreferenceUtils.saveString(context, "CheckOutLatitude", String.valueOf(jsonObject.getDouble("CheckOutLatitude")));
                    PreferenceUtils.saveString(context, "CheckOutLongitude", String.valueOf(jsonObject.getDouble("CheckOutLongitude")));
                    PreferenceUtils.saveString(context, "GeoFencingCheckInName", jsonObject.getString("GeoFencingCheckInName"));
                    PreferenceUtils.saveString(context, "GeoFencingCheckOutName", jsonObject.getString("GeoFencingCheckOutName"));
                    PreferenceUtils.saveInt(context, "CheckOutRange", jsonObject.getInt("CheckOutRange"));
                    PreferenceUtils.saveInt(context, "MonthlyLeavesAllowed", jsonObject.getInt("MonthlyLeavesAllowed"));
                    PreferenceUtils.saveBoolean(context, "IsEntireDayTracking", jsonObject.getBoolean("IsEntireDayTracking"));
                    PreferenceUtils.saveBoolean(context, "IsAdminInvite", jsonObject.getBoolean("IsAdminInvite"));
                    PreferenceUtils.saveString(context, "WeeklyOff", jsonObject.getString("WeeklyOff"));
                    PreferenceUtils.saveString(context, "AlternateDayOff", jsonObject.getString("AlternateDayOff"));
                    PreferenceUtils.saveString(context, "TotalAlternateDay", jsonObject.getString("TotalAlternateDay"));
                    PreferenceUtils.saveString(context, "CheckInTime", jsonObject.getString("CheckInTime"));
                    PreferenceUtils.saveString(context, "CheckOutTime", jsonObject.getString("CheckOutTime"));
                    PreferenceUtils.saveBoolean(context, "IsCheckOutWithGeoFencing", jsonObject.getBoolean("IsCheckOutWithGeoFencing"));
                } else {
                    // This branch reads UserId straight away, so a body without UserId fails here
                    // with 2. The preference branch reads UserId only inside the geofence loop.
                    settingsModel = new UserSettings();
                    settingsModel.isAdmin = jsonObject.getBoolean("IsAdmin");
                    settingsModel.shiftEnd = jsonObject.getString("Designation");
                    settingsModel.notifyAdmins = jsonObject.getBoolean("IsAdminNotify");
                    settingsModel.checkInRange = jsonObject.getInt("CheckInRange");
                    settingsModel.branchId= jsonObject.getInt("CheckInGeofencingId");
                    settingsModel.checkInLatitude= jsonObject.getDouble("CheckInLatitude");
                    settingsModel.checkInLongitude= jsonObject.getDouble("CheckInLongitude");
                    settingsModel.checkInWithGeofencing= jsonObject.getBoolean("IsCheckInWithGeoFencing");
                    settingsModel.checkOutWithGeofencing= jsonObject.getBoolean("IsCheckOutWithGeoFencing");
                    settingsModel.checkOutGeofencingId= jsonObject.getInt("CheckoutGeofencingId");
                    settingsModel.checkOutLatitude= jsonObject.getDouble("CheckOutLatitude");
                    settingsModel.checkOutLongitude= jsonObject.getDouble("CheckOutLongitude");
                    settingsModel.checkOutGeofencingId= jsonObject.getInt("CheckoutGeofencingId");
                    settingsModel.timeZone= jsonObject.getString("GeoFencingCheckInName");
                    settingsModel.shiftStart= jsonObject.getString("GeoFencingCheckOutName");
                    settingsModel.checkOutRange = jsonObject.getInt("CheckOutRange");
                    settingsModel.monthlyLeavesAllowed = jsonObject.getInt("MonthlyLeavesAllowed");
                    settingsModel.userId = jsonObject.getInt("UserId");
                    settingsModel.entireDayTracking = jsonObject.getBoolean("IsEntireDayTracking");
                    settingsModel.isAdminInvite = jsonObject.getBoolean("IsAdminInvite");
                    settingsModel.weeklyOffDays = jsonObject.getString("WeeklyOff");
                    settingsModel.alternateDayOff = jsonObject.getString("AlternateDayOff");
                    settingsModel.alternateDayWeeks = jsonObject.getString("TotalAlternateDay");
                    settingsModel.joiningDate = jsonObject.getString("CheckInTime");
                    settingsModel.leavingDate = jsonObject.getString("CheckOutTime");
                }
                // The rows are replaced as a whole: the requested user's rows are deleted, then
                // every GeoFenceData entry is inserted. Deletion uses the requested userId, while
                // each inserted area is tagged with the UserId from the response. If GeoFenceData
                // is missing, the deletion has already happened before the exception gives 2.
                dbHelper = new AppDatabaseHelper(context,
                        "geocalender.db",
                        null,
                        1
                );
                dbHelper.deleteGeofencesByUser(userId);
                JSONArray inputArray = jsonObject.getJSONArray("GeoFenceData");
                for(int i = 0; i < inputArray.length(); i++){
                    JSONObject jsonModel = inputArray.getJSONObject(i);
                    GeofencingArea geofencingArea = new GeofencingArea(jsonModel,jsonObject.getInt("UserId"));
                    // A failed insert is only logged; it does not change the returned status.
                    boolean isUpdated = dbHelper.insertGeofence(geofencingArea);
                    if(isUpdated){
                        AppConstants.logDebug("GeoFenceDB", "Inserted");
                    }else{
                        AppConstants.logDebug("GeoFenceDB", "Not Inserted");
                    }
                }
                // The lists are read back for the fetched user, a fence of both kinds (type 3) in
                // the check-in list only, as "Same as Sign-in" keeps it, so a save sends it once.
                // settingsModel is non-null here because this same flag chose the branch that
                // creates it.
                if(isCurrentUser){
                    settingsModel.checkInGeofences = dbHelper.getGeofencesByTypes(settingsModel.userId, 1, 3);
                    settingsModel.checkOutGeofences = dbHelper.getGeofencesByType(settingsModel.userId, 2);
                    // build the list of SettingItem instances for the UI
                    SettingsBuilder settingsBuilder = new SettingsBuilder(context);
                    options = settingsBuilder.buildSettingItems(settingsModel);
                    // This loop only logs the built items; it leaves options unchanged.
                    for (SettingItem item : options) {
                        AppConstants.logDebug("userSettingModel", "Title : " + item.label+",value : " + item.checked + ",Type : " + item.controlType + ",isMutiOption : " + item.multiSelect);
                        if (item.options != null) {
                            for (SettingOption subItem : item.options) {
                                AppConstants.logDebug("optionModel", "Title : " + subItem.label+",isSelected : " + subItem.selected + ",isSubOption : " + subItem.expandable);
                                if(subItem.occurrenceOptions != null){
                                    for (OccurrenceOption subSubItem: subItem.occurrenceOptions) {
                                        AppConstants.logDebug("subOptionModel", "Title : " + subSubItem.label+",isSelected : " + subSubItem.selected);
                                    }
                                }

                            }
                        }

                    }
                }
                // 3 is returned whether the flag was true or false.
                return 3;
            } else if (statusInt == 404) {
                return 404;
            } else if (statusInt == 401) {
                return 404;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            AppConstants.logDebug("GetUserSetting", "Error " + e);
        }
        return 2;
    }

    /**
     * This is reached from onPostExecute, so the listener runs on the UI thread and may show
     * dialogs. options and settingsModel are passed through as they are, which means null for the
     * preference branch or after a failure. A null listener drops the result.
     */
    protected void deliverResult(Integer result) {
        super.onPostExecute(result);
        if (listener != null)
            listener.onSettingsLoaded(result, options, settingsModel);
    }

    @Override
    protected void onPostExecute(Object result) {
        // The cast holds because parseSettingsResponse returns only Integer values.
        deliverResult((Integer) result);
    }
}
