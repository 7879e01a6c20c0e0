/*
 * Selects the days in a list copied at construction and attaches a CustomSignedSpan icon to each
 * of them.
 */
package com.calrolix.akxs.custom_views.calendar;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.DayViewDecorator;
import com.prolificinteractive.materialcalendarview.DayViewFacade;
import com.calrolix.akxs.utils.LogUtil;

import java.util.HashSet;
import java.util.List;

/**
 *  用于每月的签到状况显示，已签，显示已签的图标
 */
public class CustomSignedDecorator implements DayViewDecorator{

    private HashSet<CalendarDay> dates = new HashSet<>();

    public CustomSignedDecorator(List<CalendarDay> dates) {
        this.dates.addAll(dates);
    }

    @Override
    public boolean shouldDecorate(CalendarDay day) {

        // Each matching day is logged through LogUtil on every check.
        if(dates.contains(day)){
            LogUtil.d(day);
        }
        return !dates.isEmpty() && dates.contains(day);
    }

    @Override
    public void decorate(DayViewFacade view) {
        // A new span object is made for every decorated day.
        view.addSpan(new CustomSignedSpan());
    }
}
