package com.pritarex.vendorapp.global.util;

import android.content.Context;

/**
 * The helpers of AppConstants under the name that some screens use.
 */
public class AppUtils extends AppConstants {

    public static String formatNumber(String value) {
        return formatIndianCurrency(value);
    }

    public static String[] createLabels(int count, Context context) {
        return getPollOptionCodes(count, context);
    }
}
