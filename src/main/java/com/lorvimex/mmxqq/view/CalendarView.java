/*
 * Shows one week as seven clickable day cells, Monday to Sunday. Each cell's tag holds that day's
 * start time. setInitTime finds the Monday of a given day's week, and setBeginTime tags and labels
 * the cells from it. setMissions then reads the tags to show each day's marker, so it must run
 * after setInitTime. A click stores the cell's time in the static CalendarAdapter.CLICK_TIME and
 * sends a "choice_changed" local broadcast. Every attached CalendarView then repaints,
 * highlighting the cell whose tag equals that time. The receiver is registered only while the view
 * is attached.
 */
package com.lorvimex.mmxqq.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvimex.mmxqq.R;
import com.lorvimex.mmxqq.adapter.CalendarAdapter;
import com.lorvimex.mmxqq.model.DateTaskCourseItem;
import com.lorvimex.mmxqq.utils.DateUtils;

import java.util.Calendar;
import java.util.HashMap;

public class CalendarView extends LinearLayout implements View.OnClickListener {

    /**
     * Index 0 is Monday and index 6 is Sunday; the order is fixed by the constructor's switch.
     */
    private View[] mViews = new View[7];
    private LocalBroadcastManager mBroadcastManager;

    /**
     * Repaints every cell: c12 when its tag equals CLICK_TIME exactly, c1 otherwise, including
     * untagged cells. A click stores a cell's own tag, so that cell matches exactly in any strip
     * holding the same value.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            for (View v : mViews) {
                if (v.getTag() != null && v.getTag() instanceof Long) {
                    long time = (long) v.getTag();
                    if (time == CalendarAdapter.CLICK_TIME) {
                        v.setBackgroundResource(R.color.c12);
                    } else {
                        v.setBackgroundResource(R.color.c1);
                    }
                } else {
                    v.setBackgroundResource(R.color.c1);
                }
            }
        }
    };


    public CalendarView(Context context) {
        this(context, null);
    }

    public CalendarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Inflates the seven-cell layout into this view and wires each cell's click to onClick; the
     * broadcast manager is fetched once here.
     */
    public CalendarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(getContext(), R.layout.view_calendar_item, this);
        for (int i = 0; i < 7; i++) {
            switch (i) {
                case 0:
                    mViews[i] = findViewById(R.id.monday);
                    break;
                case 1:
                    mViews[i] = findViewById(R.id.tuesday);
                    break;
                case 2:
                    mViews[i] = findViewById(R.id.wednesday);
                    break;
                case 3:
                    mViews[i] = findViewById(R.id.thursday);
                    break;
                case 4:
                    mViews[i] = findViewById(R.id.friday);
                    break;
                case 5:
                    mViews[i] = findViewById(R.id.saturday);
                    break;
                case 6:
                    mViews[i] = findViewById(R.id.sunday);
                    break;
                default:
                    break;
            }
            mViews[i].setOnClickListener(this);
        }
        mBroadcastManager = LocalBroadcastManager.getInstance(getContext());
    }

    /**
     * Picks each cell's marker. A completed day shows the done image. An unfinished day shows a
     * dot if it has courses. A day not in the map, a null map or an untagged cell shows none.
     */
    public void setMissions(HashMap<Long, DateTaskCourseItem> missions) {
        for (View view : mViews) {
            ImageView img = view.findViewById(R.id.img);
            if (view.getTag() != null && (view.getTag() instanceof Long)) {
                // The map is keyed by start time in seconds, e.g. a tag of 86400000 ms looks up
                // key 86400.
                long time = ((long) view.getTag()) / 1000;
                if (missions == null) {
                    img.setVisibility(View.GONE);
                } else {
                    DateTaskCourseItem item = missions.get(time);
                    if (item == null) {
                        img.setVisibility(View.GONE);
                    } else {
                        img.setVisibility(View.VISIBLE);
                        // Completion is checked first, so a completed day shows the done image
                        // even with no courses.
                        if (item.isHasCompleted()) {
                            img.setImageResource(R.drawable.img_mission_day_done);
                        } else {
                            if (item.getCourses() == null || item.getCourses().isEmpty()) {
                                img.setVisibility(View.GONE);
                            } else {
                                img.setImageResource(R.drawable.dots_solid_c9);
                            }
                        }
                    }
                }
            } else {
                img.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Starts the week on the Monday of the given day's week and labels all seven cells from there.
     */
    public void setInitTime(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(DateUtils.changeToOnTime(time));
        int week = calendar.get(Calendar.DAY_OF_WEEK);
        // DAY_OF_WEEK runs Sunday = 1 to Saturday = 7, so this counts the days back to Monday;
        // Wednesday (4) gives 2.
        int days = week - 2;
        // 周日属于以周一开始的本周
        if (days < 0) {
            days += 7;
        }
        // Calendar days, not fixed 24 h steps, so a daylight-saving change keeps the week on its
        // Monday's start.
        calendar.add(Calendar.DAY_OF_MONTH, -days);
        long beginTime = calendar.getTimeInMillis();
        setBeginTime(beginTime);
    }

    /**
     * Tags each cell with its start time, then sets its label, highlight and date number, moving
     * forward one calendar day per cell.
     */
    private void setBeginTime(long beginTime) {
        Calendar calendar = Calendar.getInstance();
        for (int i = 0; i < 7; i++) {
            // The tag is this cell's start time, which onClick, the receiver and setMissions all
            // read.
            mViews[i].setTag(beginTime);
            TextView title = (TextView) mViews[i].findViewById(R.id.title);
            TextView number = (TextView) mViews[i].findViewById(R.id.number);
            calendar.setTimeInMillis(beginTime);
            // The today label replaces the weekday name on the current day's cell.
            if (DateUtils.isSameDay(beginTime, System.currentTimeMillis())) {
                title.setText(getContext().getString(R.string.calendar_today));
            } else {
                title.setText(getTextOfDay(calendar.get(Calendar.DAY_OF_WEEK)));
            }
            // Here the highlight matches by same day, while the receiver needs the tag to equal
            // CLICK_TIME exactly.
            if (DateUtils.isSameDay(beginTime, CalendarAdapter.CLICK_TIME)) {
                mViews[i].setBackgroundResource(R.color.c12);
            } else {
                mViews[i].setBackgroundResource(R.color.c1);
            }
            if (calendar.get(Calendar.DAY_OF_MONTH) == 1) {
                // 当月第一天 显示月份
                number.setText(getMonthText(calendar.get(Calendar.MONTH)));
            } else {
                number.setText(String.valueOf(calendar.get(Calendar.DAY_OF_MONTH)));
            }
            // Steps one calendar day and takes the next cell's start from the calendar.
            calendar.add(Calendar.DAY_OF_MONTH, 1);
            beginTime = calendar.getTimeInMillis();
        }
    }

    /**
     * Maps a Calendar weekday constant to its label; any other value yields an empty string.
     */
    private String getTextOfDay(int day) {
        String s;
        switch (day) {
            case Calendar.SUNDAY:
                s = getContext().getString(R.string.calendar_sunday);
                break;
            case Calendar.MONDAY:
                s = getContext().getString(R.string.calendar_monday);
                break;
            case Calendar.TUESDAY:
                s = getContext().getString(R.string.calendar_tuesday);
                break;
            case Calendar.WEDNESDAY:
                s = getContext().getString(R.string.calendar_wednesday);
                break;
            case Calendar.THURSDAY:
                s = getContext().getString(R.string.calendar_thursday);
                break;
            case Calendar.FRIDAY:
                s = getContext().getString(R.string.calendar_friday);
                break;
            case Calendar.SATURDAY:
                s = getContext().getString(R.string.calendar_saturday);
                break;
            default:
                s = "";
                break;
        }
        return s;
    }

    /**
     * Maps a zero-based Calendar month to its label; any value outside the twelve months gets the
     * December string.
     */
    private String getMonthText(int month) {
        String s;
        switch (month) {
            case Calendar.JANUARY:
                s = getContext().getString(R.string.calendar_jan);
                break;
            case Calendar.FEBRUARY:
                s = getContext().getString(R.string.calendar_feb);
                break;
            case Calendar.MARCH:
                s = getContext().getString(R.string.calendar_mar);
                break;
            case Calendar.APRIL:
                s = getContext().getString(R.string.calendar_apr);
                break;
            case Calendar.MAY:
                s = getContext().getString(R.string.calendar_may);
                break;
            case Calendar.JUNE:
                s = getContext().getString(R.string.calendar_jun);
                break;
            case Calendar.JULY:
                s = getContext().getString(R.string.calendar_jul);
                break;
            case Calendar.AUGUST:
                s = getContext().getString(R.string.calendar_aug);
                break;
            case Calendar.SEPTEMBER:
                s = getContext().getString(R.string.calendar_sep);
                break;
            case Calendar.OCTOBER:
                s = getContext().getString(R.string.calendar_oct);
                break;
            case Calendar.NOVEMBER:
                s = getContext().getString(R.string.calendar_nov);
                break;
            case Calendar.DECEMBER:
                s = getContext().getString(R.string.calendar_dec);
                break;
            default:
                s = getContext().getString(R.string.calendar_dec);
                break;
        }
        return s;
    }

    @Override
    public void onClick(View v) {
        // A cell without a tag leaves CLICK_TIME unchanged, but the broadcast below still goes out
        // and every strip repaints.
        if (v.getTag() != null && (v.getTag() instanceof Long)) {
            CalendarAdapter.CLICK_TIME = (long) v.getTag();
        }
        mBroadcastManager.sendBroadcast(new Intent("choice_changed"));
    }


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registered on attach and removed on detach, so only views on screen react to a choice
        // change.
        mBroadcastManager.registerReceiver(mReceiver, new IntentFilter("choice_changed"));
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mBroadcastManager.unregisterReceiver(mReceiver);
    }
}
