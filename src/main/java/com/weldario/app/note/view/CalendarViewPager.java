package com.weldario.app.note.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CalendarView;

/**
 * 日历：报告用户选中的那一天
 */
public class CalendarViewPager extends CalendarView {

    public CalendarViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public long getSelectedDayTimeInMillis() {
        return getDate();
    }
}
