package com.lorvimex.mmxqq.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.lorvimex.mmxqq.dataType.TaskStatus;

public class TaskInfoModel implements Parcelable {
    private int id;
    private TaskStatus status;
    @SerializedName("assigned_to")
    private int assignedTo;

    public int getId() {
        return id;
    }

    public TaskStatus getStatus() {
        return status;
    }

    public int getAssignedTo() {
        return assignedTo;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeInt(this.status == null ? -1 : this.status.ordinal());
        dest.writeInt(this.assignedTo);
    }

    public TaskInfoModel() {
    }

    protected TaskInfoModel(Parcel in) {
        this.id = in.readInt();
        int tmpStatus = in.readInt();
        this.status = tmpStatus == -1 ? null : TaskStatus.values()[tmpStatus];
        this.assignedTo = in.readInt();
    }

    public static final Parcelable.Creator<TaskInfoModel> CREATOR = new Parcelable.Creator<TaskInfoModel>() {
        @Override
        public TaskInfoModel createFromParcel(Parcel source) {
            return new TaskInfoModel(source);
        }

        @Override
        public TaskInfoModel[] newArray(int size) {
            return new TaskInfoModel[size];
        }
    };
}
