/*
 * Carries details of a course suite on top of BaseCourseInfoModel, filled by Gson through the
 * snake_case keys in @SerializedName and passed between Android components as a Parcelable. Three
 * of its fields are lists of H5StructModel, each parcelled item by item through that class's own
 * CREATOR. writeToParcel and the Parcel constructor walk the fields declared in this class in the
 * same fixed order, so any field added here needs a matching write and read at the same position.
 */
package com.lorvimex.mmxqq.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SuiteCourseInfoModel extends BaseCourseInfoModel implements Parcelable {

    @SerializedName("eval_picture_uuid")
    private String evalPictureUuid;
    @SerializedName("has_lock")
    private boolean hasLock;
    @SerializedName("start_month")
    private int startMonth;
    @SerializedName("end_month")
    private int endMonth;
    private int amount;
    @SerializedName("suite_brief")
    private List<H5StructModel> suiteBrief;
    @SerializedName("course_audience")
    private List<H5StructModel> courseAudience;
    @SerializedName("course_theory")
    private List<H5StructModel> courseTheory;

    public String getEvalPictureUuid() {
        return evalPictureUuid;
    }

    public void setEvalPictureUuid(String evalPictureUuid) {
        this.evalPictureUuid = evalPictureUuid;
    }

    public boolean isHasLock() {
        return hasLock;
    }

    public void setHasLock(boolean hasLock) {
        this.hasLock = hasLock;
    }

    public int getStartMonth() {
        return startMonth;
    }

    public void setStartMonth(int startMonth) {
        this.startMonth = startMonth;
    }

    public int getEndMonth() {
        return endMonth;
    }

    public void setEndMonth(int endMonth) {
        this.endMonth = endMonth;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public List<H5StructModel> getSuiteBrief() {
        return suiteBrief;
    }

    public void setSuiteBrief(List<H5StructModel> suiteBrief) {
        this.suiteBrief = suiteBrief;
    }

    public List<H5StructModel> getCourseAudience() {
        return courseAudience;
    }

    public void setCourseAudience(List<H5StructModel> courseAudience) {
        this.courseAudience = courseAudience;
    }

    public List<H5StructModel> getCourseTheory() {
        return courseTheory;
    }

    public void setCourseTheory(List<H5StructModel> courseTheory) {
        this.courseTheory = courseTheory;
    }

    /**
     * Returns 0, meaning the parcel carries no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.evalPictureUuid);
        // The flag is stored as one byte, 1 for true and 0 for false.
        dest.writeByte(this.hasLock ? (byte) 1 : (byte) 0);
        dest.writeInt(this.startMonth);
        dest.writeInt(this.endMonth);
        dest.writeInt(this.amount);
        // writeTypedList writes a null list as -1 and otherwise writes the size followed by each
        // element, so a list absent from the JSON is still null after the round trip and does not
        // become empty.
        dest.writeTypedList(this.suiteBrief);
        dest.writeTypedList(this.courseAudience);
        dest.writeTypedList(this.courseTheory);
    }

    public SuiteCourseInfoModel() {
    }

    protected SuiteCourseInfoModel(Parcel in) {
        this.evalPictureUuid = in.readString();
        this.hasLock = in.readByte() != 0;
        this.startMonth = in.readInt();
        this.endMonth = in.readInt();
        this.amount = in.readInt();
        // createTypedArrayList rebuilds each element through H5StructModel.CREATOR and returns
        // null when the stored size is -1.
        this.suiteBrief = in.createTypedArrayList(H5StructModel.CREATOR);
        this.courseAudience = in.createTypedArrayList(H5StructModel.CREATOR);
        this.courseTheory = in.createTypedArrayList(H5StructModel.CREATOR);
    }

    /**
     * Android rebuilds instances through this field, which must be public, static and named
     * CREATOR.
     */
    public static final Creator<SuiteCourseInfoModel> CREATOR = new Creator<SuiteCourseInfoModel>() {
        @Override
        public SuiteCourseInfoModel createFromParcel(Parcel source) {
            return new SuiteCourseInfoModel(source);
        }

        @Override
        public SuiteCourseInfoModel[] newArray(int size) {
            return new SuiteCourseInfoModel[size];
        }
    };
}
