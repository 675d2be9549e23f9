/*
 * Gson target for a task listing that pairs three task counts and a start and end time line with
 * two lists of MissionListItem: a flat one under "tasks" and a grouped one split by time line
 * through TaskCoursesItem. The class does no work of its own. Counts and lists are kept exactly as
 * received, and nothing here checks that the counts match the list sizes.
 */
package com.lorvimex.mmxqq.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class TaskListItem {

    /**
     * When a key is missing from the JSON, these counts and time lines keep their default of 0.
     */
    @SerializedName("finished_task_count")
    private int finishedTaskCount;
    @SerializedName("pending_task_count")
    private int pendingTaskCount;
    @SerializedName("unfinished_task_count")
    private int unfinishedTaskCount;
    @SerializedName("start_time_line")
    private long startTimeLine;
    @SerializedName("end_time_line")
    private long endTimeLine;

    /**
     * Stays null, not empty, when the key "task_courses" is absent; the same applies to tasks.
     */
    @SerializedName("task_courses")
    private List<TaskCoursesItem> taskCourses;

    private List<MissionListItem> tasks;


    public int getFinishedTaskCount() {
        return finishedTaskCount;
    }

    public void setFinishedTaskCount(int finishedTaskCount) {
        this.finishedTaskCount = finishedTaskCount;
    }

    public int getPendingTaskCount() {
        return pendingTaskCount;
    }

    public void setPendingTaskCount(int pendingTaskCount) {
        this.pendingTaskCount = pendingTaskCount;
    }

    public int getUnfinishedTaskCount() {
        return unfinishedTaskCount;
    }

    public void setUnfinishedTaskCount(int unfinishedTaskCount) {
        this.unfinishedTaskCount = unfinishedTaskCount;
    }

    public long getStartTimeLine() {
        return startTimeLine;
    }

    public void setStartTimeLine(long startTimeLine) {
        this.startTimeLine = startTimeLine;
    }

    public long getEndTimeLine() {
        return endTimeLine;
    }

    public void setEndTimeLine(long endTimeLine) {
        this.endTimeLine = endTimeLine;
    }

    public List<TaskCoursesItem> getTaskCourses() {
        return taskCourses;
    }

    public void setTaskCourses(List<TaskCoursesItem> taskCourses) {
        this.taskCourses = taskCourses;
    }

    public List<MissionListItem> getTasks() {
        return tasks;
    }

    public void setTasks(List<MissionListItem> tasks) {
        this.tasks = tasks;
    }

}
