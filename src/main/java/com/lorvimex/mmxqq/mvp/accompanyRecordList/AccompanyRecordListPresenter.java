/*
 * Fetches log records for the list screen 10 per request and flattens the grouped response into
 * one list. All requests share one callback. On code 0 it increments page, copies each group's
 * completion date onto that group's log items, joins them into listData and hands the result to
 * the view. Any other code is routed through onFailure, so the view gets onDataLoadFail and page
 * is unchanged.
 */
package com.lorvimex.mmxqq.mvp.accompanyRecordList;

import com.lorvimex.mmxqq.apiInterface.ITaskService;
import com.lorvimex.mmxqq.apiResult.GenericResult;
import com.lorvimex.mmxqq.apiResult.LogListResult;
import com.lorvimex.mmxqq.connect.ApiCallback;
import com.lorvimex.mmxqq.connect.AppClient;
import com.lorvimex.mmxqq.model.LogListDataItem;
import com.lorvimex.mmxqq.model.LogListDataLogItem;

import java.util.ArrayList;
import java.util.List;

class AccompanyRecordListPresenter extends AccompanyRecordListContract.Presenter<AccompanyRecordListContract.View> {

    private ITaskService mService;
    private ApiCallback<LogListResult> mCallback;
    /**
     * Starts at 1 and is only ever incremented, on code-0 responses. It is never reset, so one
     * presenter serves one list from its first page onward.
     */
    private int page;

    AccompanyRecordListPresenter(AccompanyRecordListContract.View view) {
        onCreate(view);
        page = 1;
        mService = AppClient.retrofit().create(ITaskService.class);

        mCallback = new ApiCallback<LogListResult>() {
            @Override
            protected void onSuccess(LogListResult result) {
                super.onSuccess(result);
                if (result.getCode() == 0) {
                    page++;

                    // When getData() is null, listData is left unset and the result is passed on
                    // unchanged. Groups with null logs are skipped. For example, groups holding 3
                    // and 2 logs give a list of 5, and each item carries its own group's
                    // completion date.
                    if (result.getData() != null) {
                        List<LogListDataLogItem> dataList = new ArrayList<>();
                        for (LogListDataItem dataItem : result.getData()) {
                            if (dataItem.getLogs() != null) {
                                //传递completionDate
                                for (LogListDataLogItem item : dataItem.getLogs()) {
                                    item.setCompletionDate(dataItem.getCompletionDate());
                                }
                                dataList.addAll(dataItem.getLogs());

                            }
                        }
                        result.setListData(dataList);
                    }

                    // If the view has been released, the response is dropped, although page has
                    // already advanced.
                    if (mView != null) mView.onDataLoadSuccess(result);
                } else {
                    onFailure(result);
                }
            }

            @Override
            protected void onFailure(GenericResult result) {
                super.onFailure(result);
                if (mView != null) mView.onDataLoadFail();
            }
        };
    }

    @Override
    void getData(int id) {
        // Requests a page of size 10 for the current page number. The callback, not this call,
        // advances the page.
        mService.logList(page, 10, id).enqueue(mCallback);
    }
}
