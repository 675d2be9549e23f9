/*
 * Read-only Gson model of a partner's basic profile: id, name, avatar and phone number. The phone
 * number is mapped from the mobile_phone key.
 */
package com.lorvimex.mmxqq.model;

import com.google.gson.annotations.SerializedName;

public class CoupleInfo {
    private int id;
    private String name;
    private String avatar;
    @SerializedName("mobile_phone")
    private String mobilePhone;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getMobilePhone() {
        return mobilePhone;
    }
}
