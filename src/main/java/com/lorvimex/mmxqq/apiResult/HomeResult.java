/*
 * Holds one home-screen response parsed by Gson, with each field filled from the JSON key named in
 * its @SerializedName and exposed through plain getters and setters. Gson writes the private
 * fields directly by reflection and does not call the setters, so the setters matter only to code
 * that builds or edits a result after parsing. A key missing from the JSON leaves its field at the
 * Java default: null for lists and objects, 0 for the int and false for the boolean.
 */
package com.lorvimex.mmxqq.apiResult;

import com.google.gson.annotations.SerializedName;
import com.lorvimex.mmxqq.model.AdvertisementModel;
import com.lorvimex.mmxqq.model.CourseListItem;
import com.lorvimex.mmxqq.model.MatchingRequestInfo;
import com.lorvimex.mmxqq.model.PendingPlansItemModel;
import com.lorvimex.mmxqq.model.TaskStatisticModel;
import com.lorvimex.mmxqq.model.UserInfo;

import java.util.List;

public class HomeResult extends GenericResult{
    /**
     * Two separate keys, app_home_pop_up and app_full_screen, both decode into lists of the same
     * AdvertisementModel type, so which list an item lands in depends only on the key it arrived
     * under.
     */
    @SerializedName("app_home_pop_up")
    private List<AdvertisementModel> appHomePopUp;
    @SerializedName("app_full_screen")
    private List<AdvertisementModel> appFullScreen;
    @SerializedName("matching_request_info")
    private MatchingRequestInfo matchingRequestInfo;
    @SerializedName("pending_plans")
    private List<PendingPlansItemModel> pendingPlans;
    @SerializedName("recommend_courses")
    private List<CourseListItem> recommendCourses;
    @SerializedName("user_info")
    private UserInfo userInfo;
    @SerializedName("task_statistic")
    private TaskStatisticModel taskStatistic;
    /**
     * Stays 0 both when the server sends 0 and when it omits the key, so callers cannot tell those
     * two cases apart from this field alone.
     */
    @SerializedName("system_message_count")
    private int systemMessageCount;
    /**
     * Defaults to false when has_more is absent; its getter uses the is-prefix form, isHasMore, as
     * boolean properties do.
     */
    @SerializedName("has_more")
    private boolean hasMore;

    public List<AdvertisementModel> getAppHomePopUp() {
        return appHomePopUp;
    }

    public void setAppHomePopUp(List<AdvertisementModel> appHomePopUp) {
        this.appHomePopUp = appHomePopUp;
    }

    public List<AdvertisementModel> getAppFullScreen() {
        return appFullScreen;
    }

    public void setAppFullScreen(List<AdvertisementModel> appFullScreen) {
        this.appFullScreen = appFullScreen;
    }

    public MatchingRequestInfo getMatchingRequestInfo() {
        return matchingRequestInfo;
    }

    public void setMatchingRequestInfo(MatchingRequestInfo matchingRequestInfo) {
        this.matchingRequestInfo = matchingRequestInfo;
    }

    public List<PendingPlansItemModel> getPendingPlans() {
        return pendingPlans;
    }

    public void setPendingPlans(List<PendingPlansItemModel> pendingPlans) {
        this.pendingPlans = pendingPlans;
    }

    public List<CourseListItem> getRecommendCourses() {
        return recommendCourses;
    }

    public void setRecommendCourses(List<CourseListItem> recommendCourses) {
        this.recommendCourses = recommendCourses;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    public TaskStatisticModel getTaskStatistic() {
        return taskStatistic;
    }

    public void setTaskStatistic(TaskStatisticModel taskStatistic) {
        this.taskStatistic = taskStatistic;
    }

    public int getSystemMessageCount() {
        return systemMessageCount;
    }

    public void setSystemMessageCount(int systemMessageCount) {
        this.systemMessageCount = systemMessageCount;
    }

    public boolean isHasMore() {
        return hasMore;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }
}
