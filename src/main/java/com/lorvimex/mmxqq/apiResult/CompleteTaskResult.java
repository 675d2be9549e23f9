/*
 * Carries the response of ITaskService.completeTask: the course link and name, the entered text
 * and image list, completion date, a reminder message and the plan status. Gson fills it from the
 * keys given in SerializedName, and Parcelable lets it be passed between Android components.
 * writeToParcel and the Parcel constructor must handle the same fields in the same order.
 */
package com.lorvimex.mmxqq.apiResult;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.lorvimex.mmxqq.dataType.PlanStatus;

import java.util.List;

public class CompleteTaskResult extends GenericResult implements Parcelable {

    @SerializedName("course_url")
    private String courseUrl;
    @SerializedName("course_name")
    private String courseName;
    private String text;
    private List<String> images;
    @SerializedName("completion_date")
    private String completionDate;
    @SerializedName("remind_msg")
    private String remindMsg;
    @SerializedName("plan_status")
    private PlanStatus planStatus;

    public String getCourseUrl() {
        return courseUrl;
    }

    public void setCourseUrl(String courseUrl) {
        this.courseUrl = courseUrl;
    }

    public String getCourseName() {
        return courseName;
    }

    public void setCourseName(String courseName) {
        this.courseName = courseName;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public List<String> getImages() {
        return images;
    }

    public void setImages(List<String> images) {
        this.images = images;
    }

    public String getCompletionDate() {
        return completionDate;
    }

    public void setCompletionDate(String completionDate) {
        this.completionDate = completionDate;
    }

    public String getRemindMsg() {
        return remindMsg;
    }

    public void setRemindMsg(String remindMsg) {
        this.remindMsg = remindMsg;
    }

    public PlanStatus getPlanStatus() {
        return planStatus;
    }

    public void setPlanStatus(PlanStatus planStatus) {
        this.planStatus = planStatus;
    }

    /**
     * Returns 0 because no file descriptors are written into the parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.courseUrl);
        dest.writeString(this.courseName);
        dest.writeString(this.text);
        // writeStringList records a null list as -1, and createStringArrayList reads that back as
        // null, so a missing image list survives the round trip.
        dest.writeStringList(this.images);
        dest.writeString(this.completionDate);
        dest.writeString(this.remindMsg);
        // The enum travels as its ordinal, with -1 for null, so the mapping depends on PlanStatus
        // keeping its constant order. For example, a status with ordinal 2 is written as 2 and
        // read back as values()[2].
        dest.writeInt(this.planStatus == null ? -1 : this.planStatus.ordinal());
    }

    public CompleteTaskResult() {
    }

    protected CompleteTaskResult(Parcel in) {
        this.courseUrl = in.readString();
        this.courseName = in.readString();
        this.text = in.readString();
        this.images = in.createStringArrayList();
        this.completionDate = in.readString();
        this.remindMsg = in.readString();
        int tmpPlanStatus = in.readInt();
        this.planStatus = tmpPlanStatus == -1 ? null : PlanStatus.values()[tmpPlanStatus];
    }

    /**
     * Android looks up this public static field named CREATOR to rebuild instances from a Parcel
     * and to size arrays.
     */
    public static final Parcelable.Creator<CompleteTaskResult> CREATOR = new Parcelable.Creator<CompleteTaskResult>() {
        @Override
        public CompleteTaskResult createFromParcel(Parcel source) {
            return new CompleteTaskResult(source);
        }

        @Override
        public CompleteTaskResult[] newArray(int size) {
            return new CompleteTaskResult[size];
        }
    };
}
