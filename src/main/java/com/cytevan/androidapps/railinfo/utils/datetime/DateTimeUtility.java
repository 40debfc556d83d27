/*
 * Converts between date strings, Date objects and epoch milliseconds, and answers questions such
 * as whether a date lies in the future, within a range, at least eighteen years back, or on
 * today's calendar day. Each call builds its own SimpleDateFormat or Calendar, so methods share
 * only the pattern and result-code constants. Most parse failures are caught, printed, and turned
 * into a fallback: null for Date results, 0 for milliseconds, false for checks, "" for formatted
 * text. The isToday and isSameDay overloads all end in the Calendar form of isSameDay, which
 * compares era, year and day of year.
 */
package com.cytevan.androidapps.railinfo.utils.datetime;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class DateTimeUtility
{
    /**
     * Every pattern with HH reads hours on a 24-hour clock, so "14:30" is afternoon.
     * DATE_TIME_FORMAT is DATE_FORMAT and TIME_FORMAT joined by one space.
     */
    public static final String DATE_FORMAT = "dd/MM/yyyy";
    public static final String TIME_FORMAT = "HH:mm";
    public static final String DATE_TIME_FORMAT = "dd/MM/yyyy HH:mm";
    /**
     * Result codes for compareDate, following the sign convention of Comparable: 1 when the first
     * date is later, -1 when it is earlier.
     */
    public static final int DATE_EQUAL = 0;
    public static final int DATE_GREATER = 1;
    public static final int DATE_SMALLER = -1;

    /**
     * Empty strings, strings shorter than 10 characters, the length of "dd/MM/yyyy", and strings
     * that do not parse in currentDateFormat come back unchanged. A null dateString throws.
     */
    public static String trimTimeFromDateString(String dateString, String currentDateFormat, String desiredDateFormat)
    {
        String strDate = dateString;
        if (!dateString.equals("") && dateString.length() >= 10)
        {
            Date date = stringToDate(dateString, currentDateFormat);
            SimpleDateFormat dateFormat = new SimpleDateFormat(desiredDateFormat);
            strDate = date == null ? dateString : dateFormat.format(date);
        }
        return strDate;
    }

    /**
     * Tries DATE_TIME_FORMAT first, then DATE_FORMAT. A date-only string fails the first pattern
     * because it runs out of text before the time, and then parses as midnight in the default
     * zone. Returns null when neither pattern fits. Parsing is lenient by default, so out-of-range
     * fields roll over instead of failing.
     */
    public static Date stringToDate(String dateString)
    {
        Date d = null;
        //First try converting a date String which has date and time format to date data type
        SimpleDateFormat sdf = new SimpleDateFormat(DATE_TIME_FORMAT);
        try
        {
            d = sdf.parse(dateString);
        }
        catch (ParseException e)
        {
            e.printStackTrace();
            //Second try converting a date String which has date and time format to date data type
            SimpleDateFormat sdf1 = new SimpleDateFormat(DATE_TIME_FORMAT);
            try
            {
                d = sdf1.parse(dateString);
            }
            catch (ParseException e1)
            {
                e1.printStackTrace();
                SimpleDateFormat sdf2 = new SimpleDateFormat(DATE_FORMAT);
                try
                {
                    d = sdf2.parse(dateString);
                }
                catch (ParseException e2)
                {
                    e2.printStackTrace();
                }
            }
        }
        return d;
    }

    /**
     * Parses only TIME_FORMAT. The resulting Date sits on the epoch day in the default zone, so
     * only its hour and minute carry meaning. Returns null if the text does not fit.
     */
    public static Date stringToTime(String timeString)
    {
        Date t = null;
        //First try converting a time String which has time format to time data type
        SimpleDateFormat sdf = new SimpleDateFormat(TIME_FORMAT);
        try
        {
            t = sdf.parse(timeString);
        }
        catch (ParseException e)
        {
            e.printStackTrace();
            //Second try converting a time String which has time format to time data type
            SimpleDateFormat sdf1 = new SimpleDateFormat(TIME_FORMAT);
            try
            {
                t = sdf1.parse(timeString);
            }
            catch (ParseException e1)
            {
                e1.printStackTrace();
                SimpleDateFormat sdf2 = new SimpleDateFormat(TIME_FORMAT);
                try
                {
                    t = sdf2.parse(timeString);
                }
                catch (ParseException e2)
                {
                    e2.printStackTrace();
                }
            }
        }
        return t;
    }

    /**
     * Same rules as trimTimeFromDateString: under 10 characters, or not parseable in
     * currentDateFormat, the input is returned as given.
     */
    public static String formatDateString(String dateString, String currentDateFormat, String desiredDateFormat)
    {
        String strDate = dateString;

        if (!dateString.equals("") && dateString.length() >= 10)
        {
            Date date = stringToDate(dateString, currentDateFormat);
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat(desiredDateFormat);
            strDate = date == null ? dateString : simpleDateFormat.format(date);
        }
        return strDate;
    }

    /**
     * Single-pattern parse used by trimTimeFromDateString and formatDateString. It uses the
     * default locale, unlike the Locale.ENGLISH parsers below, so any month or day names in the
     * pattern follow the device language.
     */
    public static Date stringToDate(String dateString, String dateFormat)
    {
        Date d = null;
        SimpleDateFormat sdf = new SimpleDateFormat(dateFormat);
        try
        {
            d = sdf.parse(dateString);
        }
        catch (ParseException e2)
        {
            e2.printStackTrace();
        }
        return d;
    }

    /**
     * Formats with DATE_TIME_FORMAT. A null date makes format throw, and the broad catch turns
     * that into "".
     */
    public static String dateToString(Date date)
    {
        String dateString = "";
        SimpleDateFormat sdf = new SimpleDateFormat(DATE_TIME_FORMAT);
        try
        {
            dateString = sdf.format(date);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return dateString;
    }

    /**
     * Compares raw millisecond values, for example 2000 against 1000 gives DATE_GREATER. If either
     * argument is null, the result stays DATE_EQUAL.
     */
    public static int compareDate(Date d1, Date d2)
    {
        int i = DATE_EQUAL;
        if (d1 != null && d2 != null)
        {
            if (d1.getTime() > d2.getTime())
            {
                i = DATE_GREATER;
            }
            else if (d1.getTime() == d2.getTime())
            {
                i = DATE_EQUAL;
            }
            else
            {
                i = DATE_SMALLER;
            }
        }
        return i;
    }


    /**
     * Both the Calendar and the formatter use the default zone, so the output is local wall time
     * for the instant. For example, 0 with "HH:mm" prints "02:00" on a device at UTC+2.
     */
    public static String millisecondsToDateString(long milliSeconds, String dateFormat)
    {
        // Create a DateFormatter object for displaying date in specified format.
        SimpleDateFormat formatter = new SimpleDateFormat(dateFormat);

        // Create a calendar object that will convert the date and time value in milliseconds to date.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(milliSeconds);
        return formatter.format(calendar.getTime());
    }

    /**
     * Locale.ENGLISH lets English month or day names parse whatever the device language is, but
     * the zone is still the default. On failure it returns 0, the same value as the epoch instant
     * itself.
     */
    public static long stringDateToMilliseconds(String dateString, String dateFormat)
    {
        long milliseconds = 0l;
        try
        {
            Date date = new SimpleDateFormat(dateFormat, Locale.ENGLISH).parse(dateString);
            milliseconds = date.getTime();
        }
        catch (ParseException e)
        {
            e.printStackTrace();
        }
        return milliseconds;
    }

    /**
     * Same steps and zone as stringDateToMilliseconds, but it is an instance method, so it needs a
     * DateTimeUtility object to call.
     */
    public long toUTC(String dateString, String dateFormat)
    {
        long milliseconds = 0l;
        try
        {
            Date date = new SimpleDateFormat(dateFormat, Locale.ENGLISH).parse(dateString);
            milliseconds = date.getTime();
        }
        catch (ParseException e)
        {
            e.printStackTrace();
        }
        return milliseconds;
    }

    /**
     * Adds only the raw offset, which excludes daylight saving. In a zone at UTC+5:30, 0 becomes
     * 19800000.
     */
    public static long fromDefaultToUtc(long defaultMilliSeconds)
    {
        TimeZone tz = TimeZone.getDefault();
        return defaultMilliSeconds + tz.getRawOffset();
    }

    /**
     * Subtracts the same raw offset, so applying fromDefaultToUtc and then this method returns the
     * original value.
     */
    public static long fromUtcToDefault(long utcMilliSeconds)
    {
        TimeZone tz = TimeZone.getDefault();
        return utcMilliSeconds - tz.getRawOffset();
    }

    /**
     * Returns true only when the parsed instant is strictly after the current time. Equal to now,
     * or unparseable text, gives false.
     */
    public static boolean isInFuture(String dateString, String dateFormat)
    {
        long systemTime = System.currentTimeMillis();
        boolean isDateInfuture = false;
        try
        {
            Date date = new SimpleDateFormat(dateFormat, Locale.ENGLISH).parse(dateString);
            long milliseconds = date.getTime();

            if (systemTime < milliseconds)
            {
                isDateInfuture = true;
            }
            else
            {
                isDateInfuture = false;
            }
        }
        catch (ParseException e)
        {
            e.printStackTrace();
        }
        return isDateInfuture;
    }

    /**
     * Both ends are inclusive, so a date equal to the start or the end counts as between. A null
     * string, any of the three failing to parse, or a start later than the end all give false.
     */
    public static boolean isInBetween(String dateString, String startDateString, String endDateString, String dateFormat)
    {
        boolean isDateInBetween = false;

        if (dateString != null && startDateString != null && endDateString != null)
        {
            try
            {
                Date date = new SimpleDateFormat(dateFormat, Locale.ENGLISH).parse(dateString);
                Date startDate = new SimpleDateFormat(dateFormat, Locale.ENGLISH).parse(startDateString);
                Date endDate = new SimpleDateFormat(dateFormat, Locale.ENGLISH).parse(endDateString);
                long milliseconds = date.getTime();
                long startMilliseconds = startDate.getTime();
                long endMilliseconds = endDate.getTime();

                if (startMilliseconds <= milliseconds && endMilliseconds >= milliseconds)
                {
                    isDateInBetween = true;
                }
                else
                {
                    isDateInBetween = false;
                }
            }

            catch (ParseException e)
            {
                e.printStackTrace();
            }
        }
        return isDateInBetween;
    }

    /**
     * Measures age as the elapsed milliseconds placed on a Calendar counted from the epoch, then
     * reads whole years from its YEAR field. A birth date after now, or unparseable text, gives
     * false.
     */
    public static boolean isAgeValid(String dateString, String dateFormat)
    {
        long systemTime = System.currentTimeMillis();
        boolean isAgeValid = false;
        try
        {
            Date date = new SimpleDateFormat(dateFormat, Locale.ENGLISH).parse(dateString);
            long milliseconds = date.getTime();

            if (systemTime > milliseconds)
            {
                long age = systemTime - milliseconds;
                Calendar c = Calendar.getInstance();
                c.setTimeInMillis(age);
                // For example, about 18.5 years elapsed lands in 1988, so mYear is 18 and the
                // check passes. About 17.9 years lands in 1987 and gives 17.
                int mYear = c.get(Calendar.YEAR) - 1970;
                if (mYear >= 18)
                {
                    isAgeValid = true;
                }
                else
                {
                    isAgeValid = false;
                }
            }
            else
            {
                isAgeValid = false;
            }
        }
        catch (ParseException e)
        {
            e.printStackTrace();
        }
        return isAgeValid;
    }

    /**
     * The result holds only hour and minute in GMT, with no date part. For example, 3600 gives
     * "01:00". Any exception yields "".
     */
    public static String getDateTimeFromTimeStamp(long timeStamp)
    {
        String s = "";
        try
        {
            DateFormat objFormatter = new SimpleDateFormat(TIME_FORMAT);
            objFormatter.setTimeZone(TimeZone.getTimeZone("GMT"));

            Calendar objCalendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
            // Here timeStamp is taken as seconds, hence the factor of 1000 to reach the
            // milliseconds that Calendar expects.
            objCalendar.setTimeInMillis(timeStamp * 1000);
            s = objFormatter.format(objCalendar.getTime());
        }
        catch (Exception e)
        {
            s = "";
        }
        return s;
    }

    /**
     * Unlike getDateTimeFromTimeStamp, this timeStamp is in milliseconds. Its day is read in the
     * default zone, as is today's.
     */
    public static boolean isToday(long timeStamp)
    {
        // get date of timestamp
        Calendar timeCalendar = Calendar.getInstance();
        timeCalendar.setTimeInMillis(timeStamp);

        return isToday(timeCalendar);
    }

    public static boolean isToday(final Date date)
    {
        return isSameDay(date, Calendar.getInstance().getTime());
    }

    public static boolean isToday(final Calendar cal)
    {
        return isSameDay(cal, Calendar.getInstance());
    }

    /**
     * Both Dates are placed on Calendars in the default zone, so two instants match when their
     * local calendar dates match. A null throws IllegalArgumentException rather than returning
     * false.
     */
    public static boolean isSameDay(final Date date1, final Date date2)
    {
        if (date1 == null || date2 == null)
        {
            throw new IllegalArgumentException("The dates must not be null");
        }
        final Calendar cal1 = Calendar.getInstance();
        cal1.setTime(date1);
        final Calendar cal2 = Calendar.getInstance();
        cal2.setTime(date2);
        return isSameDay(cal1, cal2);
    }

    public static boolean isSameDay(final Calendar cal1, final Calendar cal2)
    {
        if (cal1 == null || cal2 == null)
        {
            throw new IllegalArgumentException("The dates must not be null");
        }
        // Era is checked because YEAR restarts at 1 in each era, so 1 BC and AD 1 share YEAR 1.
        // Each Calendar's fields are read in its own zone, so callers passing Calendars in
        // different zones compare their local dates.
        return cal1.get(Calendar.ERA) == cal2.get(Calendar.ERA) &&
                cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR) &&
                cal1.get(Calendar.DAY_OF_YEAR) == cal2.get(Calendar.DAY_OF_YEAR);
    }
}
