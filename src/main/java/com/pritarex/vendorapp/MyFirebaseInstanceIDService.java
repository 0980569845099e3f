package com.pritarex.vendorapp;

import com.pritarex.vendorapp.api.model.PreferenceUtils;
import com.pritarex.vendorapp.global.util.AppConstants;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {

    @Override
    public void onTokenRefresh() {
        // Stores the newest token under "deviceToken", replacing any earlier value on each
        // refresh.
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();

        AppConstants.logDebug("MyFirebaseIIDService", "Refreshed token: " + refreshedToken);
        saveDeviceToken(refreshedToken);
    }

    private void saveDeviceToken(String deviceToken){
        PreferenceUtils.saveString(this, "deviceToken", deviceToken);
    }
}
