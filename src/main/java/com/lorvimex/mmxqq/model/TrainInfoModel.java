/*
 * Carries guidance text, a train_url string and a TrainInfoStatus, read from JSON by Gson and
 * passed between Android components as a Parcelable. writeToParcel and the Parcel constructor
 * handle the three fields in the same order, and CREATOR is how Android rebuilds the object.
 */
package com.lorvimex.mmxqq.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.lorvimex.mmxqq.dataType.TrainInfoStatus;

public class TrainInfoModel implements Parcelable{
    private String guidance;
    @SerializedName("train_url")
    private String trainUrl;
    private TrainInfoStatus status;

    public String getGuidance() {
        return guidance;
    }

    public void setGuidance(String guidance) {
        this.guidance = guidance;
    }

    public String getTrainUrl() {
        return trainUrl;
    }

    public void setTrainUrl(String trainUrl) {
        this.trainUrl = trainUrl;
    }

    public TrainInfoStatus getStatus() {
        return status;
    }

    public void setStatus(TrainInfoStatus status) {
        this.status = status;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.guidance);
        dest.writeString(this.trainUrl);
        // A null status is written as -1 and any other status as its ordinal, for example 1 for
        // the second constant, which the constructor maps back through
        // TrainInfoStatus.values()[1].
        dest.writeInt(this.status == null ? -1 : this.status.ordinal());
    }

    public TrainInfoModel() {
    }

    /**
     * Reads must stay in write order: both strings first, then the status int.
     */
    protected TrainInfoModel(Parcel in) {
        this.guidance = in.readString();
        this.trainUrl = in.readString();
        int tmpStatus = in.readInt();
        this.status = tmpStatus == -1 ? null : TrainInfoStatus.values()[tmpStatus];
    }

    public static final Parcelable.Creator<TrainInfoModel> CREATOR = new Parcelable.Creator<TrainInfoModel>() {
        @Override
        public TrainInfoModel createFromParcel(Parcel source) {
            return new TrainInfoModel(source);
        }

        @Override
        public TrainInfoModel[] newArray(int size) {
            return new TrainInfoModel[size];
        }
    };
}
