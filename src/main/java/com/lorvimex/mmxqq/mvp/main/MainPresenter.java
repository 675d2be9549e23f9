/*
 * Loads home data through the course service and hands results to the view. One stored callback
 * serves every refresh and also gives the disk cache read, while the first load builds its own
 * callback so success reaches onGetDataSuccessAtFirst. Both callbacks treat a non-zero code as
 * failure and skip the view when mView is null.
 */
package com.lorvimex.mmxqq.mvp.main;

import com.lorvimex.mmxqq.apiInterface.ICourseService;
import com.lorvimex.mmxqq.apiResult.GenericResult;
import com.lorvimex.mmxqq.apiResult.HomeResult;
import com.lorvimex.mmxqq.connect.ApiCallback;
import com.lorvimex.mmxqq.connect.AppClient;

public class MainPresenter extends MainContract.Presenter<MainContract.View> {

    private ICourseService mService;
    /**
     * Built once in the constructor. getDataFromCache reads the disk through it, and getData
     * reuses the same instance for every refresh.
     */
    private ApiCallback<HomeResult> mCallback;

    public MainPresenter(MainContract.View view) {
        super.onCreate(view);
        mService = AppClient.retrofit().create(ICourseService.class);
        // Uses the same cache type and key, "course_home_v2", as the callback built in
        // getDataAtFirst.
        mCallback = new ApiCallback<HomeResult>(ApiCallback.TYPE_SHOW_IF_CACHE_EMPTY, "course_home_v2", HomeResult.class) {
            @Override
            protected void onSuccess(HomeResult result) {
                super.onSuccess(result);
                if(result.getCode() == 0) {
                    if(mView != null) {
                        mView.onLoadSuccess(result);
                    }
                } else {
                    // A non-zero code goes down the failure path, so the view gets onLoadFail.
                    onFailure(result);
                }
            }

            @Override
            protected void onFailure(GenericResult result) {
                super.onFailure(result);
                if(mView != null) {
                    mView.onLoadFail();
                }
            }
        };
    }

    @Override
    void getDataAtFirst() {
        mService.home().enqueue(new ApiCallback<HomeResult>(ApiCallback.TYPE_SHOW_IF_CACHE_EMPTY, "course_home_v2", HomeResult.class) {
            @Override
            protected void onSuccess(HomeResult result) {
                super.onSuccess(result);
                if(result.getCode() == 0) {
                    if(mView != null) {
                        mView.onGetDataSuccessAtFirst(result);
                    }
                } else {
                    onFailure(result);
                }
            }

            @Override
            protected void onFailure(GenericResult result) {
                super.onFailure(result);
                if(mView != null) {
                    mView.onLoadFail();
                }
            }
        });
    }

    @Override
    void getDataFromCache() {
        // Runs at once on the caller's thread. A null result, meaning no cached data, leaves the
        // view untouched.
        HomeResult result = mCallback.getCacheFromDisk();
        if(result != null && mView != null) {
            mView.onGetCacheSuccess(result);
        }
    }

    @Override
    void getData() {
        // Every refresh enqueues the same callback object, so all results go to onLoadSuccess or
        // onLoadFail.
        mService.home().enqueue(mCallback);
    }
}
