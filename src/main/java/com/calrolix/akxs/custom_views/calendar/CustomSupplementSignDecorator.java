/*
 * Selects only the days in the list given at construction and marks each with a
 * CustomSupplementSignSpan.
 */
package com.calrolix.akxs.custom_views.calendar;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.DayViewDecorator;
import com.prolificinteractive.materialcalendarview.DayViewFacade;

import java.util.HashSet;
import java.util.List;

public class CustomSupplementSignDecorator implements DayViewDecorator{


    private HashSet<CalendarDay> dates = new HashSet<>();

    public CustomSupplementSignDecorator(List<CalendarDay> dates) {
        // The list is copied into a HashSet, so duplicates collapse and later changes to the
        // caller's list have no effect.
        this.dates.addAll(dates);
    }

    @Override
    public boolean shouldDecorate(CalendarDay day) {
        return dates.contains(day);
    }

    @Override
    public void decorate(DayViewFacade view) {
        view.addSpan(new CustomSupplementSignSpan());
    }
}
