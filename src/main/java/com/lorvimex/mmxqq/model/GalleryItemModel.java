/*
 * One gallery picture: a thumbnail, the full picture and an optional link. As a Parcelable it can
 * be handed to another screen in an Intent. The thumbnail and picture have setters so callers can
 * fill them from urls or local paths.
 */
package com.lorvimex.mmxqq.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One picture of the gallery: urls or local file paths.
 */
public class GalleryItemModel implements Parcelable {
    private String thumbUrl;
    private String pictureUrl;
    private String link;

    public String getThumbUrl() {
        return thumbUrl;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }

    public String getPictureUrl() {
        return pictureUrl;
    }

    public void setPictureUrl(String pictureUrl) {
        this.pictureUrl = pictureUrl;
    }

    public String getLink() {
        return link;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Fields are written in the same order the Parcel constructor reads them; changing one
        // side only mixes up the strings.
        dest.writeString(this.thumbUrl);
        dest.writeString(this.pictureUrl);
        dest.writeString(this.link);
    }

    public GalleryItemModel() {
    }

    /**
     * Reads back in exactly the order writeToParcel wrote: thumbnail, picture, link.
     */
    protected GalleryItemModel(Parcel in) {
        this.thumbUrl = in.readString();
        this.pictureUrl = in.readString();
        this.link = in.readString();
    }

    /**
     * Android looks up this static CREATOR field by name to rebuild the item, for example from an
     * Intent extra.
     */
    public static final Parcelable.Creator<GalleryItemModel> CREATOR = new Parcelable.Creator<GalleryItemModel>() {
        @Override
        public GalleryItemModel createFromParcel(Parcel source) {
            return new GalleryItemModel(source);
        }

        @Override
        public GalleryItemModel[] newArray(int size) {
            return new GalleryItemModel[size];
        }
    };
}
