/*
 * Adds a MissionTaskItem and a long timeLine value to every field and accessor inherited from
 * CourseListItem.
 */
package com.lorvimex.mmxqq.model;

public class MissionListItem extends CourseListItem {
    private MissionTaskItem task;
    private long timeLine;

    public MissionTaskItem getTask() {
        return task;
    }

    public void setTask(MissionTaskItem task) {
        this.task = task;
    }

    public long getTimeLine() {
        return timeLine;
    }

    public void setTimeLine(long timeLine) {
        this.timeLine = timeLine;
    }
}
