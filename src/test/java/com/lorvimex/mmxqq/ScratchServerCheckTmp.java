package com.lorvimex.mmxqq;

import com.lorvimex.mmxqq.apiInterface.ICourseService;
import com.lorvimex.mmxqq.apiInterface.ICommonService;
import com.lorvimex.mmxqq.apiResult.HomeResult;
import com.lorvimex.mmxqq.apiResult.CourseDetailResult;
import com.lorvimex.mmxqq.apiResult.UploadConfigResult;
import com.lorvimex.mmxqq.connect.AppClient;
import com.lorvimex.mmxqq.dataType.Bucket;
import com.lorvimex.mmxqq.dataType.ResourceType;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import retrofit2.Response;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class ScratchServerCheckTmp {
    @Test
    public void check() throws Exception {
        TestSupport.startServer();
        System.out.println("now " + System.currentTimeMillis());
        TestSupport.loginWithProfile(TestSupport.newPhone(), false);
        final HomeResult[] h = new HomeResult[1];
        AppClient.retrofit().create(ICourseService.class).home().enqueue(new retrofit2.Callback<HomeResult>() {
            public void onResponse(retrofit2.Call<HomeResult> c, Response<HomeResult> r) { h[0] = r.body(); }
            public void onFailure(retrofit2.Call<HomeResult> c, Throwable t) { t.printStackTrace(); }
        });
        TestSupport.waitFor(() -> h[0] != null);
        assertEquals(0, h[0].getCode());
        System.out.println("home user " + h[0].getUserInfo().getName() + " " + h[0].getUserInfo().getGender() + " rec=" + h[0].getRecommendCourses().size() + " ads=" + h[0].getAppFullScreen().get(0).getImage());
        Response<CourseDetailResult> d = AppClient.retrofit().create(ICourseService.class).detail(101, 100).execute();
        CourseDetailResult r = d.body();
        System.out.println("detail " + r.getCode() + " " + r.getCourseInfo().getCourseName() + " rank " + r.getRankInfo().getRank() + "/" + r.getRankInfo().getCount()
            + " h5 " + r.getCourseInfo().getSingleDetail().get(2).getContentType() + " " + r.getCourseInfo().getSingleDetail().get(2).getPicWidth() + " json=" + (r.getJsonString() == null ? null : r.getJsonString().length()));
        UploadConfigResult u = AppClient.retrofit().create(ICommonService.class).uploadConfig(ResourceType.AVATAR, Bucket.PICTURE_PUBLIC, 8).execute().body();
        System.out.println("upload " + u.getCode() + " " + u.getUuids().size() + " " + u.getToken());
    }
}
