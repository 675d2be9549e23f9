/*
 * Plan id and status, passed between screens as a Parcelable. The status enum is stored as its
 * ordinal, with -1 for null.
 */
package com.lorvimex.mmxqq.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.lorvimex.mmxqq.dataType.PlanStatus;

public class PlanInfoModel implements Parcelable {
    private int id;
    private PlanStatus status;

    public int getId() {
        return id;
    }

    public PlanStatus getStatus() {
        return status;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        // An enum cannot be written directly, so its ordinal goes in; -1 stands for a null status.
        dest.writeInt(this.status == null ? -1 : this.status.ordinal());
    }

    public PlanInfoModel() {
    }

    protected PlanInfoModel(Parcel in) {
        this.id = in.readInt();
        int tmpStatus = in.readInt();
        // The ordinal is turned back with values()[i], so the PlanStatus constants must keep their
        // order.
        this.status = tmpStatus == -1 ? null : PlanStatus.values()[tmpStatus];
    }

    /**
     * Android looks up this static CREATOR field by name to rebuild the model from a parcel.
     */
    public static final Parcelable.Creator<PlanInfoModel> CREATOR = new Parcelable.Creator<PlanInfoModel>() {
        @Override
        public PlanInfoModel createFromParcel(Parcel source) {
            return new PlanInfoModel(source);
        }

        @Override
        public PlanInfoModel[] newArray(int size) {
            return new PlanInfoModel[size];
        }
    };
}
