/*
 * Carries the shared fields of a course record, filled from JSON by Gson and passed between
 * Android components as a Parcelable. A Parcel stores no field names, so writeToParcel and the
 * Parcel constructor must handle the fields in exactly the same order. CourseInfoModel calls both
 * through super before handling its own fields, so this order also fixes where the subclass data
 * starts in the Parcel.
 */
package com.lorvimex.mmxqq.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.lorvimex.mmxqq.dataType.CourseType;
import com.lorvimex.mmxqq.dataType.PlayerRole;

public class BaseCourseInfoModel implements Parcelable {
    private int id;
    /**
     * The SerializedName annotations give the JSON keys Gson matches, such as suite_id here, so
     * renaming a Java field does not change the key it reads.
     */
    @SerializedName("suite_id")
    private int suiteId;
    @SerializedName("course_name")
    private String courseName;
    @SerializedName("course_code")
    private String courseCode;
    @SerializedName("course_type")
    private CourseType courseType;
    private int duration;
    @SerializedName("player_role")
    private PlayerRole playerRole;
    private H5StructModel media;
    @SerializedName("share_picture_uuid")
    private String sharePictureUuid;
    @SerializedName("picture_uuid")
    private String pictureUuid;
    @SerializedName("list_picture_uuid")
    private String listPictureUuid;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getSuiteId() {
        return suiteId;
    }

    public void setSuiteId(int suiteId) {
        this.suiteId = suiteId;
    }

    public String getCourseName() {
        return courseName;
    }

    public void setCourseName(String courseName) {
        this.courseName = courseName;
    }

    public String getCourseCode() {
        return courseCode;
    }

    public void setCourseCode(String courseCode) {
        this.courseCode = courseCode;
    }

    public CourseType getCourseType() {
        return courseType;
    }

    public void setCourseType(CourseType courseType) {
        this.courseType = courseType;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public PlayerRole getPlayerRole() {
        return playerRole;
    }

    public void setPlayerRole(PlayerRole playerRole) {
        this.playerRole = playerRole;
    }

    public H5StructModel getMedia() {
        return media;
    }

    public void setMedia(H5StructModel media) {
        this.media = media;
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

    public BaseCourseInfoModel() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeInt(this.suiteId);
        dest.writeString(this.courseName);
        dest.writeString(this.courseCode);
        // Enums are stored as their ordinal, with -1 standing for null. The constructor maps -1
        // back to null and any other number n to values()[n], so reordering the constants of
        // CourseType or PlayerRole changes what already parceled data decodes to.
        dest.writeInt(this.courseType == null ? -1 : this.courseType.ordinal());
        dest.writeInt(this.duration);
        dest.writeInt(this.playerRole != null ? this.playerRole.ordinal() : -1);
        // The nested media object is written by its own writeToParcel and read back with
        // H5StructModel's class loader.
        dest.writeParcelable(this.media, flags);
        dest.writeString(this.sharePictureUuid);
        dest.writeString(this.pictureUuid);
        dest.writeString(this.listPictureUuid);
    }

    /**
     * Reads fields in the order writeToParcel wrote them; for example, a courseType written as 2
     * comes back as CourseType.values()[2], and -1 comes back as null. It is protected so the
     * subclass can chain to it.
     */
    protected BaseCourseInfoModel(Parcel in) {
        this.id = in.readInt();
        this.suiteId = in.readInt();
        this.courseName = in.readString();
        this.courseCode = in.readString();
        int tmpCourseType = in.readInt();
        this.courseType = tmpCourseType == -1 ? null : CourseType.values()[tmpCourseType];
        this.duration = in.readInt();
        int tmpPlayerRole = in.readInt();
        this.playerRole = tmpPlayerRole == -1 ? null : PlayerRole.values()[tmpPlayerRole];
        this.media = in.readParcelable(H5StructModel.class.getClassLoader());
        this.sharePictureUuid = in.readString();
        this.pictureUuid = in.readString();
        this.listPictureUuid = in.readString();
    }

}
