/*
 * Holds a list of TaskModel entries, set through its only setter.
 */
package com.lorvimex.mmxqq.model;

import java.util.List;

public class AddToTaskModel {
    private List<TaskModel> tasks;

    public void setTasks(List<TaskModel> tasks) {
        this.tasks = tasks;
    }
}
