/*
 * Holds a guide course read from JSON: an id, a name under guide_course_name, a share picture
 * uuid, and a detail list of H5StructModel entries under guide_course_detail. Unlike the course
 * models, it has no Parcel code of its own, so it offers only plain getters and setters.
 */
package com.lorvimex.mmxqq.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GuideCourseModel {
    private int id;

    @SerializedName("guide_course_name")
    private String guideCourseName;

    @SerializedName("share_picture_uuid")
    private String sharePictureUuid;

    @SerializedName("guide_course_detail")
    private List<H5StructModel> guideCourseDetail;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getGuideCourseName() {
        return guideCourseName;
    }

    public void setGuideCourseName(String guideCourseName) {
        this.guideCourseName = guideCourseName;
    }

    public String getSharePictureUuid() {
        return sharePictureUuid;
    }

    public void setSharePictureUuid(String sharePictureUuid) {
        this.sharePictureUuid = sharePictureUuid;
    }

    public List<H5StructModel> getGuideCourseDetail() {
        return guideCourseDetail;
    }

    public void setGuideCourseDetail(List<H5StructModel> guideCourseDetail) {
        this.guideCourseDetail = guideCourseDetail;
    }
}
