package io.lorlarel.sdk.util;

import com.pritarex.vendorapp.global.util.AppConstants;

// Base URLs of the rewards service per environment (0 development, 1 production).
public class ApiUrls {

    /**
     * Both environments are served at the backend's address from the build settings
     * (AppConstants.domainUrl); the API paths are absolute, so only scheme, host and port count.
     */
    public static String getBaseUrl(int environment) {
        return AppConstants.domainUrl;
    }
}
