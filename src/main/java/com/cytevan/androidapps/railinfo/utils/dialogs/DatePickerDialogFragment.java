package com.cytevan.androidapps.railinfo.utils.dialogs;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Build;
import android.os.Bundle;
import android.widget.CalendarView;
import android.widget.DatePicker;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * Allows dates from the fragment's creation day through to 120 days after its creation time.
 */
public class DatePickerDialogFragment extends DialogFragment
{
    /**
     * This is the minimum-date anchor, taken when the fragment is created.
     */
    final Calendar calendar = Calendar.getInstance();
    DatePickerDialog.OnDateSetListener ondateSet;
    Bundle dateArguments;
    private int year, month, day;
    private String dateString;

    public void setCallBack(DatePickerDialog.OnDateSetListener ondate)
    {
        ondateSet = ondate;
    }

    /**
     * A null args leaves the fields unset, and the dialog then opens on today.
     */
    @Override
    public void setArguments(Bundle args)
    {
        super.setArguments(args);
        if (args != null)
        {
            dateArguments = args;
            year = args.getInt("year");
            month = args.getInt("month");
            day = args.getInt("day");

            // dateStr has to match dd-MM-yyyy to be parsed in onCreateDialog.
            dateString = args.getString("dateStr");
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        long dateMillis = 0l;
        int day, month, year;
        if (dateArguments != null)
        {
            day = dateArguments.getInt("day");
            month = dateArguments.getInt("month");
            year = dateArguments.getInt("year");

            // combine the given date with the current time of day
            Calendar localCal = Calendar.getInstance();
            String hour = String.valueOf(localCal.get(Calendar.HOUR_OF_DAY));
            String min = String.valueOf(localCal.get(Calendar.MINUTE));
            String sec = String.valueOf(localCal.get(Calendar.SECOND));
            // Single-digit fields such as "9:7:3" still parse, because each is separated by a
            // colon.
            String constructedDate = dateString + " " + hour + ":" + min + ":" + sec;

            SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
            Date millis = null;
            try
            {
                millis = sdf.parse(constructedDate);
            }
            catch (ParseException e)
            {
                e.printStackTrace();
            }
            localCal.setTime(millis);
            // Parsing drops the milliseconds; adding one second keeps the result at or after the
            // current time of day.
            localCal.add(Calendar.SECOND, 1);
            dateMillis = localCal.getTimeInMillis();
        }
        else
        {
            final Calendar c = Calendar.getInstance();
            year = c.get(Calendar.YEAR);
            month = c.get(Calendar.MONTH);
            day = c.get(Calendar.DAY_OF_MONTH);
            dateMillis = c.getTimeInMillis();
        }

        DatePickerDialog dpd = new DatePickerDialog(getActivity(), DatePickerDialog.THEME_HOLO_LIGHT, ondateSet, year, month, day);
        // Get DatePicker and CalendarView
        DatePicker dp = dpd.getDatePicker();
        CalendarView cv = dpd.getDatePicker().getCalendarView();
        cv.setShowWeekNumber(false);
        cv.setFirstDayOfWeek(Calendar.MONDAY);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
        {
            cv.setSelectedWeekBackgroundColor(0);
        }
        dp.setCalendarViewShown(true);
        dp.setSpinnersShown(false);
        // The minimum is the start of the creation day, so a picker already on that day is not
        // before it; the maximum is counted on a copy, so the anchor stays put when this runs again.
        Calendar min = new GregorianCalendar(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        dp.setMinDate(min.getTimeInMillis());
        Calendar max = (Calendar) calendar.clone();
        max.add(Calendar.DAY_OF_MONTH, 120);
        dp.setMaxDate(max.getTimeInMillis());
        cv.setDate(dateMillis, false, true);

        return dpd;
    }

}
