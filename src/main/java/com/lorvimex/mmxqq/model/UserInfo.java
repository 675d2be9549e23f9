/*
 * Gson model for a user profile. It holds identity and contact fields, whether the profile is
 * filled up, the user's gender, the baby's status, gender and birthday, and a nested CoupleInfo
 * object. Fields without @SerializedName take their JSON key from the field name. Unlike several
 * models in this package, it does not implement Parcelable.
 */
package com.lorvimex.mmxqq.model;

import com.google.gson.annotations.SerializedName;
import com.lorvimex.mmxqq.dataType.BabyStatus;
import com.lorvimex.mmxqq.dataType.Gender;

public class UserInfo {

    private int id;
    private String name;
    private String avatar;
    @SerializedName("mobile_phone")
    private String mobilePhone;
    @SerializedName("filled_up_profile")
    private boolean filledUpProfile;
    private Gender gender;
    @SerializedName("baby_status")
    private BabyStatus babyStatus;
    /**
     * Uses the same Gender enum as the user's own gender, so both keys accept the same set of
     * values.
     */
    @SerializedName("baby_gender")
    private Gender babyGender;
    /**
     * Kept as a raw long that nothing here converts to a date; it reads 0 when the key is absent.
     */
    @SerializedName("baby_birthday")
    private long babyBirthday;
    /**
     * Nested object that Gson parses from "couple_info"; it stays null when the key is missing.
     */
    @SerializedName("couple_info")
    private CoupleInfo coupleInfo;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getMobilePhone() {
        return mobilePhone;
    }

    public void setMobilePhone(String mobilePhone) {
        this.mobilePhone = mobilePhone;
    }

    public boolean isFilledUpProfile() {
        return filledUpProfile;
    }

    public void setFilledUpProfile(boolean filledUpProfile) {
        this.filledUpProfile = filledUpProfile;
    }

    public Gender getGender() {
        return gender;
    }

    public void setGender(Gender gender) {
        this.gender = gender;
    }

    public BabyStatus getBabyStatus() {
        return babyStatus;
    }

    public void setBabyStatus(BabyStatus babyStatus) {
        this.babyStatus = babyStatus;
    }

    public Gender getBabyGender() {
        return babyGender;
    }

    public void setBabyGender(Gender babyGender) {
        this.babyGender = babyGender;
    }

    public long getBabyBirthday() {
        return babyBirthday;
    }

    public void setBabyBirthday(long babyBirthday) {
        this.babyBirthday = babyBirthday;
    }

    public CoupleInfo getCoupleInfo() {
        return coupleInfo;
    }

    public void setCoupleInfo(CoupleInfo coupleInfo) {
        this.coupleInfo = coupleInfo;
    }
}
