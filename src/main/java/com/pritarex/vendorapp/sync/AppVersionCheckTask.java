/*
 * Posts a user log entry and reads the reply as a list of published app versions to decide whether
 * the installed build needs updating. postUserLog sends the user id, a fixed user type, an OS code
 * and the device id. onData keeps the reply and starts the AsyncTask, whose background step picks
 * the matching version entry, saves its version string to preferences and compares it with the
 * installed versionName. The resulting code reaches VersionCheckListener through onPostExecute and
 * deliverResult, or as 1 from onStatus.
 */
package com.pritarex.vendorapp.sync;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;

import com.pritarex.vendorapp.api.model.AsyncLoader;
import com.pritarex.vendorapp.api.model.PreferenceUtils;
import com.pritarex.vendorapp.global.util.AppConstants;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppVersionCheckTask extends AsyncTask implements AsyncLoader.ResultListener {
    AsyncLoader apiClient;
    Context context;
    private VersionCheckListener listener;
    String responseBody;

    @Override
    protected Object doInBackground(Object[] params) {
        return checkVersion((Void[]) params);
    }

    @Override
    protected void onPostExecute(Object result) {
        deliverResult((Integer) result);
    }

    public AppVersionCheckTask(Context context) {
        this.context = context;
    }

    // 0: no version info, 1: up to date, 2: forced update, 3: optional update
    protected Integer checkVersion(Void... params) {
        boolean hasAppVersion = false;
        boolean forceUpdate = false;
        try {
            JSONObject jsonObject = new JSONObject(this.responseBody);
            int responseStatus = jsonObject.getInt("Status");
            if (responseStatus == 200) {
                JSONArray array = jsonObject.getJSONArray("data");
                // Only the first entry with OsType "A" and AppType "Vendor" is used; the break
                // skips any later match.
                for (int i = 0; i < array.length(); i++) {
                    JSONObject versionInfo = array.getJSONObject(i);
                    if (versionInfo.getString("OsType").equals("A") && versionInfo.getString("AppType").equals("Vendor")) {
                        hasAppVersion = true;
                        forceUpdate = versionInfo.getBoolean("ForceUpdate");
                        String version = versionInfo.getString("Version");
                        PreferenceUtils.saveString(this.context, "AppVersion", version);
                        break;
                    }
                }
                if (!hasAppVersion) {
                    return new Integer(0);
                }
                // The version is read back from preferences, so a server Version of "na" is
                // treated like a missing one and gives 0.
                String appVersion = PreferenceUtils.getString2(this.context, "AppVersion", "na");
                AppConstants.logDebug("AddUserLog", "appVersion " + appVersion);
                if (appVersion.equals("na")) {
                    return new Integer(0);
                }
                PackageInfo pInfo = this.context.getPackageManager().getPackageInfo(this.context.getPackageName(), 0);
                AppConstants.logDebug("AddUserLog", "packageInfo " + pInfo.versionName);
                // Exact string comparison: an installed "1.2" against a published "1.2.0" counts
                // as different and gives 2 or 3 depending on ForceUpdate.
                if (pInfo.versionName.equals(appVersion)) {
                    return new Integer(1);
                } else if (forceUpdate) {
                    return new Integer(2);
                } else {
                    return new Integer(3);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            AppConstants.logDebug("JSONException", "JSONException " + e);
        } catch (PackageManager.NameNotFoundException ne) {
            ne.printStackTrace();
        }
        // A non-200 Status, a JSONException or a missing package name all end here with 0.
        return new Integer(0);
    }

    /**
     * Sends the request whose reply drives checkVersion and runs once per instance. UserId falls
     * back to -1 when no id is stored. A JSONException while building the body skips the remaining
     * fields, but the request is still sent.
     */
    public void postUserLog() {
        this.apiClient = new AsyncLoader(AsyncLoader.RequestMethod.POST_HEADER_NO_SEC, AsyncLoader.ContentType.TEXT, this.context);
        this.apiClient.setResultListener(this);
        JSONObject input_data = new JSONObject();
        try {
            input_data.accumulate("UserId", PreferenceUtils.getInt2(this.context, "userID", -1));
            input_data.accumulate("UserTypeId", 1);
            input_data.accumulate("OsType", "A");
            input_data.accumulate("ImeiNo", AppConstants.deviceId(this.context));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String jsonString = input_data.toString();
        AppConstants.logDebug("AddUserLog", "jsonString " + jsonString);
        this.apiClient.requestBody = jsonString;
        this.apiClient.label = "";
        this.apiClient.loadUrl(AppConstants.apiBaseUrl + "AddUserLog");
    }

    public interface VersionCheckListener {
        void onVersionCheckResult(int i);
    }

    public void setListener(VersionCheckListener listener) {
        this.listener = listener;
    }

    /**
     * Reports 1 whatever the status, without parsing anything, and drops the loader.
     */
    @Override
    public void onStatus(AsyncLoader.LoadStatus status, int slot) {
        if (this.listener != null) {
            this.listener.onVersionCheckResult(1);
        }
        this.apiClient = null;
    }

    @Override
    public void onProgress(Double progress) {
    }

    protected void deliverResult(Integer param) {
        super.onPostExecute(param);
        int result = param.intValue();
        if (this.listener != null) {
            this.listener.onVersionCheckResult(result);
        }
    }

    /**
     * Decodes with the default charset and starts the single allowed background run.
     */
    @Override
    public void onData(byte[] data, int slot) {
        this.responseBody = new String(data);
        AppConstants.logDebug("AddUserLog", "responseString " + this.responseBody);
        this.apiClient = null;
        execute(new Void[0]);
    }
}
