/*
 * Shows the personal page: avatar, name, baby status text, a mate-account entry and a
 * message-center entry, plus links to base info, accompany missions, settings and customer
 * contact. initData fills the views from mXqqContext, then the presenter's getData supplies the
 * message badge and the contact link through onDataLoaded; if that load fails, the screen closes.
 * Five property names registered on mXqqContext keep the views current through propertyChange, and
 * onDestroy removes them. The mate-account subtitle also acts as state: it holds invite text only
 * when there is no couple info, and onClick uses it to pick the next screen.
 */
package com.lorvimex.mmxqq.mvp.personal;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvimex.mmxqq.R;
import com.lorvimex.mmxqq.activity.SettingActivity;
import com.lorvimex.mmxqq.apiResult.MyHomePageResult;
import com.lorvimex.mmxqq.dataType.PictureSize;
import com.lorvimex.mmxqq.model.CoupleInfo;
import com.lorvimex.mmxqq.mvp.BaseMvpActivity;
import com.lorvimex.mmxqq.mvp.accompanyMission.AccompanyMissionActivity;
import com.lorvimex.mmxqq.mvp.baseInfo.BaseInfoActivity;
import com.lorvimex.mmxqq.mvp.inviteMate.InviteMateActivity;
import com.lorvimex.mmxqq.mvp.mateAccount.MateAccountActivity;
import com.lorvimex.mmxqq.mvp.systemMessage.SystemMessageActivity;
import com.lorvimex.mmxqq.utils.ConnectUtils;
import com.lorvimex.mmxqq.utils.PictureUtils;
import com.lorvimex.mmxqq.utils.TextUtils;
import com.lorvimex.mmxqq.utils.image.ImageLoader;
import com.lorvimex.mmxqq.utils.image.ImageLoaderFactory;
import com.lorvimex.mmxqq.utils.statusBar.StatusBarCompat;
import com.lorvimex.mmxqq.utils.statusBar.StatusBarCompatKitKat;
import com.lorvimex.mmxqq.widget.CustomMenuItem;
import com.lorvimex.mmxqq.widget.XqqImageView;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

public class PersonalActivity extends BaseMvpActivity<PersonalContract.Presenter>
        implements View.OnClickListener, PersonalContract.View, PropertyChangeListener {
    private XqqImageView mAvatar;
    private TextView mName;
    private TextView mBabyInfo;
    private CustomMenuItem mMateAccount;
    private CustomMenuItem mMessageCenter;
    /**
     * The customer-service link from the last onDataLoaded. It stays null until that call, and
     * onClick passes it on unchanged.
     */
    private String link;
    @Override
    protected void initViews(@Nullable Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        setContentView(R.layout.activity_personal);
        Toolbar toolbar = findViewById(R.id.tool_bar);
        // From KitKat on, the toolbar's top margin grows by the status bar height; for example, a
        // 0 px margin with a 72 px bar becomes 72 px. The cast requires the toolbar's parent to be
        // a LinearLayout.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)toolbar.getLayoutParams();
            layoutParams.topMargin = layoutParams.topMargin + StatusBarCompatKitKat.getStatusBarHeight(this);
            toolbar.setLayoutParams(layoutParams);
        }
        initToolBar();
        StatusBarCompat.translucentStatusBar(this, false);
        // The action bar background is cleared so the page content behind the toolbar stays
        // visible.
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mAvatar = findViewById(R.id.avatar);
        mName = findViewById(R.id.name);
        mBabyInfo = findViewById(R.id.baby_info);
        mMateAccount = findViewById(R.id.mate_account);
        mMessageCenter = findViewById(R.id.message_center);
        mAvatar.setOnClickListener(this);
        mName.setOnClickListener(this);
        mBabyInfo.setOnClickListener(this);
        mMateAccount.setOnClickListener(this);
        mMessageCenter.setOnClickListener(this);
        findViewById(R.id.accompany_mission).setOnClickListener(this);
        findViewById(R.id.contact).setOnClickListener(this);
    }

    @Override
    protected void initData(@Nullable Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // Loads the avatar at MINI size, with the placeholder drawable shown until it arrives; the
        // "avatar" change handler repeats this same request.
        ImageLoaderFactory.getInstance().loadImage(new ImageLoader()
                .setHolderId(R.drawable.holder_avatar)
                .setUri(PictureUtils.getPictureAccessUrl(
                        mXqqContext.getAvatar(), PictureSize.MINI))
                .setTarget(mAvatar));
        mName.setText(mXqqContext.getName());
        // Sets the mate subtitle and baby text from the current context before any change events
        // arrive.
        updateCoupleInfo();
        mXqqContext.registerListener("avatar", this);
        mXqqContext.registerListener("name", this);
        mXqqContext.registerListener("BabyTextUpdate", this);
        mXqqContext.registerListener("coupleInfo", this);
        mXqqContext.registerListener("systemMessageCount",this);
        // The fetch starts after the listeners are registered, so changes made while it runs are
        // still shown.
        mPresenter.getData();
    }

    /**
     * A null subtitle means a mate is linked; invite text means none is. onClick relies on exactly
     * this pairing.
     */
    private void updateCoupleInfo(){
        CoupleInfo info = mXqqContext.getCoupleInfo();
        if(info != null ){
            mMateAccount.setSubTitle(null);
        }else{
            mMateAccount.setSubTitle(R.string.invite_mate_join);
        }
       mBabyInfo.setText(TextUtils.getBabyStatusText(
               mXqqContext.getBabyGender(),
               mXqqContext.getBabyStatus(),
               mXqqContext.getBabyBirthday()));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mXqqContext.removeListener("avatar", this);
        mXqqContext.removeListener("name", this);
        mXqqContext.removeListener("BabyTextUpdate", this);
        mXqqContext.removeListener("coupleInfo", this);
        mXqqContext.removeListener("systemMessageCount",this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_setting, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Only the setting item is handled here and opens SettingActivity; other items, such as Up, go
     * to the base class.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean ret;
        if (item.getItemId() == R.id.setting) {
            startActivity(new Intent(this, SettingActivity.class));
            ret = true;
        } else {
            ret = super.onOptionsItemSelected(item);
        }
        return ret;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.avatar:
            // Avatar, name and baby text all open the same base-info editor.
            case R.id.name:
            case R.id.baby_info:
                startActivity(new Intent(this, BaseInfoActivity.class));
                break;
            case R.id.mate_account:
                // Without couple info the subtitle holds invite text, so the test passes and
                // InviteMateActivity opens. With couple info the subtitle was set to null, so
                // MateAccountActivity opens.
                if(!android.text.TextUtils.isEmpty(mMateAccount.getSubTitle())){
                    startActivity(new Intent(this, InviteMateActivity.class));
                }else{
                    startActivity(new Intent(this, MateAccountActivity.class));
                }
                break;
            case R.id.message_center:
                startActivity(new Intent(this, SystemMessageActivity.class));
                break;
            case R.id.accompany_mission:
                startActivity(new Intent(this, AccompanyMissionActivity.class));
                break;
            case R.id.contact:
                // If the presenter has not answered yet, link is still null when it is passed
                // here.
                ConnectUtils.handleMmlmUri(this,link);
                break;
        }
    }

    @Override
    protected PersonalContract.Presenter onCreatePresenter() {
        return new PersonalPresenter(this);
    }

    @Override
    public void onDataLoaded(MyHomePageResult result) {
        // Sets the initial badge from the fetched page; later "systemMessageCount" changes
        // overwrite it from mXqqContext.
        mMessageCenter.setBadgeNumber(result.getSystemMessageCount());
        link = result.getCustomServiceLink();
    }

    @Override
    public void onDataLoadFail() {
        // Without the fetched data this page cannot work, so a failed load closes it and returns
        // to the previous screen.
        finish();
    }

    @Override
    public void propertyChange(final PropertyChangeEvent evt) {
        // Change events may arrive on any thread, so all view updates are posted to the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Names must match those registered in initData. "BabyTextUpdate" refreshes only
                // the baby text. "coupleInfo" and "UserInfoUpdate" refresh both the subtitle and the baby text.
                switch (evt.getPropertyName()) {
                    // Uses the same placeholder and MINI size as initData, so the avatar looks the
                    // same either way.
                    case "avatar":
                        ImageLoaderFactory.getInstance().loadImage(
                                new ImageLoader()
                                        .setHolderId(R.drawable.holder_avatar)
                                        .setUri(PictureUtils.getPictureAccessUrl(
                                                mXqqContext.getAvatar(), PictureSize.MINI))
                                        .setTarget(mAvatar));
                        break;
                    case "name":
                        mName.setText(mXqqContext.getName());
                        break;
                    // Only the baby text is rebuilt; the mate subtitle is left as it was.
                    case "BabyTextUpdate":
                        mBabyInfo.setText(TextUtils.getBabyStatusText(
                                mXqqContext.getBabyGender(),
                                mXqqContext.getBabyStatus(),
                                mXqqContext.getBabyBirthday()));
                        break;
                    case "coupleInfo":
                    case "UserInfoUpdate":
                        updateCoupleInfo();
                        break;
                    // The count is read from mXqqContext, not from the event's values.
                    case "systemMessageCount":
                        mMessageCenter.setBadgeNumber(mXqqContext.getSystemMessageCount());
                        break;
                }
            }
        });
    }
}
