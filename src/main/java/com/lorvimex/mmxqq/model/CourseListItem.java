/*
 * Describes one course as shown in a list, read from JSON and passed between components as a
 * Parcelable. writeToParcel and the Parcel constructor walk the same fourteen fields in the same
 * order. MissionListItem inherits both methods, so this layout is also the one its instances are
 * parceled with.
 */
package com.lorvimex.mmxqq.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.lorvimex.mmxqq.dataType.CourseType;

import java.util.List;

public class CourseListItem implements Parcelable {
    private int id;
    @SerializedName("course_name")
    private String courseName;
    @SerializedName("course_type")
    private CourseType courseType;
    private int amount;
    @SerializedName("media_id")
    private String mediaId;
    @SerializedName("share_picture_uuid")
    private String sharePictureUuid;
    @SerializedName("picture_uuid")
    private String pictureUuid;
    @SerializedName("list_picture_uuid")
    private String listPictureUuid;
    private List<TagItem> tags;
    @SerializedName("has_task")
    private boolean hasTask;
    @SerializedName("suite_name")
    private String suiteName;
    private int duration;
    /**
     * The JSON key is subtitle in lower case, while the field and its accessors use subTitle.
     */
    @SerializedName("subtitle")
    private String subTitle;
    /**
     * Only a getter is exposed, so outside this class the value comes from JSON or from a Parcel.
     */
    @SerializedName("suite_id")
    private int suiteId;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getCourseName() {
        return courseName;
    }

    public void setCourseName(String courseName) {
        this.courseName = courseName;
    }

    public CourseType getCourseType() {
        return courseType;
    }

    public void setCourseType(CourseType courseType) {
        this.courseType = courseType;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public String getMediaId() {
        return mediaId;
    }

    public void setMediaId(String mediaId) {
        this.mediaId = mediaId;
    }

    public String getSharePictureUuid() {
        return sharePictureUuid;
    }

    public void setSharePictureUuid(String sharePictureUuid) {
        this.sharePictureUuid = sharePictureUuid;
    }

    public String getPictureUuid() {
        return pictureUuid;
    }

    public void setPictureUuid(String pictureUuid) {
        this.pictureUuid = pictureUuid;
    }

    public String getListPictureUuid() {
        return listPictureUuid;
    }

    public void setListPictureUuid(String listPictureUuid) {
        this.listPictureUuid = listPictureUuid;
    }

    public List<TagItem> getTags() {
        return tags;
    }

    public void setTags(List<TagItem> tags) {
        this.tags = tags;
    }

    public boolean isHasTask() {
        return hasTask;
    }

    public void setHasTask(boolean hasTask) {
        this.hasTask = hasTask;
    }

    public String getSuiteName() {
        return suiteName;
    }

    public void setSuiteName(String suiteName) {
        this.suiteName = suiteName;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public CourseListItem() {
    }

    public int getSuiteId() {
        return suiteId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.courseName);
        // A null courseType is written as -1; otherwise its ordinal is written, which the
        // constructor turns back into CourseType.values()[ordinal].
        dest.writeInt(this.courseType == null ? -1 : this.courseType.ordinal());
        dest.writeInt(this.amount);
        dest.writeString(this.mediaId);
        dest.writeString(this.sharePictureUuid);
        dest.writeString(this.pictureUuid);
        dest.writeString(this.listPictureUuid);
        // Tags go out as a typed list; a null list is read back as null, not as an empty list.
        dest.writeTypedList(this.tags);
        // The flag is stored as one byte, 1 for true and 0 for false; the constructor treats any
        // nonzero byte as true.
        dest.writeByte(this.hasTask ? (byte) 1 : (byte) 0);
        dest.writeString(this.suiteName);
        dest.writeInt(this.duration);
        dest.writeString(this.subTitle);
        dest.writeInt(this.suiteId);
    }

    /**
     * Reads each value in the order writeToParcel wrote it. Swapping two reads of the same kind,
     * such as two strings, would silently put values in the wrong fields rather than fail.
     */
    protected CourseListItem(Parcel in) {
        this.id = in.readInt();
        this.courseName = in.readString();
        int tmpCourseType = in.readInt();
        this.courseType = tmpCourseType == -1 ? null : CourseType.values()[tmpCourseType];
        this.amount = in.readInt();
        this.mediaId = in.readString();
        this.sharePictureUuid = in.readString();
        this.pictureUuid = in.readString();
        this.listPictureUuid = in.readString();
        // TagItem.CREATOR must match the element type that writeTypedList wrote at this position.
        this.tags = in.createTypedArrayList(TagItem.CREATOR);
        this.hasTask = in.readByte() != 0;
        this.suiteName = in.readString();
        this.duration = in.readInt();
        this.subTitle = in.readString();
        this.suiteId = in.readInt();
    }

    /**
     * Rebuilds items through the protected Parcel constructor and supplies typed arrays for
     * Android's Parcelable machinery.
     */
    public static final Parcelable.Creator<CourseListItem> CREATOR = new Parcelable.Creator<CourseListItem>() {
        @Override
        public CourseListItem createFromParcel(Parcel source) {
            return new CourseListItem(source);
        }

        @Override
        public CourseListItem[] newArray(int size) {
            return new CourseListItem[size];
        }
    };
}
