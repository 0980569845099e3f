package io.lorlarel.sdk;

import io.lorlarel.sdk.callback.ShareHandler;

/**
 * Holds the handlers for login, logout, share and reward outside SdkConfig, so they are not
 * serialized with it; SdkConfig reads them from here on every call.
 */
public class SdkCallbacks {
    static ShareHandler loginCallback;
    static ShareHandler logoutCallback;
    static ShareHandler shareCallback;
    static ShareHandler rewardCallback;

    public static ShareHandler getLoginCallback() {
        return loginCallback;
    }

    public static ShareHandler getLogoutCallback() {
        return logoutCallback;
    }

    public static ShareHandler getShareCallback() {
        return shareCallback;
    }

    public static ShareHandler getRewardCallback() {
        return rewardCallback;
    }
}
