package com.lorvimex.mmxqq.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * One completion of a course. id is the log id; completionDate is in seconds; completedBy is 0
 * when nobody did it.
 */
public class TaskHistory implements Parcelable {
    private int id;
    @SerializedName("completion_date")
    private long completionDate;
    @SerializedName("completed_by")
    private int completedBy;

    public int getId() {
        return id;
    }

    public long getCompletionDate() {
        return completionDate;
    }

    public int getCompletedBy() {
        return completedBy;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeLong(this.completionDate);
        dest.writeInt(this.completedBy);
    }

    public TaskHistory() {
    }

    protected TaskHistory(Parcel in) {
        this.id = in.readInt();
        this.completionDate = in.readLong();
        this.completedBy = in.readInt();
    }

    public static final Parcelable.Creator<TaskHistory> CREATOR = new Parcelable.Creator<TaskHistory>() {
        @Override
        public TaskHistory createFromParcel(Parcel source) {
            return new TaskHistory(source);
        }

        @Override
        public TaskHistory[] newArray(int size) {
            return new TaskHistory[size];
        }
    };
}
