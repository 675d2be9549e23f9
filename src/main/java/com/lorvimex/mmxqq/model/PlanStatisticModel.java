/*
 * Finished and total counts of a plan, read from finished_count and total_count. Both stay 0 when
 * absent, so a progress ratio must guard against a total of 0.
 */
package com.lorvimex.mmxqq.model;

import com.google.gson.annotations.SerializedName;

public class PlanStatisticModel {
    @SerializedName("finished_count")
    private int finishedCount;
    @SerializedName("total_count")
    private int totalCount;

    public int getFinishedCount() {
        return finishedCount;
    }

    public int getTotalCount() {
        return totalCount;
    }
}
