/*
 * Decorates every day outside a set of excluded days with a grey label span. The four-argument
 * constructor fills the set by parsing dash-separated year-month-day strings: the signed days plus
 * a start and an end day. shouldDecorate then selects the days missing from that set, and decorate
 * attaches a fresh CustomNotSignSpan to each of them.
 */
package com.calrolix.akxs.custom_views.calendar;

import android.content.Context;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.DayViewDecorator;
import com.prolificinteractive.materialcalendarview.DayViewFacade;

import java.util.HashSet;
import java.util.List;

/**
 * 每月未签到的日期，显示未签字样
 */
public class CustomNotSignDecorator implements DayViewDecorator {

    private Context mContext;
    private HashSet<CalendarDay> dates = new HashSet<>();
    /**
     * With this constructor the set stays empty, so shouldDecorate accepts every day.
     */
    public CustomNotSignDecorator(Context context) {
        mContext = context;
    }

    /**
     *  初始化未签到的日历的背景
     *  @param dates 该月已签到的日期集合
     *              已签到的日期，不显示时间
     *  @param startday 起始日期
     *  @param endday 结束日期
     */
    public CustomNotSignDecorator(Context context,List<String> dates, String startday, String endday) {
        mContext = context;

        // A null list skips all parsing, including startday and endday. The set then stays empty,
        // so every day gets the label.
        if (dates != null) {
            if (!dates.isEmpty()) {
                for (String date : dates) {
                    String[] times = date.split("-");
                    int year = Integer.parseInt(times[0]);
                    // Months are stored one lower than written: a string month of 3 becomes
                    // CalendarDay month 2.
                    int month = Integer.parseInt(times[1]) - 1;
                    int day = Integer.parseInt(times[2]);
                    this.dates.add(new CalendarDay(year, month, day));
                }
            }

            // The start and end days join the excluded set, so they never receive the label.
            String[] startTime = startday.split("-");
            int startYear = Integer.parseInt(startTime[0]);
            int startMonth = Integer.parseInt(startTime[1]) - 1;
            int startDay = Integer.parseInt(startTime[2]);

            this.dates.add(new CalendarDay(startYear, startMonth, startDay));

            String[] endTime = endday.split("-");
            int endYear = Integer.parseInt(endTime[0]);
            int endMonth = Integer.parseInt(endTime[1]) - 1;
            int endDay = Integer.parseInt(endTime[2]);
            this.dates.add(new CalendarDay(endYear, endMonth, endDay));
        }
    }

    @Override
    public boolean shouldDecorate(CalendarDay day) {
        return dates.isEmpty()||!dates.contains(day);
    }

    @Override
    public void decorate(DayViewFacade view) {
        view.addSpan(new CustomNotSignSpan(mContext));
    }
}
