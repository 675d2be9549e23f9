/*
 * A tag holding only its display text, read from the display_value key. As a Parcelable it can be
 * passed in a Bundle or Intent.
 */
package com.lorvimex.mmxqq.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class TagItem implements Parcelable {
    @SerializedName("display_value")
    private String displayValue;

    public String getDisplayValue() {
        return displayValue;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The one string written here is the one the Parcel constructor reads back.
        dest.writeString(this.displayValue);
    }

    public TagItem() {
    }

    protected TagItem(Parcel in) {
        this.displayValue = in.readString();
    }

    /**
     * Android looks up this static CREATOR field by name to rebuild the tag from a parcel.
     */
    public static final Parcelable.Creator<TagItem> CREATOR = new Parcelable.Creator<TagItem>() {
        @Override
        public TagItem createFromParcel(Parcel source) {
            return new TagItem(source);
        }

        @Override
        public TagItem[] newArray(int size) {
            return new TagItem[size];
        }
    };
}
