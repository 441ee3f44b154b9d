package com.zeus.core.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtils {

    /**
     * The time that analytics records use, in ms.
     */
    public static long getStandardTime() {
        return System.currentTimeMillis();
    }

    /**
     * The calendar day of a time as yyyyMMdd, e.g. 20261212.
     */
    public static int getDateOfYearMonthDay(long ms) {
        // Locale.US keeps the digits ASCII so parseInt can read them. The day is taken in the
        // device's time zone.
        return Integer.parseInt(new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date(ms)));
    }

    /**
     * The calendar day of a time as yyyy-MM-dd.
     */
    public static String getDateStringOfYearMonthDay(long ms) {
        // This is the same day and time zone as getDateOfYearMonthDay, written with dashes.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(ms));
    }
}
