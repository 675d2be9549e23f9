/*
 * Displays and edits the signed-in user's avatar, name, mobile and baby status, all read from the
 * shared mXqqContext. The name and baby rows open their own editors, and this screen learns of
 * their changes through property-change listeners registered in initData and removed in onDestroy.
 * The avatar row either picks a photo directly or offers view and edit through a context menu. A
 * picked photo returns through onActivityResult to the presenter, whose uploadSuccess callback
 * stores the new uuid and reloads the image.
 */
package com.lorvimex.mmxqq.mvp.baseInfo;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;

import com.facebook.drawee.generic.RoundingParams;
import com.lorvimex.mmxqq.R;
import com.lorvimex.mmxqq.activity.ChoosePhotoActivity;
import com.lorvimex.mmxqq.activity.GalleryActivity;
import com.lorvimex.mmxqq.dataType.PictureSize;
import com.lorvimex.mmxqq.model.GalleryItemModel;
import com.lorvimex.mmxqq.mvp.BaseMvpActivity;
import com.lorvimex.mmxqq.mvp.editName.EditNameActivity;
import com.lorvimex.mmxqq.mvp.setBabyInfo.SetBabyInfoActivity;
import com.lorvimex.mmxqq.utils.PictureUtils;
import com.lorvimex.mmxqq.utils.TextUtils;
import com.lorvimex.mmxqq.utils.ToastUtil;
import com.lorvimex.mmxqq.utils.TransitionCompat;
import com.lorvimex.mmxqq.utils.UIUtils;
import com.lorvimex.mmxqq.utils.image.ImageLoader;
import com.lorvimex.mmxqq.utils.image.ImageLoaderFactory;
import com.lorvimex.mmxqq.widget.CustomMenuItem;
import com.lorvimex.mmxqq.widget.XqqImageView;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;

public class BaseInfoActivity extends BaseMvpActivity<BaseInfoContract.Presenter> implements View.OnClickListener, PropertyChangeListener, BaseInfoContract.View, View.OnCreateContextMenuListener, MenuItem.OnMenuItemClickListener {

    /**
     * Request code for ChoosePhotoActivity, used by both the avatar click and the edit menu item.
     */
    private final static int REQUEST_AVATAR = 10;

    private XqqImageView mAvatar;
    private CustomMenuItem mName;
    private CustomMenuItem mMobile;
    private CustomMenuItem mBabyInfo;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        TransitionCompat.setSharedElement(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initViews(@Nullable Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        setContentView(R.layout.activity_base_info);
//        find views
        View avatarLayout = findViewById(R.id.avatar_layout);
        mAvatar = avatarLayout.findViewById(R.id.avatar);
        mName = findViewById(R.id.name);
        mMobile = findViewById(R.id.mobile);
        mBabyInfo = findViewById(R.id.baby_info);

//        set listener
        avatarLayout.setOnClickListener(this);
        mName.setOnClickListener(this);
        mBabyInfo.setOnClickListener(this);

        // Registering a context-menu listener also makes the row long-clickable, so a long press
        // opens the view/edit menu even when no avatar is set.
        avatarLayout.setOnCreateContextMenuListener(this);
    }

    @Override
    protected void initData(@Nullable Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        initToolBar();
        setTitle(R.string.base_info);
//        set avatar
        ImageLoaderFactory.getInstance().loadImage(
                new ImageLoader()
                        .setHolderId(R.drawable.holder_avatar)
                        .setRoundingParams(
                                new RoundingParams()
                                        .setRoundAsCircle(true)
                                        .setOverlayColor(UIUtils.getColor(R.color.c9))
                        )
                        .setUri(PictureUtils.getPictureAccessUrl(mXqqContext.getAvatar(), PictureSize.MINI))
                        .setTarget(mAvatar)
        );

        // The transition name is the large-size URL, the same value onMenuItemClick passes as the
        // gallery's picture URL, so both sides share one key. uploadSuccess sets it again after an
        // upload.
        TransitionCompat.setTransitionName(mAvatar, PictureUtils.getPictureAccessUrl(mXqqContext.getAvatar(), PictureSize.LARGE));
//        set text information
        mName.setSubTitle(mXqqContext.getName());
        mMobile.setSubTitle(mXqqContext.getMobilePhone());
        // The baby subtitle is derived from three context fields and is rebuilt the same way in
        // propertyChange.
        mBabyInfo.setSubTitle(TextUtils.getBabyStatusText(
                mXqqContext.getBabyGender(),
                mXqqContext.getBabyStatus(),
                mXqqContext.getBabyBirthday()));

//        register listener to context
        mXqqContext.registerListener("name", this);
        // These keys must match the property names switched on in propertyChange, and onDestroy
        // removes the same two.
        mXqqContext.registerListener("BabyTextUpdate", this);
    }

    @Override
    protected BaseInfoContract.Presenter onCreatePresenter() {
        return new BaseInfoPresenter(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mXqqContext.removeListener("name", this);
        mXqqContext.removeListener("BabyTextUpdate", this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.avatar_layout:
//                check the avatar
                if (android.text.TextUtils.isEmpty(mXqqContext.getAvatar())) {
                    startActivityForResult(new Intent(this, ChoosePhotoActivity.class), REQUEST_AVATAR);
                } else {
                    v.showContextMenu();
                }

                break;
            case R.id.name:
                startActivity(new Intent(this, EditNameActivity.class));
                break;
            case R.id.baby_info:
                startActivity(new Intent(this, SetBabyInfoActivity.class));
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any successful result is treated as a chosen photo. Only REQUEST_AVATAR is started from
        // this screen, and the presenter ignores a null Uri.
        if (resultCode == RESULT_OK) {
            mPresenter.uploadAvatar(data.getData());
        }
    }

    @Override
    public void propertyChange(final PropertyChangeEvent evt) {
        // The notifying thread is not controlled here, so the view update is posted to the UI
        // thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                switch (evt.getPropertyName()) {
                    case "name":
                        // The name event carries the new name as its value, while the baby event's
                        // value is not read and the text is rebuilt from the context instead.
                        mName.setSubTitle((String) evt.getNewValue());
                        break;
                    case "BabyTextUpdate":
                        mBabyInfo.setSubTitle(TextUtils.getBabyStatusText(
                                mXqqContext.getBabyGender(),
                                mXqqContext.getBabyStatus(),
                                mXqqContext.getBabyBirthday()));
                        break;
                }
            }
        });
    }

    @Override
    public void showLoading() {
        showLoadingDialog();
    }

    @Override
    public void hideLoading() {
        hideLoadingDialog();
    }

    @Override
    public void uploadSuccess(String uuid) {
        ToastUtil.getInstance().showToast(R.string.upload_success);
        mXqqContext.setAvatar(uuid);
//        update avatar
        ImageLoaderFactory.getInstance().loadImage(
                new ImageLoader()
                        .setNoHolder(true)
                        .setRoundingParams(
                                new RoundingParams()
                                        .setRoundAsCircle(true)
                                        .setOverlayColor(UIUtils.getColor(R.color.c9))
                        )
                        .setUri(PictureUtils.getPictureAccessUrl(mXqqContext.getAvatar(), PictureSize.MINI))
                        .setTarget(mAvatar)
        );
        TransitionCompat.setTransitionName(mAvatar, PictureUtils.getPictureAccessUrl(mXqqContext.getAvatar(), PictureSize.LARGE));
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        menu
                .add(R.string.check_avatar)
                .setOnMenuItemClickListener(this);
        menu
                .add(R.string.edit_avatar)
                .setOnMenuItemClickListener(this);
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // Matches the item title against the two string resources. Returning false for anything
        // else leaves the item to other handlers.
        boolean isProcess = true;
        String title = (String) item.getTitle();
        if (UIUtils.getString(R.string.edit_avatar).equals(title)) {
            startActivityForResult(new Intent(this, ChoosePhotoActivity.class), REQUEST_AVATAR);
        } else if (UIUtils.getString(R.string.check_avatar).equals(title)) {
//                start gallery activity
            ArrayList<GalleryItemModel> itemModels = new ArrayList<>();
            // Opens a single-item gallery at index 0, with the large URL as the picture and the
            // mini URL as the thumbnail.
            GalleryItemModel model = new GalleryItemModel();
            model.setPictureUrl(PictureUtils.getPictureAccessUrl(mXqqContext.getAvatar(), PictureSize.LARGE));
            model.setThumbUrl(PictureUtils.getPictureAccessUrl(mXqqContext.getAvatar(), PictureSize.MINI));
            itemModels.add(model);
            startActivity(GalleryActivity.newIntent(this, 0, itemModels));
        } else {
            isProcess = false;
        }

        return isProcess;
    }
}
