/*
 * Carries an init response made of a server time and a version-info object, which Gson reads from
 * server_time and version_info.
 */
package com.lorvimex.mmxqq.apiResult;

import com.google.gson.annotations.SerializedName;
import com.lorvimex.mmxqq.model.VersionInfoModel;

public class InitInfoResult extends GenericResult {
    /**
     * Declared long, so values above the int limit of 2,147,483,647 parse without overflow; it is
     * 0 if the key is absent.
     */
    @SerializedName("server_time")
    private long serverTime;
    @SerializedName("version_info")
    private VersionInfoModel versionInfo;

    public long getServerTime() {
        return serverTime;
    }

    public void setServerTime(long serverTime) {
        this.serverTime = serverTime;
    }

    public VersionInfoModel getVersionInfo() {
        return versionInfo;
    }

    public void setVersionInfo(VersionInfoModel versionInfo) {
        this.versionInfo = versionInfo;
    }
}
