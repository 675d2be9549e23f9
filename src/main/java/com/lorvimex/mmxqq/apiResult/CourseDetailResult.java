/*
 * Carries the response of ICourseService.detail: the course type, rank, course and suite info,
 * sub-courses, sharing data, task history, expert profile, and training, task and plan info. Gson
 * fills the fields from the SerializedName keys, and Parcelable lets the whole tree be passed
 * between Android components. Each nested model is written as its own Parcelable or typed list, so
 * those classes must also be Parcelable and expose a CREATOR. writeToParcel and the Parcel
 * constructor walk the fields in one fixed order, so a new field must be added at the same
 * position in both.
 */
package com.lorvimex.mmxqq.apiResult;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.lorvimex.mmxqq.dataType.CourseType;
import com.lorvimex.mmxqq.model.CourseInfoModel;
import com.lorvimex.mmxqq.model.ExpertProfileModel;
import com.lorvimex.mmxqq.model.PlanInfoModel;
import com.lorvimex.mmxqq.model.RankInfo;
import com.lorvimex.mmxqq.model.ShareInfo;
import com.lorvimex.mmxqq.model.SubCourseModel;
import com.lorvimex.mmxqq.model.SuiteCourseInfoModel;
import com.lorvimex.mmxqq.model.TaskHistory;
import com.lorvimex.mmxqq.model.TaskInfoModel;
import com.lorvimex.mmxqq.model.TrainInfoModel;

import java.util.List;

public class CourseDetailResult extends GenericResult implements Parcelable {

    /**
     * Stays null when the JSON lacks course_type or holds a value that Gson cannot match to a
     * CourseType constant.
     */
    @SerializedName("course_type")
    private CourseType courseType;
    @SerializedName("rank_info")
    private RankInfo rankInfo;
    @SerializedName("course_info")
    private CourseInfoModel courseInfo;
    @SerializedName("suite_course_info")
    private SuiteCourseInfoModel suiteCourseInfo;
    @SerializedName("sub_courses")
    private List<SubCourseModel> subCourses;
    @SerializedName("share_info")
    private ShareInfo shareInfo;
    @SerializedName("task_history")
    private List<TaskHistory> taskHistory;
    @SerializedName("expert_profile")
    private ExpertProfileModel expertProfile;
    @SerializedName("train_info")
    private TrainInfoModel trainInfo;
    @SerializedName("task_info")
    private TaskInfoModel taskInfo;
    @SerializedName("plan_info")
    private PlanInfoModel planInfo;

    public CourseType getCourseType() {
        return courseType;
    }

    public void setCourseType(CourseType courseType) {
        this.courseType = courseType;
    }

    public RankInfo getRankInfo() {
        return rankInfo;
    }

    public void setRankInfo(RankInfo rankInfo) {
        this.rankInfo = rankInfo;
    }

    public CourseInfoModel getCourseInfo() {
        return courseInfo;
    }

    public void setCourseInfo(CourseInfoModel courseInfo) {
        this.courseInfo = courseInfo;
    }

    public SuiteCourseInfoModel getSuiteCourseInfo() {
        return suiteCourseInfo;
    }

    public void setSuiteCourseInfo(SuiteCourseInfoModel suiteCourseInfo) {
        this.suiteCourseInfo = suiteCourseInfo;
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

    public List<TaskHistory> getTaskHistory() {
        return taskHistory;
    }

    public void setTaskHistory(List<TaskHistory> taskHistory) {
        this.taskHistory = taskHistory;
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

    public TaskInfoModel getTaskInfo() {
        return taskInfo;
    }

    public void setTaskInfo(TaskInfoModel taskInfo) {
        this.taskInfo = taskInfo;
    }

    public PlanInfoModel getPlanInfo() {
        return planInfo;
    }

    public void setPlanInfo(PlanInfoModel planInfo) {
        this.planInfo = planInfo;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The enum goes out as its ordinal, with -1 for null. If the CourseType constants are
        // reordered, an ordinal of 1 decodes to whatever constant then sits at index 1.
        dest.writeInt(this.courseType == null ? -1 : this.courseType.ordinal());
        // writeParcelable stores the class name before the object, so a null model round-trips as
        // null, and readParcelable needs a class loader to find that class.
        dest.writeParcelable(this.rankInfo, flags);
        dest.writeParcelable(this.courseInfo, flags);
        dest.writeParcelable(this.suiteCourseInfo, flags);
        // writeTypedList writes the size and then each element without its class name, which is
        // why the reader must pass SubCourseModel.CREATOR. A null list is written as -1 and comes
        // back null.
        dest.writeTypedList(this.subCourses);
        dest.writeParcelable(this.shareInfo, flags);
        dest.writeTypedList(this.taskHistory);
        dest.writeParcelable(this.expertProfile, flags);
        dest.writeParcelable(this.trainInfo, flags);
        dest.writeParcelable(this.taskInfo, flags);
        dest.writeParcelable(this.planInfo, flags);
    }

    public CourseDetailResult() {
    }

    protected CourseDetailResult(Parcel in) {
        // The reads must mirror writeToParcel exactly, because skipping or swapping one line
        // shifts every later read onto the wrong bytes.
        int tmpCourseType = in.readInt();
        this.courseType = tmpCourseType == -1 ? null : CourseType.values()[tmpCourseType];
        // Each class loader comes from the expected model class, so the framework can load that
        // class by the name stored in the parcel.
        this.rankInfo = in.readParcelable(RankInfo.class.getClassLoader());
        this.courseInfo = in.readParcelable(CourseInfoModel.class.getClassLoader());
        this.suiteCourseInfo = in.readParcelable(SuiteCourseInfoModel.class.getClassLoader());
        this.subCourses = in.createTypedArrayList(SubCourseModel.CREATOR);
        this.shareInfo = in.readParcelable(ShareInfo.class.getClassLoader());
        this.taskHistory = in.createTypedArrayList(TaskHistory.CREATOR);
        this.expertProfile = in.readParcelable(ExpertProfileModel.class.getClassLoader());
        this.trainInfo = in.readParcelable(TrainInfoModel.class.getClassLoader());
        this.taskInfo = in.readParcelable(TaskInfoModel.class.getClassLoader());
        this.planInfo = in.readParcelable(PlanInfoModel.class.getClassLoader());
    }

    /**
     * The framework looks up this public static CREATOR to rebuild instances and to size arrays
     * when unparceling.
     */
    public static final Parcelable.Creator<CourseDetailResult> CREATOR = new Parcelable.Creator<CourseDetailResult>() {
        @Override
        public CourseDetailResult createFromParcel(Parcel source) {
            return new CourseDetailResult(source);
        }

        @Override
        public CourseDetailResult[] newArray(int size) {
            return new CourseDetailResult[size];
        }
    };
}
