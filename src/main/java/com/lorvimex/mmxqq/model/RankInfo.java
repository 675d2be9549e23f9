/*
 * A rank position and a count, passed between screens as a Parcelable. The two ints are written
 * and read in the same order.
 */
package com.lorvimex.mmxqq.model;

import android.os.Parcel;
import android.os.Parcelable;

public class RankInfo implements Parcelable {
    private int rank;
    private int count;

    public int getRank() {
        return rank;
    }

    public int getCount() {
        return count;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order rank, then count must match the reads in the Parcel constructor; swapping
        // either side swaps the values.
        dest.writeInt(this.rank);
        dest.writeInt(this.count);
    }

    public RankInfo() {
    }

    protected RankInfo(Parcel in) {
        this.rank = in.readInt();
        this.count = in.readInt();
    }

    /**
     * Android looks up this static CREATOR field by name to rebuild the object from a parcel.
     */
    public static final Parcelable.Creator<RankInfo> CREATOR = new Parcelable.Creator<RankInfo>() {
        @Override
        public RankInfo createFromParcel(Parcel source) {
            return new RankInfo(source);
        }

        @Override
        public RankInfo[] newArray(int size) {
            return new RankInfo[size];
        }
    };
}
