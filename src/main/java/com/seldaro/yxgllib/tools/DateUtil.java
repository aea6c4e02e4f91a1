package com.seldaro.yxgllib.tools;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtil {

    /**
     * Formats a time in milliseconds with the given pattern, in the device time zone.
     */
    public static String formatDate(long timeMillis, String pattern) {
        // A new SimpleDateFormat is made per call because it is not thread-safe. An invalid
        // pattern throws IllegalArgumentException, and month or day names follow the device
        // language.
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.getDefault());
        return format.format(new Date(timeMillis));
    }

    /**
     * Same as formatDate; kept as the name used for file keys and cache-busting stamps.
     */
    public static String getDateFormat(long timeMillis, String pattern) {
        return formatDate(timeMillis, pattern);
    }

    /**
     * Formats an elapsed time in milliseconds as "HH:mm:ss"; hours keep counting past 24 and
     * negative input shows "00:00:00".
     */
    public static String showTimeCount(long elapsedMillis) {
        if (elapsedMillis < 0) {
            elapsedMillis = 0;
        }
        // Integer division drops the milliseconds: 3,725,000 ms gives "01:02:05", and 90,000,000
        // ms gives "25:00:00".
        long totalSeconds = elapsedMillis / 1000;
        long hours = totalSeconds / 3600;
        long minutes = (totalSeconds % 3600) / 60;
        long seconds = totalSeconds % 60;
        return String.format(Locale.US, "%02d:%02d:%02d", hours, minutes, seconds);
    }
}
