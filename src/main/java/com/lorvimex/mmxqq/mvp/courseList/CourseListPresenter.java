/*
 * Fetches course lists from the course service in pages of 10 and reports them to the attached
 * view. Load-more and refresh use separate callbacks that share the page counter: a successful
 * load-more advances it by one, and a successful refresh sets it to 2 because it fetched page 1. A
 * response whose code is not 0 goes down the matching failure path. Only suite lists get a disk
 * cache, which getCache reads back.
 */
package com.lorvimex.mmxqq.mvp.courseList;

import com.lorvimex.mmxqq.apiInterface.ICourseService;
import com.lorvimex.mmxqq.apiResult.CourseListResult;
import com.lorvimex.mmxqq.apiResult.GenericResult;
import com.lorvimex.mmxqq.connect.ApiCallback;
import com.lorvimex.mmxqq.connect.AppClient;
import com.lorvimex.mmxqq.dataType.CourseListTab;
import com.lorvimex.mmxqq.dataType.CourseType;

class CourseListPresenter extends CourseListContract.Presenter<CourseListContract.View> {
    private CourseType mType;
    private ICourseService mService;
    /**
     * Next page to request; it starts at 1 so a load-more before any refresh fetches the first
     * page.
     */
    private int page;
    private ApiCallback<CourseListResult> mCallback;
    private ApiCallback<CourseListResult> mRefreshCallback;

    CourseListPresenter(CourseListContract.View view, CourseType type) {
        onCreate(view);
        mType = type;
        page = 1;
        mService = AppClient.retrofit().create(ICourseService.class);
        mCallback = new ApiCallback<CourseListResult>() {
            @Override
            protected void onSuccess(CourseListResult result) {
                super.onSuccess(result);
                if (result.getCode() == 0) {
                    // The view may be detached by the time a response arrives, so each view call
                    // is null-checked.
                    if (mView != null) {
                        mView.onDataLoadSuccess(result);
                    }
                    // Advanced only after a good response, so a failed load-more retries the same
                    // page. Example: after a refresh the page is 2, a load-more fetches page 2 and
                    // leaves it at 3.
                    page++;
                } else {
                    // A non-zero code is treated like a failed call, so the view gets
                    // onDataLoadFail.
                    onFailure(result);
                }
            }

            @Override
            protected void onFailure(GenericResult result) {
                super.onFailure(result);
                if (mView != null) {
                    mView.onDataLoadFail();
                }
            }
        };
        mRefreshCallback = new ApiCallback<CourseListResult>() {
            @Override
            protected void onSuccess(CourseListResult result) {
                super.onSuccess(result);
                if (result.getCode() == 0) {
                    if (mView != null) {
                        mView.onRefreshSuccess(result);
                    }
                    page = 2;
                } else {
                    onFailure(result);
                }
            }

            @Override
            protected void onFailure(GenericResult result) {
                super.onFailure(result);
                if (mView != null) {
                    mView.onRefreshFail();
                }
            }
        };
        if (mType == CourseType.SUITE) {
            // The refresh callback owns the cache key, so only SUITE refresh responses stored
            // under this key are read back by getCache.
            mRefreshCallback.setCache("suiteCourseList", CourseListResult.class);
        }
    }

    /**
     * For pages that give their tab to each getData(CourseListTab) call; no type is kept.
     */
    CourseListPresenter(CourseListContract.View view) {
        this(view, null);
    }

    @Override
    void getData(CourseListTab tab) {
        mService.list(tab.toString(), page, 10).enqueue(mCallback);
    }

    @Override
    void getData() {
        mService.list(mType.toString(), page, 10).enqueue(mCallback);
    }

    @Override
    void refresh() {
        // Restart from the first page; the refresh callback replaces the whole list and moves page
        // on, so a failed refresh keeps the page that follows the list still shown.
        mService.list(mType.toString(), 1, 10).enqueue(mRefreshCallback);
    }

    @Override
    void getCache() {
        CourseListResult result = mRefreshCallback.getCacheFromDisk();
        // The view is told only when a cached list exists; a miss sends no failure.
        if (result != null && mView != null) {
            mView.onRefreshSuccess(result);
        }
    }

}
