/*
 * Share content (title, text, image, url) that callers fill through setters. As a Parcelable it
 * can be handed to a share screen in an Intent.
 */
package com.lorvimex.mmxqq.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * What a share carries. The keys are the ones the share script builds in web pages.
 */
public class ShareInfo implements Parcelable {
    private String title;
    private String content;
    private String image;
    private String url;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The field order here must match the order the Parcel constructor reads; a new field goes
        // at the same position in both.
        dest.writeString(this.title);
        dest.writeString(this.content);
        dest.writeString(this.image);
        dest.writeString(this.url);
    }

    /**
     * Empty constructor so callers can build the share content step by step with the setters.
     */
    public ShareInfo() {
    }

    protected ShareInfo(Parcel in) {
        this.title = in.readString();
        this.content = in.readString();
        this.image = in.readString();
        this.url = in.readString();
    }

    /**
     * Android looks up this static CREATOR field by name to rebuild the share content, for example
     * from an Intent extra.
     */
    public static final Parcelable.Creator<ShareInfo> CREATOR = new Parcelable.Creator<ShareInfo>() {
        @Override
        public ShareInfo createFromParcel(Parcel source) {
            return new ShareInfo(source);
        }

        @Override
        public ShareInfo[] newArray(int size) {
            return new ShareInfo[size];
        }
    };
}
