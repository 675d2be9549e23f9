/*
 * Expert profile (avatar, name, actor, intro) that Gson fills. As a Parcelable it can be passed
 * between components in a Bundle or Intent.
 */
package com.lorvimex.mmxqq.model;

import android.os.Parcel;
import android.os.Parcelable;

public class ExpertProfileModel implements Parcelable {
    private String avatar;
    private String name;
    private String actor;
    private String intro;

    public String getAvatar() {
        return avatar;
    }

    public String getName() {
        return name;
    }

    public String getActor() {
        return actor;
    }

    public String getIntro() {
        return intro;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the read order in the Parcel constructor; a new field goes at
        // the same position in both.
        dest.writeString(this.avatar);
        dest.writeString(this.name);
        dest.writeString(this.actor);
        dest.writeString(this.intro);
    }

    /**
     * No-argument constructor for building the object outside a parcel, for example by Gson.
     */
    public ExpertProfileModel() {
    }

    protected ExpertProfileModel(Parcel in) {
        this.avatar = in.readString();
        this.name = in.readString();
        this.actor = in.readString();
        this.intro = in.readString();
    }

    /**
     * Android looks up this static CREATOR field by name to rebuild the object from a parcel.
     */
    public static final Parcelable.Creator<ExpertProfileModel> CREATOR = new Parcelable.Creator<ExpertProfileModel>() {
        @Override
        public ExpertProfileModel createFromParcel(Parcel source) {
            return new ExpertProfileModel(source);
        }

        @Override
        public ExpertProfileModel[] newArray(int size) {
            return new ExpertProfileModel[size];
        }
    };
}
