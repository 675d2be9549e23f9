/*
 * Gson model of an advertisement: its image, its link and a validity window read from start_at and
 * end_at.
 */
package com.lorvimex.mmxqq.model;

import com.google.gson.annotations.SerializedName;

/**
 * A pop-up or full-screen advertisement. startAt and endAt are in seconds.
 */
public class AdvertisementModel {
    private int id;
    private String image;
    private String url;
    /**
     * Seconds, not milliseconds; multiply by 1000 before comparing with
     * System.currentTimeMillis().
     */
    @SerializedName("start_at")
    private long startAt;
    @SerializedName("end_at")
    private long endAt;

    public int getId() {
        return id;
    }

    public String getImage() {
        return image;
    }

    public String getUrl() {
        return url;
    }

    public long getStartAt() {
        return startAt;
    }

    public long getEndAt() {
        return endAt;
    }
}
