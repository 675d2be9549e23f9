/*
 * Carries the response of ICourseService.guideDetail: the guide's course info, sharing data,
 * expert profile and training info, which Gson fills from the SerializedName keys.
 */
package com.lorvimex.mmxqq.apiResult;

import com.google.gson.annotations.SerializedName;
import com.lorvimex.mmxqq.model.ExpertProfileModel;
import com.lorvimex.mmxqq.model.GuideCourseModel;
import com.lorvimex.mmxqq.model.ShareInfo;
import com.lorvimex.mmxqq.model.TrainInfoModel;

public class GuideDetailResult extends GenericResult {

    /**
     * course_info maps to GuideCourseModel here, while CourseDetailResult maps the same key to
     * CourseInfoModel, so the two responses do not share a course-info type. Any key missing from
     * the JSON leaves its field null.
     */
    @SerializedName("course_info")
    private GuideCourseModel courseInfo;
    @SerializedName("share_info")
    private ShareInfo shareInfo;
    @SerializedName("expert_profile")
    private ExpertProfileModel expertProfile;
    @SerializedName("train_info")
    private TrainInfoModel trainInfo;

    public GuideCourseModel getCourseInfo() {
        return courseInfo;
    }

    public void setCourseInfo(GuideCourseModel courseInfo) {
        this.courseInfo = courseInfo;
    }

    public ShareInfo getShareInfo() {
        return shareInfo;
    }

    public void setShareInfo(ShareInfo shareInfo) {
        this.shareInfo = shareInfo;
    }

    public ExpertProfileModel getExpertProfile() {
        return expertProfile;
    }

    public void setExpertProfile(ExpertProfileModel expertProfile) {
        this.expertProfile = expertProfile;
    }

    public TrainInfoModel getTrainInfo() {
        return trainInfo;
    }

    public void setTrainInfo(TrainInfoModel trainInfo) {
        this.trainInfo = trainInfo;
    }
}
