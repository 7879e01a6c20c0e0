/*
 * Gives the cell for the current date a background drawable that is loaded once in the
 * constructor.
 */
package com.calrolix.akxs.custom_views.calendar;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.DayViewDecorator;
import com.prolificinteractive.materialcalendarview.DayViewFacade;
import com.calrolix.akxs.R;

import java.util.Calendar;

public class TodayDecorator implements DayViewDecorator {

    Drawable mDrawable = null;
    public TodayDecorator(Context context) {
        mDrawable =  ContextCompat.getDrawable(context,R.drawable.shape_circle) ;
    }

    @Override
    public boolean shouldDecorate(CalendarDay day) {
        // A new Calendar is read on every check, so the comparison uses the device's current date
        // in the default time zone.
        Calendar calendar = Calendar.getInstance();
        // Both CalendarDay and Calendar count months from 0, so the fields compare directly
        // without adjustment.
        boolean is = day.getYear()==calendar.get(Calendar.YEAR)
                && day.getMonth()==calendar.get(Calendar.MONTH)
                && day.getDay()==calendar.get(Calendar.DAY_OF_MONTH);
        return is;
    }

    @Override
    public void decorate(DayViewFacade view) {
        // The one Drawable from the constructor is shared by every decorated cell.
        view.setBackgroundDrawable(mDrawable);
    }
}
