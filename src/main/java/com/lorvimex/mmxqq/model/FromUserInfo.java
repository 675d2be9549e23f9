package com.lorvimex.mmxqq.model;

import com.lorvimex.mmxqq.dataType.Gender;

/**
 * The user who sent a matching request.
 */
public class FromUserInfo {
    private String avatar;
    private Gender gender;

    public String getAvatar() {
        return avatar;
    }

    public Gender getGender() {
        return gender;
    }
}
