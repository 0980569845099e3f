/*
 * Serializable holder of SDK settings. Apart from setName it offers only getters, so values come
 * from field defaults or from whatever fills the object outside this class. By default the title
 * and rewards are shown, logging and auto refresh are on, and debug, test mode and filtering are
 * off. Numeric settings default to zero. The four ShareHandler getters read SdkCallbacks on each
 * call, so the handlers are not part of this object's serialized state.
 */
package io.lorlarel.sdk.model;

import io.lorlarel.sdk.SdkCallbacks;
import io.lorlarel.sdk.callback.ShareHandler;

import java.io.Serializable;
import java.util.ArrayList;

// Represents SDK configurations.
public class SdkConfig implements Serializable {
    private boolean showTitle = true;
    private String appId;
    private double longitude;
    private double latitude;
    private String name;
    private ArrayList<Reward> rewardItems;
    private boolean showRewards = true;
    private int threshold;
    private boolean debug = false;
    private int timeout;
    private String customerId;
    private int sessionTime;
    private int maxSessions;
    private boolean logging = true;
    private boolean testMode = false;
    private boolean autoRefresh = true;

    private boolean filterEnabled = false;

    public ArrayList<Reward> getRewardItems() {
        // Returns the stored list itself, which is null unless something has filled the field.
        return this.rewardItems;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAppId() {
        // Trims the value and maps null to an empty string, so " app1 " becomes "app1";
        // getCustomerId applies the same rule.
        return appId == null ? "" : appId.trim();
    }

    public boolean isShowTitle() {
        return showTitle;
    }

    public boolean isShowRewards() {
        return showRewards;
    }

    public int getThreshold() {
        return threshold;
    }

    public boolean isDebug() {
        return debug;
    }

    private String fallbackText = "";

    public int getTimeout() {
        return timeout;
    }

    public String getCustomerId() {
        return customerId == null ? "" : customerId.trim();
    }

    public String getName() {
        return name;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public int getSessionTime() {
        return sessionTime;
    }

    public int getMaxSessions() {
        return maxSessions;
    }

    public boolean isLogging() {
        return logging;
    }

    public boolean isTestMode() {
        return testMode;
    }

    public ShareHandler getLoginCallback() {
        // Each call asks SdkCallbacks afresh, so a handler registered there later is seen by later
        // calls.
        return SdkCallbacks.getLoginCallback();
    }

    public ShareHandler getLogoutCallback() {
        return SdkCallbacks.getLogoutCallback();
    }

    public ShareHandler getShareCallback() {
        return SdkCallbacks.getShareCallback();
    }

    public ShareHandler getRewardCallback() {
        return SdkCallbacks.getRewardCallback();
    }

    public boolean isAutoRefresh() {
        return autoRefresh;
    }
    private String redirectUrl = "";
    public String getRedirectUrl() {
        return redirectUrl;
    }

    public boolean isFilterEnabled() {
        return filterEnabled;
    }
}
