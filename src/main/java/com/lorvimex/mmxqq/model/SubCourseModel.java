/*
 * Holds one sub-course entry that Gson fills from JSON, where each @SerializedName gives the
 * snake_case key for a camelCase field, and lets the same object pass between Android components
 * as a Parcelable. A Parcel carries no field names, so writeToParcel and the Parcel constructor
 * must handle the same fields in the same order with the same encodings. CREATOR is the entry
 * point Android uses to rebuild instances, and the public no-argument constructor serves Gson and
 * direct construction.
 */
package com.lorvimex.mmxqq.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.lorvimex.mmxqq.dataType.PlayerRole;
import com.lorvimex.mmxqq.dataType.TaskStatus;

public class SubCourseModel implements Parcelable {


    private int id;
    @SerializedName("course_name")
    private String courseName;
    private int duration;
    @SerializedName("course_pre")
    private String coursePre;
    @SerializedName("player_role")
    private PlayerRole playerRole;
    @SerializedName("share_picture_uuid")
    private String sharePictureUuid;
    @SerializedName("media_id")
    private int mediaId;
    @SerializedName("task_status")
    private TaskStatus taskStatus;
    @SerializedName("assigned_to")
    private int assignedTo;
    @SerializedName("has_lock")
    private boolean hasLock;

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

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public String getCoursePre() {
        return coursePre;
    }

    public void setCoursePre(String coursePre) {
        this.coursePre = coursePre;
    }

    public PlayerRole getPlayerRole() {
        return playerRole;
    }

    public void setPlayerRole(PlayerRole playerRole) {
        this.playerRole = playerRole;
    }

    public String getSharePictureUuid() {
        return sharePictureUuid;
    }

    public void setSharePictureUuid(String sharePictureUuid) {
        this.sharePictureUuid = sharePictureUuid;
    }

    public int getMediaId() {
        return mediaId;
    }

    public void setMediaId(int mediaId) {
        this.mediaId = mediaId;
    }

    public TaskStatus getTaskStatus() {
        return taskStatus;
    }

    public void setTaskStatus(TaskStatus taskStatus) {
        this.taskStatus = taskStatus;
    }

    public int getAssignedTo() {
        return assignedTo;
    }

    public void setAssignedTo(int assignedTo) {
        this.assignedTo = assignedTo;
    }

    public boolean isHasLock() {
        return hasLock;
    }

    public void setHasLock(boolean hasLock) {
        this.hasLock = hasLock;
    }

    /**
     * Returns 0 because only ints, strings and a byte are written, with no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.courseName);
        dest.writeInt(this.duration);
        dest.writeString(this.coursePre);
        // An enum is written as its ordinal, with -1 standing for null because no ordinal is
        // negative; for example a role at ordinal 2 is written as 2 and read back as
        // PlayerRole.values()[2].
        dest.writeInt(this.playerRole == null ? -1 : this.playerRole.ordinal());
        dest.writeString(this.sharePictureUuid);
        dest.writeInt(this.mediaId);
        dest.writeInt(this.taskStatus == null ? -1 : this.taskStatus.ordinal());
        dest.writeInt(this.assignedTo);
        // The flag is stored as one byte, 1 for true and 0 for false, which the constructor turns
        // back into a boolean with != 0.
        dest.writeByte(this.hasLock ? (byte) 1 : (byte) 0);
    }

    public SubCourseModel() {
    }

    /**
     * Reads must follow exactly the order writeToParcel used; reading out of order would put
     * values in the wrong fields, for instance the int written for mediaId landing in another int
     * field.
     */
    protected SubCourseModel(Parcel in) {
        this.id = in.readInt();
        this.courseName = in.readString();
        this.duration = in.readInt();
        this.coursePre = in.readString();
        int tmpPlayerRole = in.readInt();
        // -1 restores null, and any other value indexes values(), so the enum's constant order
        // must be the same when writing and reading.
        this.playerRole = tmpPlayerRole == -1 ? null : PlayerRole.values()[tmpPlayerRole];
        this.sharePictureUuid = in.readString();
        this.mediaId = in.readInt();
        int tmpTaskStatus = in.readInt();
        this.taskStatus = tmpTaskStatus == -1 ? null : TaskStatus.values()[tmpTaskStatus];
        this.assignedTo = in.readInt();
        this.hasLock = in.readByte() != 0;
    }

    /**
     * Android looks up this public static field named CREATOR to rebuild instances from a parcel;
     * newArray only allocates an empty typed array.
     */
    public static final Parcelable.Creator<SubCourseModel> CREATOR = new Parcelable.Creator<SubCourseModel>() {
        @Override
        public SubCourseModel createFromParcel(Parcel source) {
            return new SubCourseModel(source);
        }

        @Override
        public SubCourseModel[] newArray(int size) {
            return new SubCourseModel[size];
        }
    };
}
