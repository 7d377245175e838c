/*
 * Builds a calendar insert intent from string date and time arguments. doActivity(Bundle) reads
 * datestart, timestart, dateend, timeend and name, then addToCalendar parses them against the enum
 * pattern lists in declaration order. Each end is a date in epoch milliseconds plus a time of day
 * in milliseconds. convertFormat splits a time embedded in a date string into convertedTime, which
 * addToCalendar reads right after each call, so the two must stay paired. A missing end is filled
 * from the other: times by one hour, dates by copying.
 */
package com.lormeno.mobileapp.modules.activitylauncher.activities;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.util.Log;

import com.lormeno.mobileapp.modules.activitylauncher.SmartModuleActivityLauncherBase;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.EnumSet;
import java.util.List;

public class AddToCalendarModule extends SmartModuleActivityLauncherBase {
    public static final String TAG = AddToCalendarModule.class.getSimpleName();
    /**
     * Holds the time part split off by the latest convertFormat call. Each call clears it first.
     */
    private String convertedTime = null;
    /**
     * Filled from the enums on every addToCalendar call and never cleared, so repeated calls on
     * one instance append the patterns again; the copies are reached only after the first ones
     * fail, so results are unchanged.
     */
    private List<String> dateFormats = new ArrayList<>();
    private List<String> timeFormats = new ArrayList<>();
    /**
     * SimpleDateFormat.parse accepts a match on a prefix of the text, so longer patterns come
     * before their shorter prefixes; "10:30 PM" tried against "hh:mm" alone would parse and lose
     * the PM.
     */
    public enum TimeFormats {
        Format1("hh:mm:ss ZZ"),
        Format2("hh:mm ZZ"),
        Format3("hh:mm:ss a"),
        Format4("hh:mm a"),
        Format5("hh:mm:ss"),
        Format6("HH:mm");

        private final String timeFormat;

        private TimeFormats(String timeFormat){
            this.timeFormat=timeFormat;
        }

        @Override
        public String toString(){
            return timeFormat;
        }

    }

    /**
     * Tried in declaration order by calendarFormatter; the first pattern that fits the start of
     * the text wins, and anything after the matched part is ignored.
     */
    public enum DateFormats {
        Format1("EEE, dd MMM yyyy HH:mm:ss Z"),
        Format2("EEE, d MMM yyyy HH:mm:ss Z"),
        Format3("EEE, dd MMM yyyy"),
        Format4("EEE, d MMM yyyy"),
        Format5("MMMM dd yyyy hh:mm:"),
        Format6("MMMM dd yyyy"),
        Format7("yyyy/MM/dd"),
        Format8("yyyy/MM/dd hh:mm:ss"),
        Format9("yyyy/MM/dd hh:mm"),
        Format10("yyyy/MM/dd hh:mm:ss a"),
        Format11("yyyy/MM/dd hh:mm a"),
        Format12("MM/dd/yyyy hh:mm:ss a"),
        Format13("MM/dd/yyyy hh:mm a"),
        Format14("MM/dd/yyyy hh:mm:ss"),
        Format15("MM/dd/yyyy hh:mm"),
        Format16("M/dd/yyyy hh:mm:ss a"),
        Format17("M/dd/yyyy hh:mm a"),
        Format18("M/dd/yyyy hh:mm:ss"),
        Format19("M/dd/yyyy hh:mm"),
        Format20("MM/dd/yyyy"),
        Format21("MMMM dd, yyyy"),
        Format22("MMMM d, yyyy");

        private final String dateFormat;

        private DateFormats(String dateFormat){
            this.dateFormat=dateFormat;
        }

        @Override
        public String toString(){
            return dateFormat;
        }

    }

    private void dateFormatList() {
        for (DateFormats f : EnumSet.allOf(DateFormats.class)){
            dateFormats.add(f.toString());
        }
    }

    private void timeFormatList() {
        for (TimeFormats f : EnumSet.allOf(TimeFormats.class)){
            timeFormats.add(f.toString());
        }
    }

    @SuppressLint("SimpleDateFormat")
    private long calendarFormatter(String date, List<String> formats, boolean isTime) {
        long dateInMilli = 0;

        for (String format : formats) {
            SimpleDateFormat dateFormat = new SimpleDateFormat(format);
            try {
                Date d = new Date();
                d = dateFormat.parse(date);
                if (isTime) {
                    int hours = d.getHours();
                    int minutes = d.getMinutes() + hours * 60;
                    int seconds = d.getSeconds() + minutes * 60;
                    dateInMilli = seconds * 1000;
                } else {
                    dateInMilli = d.getTime();
                    // An epoch value of zero or less counts as a failed match so that a later
                    // pattern can try; if none succeeds, the result stays 0.
                    if (dateInMilli <= 0)
                    {
                        dateInMilli = 0;
                        continue;
                    }
                }

                break;
            } catch (ParseException e) {
                // Try the next format.
            }
        }

        return dateInMilli;
    }


    @SuppressLint({"SimpleDateFormat", "InlinedApi"})
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public Intent addToCalendar(String datestart, String timestart, String dateend, String timeend, String eventname) {
        // These calls append to the pattern lists on every call; see the list fields.
        dateFormatList();
        timeFormatList();
        long timeStart = 0;
        long timeEnd = 0;
        long dateStart = 0;
        long dateEnd = 0;

        boolean timeStartSet = false;
        boolean timeEndSet = false;

        // A null or empty time leaves the value at 0 and its flag unset, so the other end can
        // supply it later.
        if (null != timestart && timestart.length() > 0) {
            timeStart = calendarFormatter(timestart, timeFormats, true);
            timeStartSet = true;
        }

        if (null != timeend && timeend.length() > 0) {
            timeEnd = calendarFormatter(timeend, timeFormats, true);
            timeEndSet = true;
        }


        if (null != datestart && datestart.length() > 0) {
            String dateStartString = "";
            // convertFormat splits off a time only while timeStart is still 0, so an explicit
            // timestart takes precedence over a time written inside datestart.
            datestart = convertFormat(datestart, timeStart);
            dateStartString = (convertedTime != null) ? convertedTime : "";
            // convertedTime always starts two characters before the first colon, so its third
            // character is that colon whenever it is set.
            if (!dateStartString.isEmpty() && (dateStartString.length() > 0) && (dateStartString.charAt(2) == ':'))
            {
                timeStart = calendarFormatter(dateStartString, timeFormats, true);
                timeStartSet = true;
            }
            dateStart = calendarFormatter(datestart, dateFormats, false);
        }
        if (null != dateend && dateend.length() > 0) {
            String dateEndString = "";
            dateend = convertFormat(dateend, timeEnd);
            dateEndString = (convertedTime != null) ? convertedTime : "";
            if (!dateEndString.isEmpty())
            {
                timeEnd = calendarFormatter(dateEndString, timeFormats, true);
                timeEndSet = true;
            }
            dateEnd = calendarFormatter(dateend, dateFormats, false);
        }

        // A single date serves both ends, so with only datestart the event begins and ends on that
        // day.
        if (0 == dateEnd && 0 != dateStart)
            dateEnd = dateStart;


        // One-hour default: with only timeend "11:00" (39600000 ms), the start becomes 36000000
        // ms, i.e. 10:00.
        if (!timeStartSet && timeEndSet) {
            timeStart = timeEnd - 3600000; // Start Time = 1 hour before end.
        }
        if (!timeEndSet && timeStartSet) {
            timeEnd = timeStart + 3600000; // End Time = 1 hour after start.
        }

        // With no usable date, both ends start from the current moment; subtracting the current
        // time of day moves an end back to midnight so that the parsed time can be added. The
        // start moves only when timeStart is non-zero, and the end only when timeEnd exceeds
        // 360000 ms; otherwise the current moment is kept. The current second's milliseconds
        // remain in both.
        if (0 == dateStart && 0 == dateEnd) {
            Calendar c = Calendar.getInstance();
            dateStart = c.getTimeInMillis();
            dateEnd = c.getTimeInMillis();

            int hours = c.get(Calendar.HOUR_OF_DAY);
            int minutes = c.get(Calendar.MINUTE) + hours * 60;
            int seconds = c.get(Calendar.SECOND) + minutes * 60;
            int milliSeconds = seconds * 1000;

            if (timeStart != 0)
                dateStart = dateStart - milliSeconds;
            if (timeEnd > 360000)
                dateEnd = dateEnd - milliSeconds;
        }

        Intent intent;
        // Newer platforms get the CalendarContract insert action and extras, older ones an edit
        // intent with plain extra keys; in both, begin and end are date plus time-of-day
        // milliseconds.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            intent = new Intent(Intent.ACTION_INSERT);
            intent.setData(CalendarContract.Events.CONTENT_URI);
            intent.setType("vnd.android.cursor.item/event");
            if (null != eventname && eventname.length() > 0)
                intent.putExtra(CalendarContract.Events.TITLE, eventname);
            intent.putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, dateStart + timeStart);
            intent.putExtra(CalendarContract.EXTRA_EVENT_END_TIME, dateEnd + timeEnd);
        } else {
            intent = new Intent(Intent.ACTION_EDIT);
            intent.setType("vnd.android.cursor.item/event");
            if (null != eventname && eventname.length() > 0)
                intent.putExtra("title", eventname);
            intent.putExtra("beginTime", dateStart + timeStart);
            intent.putExtra("endTime", dateEnd + timeEnd);
        }

        return intent;
    }




    /**
     * Replaces "-" with "/" so that dashed dates can match the slash patterns. If no time was
     * parsed yet and the first colon has at least two characters before it, the text is cut two
     * characters before that colon: the head is returned as the date and the tail goes into
     * convertedTime. For example, a date followed by " 10:30" returns the date with its trailing
     * space, and "10:30".
     */
    private String convertFormat (String date, long timeStart){
        convertedTime = null;
        String formattedDate = date;
        formattedDate = formattedDate.replace("-","/");
        if (formattedDate.contains(":")){
            int indexTime = formattedDate.indexOf(":");
            if (0 == timeStart && indexTime >= 2) {
                convertedTime = formattedDate.substring(indexTime - 2);
                formattedDate = formattedDate.substring(0, indexTime - 2);
                Log.d(TAG, "convertFormat: formattedDate=" + formattedDate + ", convertedTime=" + convertedTime);
            }

        }
        return formattedDate;
    }

    /**
     * A null bundle starts nothing; absent keys reach addToCalendar as null, which then falls back
     * to the current day, so the base fallback bundle yields an event built from the current
     * moment.
     */
    @Override
    protected void doActivity(Bundle argsBundle) {

        if (argsBundle != null) {
            String datestart = argsBundle.getString("datestart");
            String timestart = argsBundle.getString("timestart");
            String dateend = argsBundle.getString("dateend");
            String timeend = argsBundle.getString("timeend");
            String eventname = argsBundle.getString("name");

            Intent i = addToCalendar(datestart, timestart, dateend, timeend, eventname);
            startActivityForResult(i, DEFAULT_REQUEST_CODE);
        }

    }

}
