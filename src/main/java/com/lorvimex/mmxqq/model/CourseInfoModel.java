/*
 * Extends the shared course fields with a media id and several lists of H5StructModel and
 * PhotoAlbumsModel entries read from JSON. Parceling writes the base fields first through
 * super.writeToParcel, then this class's own fields. The Parcel constructor reads them back in the
 * same order through super(in). The CREATOR builds instances through that constructor, so it is
 * the entry point for unparceling.
 */
package com.lorvimex.mmxqq.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CourseInfoModel extends BaseCourseInfoModel implements Parcelable {


    /**
     * Stored here as an int, while CourseListItem keeps its media_id key as a String.
     */
    @SerializedName("media_id")
    private int mediaId;
    @SerializedName("single_tool")
    private List<H5StructModel> singleTool;
    @SerializedName("single_target")
    private List<H5StructModel> singleTarget;
    @SerializedName("single_key")
    private List<H5StructModel> singleKey;
    @SerializedName("photo_albums")
    private List<PhotoAlbumsModel> photoAlbums;
    @SerializedName("single_detail")
    private List<H5StructModel> singleDetail;
    @SerializedName("home_work_desc")
    private List<H5StructModel> homeWorkDesc;

    public int getMediaId() {
        return mediaId;
    }

    public void setMediaId(int mediaId) {
        this.mediaId = mediaId;
    }

    public List<H5StructModel> getSingleTool() {
        return singleTool;
    }

    public void setSingleTool(List<H5StructModel> singleTool) {
        this.singleTool = singleTool;
    }

    public List<H5StructModel> getSingleTarget() {
        return singleTarget;
    }

    public void setSingleTarget(List<H5StructModel> singleTarget) {
        this.singleTarget = singleTarget;
    }

    public List<H5StructModel> getSingleKey() {
        return singleKey;
    }

    public void setSingleKey(List<H5StructModel> singleKey) {
        this.singleKey = singleKey;
    }

    public List<PhotoAlbumsModel> getPhotoAlbums() {
        return photoAlbums;
    }

    public void setPhotoAlbums(List<PhotoAlbumsModel> photoAlbums) {
        this.photoAlbums = photoAlbums;
    }

    public List<H5StructModel> getSingleDetail() {
        return singleDetail;
    }

    public void setSingleDetail(List<H5StructModel> singleDetail) {
        this.singleDetail = singleDetail;
    }

    public List<H5StructModel> getHomeWorkDesc() {
        return homeWorkDesc;
    }

    public void setHomeWorkDesc(List<H5StructModel> homeWorkDesc) {
        this.homeWorkDesc = homeWorkDesc;
    }

    public CourseInfoModel() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(this.mediaId);
        // Each list is written as a typed list of its elements' own parcel data; a null list is
        // written as a marker and comes back as null rather than as an empty list.
        dest.writeTypedList(this.singleTool);
        dest.writeTypedList(this.singleTarget);
        dest.writeTypedList(this.singleKey);
        dest.writeTypedList(this.photoAlbums);
        dest.writeTypedList(this.singleDetail);
        dest.writeTypedList(this.homeWorkDesc);
    }

    protected CourseInfoModel(Parcel in) {
        super(in);
        this.mediaId = in.readInt();
        // Each createTypedArrayList call must use the CREATOR of the element type written at the
        // matching step. So photoAlbums, the fourth list, uses PhotoAlbumsModel.CREATOR, while the
        // other lists use H5StructModel.CREATOR.
        this.singleTool = in.createTypedArrayList(H5StructModel.CREATOR);
        this.singleTarget = in.createTypedArrayList(H5StructModel.CREATOR);
        this.singleKey = in.createTypedArrayList(H5StructModel.CREATOR);
        this.photoAlbums = in.createTypedArrayList(PhotoAlbumsModel.CREATOR);
        this.singleDetail = in.createTypedArrayList(H5StructModel.CREATOR);
        this.homeWorkDesc = in.createTypedArrayList(H5StructModel.CREATOR);
    }

    /**
     * Android looks up this static field to rebuild instances from a Parcel and to allocate arrays
     * of them.
     */
    public static final Parcelable.Creator<CourseInfoModel> CREATOR = new Parcelable.Creator<CourseInfoModel>() {
        @Override
        public CourseInfoModel createFromParcel(Parcel source) {
            return new CourseInfoModel(source);
        }

        @Override
        public CourseInfoModel[] newArray(int size) {
            return new CourseInfoModel[size];
        }
    };

}
