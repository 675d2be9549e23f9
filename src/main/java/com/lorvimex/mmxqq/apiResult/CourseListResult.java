/*
 * Carries the response of ICourseService.list, splitting courses into collection, recommend and
 * other lists plus two paging flags.
 */
package com.lorvimex.mmxqq.apiResult;

import com.google.gson.annotations.SerializedName;
import com.lorvimex.mmxqq.model.CourseListItem;

import java.util.List;

public class CourseListResult extends GenericResult {

    /**
     * These three fields have no SerializedName, so Gson matches the JSON keys collection,
     * recommend and other by field name, and absent keys leave the lists null rather than empty.
     */
    private List<CourseListItem> collection;
    private List<CourseListItem> recommend;
    private List<CourseListItem> other;
    /**
     * Both primitive flags read false when the JSON omits them.
     */
    @SerializedName("has_more")
    private boolean hasMore;
    @SerializedName("has_single")
    private boolean hasSingle;

    public List<CourseListItem> getCollection() {
        return collection;
    }

    public void setCollection(List<CourseListItem> collection) {
        this.collection = collection;
    }

    public List<CourseListItem> getRecommend() {
        return recommend;
    }

    public void setRecommend(List<CourseListItem> recommend) {
        this.recommend = recommend;
    }

    public List<CourseListItem> getOther() {
        return other;
    }

    public void setOther(List<CourseListItem> other) {
        this.other = other;
    }

    public boolean isHasMore() {
        return hasMore;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    public boolean isHasSingle() {
        return hasSingle;
    }

    public void setHasSingle(boolean hasSingle) {
        this.hasSingle = hasSingle;
    }
}
