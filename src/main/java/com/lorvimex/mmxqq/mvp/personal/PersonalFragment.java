/*
 * Shows the user's profile summary (avatar, name, baby status text, mate-account row and message
 * badge) and sends taps to other screens. Views are bound in onViewCreated, and the fields are
 * first filled in onLazyLoad, which also asks the presenter for home-page data. After that, named
 * property changes on mXqqContext keep them current: listeners are registered in onActivityCreated
 * and removed in onDestroyView. The presenter reports back through onDataLoaded, which stores the
 * customer-service link, or onDataLoadFail, which hides the contact row.
 */
package com.lorvimex.mmxqq.mvp.personal;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvimex.mmxqq.R;
import com.lorvimex.mmxqq.activity.SettingActivity;
import com.lorvimex.mmxqq.apiResult.MyHomePageResult;
import com.lorvimex.mmxqq.dataType.PictureSize;
import com.lorvimex.mmxqq.model.CoupleInfo;
import com.lorvimex.mmxqq.mvp.BaseMvpFragment;
import com.lorvimex.mmxqq.mvp.accompanyPlan.AccompanyPlanActivity;
import com.lorvimex.mmxqq.mvp.accompanyRecordList.AccompanyRecordListActivity;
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

public class PersonalFragment extends BaseMvpFragment<PersonalContract.Presenter> implements View.OnClickListener, PersonalContract.View, PropertyChangeListener {
    private XqqImageView mAvatar;
    private TextView mName;
    private TextView mBabyInfo;
    private CustomMenuItem mMateAccount;
    private CustomMenuItem mMessageCenter;
    private View mContact;
    /**
     * Customer-service link from the home-page result. It stays null until onDataLoaded runs, and
     * a contact tap before then passes null on to ConnectUtils.
     */
    private String link;

    @Nullable
    @Override
    public android.view.View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_personal, container, false);
    }

    @Override
    public void onViewCreated(android.view.View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initToolBar();
        setHasOptionsMenu(true);
        // From KitKat on the status bar is made translucent, so content draws under it. The
        // toolbar's top margin is increased by the status bar height to keep it below the bar. The
        // cast requires the toolbar's parent to be a LinearLayout.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mToolbar.getLayoutParams();
            layoutParams.topMargin += StatusBarCompatKitKat.getStatusBarHeight(getActivity());
            mToolbar.setLayoutParams(layoutParams);
        }
        ((AppCompatActivity) getActivity()).getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        StatusBarCompat.translucentStatusBar(getActivity(), false);
        mAvatar = view.findViewById(R.id.avatar);
        mName = view.findViewById(R.id.name);
        mBabyInfo = view.findViewById(R.id.baby_info);
        mMateAccount = view.findViewById(R.id.mate_account);
        mMessageCenter = view.findViewById(R.id.message_center);
        mContact = view.findViewById(R.id.contact);
        // Avatar, name and baby info all lead to the same screen in onClick. The two accompany
        // rows have no field because only their click listener is needed.
        mAvatar.setOnClickListener(this);
        mName.setOnClickListener(this);
        mBabyInfo.setOnClickListener(this);
        mMateAccount.setOnClickListener(this);
        mMessageCenter.setOnClickListener(this);
        view.findViewById(R.id.accompany_plan).setOnClickListener(this);
        view.findViewById(R.id.accompany_record).setOnClickListener(this);
        mContact.setOnClickListener(this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // These keys must match the names handled in propertyChange and the ones removed in
        // onDestroyView. A key registered here but not removed would keep delivering events after
        // the views are gone.
        mXqqContext.registerListener("avatar", this);
        mXqqContext.registerListener("name", this);
        mXqqContext.registerListener("BabyTextUpdate", this);
        mXqqContext.registerListener("coupleInfo", this);
        mXqqContext.registerListener("UserInfoUpdate", this);
        mXqqContext.registerListener("systemMessageCount", this);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            StatusBarCompat.translucentStatusBar(getActivity(), false);
        }
    }

    @Override
    protected void onLazyLoad() {
        super.onLazyLoad();
        // The first fill of the view reads straight from mXqqContext. Later changes arrive through
        // propertyChange, so this runs once per lazy load and not on every change.
        ImageLoaderFactory.getInstance().loadImage(new ImageLoader()
                .setHolderId(R.drawable.holder_avatar)
                .setUri(PictureUtils.getPictureAccessUrl(mXqqContext.getAvatar(), PictureSize.MINI))
                .setTarget(mAvatar)
        );
        mName.setText(mXqqContext.getName());
        mMessageCenter.setBadgeNumber(mXqqContext.getSystemMessageCount());
        updateCoupleInfo();
        // The response comes back asynchronously through onDataLoaded or onDataLoadFail. It only
        // sets the contact link or hides the contact row.
        mPresenter.getData();
    }

    /**
     * The mate-account subtitle doubles as state: onClick treats an empty subtitle as "has a mate"
     * and anything else as "needs an invite". The baby text is refreshed here too, so a
     * UserInfoUpdate event redraws both.
     */
    private void updateCoupleInfo() {
        CoupleInfo coupleInfo = mXqqContext.getCoupleInfo();
        if (coupleInfo != null) {
            mMateAccount.setSubTitle(null);
        } else {
            mMateAccount.setSubTitle(R.string.invite_mate_join);
        }
        mBabyInfo.setText(TextUtils.getBabyStatusText(mXqqContext.getBabyGender(), mXqqContext.getBabyStatus(), mXqqContext.getBabyBirthday()));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removes exactly the six keys registered in onActivityCreated, so no change event reaches
        // this fragment after its views are destroyed.
        mXqqContext.removeListener("avatar", this);
        mXqqContext.removeListener("name", this);
        mXqqContext.removeListener("BabyTextUpdate", this);
        mXqqContext.removeListener("coupleInfo", this);
        mXqqContext.removeListener("UserInfoUpdate", this);
        mXqqContext.removeListener("systemMessageCount", this);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_setting, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the settings item is handled here. Any other menu item falls through to the
        // superclass.
        if (item.getItemId() == R.id.setting) {
            startActivity(new Intent(getContext(), SettingActivity.class));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(android.view.View v) {
        switch (v.getId()) {
            case R.id.avatar:
            case R.id.name:
            case R.id.baby_info:
                startActivity(new Intent(getContext(), BaseInfoActivity.class));
                break;
            case R.id.mate_account:
                // The subtitle is null only when a couple record exists (see updateCoupleInfo), so
                // an empty subtitle opens the mate's account and the invite text opens the invite
                // screen.
                if (android.text.TextUtils.isEmpty(mMateAccount.getSubTitle())) {
                    startActivity(new Intent(getContext(), MateAccountActivity.class));
                } else {
                    startActivity(new Intent(getContext(), InviteMateActivity.class));
                }
                break;
            case R.id.message_center:
                startActivity(new Intent(getContext(), SystemMessageActivity.class));
                break;
            case R.id.accompany_record:
                startActivity(new Intent(getContext(), AccompanyRecordListActivity.class));
                break;
            case R.id.accompany_plan:
                startActivity(AccompanyPlanActivity.newIntent(getContext()));
                break;
            case R.id.contact:
                // Relies on link having been set by onDataLoaded. On load failure the contact row
                // is hidden, so it normally can't be tapped without a link.
                ConnectUtils.handleMmlmUri(getContext(), link);
                break;
        }
    }

    @Override
    protected PersonalContract.Presenter onCreatePresenter() {
        return new PersonalPresenter(this);
    }

    @Override
    public void onDataLoaded(MyHomePageResult result) {
        // Only the customer-service link is taken from the result. The other fields shown on this
        // page come from mXqqContext.
        link = result.getCustomServiceLink();
    }

    @Override
    public void onDataLoadFail() {
        mContact.setVisibility(android.view.View.GONE);
    }

    /**
     * Change events can be fired from any thread, so every update is posted to the UI thread
     * before it touches views. Property names not listed here are ignored.
     */
    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                switch (evt.getPropertyName()) {
                    case "avatar":
                        // Unlike the first load in onLazyLoad, this reload asks for no holder
                        // image.
                        ImageLoaderFactory.getInstance().loadImage(new ImageLoader()
                                .setNoHolder(true)
                                .setUri(PictureUtils.getPictureAccessUrl(mXqqContext.getAvatar(), PictureSize.MINI))
                                .setTarget(mAvatar)
                        );
                        break;
                    case "name":
                        mName.setText(mXqqContext.getName());
                        break;
                    case "BabyTextUpdate":
                        mBabyInfo.setText(TextUtils.getBabyStatusText(mXqqContext.getBabyGender(), mXqqContext.getBabyStatus(), mXqqContext.getBabyBirthday()));
                        break;
                    case "coupleInfo":
                    // Both events can change couple state or the baby fields, so both rebuild the
                    // mate subtitle and the baby text.
                    case "UserInfoUpdate":
                        updateCoupleInfo();
                        break;
                    case "systemMessageCount":
                        mMessageCenter.setBadgeNumber(mXqqContext.getSystemMessageCount());
                        break;
                }
            }
        });
    }
}
