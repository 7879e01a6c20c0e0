/*
 * Turns a Calendar day-of-week constant into a one-character weekday header.
 */
package com.calrolix.akxs.custom_views.calendar;

import com.prolificinteractive.materialcalendarview.format.WeekDayFormatter;

import java.util.Calendar;

public class CustomWeekFormat implements WeekDayFormatter {
    @Override
    public CharSequence format(int dayOfWeek) {
        // This default is returned for any value outside SUNDAY through SATURDAY, so the header is
        // never null.
        String day = "无";
        switch (dayOfWeek) {
            // The cases match Calendar's constants, so the mapping doesn't depend on which weekday
            // the calendar shows first.
            case Calendar.SUNDAY:
                day = "日";
                break;
            case Calendar.MONDAY:
                day = "一";
                break;
            case Calendar.TUESDAY:
                day = "二";
                break;
            case Calendar.WEDNESDAY:
                day = "三";
                break;
            case Calendar.THURSDAY:
                day = "四";
                break;
            case Calendar.FRIDAY:
                day = "五";
                break;
            case Calendar.SATURDAY:
                day = "六";
                break;
        }
        return day;
    }
}
