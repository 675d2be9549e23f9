/*
 * Shows the partner's avatar, name and phone from the shared couple info and lets the user unlink
 * the couple. The screen closes at once if no couple info exists. Tapping the avatar opens it full
 * size in the gallery. The divorce button asks for confirmation, then stays disabled while the
 * presenter's request runs; on success the couple info is cleared in the app context and the
 * screen closes.
 */
package com.lorvimex.mmxqq.mvp.mateAccount;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;

import com.facebook.drawee.generic.RoundingParams;
import com.lorvimex.mmxqq.R;
import com.lorvimex.mmxqq.activity.GalleryActivity;
import com.lorvimex.mmxqq.common.XqqContext;
import com.lorvimex.mmxqq.dataType.PictureSize;
import com.lorvimex.mmxqq.model.CoupleInfo;
import com.lorvimex.mmxqq.model.GalleryItemModel;
import com.lorvimex.mmxqq.mvp.BaseMvpActivity;
import com.lorvimex.mmxqq.utils.PictureUtils;
import com.lorvimex.mmxqq.utils.ToastUtil;
import com.lorvimex.mmxqq.utils.UIUtils;
import com.lorvimex.mmxqq.utils.image.ImageLoader;
import com.lorvimex.mmxqq.utils.image.ImageLoaderFactory;
import com.lorvimex.mmxqq.widget.CustomMenuItem;
import com.lorvimex.mmxqq.widget.XqqImageView;

import java.util.ArrayList;

public class MateAccountActivity extends BaseMvpActivity<MateAccountContract.Presenter>
        implements MateAccountContract.View, View.OnClickListener {

    /**
     * Divorce button; disabled while a request is pending and re-enabled by both outcome
     * callbacks.
     */
    private View mDivorce;

    @Override
    protected void initViews(@Nullable Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        setContentView(R.layout.activity_mate_account);
        mDivorce = findViewById(R.id.divorce);
        mDivorce.setOnClickListener(this);
    }

    @Override
    protected void initData(@Nullable Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        initToolBar();
        setTitle(R.string.mate_account);

        CoupleInfo info = mXqqContext.getCoupleInfo();
        if (info == null) {
            finish();
        } else {
            XqqImageView avatar = findViewById(R.id.avatar);
            // Loads the small avatar cropped to a circle, with the overlay colour painted around
            // the circle, and shows a placeholder until the image arrives.
            ImageLoaderFactory.getInstance().loadImage(
                    new ImageLoader()
                            .setRoundingParams(new RoundingParams().setRoundAsCircle(true)
                                    .setOverlayColor(UIUtils.getColor(R.color.c9)))
                            .setUri(PictureUtils.getPictureAccessUrl(info.getAvatar(), PictureSize.MINI))
                            .setHolderId(R.drawable.holder_avatar)
                            .setTarget(avatar)
            );
            avatar.setOnClickListener(this);

            CustomMenuItem name = findViewById(R.id.name);
            name.setSubTitle(info.getName());

            CustomMenuItem mobile = findViewById(R.id.mobile);
            mobile.setSubTitle(info.getMobilePhone());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.avatar:
                // Opens the gallery only when there is an avatar; the gallery gets a single item
                // with large and small URLs and starts at index 0.
                if (mXqqContext.getCoupleInfo() != null &&
                        !TextUtils.isEmpty(mXqqContext.getCoupleInfo().getAvatar())) {
                    ArrayList<GalleryItemModel> itemModels = new ArrayList<>();
                    GalleryItemModel model = new GalleryItemModel();
                    model.setPictureUrl(PictureUtils.getPictureAccessUrl(mXqqContext.getCoupleInfo().getAvatar(),
                            PictureSize.LARGE));
                    model.setThumbUrl(PictureUtils.getPictureAccessUrl(mXqqContext.getCoupleInfo().getAvatar(),
                            PictureSize.MINI));
                    itemModels.add(model);

                    startActivity(GalleryActivity.newIntent(this, 0, itemModels));
                }
                break;
            case R.id.divorce:
                new AlertDialog.Builder(this).setMessage(R.string.ensure_divorce)
                        .setPositiveButton(R.string.ensure, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Disabled before the request so repeated taps cannot start it
                                // twice.
                                mDivorce.setEnabled(false);
                                mPresenter.divorce();
                            }
                        }).setNegativeButton(R.string.cancel, null).show();
                break;
            default:break;
        }
    }

    @Override
    protected MateAccountContract.Presenter onCreatePresenter() {
        return new MateAccountPresenter(this);
    }

    @Override
    public void onDivorceSuccess() {
        mDivorce.setEnabled(true);
        ToastUtil.getInstance().showToast(R.string.already_divorce);
        // Clears the couple info so other screens no longer see a partner.
        XqqContext.context().setCoupleInfo(null);
        finish();
    }

    @Override
    public void onDivorceFail() {
        mDivorce.setEnabled(true);
    }
}
