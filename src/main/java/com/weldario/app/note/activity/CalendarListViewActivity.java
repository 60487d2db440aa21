/*
 * Opens the calendar screen for picking a day to write a story. onCreate inflates the layout,
 * looks up the template and write buttons and the CalendarViewPager, then builds a
 * CalendarListViewController with the activity itself.
 */
package com.weldario.app.note.activity;

import android.os.Bundle;
import android.view.View;

import com.weldario.app.note.view.CalendarViewPager;
import com.weldario.app.story.R;
import com.weldario.app.story.controller.CalendarListViewController;
import com.weldario.mark.common.base.BaseFragmentActivity;

/**
 * 日历：选一天写故事
 */
public class CalendarListViewActivity extends BaseFragmentActivity {

    public View iv_template;
    public View iv_write_note;
    public CalendarViewPager cal_view_pager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calendar_list_view);
        iv_template = findViewById(R.id.iv_template);
        iv_write_note = findViewById(R.id.iv_write_note);
        cal_view_pager = (CalendarViewPager) findViewById(R.id.cal_view_pager);
        // The view fields are assigned first, so they are already set when the controller receives
        // this activity.
        controller = new CalendarListViewController(this);
    }
}
