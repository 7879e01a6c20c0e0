/*
 * Decorates the single day given to the constructor with a CustomTenSpan, which draws an accent
 * label and an icon.
 */
package com.calrolix.akxs.custom_views.calendar;

import android.content.Context;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.DayViewDecorator;
import com.prolificinteractive.materialcalendarview.DayViewFacade;

import java.util.HashSet;

public class CustomTenDecorator implements DayViewDecorator {

    private HashSet<CalendarDay> dates = new HashSet<>();
    /**
     * The context is kept so each new CustomTenSpan can resolve its colour resource.
     */
    private Context mContext;

    public  CustomTenDecorator(Context context,CalendarDay day){
        mContext = context;
        dates.add(day);
    }

    @Override
    public boolean shouldDecorate(CalendarDay day) {
        return !dates.isEmpty() && dates.contains(day);
    }

    @Override
    public void decorate(DayViewFacade view) {

        // A fresh span is built on every decorate call.
        view.addSpan(new CustomTenSpan(mContext));
    }
}
