/*
 * Extends CalendarView to remember the day the user taps, because getDate() stays unchanged. A
 * listener set in the constructor updates selectedDay, and getSelectedDayTimeInMillis returns it.
 */
package com.weldario.app.note.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CalendarView;

import java.util.Calendar;

/**
 * 日历：报告用户选中的那一天
 */
public class CalendarViewPager extends CalendarView {

    /**
     * Field initializers run after the super constructor, so getDate() reads the view's initial
     * date from a fully built view.
     */
    private long selectedDay = getDate();

    public CalendarViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 点选某天时框架只通知监听器，getDate() 不变
        setOnDateChangeListener(new OnDateChangeListener() {
            @Override
            public void onSelectedDayChange(CalendarView view, int year, int month, int dayOfMonth) {
                Calendar day = Calendar.getInstance();
                day.setTimeInMillis(selectedDay);
                // The year, the zero-based month and the day replace those of the previous value,
                // while its time of day is kept.
                day.set(year, month, dayOfMonth);
                selectedDay = day.getTimeInMillis();
            }
        });
    }

    public long getSelectedDayTimeInMillis() {
        return selectedDay;
    }
}
