/*
 * Renders each calendar day's label: days in the set given at construction show a single space,
 * and every other day shows its day-of-month number.
 */
package com.calrolix.akxs.custom_views.calendar;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.format.DayFormatter;

import java.util.HashSet;
import java.util.List;

public class CustomDayFormatter implements DayFormatter {

    private HashSet<CalendarDay> dates = new HashSet<>();

    public CustomDayFormatter(List<CalendarDay> dates) {
        this.dates.addAll(dates);
    }

    @Override
    public String format(CalendarDay day) {
        // The HashSet lookup relies on CalendarDay equality, and a match hides the number.
        if (dates.contains(day))
            return " ";
        else
            return String.valueOf(day.getDay());
    }
}
