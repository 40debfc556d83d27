package com.cytevan.androidapps.railinfo.utils.dialogs;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Build;
import android.os.Bundle;
import android.widget.CalendarView;
import android.widget.DatePicker;

import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * Limits selection to the day of creation and the three days before it, which makes four days.
 */
public class DatePickerDialogFourDays extends DialogFragment
{
    /**
     * This is captured when the fragment is created; onCreateDialog counts the minimum from it.
     */
    final Calendar c = Calendar.getInstance();
    DatePickerDialog.OnDateSetListener ondateSet;
    private int year, month, day;


    public void setCallBack(DatePickerDialog.OnDateSetListener ondate)
    {
        ondateSet = ondate;
    }

    /**
     * args must not be null here. Month is 0-based, as DatePickerDialog expects.
     */
    @Override
    public void setArguments(Bundle args)
    {
        super.setArguments(args);
        year = args.getInt("year");
        month = args.getInt("month");
        day = args.getInt("day");
    }

    @SuppressLint("NewApi")
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        DatePickerDialog dpd = new DatePickerDialog(getActivity(), DatePickerDialog.THEME_HOLO_LIGHT, ondateSet, year, month, day);
        // Get DatePicker and CalendarView
        DatePicker dp = dpd.getDatePicker();
        CalendarView cv = dpd.getDatePicker().getCalendarView();
        // adapt dynamic dates for all Android versions
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT)
        {
            // spinners up to android 4.4
            dp.setCalendarViewShown(false);
            dp.setSpinnersShown(true);
        }
        else
        {
            // calendar view above android 4.4
            dp.setCalendarViewShown(true);
            dp.setSpinnersShown(false);
        }
        cv.setShowWeekNumber(false);
        cv.setSelectedWeekBackgroundColor(0);
        // The minimum is built apart from the field, so it stays put however often this runs, and
        // at the start of its day, so a picker already on that day is not before it.
        Calendar min = new GregorianCalendar(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        min.add(Calendar.DAY_OF_MONTH, -3);
        dp.setMinDate(min.getTimeInMillis());
        dp.setMaxDate(Calendar.getInstance().getTimeInMillis());

        return dpd;
    }

}
