/*
 * Renders a suite's detail page from a SuiteCourseDetailResult passed in the fragment arguments,
 * building its rows in code rather than fetching anything. getInstance stores the result under
 * "data". onViewCreated finds the content container, and onActivityCreated, which runs after it,
 * reads the result back, appends titled sections for the brief, theory and audience, then fills
 * the teacher block. Each section is added only when its list is non-empty, and the container is
 * focused and made visible only when a non-null result is present. The evaluation link row hands
 * its click to a local "showEvalLayout" broadcast.
 */
package com.lorvimex.mmxqq.mvp.suiteCourseFragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.generic.RoundingParams;
import com.lorvimex.mmxqq.R;
import com.lorvimex.mmxqq.apiResult.SuiteCourseDetailResult;
import com.lorvimex.mmxqq.common.AppConfig;
import com.lorvimex.mmxqq.common.XqqApplication;
import com.lorvimex.mmxqq.dataType.PictureSize;
import com.lorvimex.mmxqq.fragment.BaseFragment;
import com.lorvimex.mmxqq.model.ExpertProfileModel;
import com.lorvimex.mmxqq.model.SuiteCourseInfoModel;
import com.lorvimex.mmxqq.utils.PictureUtils;
import com.lorvimex.mmxqq.utils.TextUtils;
import com.lorvimex.mmxqq.utils.UIUtils;
import com.lorvimex.mmxqq.utils.UmengClickUtils;
import com.lorvimex.mmxqq.utils.image.ImageLoader;
import com.lorvimex.mmxqq.utils.image.ImageLoaderFactory;

import java.util.List;

public class SuiteCourseDetailFragment extends BaseFragment {

    /**
     * Root container found in onViewCreated and used by every later step, so the section building
     * in onActivityCreated depends on that lookup having run first.
     */
    private LinearLayout mContent;
    /**
     * The result goes in through putParcelable, so SuiteCourseDetailResult must be Parcelable; the
     * fragment keeps no field for it and rereads it from the arguments.
     */
    public static SuiteCourseDetailFragment getInstance(SuiteCourseDetailResult result) {
        SuiteCourseDetailFragment fragment = new SuiteCourseDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("data",result);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_suite_course_detail, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mContent = findViewById(R.id.content);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (getArguments() != null) {
            SuiteCourseDetailResult result = getArguments().getParcelable("data");
            if (result != null) {
                if (result.getCourseInfo() != null) {
                    // Pixel margins computed once and reused for every block: 10dp left and right,
                    // 15dp below.
                    int lrMargin = UIUtils.dip2px(10);
                    int bottomMargin = UIUtils.dip2px(15);
                    SuiteCourseInfoModel courseInfo = result.getCourseInfo();
                    if (!isEmpty(courseInfo.getSuiteBrief())) {
                        // The brief goes into the layout's own suite_brief container, while the
                        // later sections are appended to mContent itself, after whatever the
                        // layout already holds.
                        LinearLayout suiteBrief = mContent.findViewById(R.id.suite_brief);
                        addTitle(suiteBrief,R.string.suite_brief);
                        // The width is the screen width minus 20dp, matching the two 10dp side
                        // margins; for example, if 20dp is 60px, a 1080px screen gives 1020px.
                        TextUtils.addH5StructModelToContent(suiteBrief,courseInfo.getSuiteBrief(),
                                AppConfig.getScreenWidth() - UIUtils.dip2px(20),lrMargin,lrMargin,
                                bottomMargin);
                    }
                    //课程理论
                    if (!isEmpty(courseInfo.getCourseTheory())) {
                        addTitle(mContent,R.string.course_theory);
                        TextUtils.addH5StructModelToContent(mContent,courseInfo.getCourseTheory(),
                                AppConfig.getScreenWidth() - UIUtils.dip2px(20),lrMargin,lrMargin,
                                bottomMargin);
                    }
                    //适合人群
                    if (!isEmpty(courseInfo.getCourseAudience()) || !android.text.TextUtils.isEmpty
                            (courseInfo.getEvalPictureUuid())) {
                        // The audience title appears when either the audience text or an
                        // evaluation picture uuid exists; each part below checks its own
                        // condition, so the section may hold only the link row.
                        addTitle(mContent,R.string.course_audience);
                        if (!isEmpty(courseInfo.getCourseAudience())) {
                            TextUtils.addH5StructModelToContent(mContent,courseInfo.getCourseAudience(),
                                    AppConfig.getScreenWidth() - UIUtils.dip2px(20),lrMargin,lrMargin,
                                    bottomMargin);
                        }
                        // Only the presence of the uuid matters here: the row shows the fixed
                        // eval_text string and does not use the uuid itself.
                        if (!android.text.TextUtils.isEmpty(courseInfo.getEvalPictureUuid())) {
                            TextView evalName = new TextView(mContent.getContext());
                            evalName.setTextSize(TypedValue.COMPLEX_UNIT_PX, UIUtils.getDimen(R.dimen.t2));
                            evalName.setTextColor(UIUtils.getColor(R.color.c1));
                            evalName.setCompoundDrawables(UIUtils.getDrawable(R.drawable.ic_link), null, null, null);
                            evalName.setCompoundDrawablePadding(UIUtils.dip2px(5));
                            evalName.setText(R.string.eval_text);
                            // Adds 7dp of extra space between lines, with the multiplier left at
                            // 1.
                            evalName.setLineSpacing(UIUtils.dip2px(7), 1);
                            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                            lp.gravity = Gravity.CENTER_HORIZONTAL;
                            lp.setMargins(lrMargin,0,lrMargin,bottomMargin);
                            evalName.setLayoutParams(lp);
                            mContent.addView(evalName);
                            evalName.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Logs the click event, then leaves the action to any receiver
                                    // registered for "showEvalLayout" with LocalBroadcastManager;
                                    // this class registers none.
                                    UmengClickUtils.click("COURSESERIES_EVALUATE_ENTER");
                                    LocalBroadcastManager.getInstance(XqqApplication.getContext()).sendBroadcast(
                                            new Intent("showEvalLayout"));
                                }
                            });
                        }
                    }
                }
                // Runs for any non-null result, even when course info is null, so the teacher
                // block is always either filled or hidden.
                bindTeacherBrief(result.getExpertProfile());
                // The container takes focus before it is shown, so focus starts on it rather than
                // on one of the views added above.
                mContent.setFocusable(true);
                mContent.setFocusableInTouchMode(true);
                mContent.requestFocus();
                mContent.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Takes a raw List and treats null and size 0 alike, so a section with no items gets neither a
     * title nor a body.
     */
    private boolean isEmpty(List list) {
        return list == null || list.isEmpty();
    }

    /**
     * Builds a section heading in t5 size (pixels) and colour c2, with a marker drawable 6dp to
     * the left of the text and 10dp above, 5dp below. It is appended to whichever parent the
     * caller passes, so it lands just before the block added next.
     */
    private void addTitle(LinearLayout parent,int resid) {
        TextView title = new TextView(getContext());
        title.setTextSize(TypedValue.COMPLEX_UNIT_PX,UIUtils.getDimen(R.dimen.t5));
        title.setTextColor(UIUtils.getColor(R.color.c2));
        title.setCompoundDrawablePadding(UIUtils.dip2px(6));
        // setCompoundDrawables draws a drawable only if its bounds are set, so the marker depends
        // on UIUtils.getDrawable returning one with bounds.
        title.setCompoundDrawables(UIUtils.getDrawable(R.drawable.c1_bg_2dp_width_10dp_height),null,null,null);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.setMargins(0,UIUtils.dip2px(10),0,UIUtils.dip2px(5));
        title.setLayoutParams(lp);
        title.setText(resid);
        parent.addView(title);
    }

    /**
     * With no profile, the whole teacher_brief block is hidden. Otherwise, the small avatar size
     * is loaded as a circle with a placeholder, and the name and intro text are filled.
     */
    private void bindTeacherBrief(ExpertProfileModel profile) {
        View brief = mContent.findViewById(R.id.teacher_brief);
        if (profile == null) {
            brief.setVisibility(View.GONE);
        } else {
            ImageLoaderFactory.getInstance().loadImage(new ImageLoader()
                    .setTarget(brief.findViewById(R.id.avatar))
                    .setHolderId(R.drawable.holder_avatar)
                    .setRoundingParams(new RoundingParams().setRoundAsCircle(true))
                    .setUri(PictureUtils.getPictureAccessUrl(profile.getAvatar(), PictureSize.SMALL)));

            TextView nameAndActor = brief.findViewById(R.id.name);
            // Name and actor are joined by two spaces, e.g. "A" and "B" give "A  B"; a null value
            // prints as the text null, because %s formats null that way.
            nameAndActor.setText(String.format("%s  %s",profile.getName(),profile.getActor()));

            // The intro view is looked up from the fragment's whole view, not from within brief.
            TextView intro = findViewById(R.id.intro);
            intro.setText(profile.getIntro());
        }
    }
}
