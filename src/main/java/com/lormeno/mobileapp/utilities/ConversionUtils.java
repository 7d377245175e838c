package com.lormeno.mobileapp.utilities;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class ConversionUtils {
    /**
     * Order matters: the first format that parses wins. parse() stops once the pattern is
     * consumed, so an MCD "yyyy-MM-dd HH:mm:ss" value already matches the earlier "yyyy-MM-dd
     * HH:mm" entry.
     */
    private static final String[] dateFormats = new String[] {
            "EEE, dd MMM yyyy HH:mm:ss ZZZZZ", // RSS
            "yyyy-MM-dd'T'HH:mm:ss'Z'",
            "yyyy-MM-dd'T'HH:mm:ssz",          // Facebook
            "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'",    // Youtube
            "EEE MMM dd HH:mm:ss ZZZZZ yyyy",  // Twitter
            "yyyy-MM-dd HH:mm",                // LCD
            "yyyy-MM-dd HH:mm",
            "yyyy-MM-dd HH:mm:ss"              // MCD
    };
    public static final String FACEBOOK_DATE_TIME_FORMAT = "yyyy-MM-dd'T'HH:mm:ssz";
    public static final String YOUTUBE_DATE_TIME_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";
    public static final String TWITTER_DATE_TIME_FORMAT = "EEE MMM dd HH:mm:ss ZZZZZ yyyy";
    public static final String LCD_DATE_TIME_FORMAT = "yyyy-MM-dd HH:mm";
    public static final String MCD_DATE_TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";
    public static final String LCD_DATE_FORMAT = "yyyy-MM-dd HH:mm";
    private static final int MS_IN_SECONDS = 1000;

    private static final double METERS_TO_MILES = 0.000621371192;

    public static String convertToLayDateTime(Calendar dateTime) {
        StringBuilder layDateTime = new StringBuilder();

        //get the number of days between today and dateTime to see how "laid" we should be:
        Calendar today = Calendar.getInstance();
        int dayDiff = today.get(Calendar.DAY_OF_YEAR) - dateTime.get(Calendar.DAY_OF_YEAR);


        return layDateTime.toString();
    }

    /**
     * Convert number of meters to miles
     *
     * @param meters
     * @return the given meters converted as miles.
     */
    public static double metersToMiles(double meters) {
        // For example, 1609.344 meters gives about 1.0 mile.
        return METERS_TO_MILES * meters;
    }

    /**
     * Prints minutes and seconds within the hour, so 90 gives "01:30" and 3661 gives "01:01".
     */
    public static String secondsToMinutes(int timeInSeconds) {
        return (String.format(Locale.ENGLISH, "%02d:%02d", (timeInSeconds / 60) % 60, timeInSeconds % 60));
    }

    /**
     * Walk through the app's available dateFormats and see if the passed in dateTime is parsable to
     * that format.  Take the first format it parses, then return that format.  if nothing works just
     * return null.
     *
     * @param dateTime
     * @return
     */
    public static SimpleDateFormat senseDateTimeFormat(String dateTime) {
        SimpleDateFormat format;
        for (String dateFormat : dateFormats) {
            // Locale.ENGLISH lets day and month names parse whatever the device locale is. Each
            // call returns a new instance for the caller to own, or null when no format matches.
            format = new SimpleDateFormat(dateFormat, Locale.ENGLISH);
            try {
                format.parse(dateTime);
                return format;
            } catch (ParseException e) {
                continue;
            }
        }
        return null;
    }
}
