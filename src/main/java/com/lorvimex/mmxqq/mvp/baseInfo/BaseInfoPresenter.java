/*
 * Uploads a new avatar in three chained asynchronous steps: it requests an upload uuid for the
 * AVATAR resource type, uploads the picked file under that uuid, then saves the uuid on the
 * profile through IAccountService.updateProfile. The isSendingRequest flag blocks a second upload
 * while one is in flight. The flag and the loading indicator are cleared either by onFail or in
 * the profile call's onNetworkFinish. The view hears of success only when the profile call returns
 * code 0.
 */
package com.lorvimex.mmxqq.mvp.baseInfo;

import android.net.Uri;

import com.lorvimex.mmxqq.R;
import com.lorvimex.mmxqq.apiInterface.IAccountService;
import com.lorvimex.mmxqq.apiResult.GenericResult;
import com.lorvimex.mmxqq.common.XqqContext;
import com.lorvimex.mmxqq.connect.ApiCallback;
import com.lorvimex.mmxqq.connect.AppClient;
import com.lorvimex.mmxqq.dataType.ResourceType;
import com.lorvimex.mmxqq.utils.PictureUtils;
import com.lorvimex.mmxqq.utils.ToastUtil;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;

import org.json.JSONObject;

public class BaseInfoPresenter extends BaseInfoContract.Presenter<BaseInfoContract.View> {

    /**
     * The failure branches and the end of the profile request reset this flag. While it stays set,
     * further uploadAvatar calls return at once.
     */
    private boolean isSendingRequest = false;

    public BaseInfoPresenter(BaseInfoContract.View view) {
        // Attaches the view through BasePresenter.onCreate. mView is checked for null before each
        // use below.
        onCreate(view);
    }

    @Override
    void uploadAvatar(final Uri data) {
        // A null Uri, or an upload already in progress, is ignored without touching the view.
        if (isSendingRequest || data == null) {
//            return if loading or no data
            return;
        }
//        send request
        isSendingRequest = true;
        if (mView != null) {
            mView.showLoading();
        }
//        get uuid from server
        PictureUtils.getQiNiuUploadUuid(
                ResourceType.AVATAR,
                new PictureUtils.GetQiNiuUploadUuidCallback() {
                    @Override
                    public void returnUuid(final String uuid) {
                        // A null uuid means no upload key was obtained, so the flow stops here.
                        if (uuid == null) {
//                            fail
                            onFail();
                        } else {
//                            upload the picture
                            PictureUtils.upload(data.getPath(), uuid,
                                    new UpCompletionHandler() {
                                        @Override
                                        public void complete(String key, ResponseInfo info, JSONObject response) {
                                            // Any non-OK upload response ends the flow with the
                                            // upload-fail toast.
                                            if (!info.isOK()) {
//                                                fail
                                                onFail();
                                            } else {
//                                                update avatar
                                                IAccountService accountService = AppClient.retrofit().create(IAccountService.class);
                                                // Resends the current name together with the new
                                                // uuid, so the name stays as it is while the avatar
                                                // changes.
                                                accountService.updateProfile(XqqContext.context().getName(), uuid)
                                                        .enqueue(new ApiCallback<GenericResult>() {
                                                            @Override
                                                            protected void onSuccess(GenericResult result) {
                                                                super.onSuccess(result);
                                                                // Code 0 is success, and any other code goes to the
                                                                // ApiCallback failure handler with the result.
                                                                if (result.getCode() == 0) {
//                                                                    success
                                                                    if (mView != null) {
                                                                        mView.uploadSuccess(uuid);
                                                                    }
                                                                } else {
                                                                    onFailure(result);
                                                                }
                                                            }

                                                            @Override
                                                            protected void onNetworkFinish() {
                                                                // Cleanup for the profile request hides the loading
                                                                // dialog and releases the flag, so a new upload can
                                                                // start.
                                                                super.onNetworkFinish();

                                                                if (mView != null) {
                                                                    mView.hideLoading();
                                                                }
                                                                isSendingRequest = false;
                                                            }
                                                        });

                                            }
                                        }
                                    },
                                    null
                            );
                        }
                    }
                }
        );
    }

    /**
     * Shared failure path for the uuid and upload steps: it releases the flag, shows the fail
     * toast and hides loading.
     */
    private void onFail() {
        isSendingRequest = false;
        ToastUtil.getInstance().showToast(R.string.upload_fail);

        if (mView != null) {
            mView.hideLoading();
        }
    }
}
