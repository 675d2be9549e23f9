/*
 * Holds a page of log items from the "data" key plus a has_more flag, and also carries a second
 * list of a different item type.
 */
package com.lorvimex.mmxqq.apiResult;

import com.google.gson.annotations.SerializedName;
import com.lorvimex.mmxqq.model.LogListDataItem;
import com.lorvimex.mmxqq.model.LogListDataLogItem;

import java.util.List;

public class LogListResult extends GenericResult {
    private List<LogListDataItem> data;

    @SerializedName("has_more")
    private boolean hasMore;

    private List<LogListDataLogItem> listData;

    public List<LogListDataItem> getData() {
        return data;
    }

    public void setData(List<LogListDataItem> data) {
        this.data = data;
    }

    public boolean isHasMore() {
        return hasMore;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    public List<LogListDataLogItem> getListData() {
        return listData;
    }

    public void setListData(List<LogListDataLogItem> listData) {
        this.listData = listData;
    }
}
