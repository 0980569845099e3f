/*
 * Turns a start and an end Date into short text ranges for hour, day, month and year, using
 * default-time-zone Calendars. The constructor computes all four once, and the getters return them
 * together with three fixed strings.
 */
package com.pritarex.vendorapp.global.controller;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public final class DateRangeFormatter {

    private final String defaultValue = "0";
    private final String defaultRatio = "0/30";
    private final String unknownValue = "?";

    private final Date startDate;
    private final Date endDate;
    private final Calendar startCalendar;
    private final Calendar endCalendar;

    public DateRangeFormatter(final Date startDate, final Date endDate) {
        this.startDate = startDate;
        this.startCalendar = Calendar.getInstance();
        this.endDate = endDate;
        this.endCalendar = Calendar.getInstance();
        // The ranges are worked out once here; the getters do no further work and never read the
        // dates again.
        computeRanges();
    }

    private String hourRange;
    private String dayRange;
    private String monthRange;
    private String yearRange;

    private void computeRanges() {
        startCalendar.setTime(startDate);
        endCalendar.setTime(endDate);

        // Hour and day always use the "start-end" form, even when equal: hours 9 and 17 give
        // "9-17", and day 5 to day 5 gives "5-5".
        hourRange = String.valueOf(startCalendar.get(Calendar.HOUR_OF_DAY))
                + "-" + String.valueOf(endCalendar.get(Calendar.HOUR_OF_DAY));
        dayRange = String.valueOf(startCalendar.get(Calendar.DAY_OF_MONTH))
                + "-" + String.valueOf(endCalendar.get(Calendar.DAY_OF_MONTH));

        String endMonth  = new SimpleDateFormat("MM").format(endCalendar.getTime());
        String startMonth = new SimpleDateFormat("MM").format(startCalendar.getTime());
        // Compares two-digit month numbers only and ignores the year: start "03" and end "05" give
        // 2, so "03-05". Start "11" and end "02" give -9, so only "02" is kept.
        int monthRangeLength = Integer.valueOf(endMonth) - Integer.valueOf(startMonth);

        if (monthRangeLength > 0) {
            monthRange = startMonth + "-" + endMonth;
        } else {
            monthRange = endMonth;
        }

        int yearRangeLength = endCalendar.get(Calendar.YEAR) - startCalendar.get(Calendar.YEAR);
        // A later end year gives "start-end"; the same year, or an end year before the start year,
        // gives only the start year.
        if (yearRangeLength > 0) {
            yearRange = String.valueOf(startCalendar.get(Calendar.YEAR))
                    + "-" + String.valueOf(endCalendar.get(Calendar.YEAR));
        } else {
            yearRange = String.valueOf(startCalendar.get(Calendar.YEAR));
        }
    }

    public String getDefaultValue() {
        return defaultValue;
    }

    public String getDefaultRatio() {
        return defaultRatio;
    }

    public String getUnknownValue() {
        return unknownValue;
    }

    public String getHourRange() {
        return hourRange;
    }

    public String getDayRange() {
        return dayRange;
    }

    public String getMonthRange() {
        return monthRange;
    }

    public String getYearRange() {
        return yearRange;
    }
}
