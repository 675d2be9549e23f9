/*
 * Describes one suite course detail response, with Gson filling all ten fields from their JSON
 * keys. The Parcelable half lets the object travel in a Bundle: writeToParcel writes fields in a
 * fixed order, and the Parcel constructor, reached through CREATOR, reads them back in that same
 * order.
 */
package com.lorvimex.mmxqq.apiResult;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.lorvimex.mmxqq.dataType.CourseType;
import com.lorvimex.mmxqq.model.ExpertProfileModel;
import com.lorvimex.mmxqq.model.GuideCourseModel;
import com.lorvimex.mmxqq.model.PlanInfoModel;
import com.lorvimex.mmxqq.model.ShareInfo;
import com.lorvimex.mmxqq.model.SubCourseModel;
import com.lorvimex.mmxqq.model.SuiteCourseInfoModel;
import com.lorvimex.mmxqq.model.TagItem;
import com.lorvimex.mmxqq.model.TrainInfoModel;

import java.util.List;

/**
 * Parsed by Gson and also Parcelable, so it can be passed in a Bundle. The parcel carries only the
 * first eight fields declared here, not hasCollected and guideCourse.
 */
public class SuiteCourseDetailResult extends GenericResult implements Parcelable{
    /**
     * Gson maps the JSON value to a CourseType constant, but across a Parcel the constant travels
     * as its ordinal, not its name.
     */
    @SerializedName("course_type")
    private CourseType courseType;
    @SerializedName("course_info")
    private SuiteCourseInfoModel courseInfo;
    private List<TagItem> tags;
    @SerializedName("sub_courses")
    private List<SubCourseModel> subCourses;
    @SerializedName("share_info")
    private ShareInfo shareInfo;
    @SerializedName("expert_profile")
    private ExpertProfileModel expertProfile;
    @SerializedName("train_info")
    private TrainInfoModel trainInfo;
    @SerializedName("plan_info")
    private PlanInfoModel planInfo;
    /**
     * The parcel skips this field and guideCourse, so a copy rebuilt from a Parcel has
     * hasCollected false and guideCourse null.
     */
    @SerializedName("has_collected")
    private boolean hasCollected;
    @SerializedName("guide_course")
    private GuideCourseModel guideCourse;

    public boolean isHasCollected() {
        return hasCollected;
    }

    public GuideCourseModel getGuideCourse() {
        return guideCourse;
    }

    public CourseType getCourseType() {
        return courseType;
    }

    public void setCourseType(CourseType courseType) {
        this.courseType = courseType;
    }

    public SuiteCourseInfoModel getCourseInfo() {
        return courseInfo;
    }

    public void setCourseInfo(SuiteCourseInfoModel courseInfo) {
        this.courseInfo = courseInfo;
    }

    public List<TagItem> getTags() {
        return tags;
    }

    public void setTags(List<TagItem> tags) {
        this.tags = tags;
    }

    public List<SubCourseModel> getSubCourses() {
        return subCourses;
    }

    public void setSubCourses(List<SubCourseModel> subCourses) {
        this.subCourses = subCourses;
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

    public PlanInfoModel getPlanInfo() {
        return planInfo;
    }

    public void setPlanInfo(PlanInfoModel planInfo) {
        this.planInfo = planInfo;
    }

    @Override
    public int describeContents() {
        // Returning 0 declares no special contents such as file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parcel data is positional, so each write here must match the read at the same position
        // in the Parcel constructor, and a new field must be added at the same place in both. A
        // null courseType is written as -1 and any other value as its ordinal, so the third
        // constant goes out as 2 and comes back as values()[2].
        dest.writeInt(this.courseType == null ? -1 : this.courseType.ordinal());
        dest.writeParcelable(this.courseInfo, flags);
        // writeTypedList writes -1 for a null list and createTypedArrayList turns that back into
        // null, so a null list stays null rather than becoming empty.
        dest.writeTypedList(this.tags);
        dest.writeTypedList(this.subCourses);
        // writeParcelable records the object's class name before its data and writes a null marker
        // for null, which readParcelable returns as null.
        dest.writeParcelable(this.shareInfo, flags);
        dest.writeParcelable(this.expertProfile, flags);
        dest.writeParcelable(this.trainInfo, flags);
        dest.writeParcelable(this.planInfo, flags);
    }

    /**
     * The no-argument constructor must be declared explicitly because declaring the Parcel
     * constructor removes the implicit default one, and Gson can use it to create instances.
     */
    public SuiteCourseDetailResult() {
    }

    protected SuiteCourseDetailResult(Parcel in) {
        int tmpCourseType = in.readInt();
        this.courseType = tmpCourseType == -1 ? null : CourseType.values()[tmpCourseType];
        // Each model's own class loader is passed so readParcelable can load the class whose name
        // was written.
        this.courseInfo = in.readParcelable(SuiteCourseInfoModel.class.getClassLoader());
        this.tags = in.createTypedArrayList(TagItem.CREATOR);
        this.subCourses = in.createTypedArrayList(SubCourseModel.CREATOR);
        this.shareInfo = in.readParcelable(ShareInfo.class.getClassLoader());
        this.expertProfile = in.readParcelable(ExpertProfileModel.class.getClassLoader());
        this.trainInfo = in.readParcelable(TrainInfoModel.class.getClassLoader());
        this.planInfo = in.readParcelable(PlanInfoModel.class.getClassLoader());
    }

    /**
     * Android looks up this static CREATOR field by name to rebuild instances, and newArray only
     * allocates an array of the given size with null slots.
     */
    public static final Parcelable.Creator<SuiteCourseDetailResult> CREATOR = new Parcelable.Creator<SuiteCourseDetailResult>() {
        @Override
        public SuiteCourseDetailResult createFromParcel(Parcel source) {
            return new SuiteCourseDetailResult(source);
        }

        @Override
        public SuiteCourseDetailResult[] newArray(int size) {
            return new SuiteCourseDetailResult[size];
        }
    };
}
