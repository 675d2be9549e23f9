package com.lorvimex.mmxqq.apiResult;

import com.lorvimex.mmxqq.model.TaskListItem;

import java.util.List;

/**
 * One page of week groups. Code 100003 means there are no more weeks.
 */
public class TaskListResult extends GenericResult {
    private List<TaskListItem> tasks;

    public List<TaskListItem> getTasks() {
        return tasks;
    }
}
