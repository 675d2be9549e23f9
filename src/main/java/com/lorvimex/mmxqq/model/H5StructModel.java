/*
 * One block of rich course content that Gson fills from snake_case keys. contentType decides how
 * content is read. As a Parcelable it can be passed to another screen. The enum crosses the parcel
 * as its ordinal, with -1 meaning null.
 */
package com.lorvimex.mmxqq.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.lorvimex.mmxqq.dataType.ContentType;

/**
 * One block of rich course content. content is the text, the picture uuid or the media url,
 * by contentType; duration is in seconds.
 */
public class H5StructModel implements Parcelable {
    @SerializedName("content_type")
    private ContentType contentType;
    private String content;
    private String hyperlink;
    /**
     * picWidth and picHeight stay 0 when the keys are absent, so any use of them as an aspect
     * ratio has to handle 0.
     */
    @SerializedName("pic_width")
    private int picWidth;
    @SerializedName("pic_height")
    private int picHeight;
    private String cover;
    @SerializedName("resource_name")
    private String resourceName;
    /**
     * Seconds, as the type comment states; 0 when the server omits it.
     */
    private long duration;

    public ContentType getContentType() {
        return contentType;
    }

    public void setContentType(ContentType contentType) {
        this.contentType = contentType;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getHyperlink() {
        return hyperlink;
    }

    public int getPicWidth() {
        return picWidth;
    }

    public int getPicHeight() {
        return picHeight;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getResourceName() {
        return resourceName;
    }

    public long getDuration() {
        return duration;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // An enum cannot be written directly, so its ordinal goes in. IMAGE, the fourth constant,
        // is written as 3, and null as -1.
        dest.writeInt(this.contentType == null ? -1 : this.contentType.ordinal());
        dest.writeString(this.content);
        dest.writeString(this.hyperlink);
        dest.writeInt(this.picWidth);
        dest.writeInt(this.picHeight);
        dest.writeString(this.cover);
        dest.writeString(this.resourceName);
        dest.writeLong(this.duration);
    }

    public H5StructModel() {
    }

    /**
     * Fields are read in the exact order writeToParcel wrote them; a mismatch shifts every later
     * value.
     */
    protected H5StructModel(Parcel in) {
        int tmpContentType = in.readInt();
        // values()[3] gives IMAGE back. The mapping holds only while the ContentType constants
        // keep their order, and any value other than -1 outside 0..5 throws
        // ArrayIndexOutOfBoundsException.
        this.contentType = tmpContentType == -1 ? null : ContentType.values()[tmpContentType];
        this.content = in.readString();
        this.hyperlink = in.readString();
        this.picWidth = in.readInt();
        this.picHeight = in.readInt();
        this.cover = in.readString();
        this.resourceName = in.readString();
        this.duration = in.readLong();
    }

    /**
     * Android looks up this static CREATOR field by name to rebuild the block from a parcel.
     */
    public static final Parcelable.Creator<H5StructModel> CREATOR = new Parcelable.Creator<H5StructModel>() {
        @Override
        public H5StructModel createFromParcel(Parcel source) {
            return new H5StructModel(source);
        }

        @Override
        public H5StructModel[] newArray(int size) {
            return new H5StructModel[size];
        }
    };
}
