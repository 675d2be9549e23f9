package com.lorvimex.mmxqq.apiResult;

import com.google.gson.annotations.SerializedName;
import com.lorvimex.mmxqq.model.PendingPlansItemModel;

import java.util.List;

public class PlanListResult extends GenericResult {
    private List<PendingPlansItemModel> data;
    @SerializedName("has_more")
    private boolean hasMore;

    public List<PendingPlansItemModel> getData() {
        return data;
    }

    public boolean isHasMore() {
        return hasMore;
    }
}
