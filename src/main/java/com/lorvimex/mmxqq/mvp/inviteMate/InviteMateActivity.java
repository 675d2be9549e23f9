/*
 * Shows the invite-your-partner screen. Its content stays hidden until the presenter's getData
 * result arrives; the result then supplies the share text and decides whether to offer the
 * mobile-number invite or show the current request status. The title depends on the user's gender
 * from mXqqContext. While this screen is alive, a local broadcast named invite_mate_send_success
 * from InviteMateWithMobileActivity switches the status to PENDING. As a ShareUtils.ShareObject,
 * it lets WeChat and QQ sharing read title, content, image and url from the loaded ShareInfo, and
 * a load failure closes the screen.
 */
package com.lorvimex.mmxqq.mvp.inviteMate;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.TextView;

import com.lorvimex.mmxqq.R;
import com.lorvimex.mmxqq.apiResult.MyInviteResult;
import com.lorvimex.mmxqq.dataType.Gender;
import com.lorvimex.mmxqq.dataType.RequestStatus;
import com.lorvimex.mmxqq.model.MyRequest;
import com.lorvimex.mmxqq.model.ShareInfo;
import com.lorvimex.mmxqq.mvp.BaseMvpActivity;
import com.lorvimex.mmxqq.mvp.inviteMateWithMobile.InviteMateWithMobileActivity;
import com.lorvimex.mmxqq.utils.ShareUtils;
import com.lorvimex.mmxqq.utils.UmengClickUtils;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

public class InviteMateActivity extends BaseMvpActivity<InviteMateContract.Presenter>
        implements View.OnClickListener, InviteMateContract.View, ShareUtils.ShareObject {

    private TextView mSubTitle;
    /**
     * The arrow and hint point the user at the mobile entry. They are visible only when no request
     * exists or its status is neither PENDING nor ALLOWED.
     */
    private View mArrow, mHint, mContent;

    private LocalBroadcastManager mManager;
    private BroadcastReceiver mReceiver;

    /**
     * Set in onDataLoaded and null until then, so the share getters return null before data
     * arrives.
     */
    private ShareInfo mShareInfo;

    @Override
    protected void initViews(@Nullable Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        setContentView(R.layout.activity_invite_mate);

        mSubTitle = findViewById(R.id.matching_sub_title);
        mArrow = findViewById(R.id.arrow);
        mHint = findViewById(R.id.matching_hint);
        mContent = findViewById(R.id.content);

        // Hidden until onDataLoaded, so the share and mobile buttons are not seen before any data
        // exists.
        mContent.setVisibility(View.GONE);

        UMShareAPI umShareAPI = UMShareAPI.get(this);

        // Buttons for share apps that are not installed are hidden. They still get click listeners
        // later, but a GONE view cannot be tapped.
        if (!umShareAPI.isInstall(this, SHARE_MEDIA.WEIXIN)) {
            findViewById(R.id.wechat).setVisibility(View.GONE);
        }

        if (!umShareAPI.isInstall(this, SHARE_MEDIA.QQ)) {
            findViewById(R.id.qq).setVisibility(View.GONE);
        }

    }

    @Override
    protected void initData(@Nullable Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        initToolBar();

        Gender gender = mXqqContext.getGender();

        // A null gender is handled like a non-male one, and only MALE gets the mother-invite
        // title. For example, FEMALE or null shows invite_father_join.
        if (gender == null || gender != Gender.MALE) {
            setTitle(R.string.invite_father_join);
        } else {
            setTitle(R.string.invite_mother_join);
        }

        // The call is asynchronous, and the outcome comes back through onDataLoaded or
        // onDataLoadFail.
        mPresenter.getData();

        // 邀请请求发送成功后, 该界面通过广播将状态更新为"请求发送成功"
        mManager = LocalBroadcastManager.getInstance(this);

        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                updateRequestStatus(RequestStatus.PENDING);
            }
        };

        // The action string must match the one sent in InviteMateWithMobileActivity.onSendSuccess.
        mManager.registerReceiver(mReceiver, new IntentFilter("invite_mate_send_success"));
        
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in initData so no status updates reach the screen after it
        // is destroyed.
        mManager.unregisterReceiver(mReceiver);
    }

    @Override
    public void onClick(View v) {
        // Click listeners are attached only in onDataLoaded and updateRequestStatus, so these
        // branches run only after data has loaded.
        switch (v.getId()) {

            case R.id.mobile:
                UmengClickUtils.click("INVITE_ACCOUNT_RELATE");
                // The status on this screen changes only when that screen's success broadcast
                // comes back.
                startActivity(new Intent(this, InviteMateWithMobileActivity.class));
                break;

            case R.id.wechat:
                UmengClickUtils.click("INVITE_SHARE_WECHAT");
                ShareUtils.share(this, SHARE_MEDIA.WEIXIN);
                break;

            case R.id.qq:
                UmengClickUtils.click("INVITE_SHARE_QQ");
                ShareUtils.share(this, SHARE_MEDIA.QQ);
                break;
        }
    }


    @Override
    protected InviteMateContract.Presenter onCreatePresenter() {
        return new InviteMatePresenter(this);
    }

    @Override
    public void onDataLoaded(MyInviteResult result) {

        mShareInfo = result.getInviteInfo();

        mContent.setVisibility(View.VISIBLE);

        // The share listeners are attached here, right after mShareInfo is stored, so sharing can
        // start only once the result's share info is in place.
        findViewById(R.id.wechat).setOnClickListener(this);
        findViewById(R.id.qq).setOnClickListener(this);

        MyRequest request = result.getMyRequest();
        // No existing request means the user can still invite by mobile number.
        if (request == null) {
            mArrow.setVisibility(View.VISIBLE);
            mHint.setVisibility(View.VISIBLE);
            findViewById(R.id.mobile).setOnClickListener(this);
        } else {
            updateRequestStatus(request.getRequestStatus());
        }
    }


    /**
     * Hides the mobile-invite arrow and hint and removes the mobile click listener, then restores
     * them only for statuses other than PENDING and ALLOWED. Those two statuses change the
     * subtitle instead. Called from onDataLoaded and from the broadcast receiver.
     */
    private void updateRequestStatus(RequestStatus status) {

        mArrow.setVisibility(View.GONE);
        mHint.setVisibility(View.GONE);
        findViewById(R.id.mobile).setOnClickListener(null);

        // status must not be null, because switching on a null enum throws NullPointerException.
        switch (status) {
            case PENDING:
                mSubTitle.setText(R.string.matching_pending);
                break;
            case ALLOWED:
                mSubTitle.setText(R.string.matching_finish);
                break;
            // Any other status lets the user send a new invite by mobile.
            default:
                mArrow.setVisibility(View.VISIBLE);
                mHint.setVisibility(View.VISIBLE);
                findViewById(R.id.mobile).setOnClickListener(this);
                break;
        }
    }

    @Override
    public void onDataLoadFail() {
        // Closing on failure avoids leaving a screen whose content would stay hidden.
        finish();
    }

    @Override
    public Activity getShareActivity() {
        return this;
    }

    /**
     * Each share getter ignores the platform argument and returns null until onDataLoaded has
     * stored the share info.
     */
    @Override
    public String getContent(SHARE_MEDIA share_media) {
        return mShareInfo == null ? null : mShareInfo.getContent();
    }

    @Override
    public String getTitle(SHARE_MEDIA share_media) {
        return mShareInfo == null ? null : mShareInfo.getTitle();
    }

    @Override
    public String getImage(SHARE_MEDIA share_media) {
        return mShareInfo == null ? null : mShareInfo.getImage();
    }

    @Override
    public String getUrl(SHARE_MEDIA share_media) {
        return mShareInfo == null ? null : mShareInfo.getUrl();
    }

    /**
     * Share results trigger no follow-up here.
     */
    @Override
    public void onShareSuccess(SHARE_MEDIA share_media) {

    }

    @Override
    public void onShareFail(SHARE_MEDIA share_media) {

    }

    @Override
    public void onShareCancel(SHARE_MEDIA share_media) {

    }
}
