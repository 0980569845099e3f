/*
 * Starts a JioUserSyncTask when the date saved in preferences differs from today, so repeated
 * calls on one day start at most one sync. getInstance shares a single instance, and syncIfDue
 * performs the check.
 */
package com.pritarex.vendorapp.global.util;

import android.content.Context;

import com.pritarex.vendorapp.api.model.PreferenceUtils;

import java.util.Date;

public class JioSyncScheduler {

    private static JioSyncScheduler instance;
    private Context context;

    private JioSyncScheduler(Context context) {
        this.context = context;
    }

    /**
     * Later calls return the first instance and ignore the context they pass.
     */
    public static JioSyncScheduler getInstance(Context context) {
        if (instance == null)
            instance = new JioSyncScheduler(context);
        return instance;
    }

    public void syncIfDue() {
        String dateString = PreferenceUtils.getString2(context, "call_module_setting_parser_date", "NA");
        String today = AppConstants.formatDate(new Date(), "dd/MM/yyyy");
        String jioUserStatus = PreferenceUtils.getString2(context, "jio_user_status", "NA");

        if (dateString.equalsIgnoreCase("NA") || !today.equals(dateString) ||
                (!today.equals(dateString) && (jioUserStatus.equalsIgnoreCase("NA") || jioUserStatus.equals("200") || jioUserStatus.equals("500")))) {
            // The date is saved before the module flag is checked, so a later call on the same day
            // does nothing even if the module was off.
            PreferenceUtils.saveString(context, "call_module_setting_parser_date", today);

            if (PreferenceUtils.getBoolean2(context, "is_jio_jac_module_on", false)) {
                JioUserSyncTask jioUserSyncTask = new JioUserSyncTask(context);
                jioUserSyncTask.requestJioUser();
            }
        }
    }

}
