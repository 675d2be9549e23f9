/*
 * Holds one album photo, a uuid and a description from the photo_uuid and photo_desc keys, and
 * parcels them as two strings in that order. CourseInfoModel parcels its photoAlbums list through
 * this class's CREATOR.
 */
package com.lorvimex.mmxqq.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class PhotoAlbumsModel implements Parcelable {
    @SerializedName("photo_uuid")
    private String photoUuid;

    @SerializedName("photo_desc")
    private String photoDesc;

    public String getPhotoUuid() {
        return photoUuid;
    }

    public void setPhotoUuid(String photoUuid) {
        this.photoUuid = photoUuid;
    }

    public String getPhotoDesc() {
        return photoDesc;
    }

    public void setPhotoDesc(String photoDesc) {
        this.photoDesc = photoDesc;
    }

    public PhotoAlbumsModel() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.photoUuid);
        dest.writeString(this.photoDesc);
    }

    /**
     * Reads the uuid before the description, mirroring writeToParcel; null strings round-trip as
     * null.
     */
    protected PhotoAlbumsModel(Parcel in) {
        this.photoUuid = in.readString();
        this.photoDesc = in.readString();
    }

    /**
     * Used by Parcel.createTypedArrayList to rebuild each list element.
     */
    public static final Parcelable.Creator<PhotoAlbumsModel> CREATOR = new Parcelable.Creator<PhotoAlbumsModel>() {
        @Override
        public PhotoAlbumsModel createFromParcel(Parcel source) {
            return new PhotoAlbumsModel(source);
        }

        @Override
        public PhotoAlbumsModel[] newArray(int size) {
            return new PhotoAlbumsModel[size];
        }
    };
}
