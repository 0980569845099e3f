/*
 * Builds the ordered list of actions for the lead list's menu. Five options always come first, and
 * two more follow when the stored "CRMIsSuperAdmin" flag is true. At most one attendance option
 * ends the list: check in, check out or today's report. That choice comes from comparing the
 * stored "CheckInTime" and "CheckOutTime" dates with today. Each option carries a label and an
 * integer code, and the codes are not in list order.
 */
package com.pritarex.vendorapp.crmleadlistscreen.data;

import android.content.Context;

import com.pritarex.vendorapp.api.model.PreferenceUtils;
import com.pritarex.vendorapp.global.util.AppConstants;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class LeadFilterMenuBuilder {

    public ArrayList<LeadFilterOption> buildMenu(Context context) {
        ArrayList<LeadFilterOption> list = new ArrayList<>();
        LeadFilterOption option = null;

        option = new LeadFilterOption();
        option.code = 0;
        option.label = "Add Filter";
        list.add(option);

        option = new LeadFilterOption();
        option.code = 1;
        option.label = "Add Lead";
        list.add(option);

        option = new LeadFilterOption();
        option.code = 2;
        option.label = "View Team";
        list.add(option);

        option = new LeadFilterOption();
        option.code = 10;
        option.label = "Assign Lead";
        list.add(option);

        option = new LeadFilterOption();
        option.code = 11;
        option.label = "Visit Plan";
        list.add(option);

        // The admin-only options sit between the fixed five and the attendance option; the flag
        // defaults to false when never stored.
        if (PreferenceUtils.getBoolean2(context, "CRMIsSuperAdmin", false)) {
            option = new LeadFilterOption();
            option.code = 5;
            option.label = "Visiting Form";
            list.add(option);

            option = new LeadFilterOption();
            option.code = 9;
            option.label = "Assign Team";
            list.add(option);
        }

        String checkInTime = PreferenceUtils.getString2(context, "CheckInTime", "");
        AppConstants.logDebug("Provider", "CheckInTime " + checkInTime);
        String checkOuTime;

        // Offer check in, check out or today's report depending on the stored check-in/check-out dates
        boolean isCheckIn = true, isCheckOut = false, isReport = false;
        // An empty or "-" check-in keeps the default and offers Check In. A check-in dated today
        // leads to the check-out test: a check-out also dated today offers Today's Report, while a
        // missing, "-" or other-day check-out offers Check Out. A check-in from another day offers
        // Check In again.
        if (!checkInTime.equals("-") && !checkInTime.equals("")) {
            try {
                SimpleDateFormat sdfCheckInDate = new SimpleDateFormat("MM/dd/yyyy");
                Date checkInDate = sdfCheckInDate.parse(checkInTime);

                // Today and the stored date are both formatted with the same MM/dd/yyyy pattern,
                // so only the calendar day in the default time zone is compared.
                String newToDay = sdfCheckInDate.format(new Date());
                String newCheckedDate = sdfCheckInDate.format(checkInDate);

                AppConstants.logDebug("Provider", "newCheckedDate " + newCheckedDate);
                if (newToDay.equals(newCheckedDate)) {
                    isCheckIn = false;
                    checkOuTime = PreferenceUtils.getString2(context, "CheckOutTime", "");
                    AppConstants.logDebug("Provider", "CheckOuTime " + checkOuTime);
                    if (!checkOuTime.equals("-") && !checkOuTime.equals("")) {
                        sdfCheckInDate = new SimpleDateFormat("MM/dd/yyyy");
                        checkInDate = sdfCheckInDate.parse(checkOuTime);
                        newCheckedDate = sdfCheckInDate.format(checkInDate);
                        AppConstants.logDebug("Provider", "newCheckedDate1 " + newCheckedDate);
                        if (newToDay.equals(newCheckedDate)) {
                            isCheckOut = false;
                            isReport = true;
                        } else {
                            isCheckOut = true;
                            isReport = false;
                        }
                    } else {
                        isCheckOut = true;
                        isReport = false;
                    }
                } else {
                    isCheckIn = true;
                    isCheckOut = false;
                    isReport = false;
                }
            } catch (ParseException e) {
                e.printStackTrace();
                isCheckIn = false;
            }
        }

        if (isCheckIn) {
            option = new LeadFilterOption();
            option.code = 6;
            option.label = "Check In";
            list.add(option);
        } else if (isCheckOut) {
            option = new LeadFilterOption();
            option.code = 7;
            option.label = "Check Out";
            list.add(option);
        } else if (isReport) {
            option = new LeadFilterOption();
            option.code = 8;
            option.label = "Today's Report";
            list.add(option);
        }

        return list;
    }
}
