package com.lorvimex.mmxqq.model;

import com.google.gson.annotations.SerializedName;
import com.lorvimex.mmxqq.dataType.UpgradeStatus;

public class VersionInfoModel {
    @SerializedName("upgrade_status")
    private UpgradeStatus upgradeStatus;
    @SerializedName("latest_version")
    private String latestVersion;
    private String msg;
    private String url;

    public UpgradeStatus getUpgradeStatus() {
        return upgradeStatus;
    }

    public String getLatestVersion() {
        return latestVersion;
    }

    public String getMsg() {
        return msg;
    }

    public String getUrl() {
        return url;
    }
}
