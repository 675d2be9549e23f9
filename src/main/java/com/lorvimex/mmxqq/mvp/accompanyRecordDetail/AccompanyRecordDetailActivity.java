/*
 * Shows one completed record, loaded by the id in the Intent: its suite and course names,
 * completion date, text, images and reply. initData closes the screen when the Intent or id is
 * missing. Otherwise it shows a loading dialog and asks the presenter for the record. The
 * presenter answers with onDataLoadSuccess, which fills the views, or onDataLoadFail, which closes
 * the screen. The status bar color is applied in initViews to follow the collapsing toolbar. The
 * scroll view is revealed only after its content is filled.
 */
package com.lorvimex.mmxqq.mvp.accompanyRecordDetail;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvimex.mmxqq.R;
import com.lorvimex.mmxqq.apiResult.LogDetailResult;
import com.lorvimex.mmxqq.dataType.PictureSize;
import com.lorvimex.mmxqq.model.LogListDataLogItem;
import com.lorvimex.mmxqq.mvp.BaseMvpActivity;
import com.lorvimex.mmxqq.utils.DateUtils;
import com.lorvimex.mmxqq.utils.PictureUtils;
import com.lorvimex.mmxqq.utils.UIUtils;
import com.lorvimex.mmxqq.utils.image.ImageLoader;
import com.lorvimex.mmxqq.utils.image.ImageLoaderFactory;
import com.lorvimex.mmxqq.utils.statusBar.StatusBarCompat;
import com.lorvimex.mmxqq.view.EmptyView;
import com.lorvimex.mmxqq.widget.XqqImageView;

public class AccompanyRecordDetailActivity extends BaseMvpActivity<AccompanyRecordDetailContract.Presenter> implements
        AccompanyRecordDetailContract.View {
    public static Intent newIntent(Context context, int id) {
        Intent intent = new Intent(context, AccompanyRecordDetailActivity.class);
        intent.putExtra("id", id);
        return intent;
    }

    @Override
    protected boolean isNeedSetStatusBar() {
        // Returns false. initViews instead colors the status bar through StatusBarCompat so it
        // follows the collapsing toolbar.
        return false;
    }

    @Override
    protected void initViews(@Nullable Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        setContentView(R.layout.activity_accompany_record_detail);
        initToolBar();

        AppBarLayout appBarLayout = findViewById(R.id.app_bar);
        CollapsingToolbarLayout collapsingToolbarLayout = findViewById(R.id.collapsing_tool_bar);
        collapsingToolbarLayout.setCollapsedTitleTextColor(UIUtils.getColor(R.color.c1));
        // The expanded title is transparent, so the title shows only when the bar is collapsed, in
        // color c1.
        collapsingToolbarLayout.setExpandedTitleColor(Color.TRANSPARENT);

        StatusBarCompat.setStatusBarColorWithCollapsingToolbar(this, appBarLayout, collapsingToolbarLayout, mToolbar, UIUtils.getColor(R.color.c4));
    }

    @Override
    protected void initData(@Nullable Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        setTitle(R.string.task_finish_record_detail_title);
        if (getIntent() == null) {
            finish();
        } else {
            int id = getIntent().getIntExtra("id", 0);
            // 0 is the default when the "id" extra is absent, so the screen closes without a
            // request.
            if (id == 0) {
                finish();
            } else {
                showLoadingDialog();
                mPresenter.getData(id);
            }
        }
    }

    @Override
    protected AccompanyRecordDetailContract.Presenter onCreatePresenter() {
        return new AccompanyRecordDetailPresenter(this);
    }

    @Override
    public void onDataLoadSuccess(LogDetailResult result) {
        hideLoadingDialog();
        LogListDataLogItem model = result.getData();
        // A response with no record closes the screen instead of showing empty fields.
        if (model == null) {
            finish();
            return;
        }

        TextView suiteName = findViewById(R.id.suite_name);
        TextView courseName = findViewById(R.id.course_name);
        // With no suite name, the course name takes the suite field and the course field is
        // hidden; otherwise both names are shown.
        if (TextUtils.isEmpty(model.getCourse().getSuiteName())) {
            suiteName.setText(model.getCourse().getCourseName());
            courseName.setVisibility(View.GONE);
        } else {
            suiteName.setText(model.getCourse().getSuiteName());
            courseName.setText(model.getCourse().getCourseName());
        }

        TextView date = findViewById(R.id.date);
        date.setText(DateUtils.formatTime(DateUtils.YEAR_MONTH_DAY, model.getCompletionDate()));

        TextView text = findViewById(R.id.text);
        if (TextUtils.isEmpty(model.getText())) {
            text.setVisibility(View.GONE);
        } else {
            text.setText(model.getText());
        }

        LinearLayout imgLayout = findViewById(R.id.img_layout);
        // A null or empty image list hides the whole image area.
        if (model.getImages() == null || model.getImages().isEmpty()) {
            imgLayout.setVisibility(View.GONE);
        } else {
            // One params object is shared by every image: full width, wrap height and a 10dp top
            // margin.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.setMargins(0, UIUtils.dip2px(10f), 0, 0);
            for (String s : model.getImages()) {
                XqqImageView imageView = new XqqImageView(this);
                // An aspect ratio of 1 makes each image square, loaded at the MEDIUM picture size.
                ImageLoaderFactory.getInstance().loadImage(new ImageLoader()
                        .setAspectRatio(1f)
                        .setTarget(imageView)
                        .setUri(PictureUtils.getPictureAccessUrl(s, PictureSize.MEDIUM)));
                imgLayout.addView(imageView, lp);
            }
        }

        EmptyView emptyView = findViewById(R.id.empty_view);
        // The empty view appears only when both text and images are missing, using the same tests
        // as above.
        if (TextUtils.isEmpty(model.getText()) && (model.getImages() == null || model.getImages().isEmpty())) {
            emptyView.setIcon(R.drawable.img_mission_empty_mine);
            emptyView.setText(R.string.task_finish_record_detail_empty);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }

        View repliedLayout = findViewById(R.id.replied_layout);
        // The reply is shown only when its text is non-empty and repliedBy is non-zero.
        if (TextUtils.isEmpty(model.getReply()) || model.getRepliedBy() == 0) {
            repliedLayout.setVisibility(View.GONE);
        } else {
            TextView replyText = repliedLayout.findViewById(R.id.replied_text);
            replyText.setText(model.getReply());
        }

        // The content becomes visible only after every section has been filled or hidden.
        findViewById(R.id.scroll_view).setVisibility(View.VISIBLE);
    }

    @Override
    public void onDataLoadFail() {
        hideLoadingDialog();
        // Any failure closes the screen rather than leaving it blank.
        finish();
    }
}
