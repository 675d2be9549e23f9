/*
 * Shows an incoming match request and lets the user accept or reject it. The request id arrives as
 * an int extra built by newIntent, and initData asks the presenter to load it. onDataLoadSuccess
 * then fills in the hint and the sender's avatar. A tap on Accept or Reject disables that button
 * and calls the presenter, whose callbacks re-enable it. A success closes the screen, an accepted
 * request also sends a local broadcast, and a failed load closes the screen.
 */
package com.lorvimex.mmxqq.mvp.handleMatchingRequest;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.generic.RoundingParams;
import com.lorvimex.mmxqq.R;
import com.lorvimex.mmxqq.apiResult.GenericResult;
import com.lorvimex.mmxqq.apiResult.ShowMatchRequestResult;
import com.lorvimex.mmxqq.dataType.Gender;
import com.lorvimex.mmxqq.dataType.PictureSize;
import com.lorvimex.mmxqq.model.FromUserInfo;
import com.lorvimex.mmxqq.mvp.BaseMvpActivity;
import com.lorvimex.mmxqq.utils.PictureUtils;
import com.lorvimex.mmxqq.utils.ToastUtil;
import com.lorvimex.mmxqq.utils.UIUtils;
import com.lorvimex.mmxqq.utils.image.ImageLoader;
import com.lorvimex.mmxqq.utils.image.ImageLoaderFactory;
import com.lorvimex.mmxqq.widget.XqqImageView;

public class HandleMatchingRequestActivity extends BaseMvpActivity<HandleMatchingRequestContract.Presenter>
        implements HandleMatchingRequestContract.View, View.OnClickListener {
    private View mContent;
    private XqqImageView mAvatar;
    private TextView mHint;
    private View mAccept;
    private View mReject;


    /**
     * Extra key under which newIntent stores the request id and initData reads it back.
     */
    private static final String DATA = "data";

    /**
     * Server id of the match request being handled, used by show, accept and reject.
     */
    private int id;

    public static Intent newIntent(Context context, int data) {
        Intent intent = new Intent(context, HandleMatchingRequestActivity.class);
        intent.putExtra(DATA, data);
        return intent;
    }

    @Override
    protected void initViews(@Nullable Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        setContentView(R.layout.activity_handle_matching_request);
        initToolBar();

        mContent = findViewById(R.id.content);
        mAvatar = findViewById(R.id.avatar);
        mHint = findViewById(R.id.hint);
        mAccept = findViewById(R.id.accept);
        mReject = findViewById(R.id.reject);
        mAccept.setOnClickListener(this);
        mReject.setOnClickListener(this);
    }

    @Override
    protected void initData(@Nullable Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        setTitle(R.string.match_account);

        id  = getIntent().getIntExtra(DATA, 0);
        // 0 is the default when the extra is missing, so it is treated as no request and the
        // screen closes without loading.
        if (id == 0)
            finish();
        else
            mPresenter.show(id);
    }

    @Override
    public void onClick(android.view.View v) {
        // The presenter ignores a call while another request runs, so the tap is ignored here too.
        if (mPresenter.isSendingRequest())
            return;
        switch (v.getId()) {
            case R.id.accept:
                // Stays disabled until onAcceptSuccess or onAcceptFail re-enables it, which blocks
                // a second tap.
                v.setEnabled(false);
                mPresenter.accept(id);

                break;
            case R.id.reject:
                v.setEnabled(false);
                mPresenter.reject(id);
                break;
        }
    }

    @Override
    protected HandleMatchingRequestContract.Presenter onCreatePresenter() {
        return new HandleMatchingRequestPresenter(this);
    }

    @Override
    public void onDataLoadSuccess(ShowMatchRequestResult result) {
        // The content is shown even when fromUserInfo is null, leaving the hint and avatar unset.
        mContent.setVisibility(android.view.View.VISIBLE);
        FromUserInfo fromUserInfo = result.getFromUserInfo();
        if (fromUserInfo != null) {
            // A male sender gets the mother hint; any other gender, including null, gets the
            // father hint.
            if (fromUserInfo.getGender() != null && fromUserInfo.getGender() == Gender.MALE)
                mHint.setText(R.string.matching_hint_mother);
            else
                mHint.setText(R.string.matching_hint_father);

            // The avatar loads at small size as a circle with a 2dp border, showing the
            // placeholder until the image arrives.
            RoundingParams roundingParams = new RoundingParams();
            roundingParams.setBorderColor(UIUtils.getColor(R.color.c12));
            roundingParams.setBorderWidth(UIUtils.dip2px(2));
            roundingParams.setRoundAsCircle(true);
            ImageLoaderFactory.getInstance().loadImage(new ImageLoader()
                    .setUri(PictureUtils.getPictureAccessUrl(fromUserInfo.getAvatar(), PictureSize.SMALL))
                    .setRoundingParams(roundingParams)
                    .setHolderId(R.drawable.holder_avatar)
                    .setTarget(mAvatar));
        }
    }

    @Override
    public void onDataLoadFail() {
        // Without loaded data there is nothing to show, so the screen closes.
        finish();
    }

    @Override
    public void onAcceptSuccess(GenericResult result) {
        mAccept.setEnabled(true);

        ToastUtil.getInstance().showToast(R.string.accept_success);
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(this);
        // Local broadcast so receivers in this app can react to the accepted request; rejection
        // sends none.
        Intent intent = new Intent("match_request_accepted");
        localBroadcastManager.sendBroadcast(intent);
        finish();
    }

    @Override
    public void onAcceptFail() {
        mAccept.setEnabled(true);
    }

    @Override
    public void onRejectSuccess(GenericResult result) {
        mReject.setEnabled(true);
        finish();
    }

    @Override
    public void onRejectFail() {
        mReject.setEnabled(true);
    }
}
