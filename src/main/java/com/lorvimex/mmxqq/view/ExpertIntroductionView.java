/*
 * Shows an expert's profile and a training entry. Each section is hidden when its model is null,
 * and the whole view is hidden when both are. setModel fills the inflated layout and stores the
 * training URL in url. The click listener it installs leads to onClick, which logs the
 * COURSEDETAIL_CAMP_CHECK event and opens that URL through ConnectUtils.handleMmlmUri. setModel
 * must run with training info before any click, since url stays null until then.
 */
package com.lorvimex.mmxqq.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.generic.RoundingParams;
import com.lorvimex.mmxqq.R;
import com.lorvimex.mmxqq.dataType.PictureSize;
import com.lorvimex.mmxqq.dataType.TrainInfoStatus;
import com.lorvimex.mmxqq.model.ExpertProfileModel;
import com.lorvimex.mmxqq.model.TrainInfoModel;
import com.lorvimex.mmxqq.utils.ConnectUtils;
import com.lorvimex.mmxqq.utils.PictureUtils;
import com.lorvimex.mmxqq.utils.UmengClickUtils;
import com.lorvimex.mmxqq.utils.image.ImageLoader;
import com.lorvimex.mmxqq.utils.image.ImageLoaderFactory;

/**
 * 专家介绍控件
 */
public class ExpertIntroductionView extends LinearLayout implements View.OnClickListener {

    /**
     * Training link taken from the last non-null TrainInfoModel passed to setModel; read by
     * onClick.
     */
    private String url;

    public ExpertIntroductionView(Context context) {
        this(context, null);
    }

    public ExpertIntroductionView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ExpertIntroductionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setOrientation(VERTICAL);
        // Defaults to full width and content height; a parent that adds the view with its own
        // params replaces these.
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        inflate(getContext(), R.layout.view_expert_introduction, this);
    }

    public void setModel(ExpertProfileModel profileModel, TrainInfoModel trainInfo) {
        if (profileModel == null && trainInfo == null) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        if (profileModel == null) {
            // Without a profile, the title, profile block and divider are hidden, so the divider
            // only shows when both sections are present.
            findViewById(R.id.title).setVisibility(GONE);
            findViewById(R.id.profile_layout).setVisibility(GONE);
            findViewById(R.id.line).setVisibility(GONE);
        } else {
            ImageLoaderFactory.getInstance().loadImage(new ImageLoader()
                    .setTarget(findViewById(R.id.avatar))
                    .setHolderId(R.drawable.holder_avatar)
                    .setRoundingParams(new RoundingParams().setRoundAsCircle(true))
                    .setUri(PictureUtils.getPictureAccessUrl(profileModel.getAvatar(), PictureSize.MINI)));
            TextView displayName = findViewById(R.id.name);
            // Name and actor are separated by four spaces; for example, name "X" and actor "Y"
            // give "X    Y".
            displayName.setText(String.format("%s    %s", profileModel.getName(), profileModel.getActor()));
            TextView displayContent = findViewById(R.id.content);
            displayContent.setText(profileModel.getIntro());
        }
        if (trainInfo == null) {
            findViewById(R.id.line).setVisibility(GONE);
            findViewById(R.id.train_layout).setVisibility(GONE);
        } else {
            TextView displayTitle = findViewById(R.id.guidance);
            displayTitle.setText(trainInfo.getGuidance());
            View displayButton = findViewById(R.id.button);
            View displayArrow = findViewById(R.id.arrow);
            url = trainInfo.getTrainUrl();
            // A null status is treated like APPLYING, so only the button is visible and clickable.
            // Any other status hides the button, shows the arrow and makes the whole view
            // clickable.
            if (trainInfo.getStatus() == null || trainInfo.getStatus() == TrainInfoStatus.APPLYING) {
                displayButton.setVisibility(VISIBLE);
                displayArrow.setVisibility(GONE);
                displayButton.setOnClickListener(this);
            } else {
                displayButton.setVisibility(GONE);
                displayArrow.setVisibility(VISIBLE);
                setOnClickListener(this);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Logged before navigation, whichever view was tapped.
        UmengClickUtils.click(UmengClickUtils.COURSEDETAIL_CAMP_CHECK);
        ConnectUtils.handleMmlmUri(v.getContext(), url);
    }
}
