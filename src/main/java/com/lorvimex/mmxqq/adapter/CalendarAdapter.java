/*
 * Backs a ViewPager of week calendars that seems endless, with MAX_COUNT pages where page 10000 is
 * the current week. Three CalendarView instances are reused in turn, chosen by position modulo 3.
 * update hands the mission map to every view, and instantiateItem sets each page's start time and
 * missions again. POSITION_NONE makes each data refresh rebuild the pages.
 */
package com.lorvimex.mmxqq.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.lorvimex.mmxqq.model.DateTaskCourseItem;
import com.lorvimex.mmxqq.utils.DateUtils;
import com.lorvimex.mmxqq.view.CalendarView;

import java.util.HashMap;

public class CalendarAdapter extends PagerAdapter {

    public static final int MAX_COUNT = 20000;
    private static final long WEEK_TIME = DateUtils.TIME_ONE_WEEK;
    private HashMap<Long, DateTaskCourseItem> missions;
    private CalendarView[] mViews;
    /**
     * Static and reset to changeToOnTime(now) by each new adapter, so all instances share one
     * value.
     */
    public static long CLICK_TIME;

    public CalendarAdapter(Context context) {
        CLICK_TIME = DateUtils.changeToOnTime(System.currentTimeMillis());

        mViews = new CalendarView[3];
        for (int i = 0; i < 3; i++) {
            mViews[i] = new CalendarView(context);
        }
    }

    public void update(HashMap<Long, DateTaskCourseItem> missions) {
        this.missions = missions;
        for (CalendarView view : mViews) {
            view.setMissions(missions);
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Positions 9999, 10000 and 10001 map to views 0, 1 and 2, so neighbouring pages never
        // share a view.
        CalendarView view = mViews[position % mViews.length];
        // The view is detached first if still in this container, because destroyItem leaves views
        // attached.
        if (container.equals(view.getParent())) {
            container.removeView(view);
        }
        container.addView(view);
        // Page 10000 shows the current week; each page step is one week
        long timeStamp = System.currentTimeMillis() / 1000 + (position - 10000) * WEEK_TIME;
        view.setInitTime(timeStamp * 1000);
        view.setMissions(missions);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {

    }

    @Override
    public int getCount() {
        return MAX_COUNT;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
