/*
 * Holds a guide course and a list of sub-courses, which Gson reads from guide_course and
 * sub_courses.
 */
package com.lorvimex.mmxqq.apiResult;

import com.google.gson.annotations.SerializedName;
import com.lorvimex.mmxqq.model.GuideCourseModel;
import com.lorvimex.mmxqq.model.SubCourseModel;

import java.util.List;

public class SubListResult extends GenericResult {
    @SerializedName("guide_course")
    private GuideCourseModel guideCourse;
    @SerializedName("sub_courses")
    private List<SubCourseModel> subCourse;

    public GuideCourseModel getGuideCourse() {
        return guideCourse;
    }

    public void setGuideCourse(GuideCourseModel guideCourse) {
        this.guideCourse = guideCourse;
    }

    public List<SubCourseModel> getSubCourse() {
        return subCourse;
    }

    public void setSubCourse(List<SubCourseModel> subCourse) {
        this.subCourse = subCourse;
    }
}
