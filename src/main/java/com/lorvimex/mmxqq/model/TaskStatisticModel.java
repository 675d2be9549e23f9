/*
 * Pairs two TaskStatisticPerson records, which Gson fills from the JSON keys "mine" and "mate"
 * that follow the field names.
 */
package com.lorvimex.mmxqq.model;

public class TaskStatisticModel {

    private TaskStatisticPerson mine;
    private TaskStatisticPerson mate;

    public TaskStatisticPerson getMine() {
        return mine;
    }

    public void setMine(TaskStatisticPerson mine) {
        this.mine = mine;
    }

    public TaskStatisticPerson getMate() {
        return mate;
    }

    public void setMate(TaskStatisticPerson mate) {
        this.mate = mate;
    }

}
