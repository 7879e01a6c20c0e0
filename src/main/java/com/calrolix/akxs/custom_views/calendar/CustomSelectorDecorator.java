/*
 * Gives every calendar day the same selection drawable, since shouldDecorate accepts all days.
 */
package com.calrolix.akxs.custom_views.calendar;

import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.DayViewDecorator;
import com.prolificinteractive.materialcalendarview.DayViewFacade;
import com.calrolix.akxs.MainApplication;
import com.calrolix.akxs.R;

public class CustomSelectorDecorator implements  DayViewDecorator {

    public CustomSelectorDecorator(){
    }

    @Override
    public boolean shouldDecorate(CalendarDay day) {
        return true;
    }

    @Override
    public void decorate(DayViewFacade view) {
        // The drawable is loaded through the application context on every decorate call rather
        // than held in a field.
        Drawable drawable = ContextCompat.getDrawable(MainApplication.getContext(), R.drawable.calendar_selector);
        view.setSelectionDrawable(drawable);
    }
}
