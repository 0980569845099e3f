package com.pritarex.vendorapp.global.util;

/**
 * The logging helpers of AppConstants under the name that some screens use.
 */
public class AppLog extends AppConstants {

    public static void debug(String tag, String message) {
        logDebug(tag, message);
    }
}
