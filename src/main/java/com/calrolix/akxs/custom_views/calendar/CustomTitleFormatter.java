/*
 * Builds the calendar title from the month number alone, followed by a localized suffix string.
 */
package com.calrolix.akxs.custom_views.calendar;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.format.TitleFormatter;
import com.calrolix.akxs.MainApplication;
import com.calrolix.akxs.R;

public class CustomTitleFormatter implements TitleFormatter {

    public CustomTitleFormatter(){
    }

    @Override
    public CharSequence format(CalendarDay day) {
        // CalendarDay months start at 0, so 1 is added: month 0 shows as 1.
        return "" + (day.getMonth()+1)+ MainApplication.getContext().getString(R.string.sign_month);
    }
}
