/*
 * Fetches one user's attendance and location points for one date from the server and stores a copy
 * in the local database. fetchLocations starts an AsyncLoader GET; when data arrives, onData keeps
 * the body and executes this AsyncTask. doInBackground parses the JSON and rewrites the user's
 * check-in/out row and location rows for that date, and onPostExecute hands a result code to the
 * ResultListener. A load failure skips the task and reports 1 straight from onStatus. Because an
 * AsyncTask can execute only once, each instance serves a single fetch.
 */
package com.pritarex.vendorapp.gcusermapscreen.loader;

import android.content.Context;
import android.os.AsyncTask;

import com.pritarex.vendorapp.api.model.AsyncLoader;
import com.pritarex.vendorapp.global.util.AppConstants;
import com.pritarex.vendorapp.global.util.AppDatabaseHelper;
import com.pritarex.vendorapp.global.util.AttendanceRecord;
import com.pritarex.vendorapp.global.util.LocationRecord;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class UserDateWiseMapTask extends AsyncTask<Void, Integer, Integer> implements AsyncLoader.LoadListener {
    AsyncLoader client;
    private ResultListener listener;
    String responseBody;
    int userId;
    String date;
    private Context context;

    /**
     * result is 3 on success, 1 on load failure, 2 on a parse failure or unexpected status, -1
     * when the server has no data, and 404 when it answers 401; userId echoes the requested user.
     */
    public interface ResultListener {
        public void onResult(Integer result, int userId);
    }

    public UserDateWiseMapTask(Context context) {
        this.context = context;
    }

    @Override
    protected Integer doInBackground(Void... params) {
        try {
            JSONObject jsonObject = new JSONObject(responseBody);
            int status = jsonObject.getInt("Status");
            if (status == 200) {
                AppDatabaseHelper databaseHelper = new AppDatabaseHelper(context, "geocalender.db", null, 1);
                JSONObject dataJsonObj = jsonObject.getJSONObject("data");
                //CheckIn CheckOut Locations
                AttendanceRecord attendanceRecord = new AttendanceRecord();
                attendanceRecord.userId = dataJsonObj.getInt("UserId");
                attendanceRecord.checkInTime = dataJsonObj.getString("CheckInTime");
                attendanceRecord.checkOutTime = dataJsonObj.getString("CheckOutTime");
                // Coordinates become strings through + "", so 12.5 is stored as "12.5", which the
                // activity parses back into a double.
                attendanceRecord.checkInLatitude = dataJsonObj.getDouble("CheckInLatitude") + "";
                attendanceRecord.checkInLongitude = dataJsonObj.getDouble("CheckInLongitude") + "";
                attendanceRecord.checkOutLatitude = dataJsonObj.getDouble("CheckOutLatitude") + "";
                attendanceRecord.checkOutLongitude = dataJsonObj.getDouble("CheckOutLongitude") + "";
                attendanceRecord.report = dataJsonObj.getString("Report");
                attendanceRecord.totalTime = dataJsonObj.getString("TotalTime");
                attendanceRecord.date = date;
                String username = dataJsonObj.getString("UserName");
                JSONArray locationsArray = dataJsonObj.getJSONArray("userlatlng");
                List<LocationRecord> locationRecords = new ArrayList<>();
                for (int i = 0; i < locationsArray.length(); i++) {
                    JSONObject locationObj = locationsArray.getJSONObject(i);
                    // Each track point carries the requested date string so it can later be
                    // queried by user and date.
                    locationRecords.add(new LocationRecord(locationObj, attendanceRecord.userId, username, date));
                }
                //Delete CheckIn CheckOut for particular user and date
                databaseHelper.deleteCheckInOut(attendanceRecord.userId, date);
                //Insert into database
                databaseHelper.insertCheckInOut(attendanceRecord);
                //Delete Old Loactions for particular user and date
                databaseHelper.deleteLocations(attendanceRecord.userId, date);
                //check for empty JSONArray and Checkin/Checkout
                if (dataJsonObj.getDouble("CheckInLatitude") == 0.00 &&
                        dataJsonObj.getDouble("CheckInLongitude") == 0.00 &&
                        dataJsonObj.getDouble("CheckOutLatitude") == 0.00 &&
                        dataJsonObj.getDouble("CheckOutLongitude") == 0.00 &&
                        locationsArray.length() == 0) {
                    // Reached after the deletes, so that date ends up with no stored locations,
                    // while the check-in/out row just inserted stays.
                    return -1;
                }
                // Both parts must be non-zero, so a check-in with latitude 0.0 and longitude 12.5
                // is not added; rows are inserted in the order check-in, track points, check-out,
                // and the two extra rows get sourceId -1 and the date in address.
                if (dataJsonObj.getDouble("CheckInLatitude") != 0.0 &&
                        dataJsonObj.getDouble("CheckInLongitude") != 0.0) {
                    //Add to locatoins check-in time
                    LocationRecord checkInLocation = new LocationRecord();
                    checkInLocation.latitude = attendanceRecord.checkInLatitude;
                    checkInLocation.longitude = attendanceRecord.checkInLongitude;
                    checkInLocation.createDate = attendanceRecord.checkInTime;
                    checkInLocation.userId = attendanceRecord.userId;
                    checkInLocation.title = username;
                    checkInLocation.address = date;
                    checkInLocation.note = "";
                    checkInLocation.sourceId = -1;
                    databaseHelper.insertLocation(checkInLocation);
                }
                for (LocationRecord locationRecord : locationRecords) {
                    databaseHelper.insertLocation(locationRecord);
                }
                if (dataJsonObj.getDouble("CheckOutLatitude") != 0.0 &&
                        dataJsonObj.getDouble("CheckOutLongitude") != 0.0) {
                    //Add to locations last check-out time
                    LocationRecord checkOutLocation = new LocationRecord();
                    checkOutLocation.latitude = attendanceRecord.checkOutLatitude;
                    checkOutLocation.longitude = attendanceRecord.checkOutLongitude;
                    checkOutLocation.createDate = attendanceRecord.checkOutTime;
                    checkOutLocation.userId = attendanceRecord.userId;
                    checkOutLocation.title = username;
                    checkOutLocation.address = date;
                    checkOutLocation.note = "";
                    checkOutLocation.sourceId = -1;
                    databaseHelper.insertLocation(checkOutLocation);
                }
                return 3;
            } else if (status == 404) {
                // A server 404 maps to the same -1 as an empty day, but here the stored rows are
                // left untouched.
                return -1;
            } else if (status == 401) {
                // A 401 is passed on as 404, which the activity shows as an authentication error.
                return 404;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Also reached on a JSONException; all parsing is done before the deletes above, so the
        // stored rows are left as they were.
        return 2;
    }

    /**
     * userId and date are kept for the parse step and for the result callback; the date is
     * appended to the query exactly as given.
     */
    public void fetchLocations(int userId, String date) {
        this.date = date;
        this.userId = userId;
        client = new AsyncLoader(AsyncLoader.RequestMethod.GET, AsyncLoader.ContentType.TEXT, context);
        client.setResultListener(this);
        String url = AppConstants.apiBaseUrl + "UserDateWiseGlobalMapData?userId=" + userId + "&date=" + date;
        client.loadUrl(url);
    }

    @Override
    public void onStatus(AsyncLoader.LoadStatus status, int errorCode) {
        //Unable to load data from URL
        if (listener != null) {
            listener.onResult(1, userId);
        }

        client = null;
    }

    public void setListener(ResultListener listener) {
        this.listener = listener;
    }

    @Override
    public void onProgress(Double progress) {
    }

    @Override
    protected void onPostExecute(Integer result) {
        // Runs on the UI thread, so the listener can update views directly.
        super.onPostExecute(result);
        if (listener != null) {
            listener.onResult(result, userId);
        }
    }

    @Override
    public void onData(byte[] data, int statusCode) {
        // statusCode is not checked, because the Status field inside the body decides the result;
        // the bytes are decoded with the platform default charset.
        responseBody = new String(data);
        AppConstants.logDebug("UserDateWiseLatLng", "responseString " + responseBody);
        client = null;
        execute();
    }


}
