/*
 * Holds text and content helpers: phone number and code checks, display strings for a baby's
 * gender and status, and a builder that turns a list of H5StructModel entries into child views of
 * a LinearLayout. The status text calls the gender helper and the age calculation, which compares
 * a birthday against the server time, both in seconds. The content builder creates one view per
 * model according to its content type and sizes images and videos from the given content width. It
 * hands image loading, voice and video to their own view classes.
 */
package com.lorvimex.mmxqq.utils;

import android.content.Context;
import android.text.Editable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.lorvimex.mmxqq.R;
import com.lorvimex.mmxqq.common.AppConfig;
import com.lorvimex.mmxqq.common.XqqApplication;
import com.lorvimex.mmxqq.dataType.BabyStatus;
import com.lorvimex.mmxqq.dataType.Gender;
import com.lorvimex.mmxqq.dataType.PictureSize;
import com.lorvimex.mmxqq.model.H5StructModel;
import com.lorvimex.mmxqq.utils.image.ImageLoader;
import com.lorvimex.mmxqq.utils.image.ImageLoaderFactory;
import com.lorvimex.mmxqq.view.VoiceView;
import com.lorvimex.mmxqq.view.XqqVideoViewLayout;
import com.lorvimex.mmxqq.widget.XqqImageView;

import java.util.Calendar;
import java.util.List;

public class TextUtils {

    /**
     * Lower bound for a birthday, in epoch seconds; getBaByAge returns a fixed label instead of an
     * age for anything earlier.
     */
    private static final long BABY_AGE_OLDEST_TIME = 946656000;// 2000/1/1
    // 00:00:00

    public static boolean isValidMobile(Editable text) {
        // A null Editable is invalid; otherwise the String overload decides.
        return !(text == null) && isValidMobile(text.toString());
    }

    /**
     * Checks only that the text is non-empty, begins with '1' and is exactly 11 characters long;
     * the other characters are not inspected.
     */
    public static boolean isValidMobile(String text) {
        return !android.text.TextUtils.isEmpty(text) && text.startsWith("1")
                && text.length() == 11;
    }

    public static boolean isValidCode(Editable text) {
        return !(text == null) && isValidCode(text.toString());
    }

    /**
     * Accepts any non-empty text; null or empty text gives false.
     */
    public static boolean isValidCode(String text) {
        return !android.text.TextUtils.isEmpty(text) && text.length() > 0;
    }

    /**
     * Returns null for a null gender; MALE maps to the boy string and every other value maps to
     * the girl string.
     */
    public static String getBabyGender(Gender gender){
        String genderStr = null;
        Context context = XqqApplication.getContext();
        if (gender != null) {
            switch (gender) {
                case MALE:
                    genderStr = context.getString(R.string.baby_gender_boy);
                    break;
                default:
                    genderStr = context.getString(R.string.baby_gender_girl);
                    break;
            }
        }

        return genderStr;
    }

    /**
     * Builds the profile line from the status. PREPARING gives a fixed string, EXPECTANT gives the
     * formatted due date taken from birthday, and HAS_CHILDREN gives the gender and age joined by
     * a full-width comma. A null status or any other value returns null.
     */
    public static String getBabyStatusText(Gender gender, BabyStatus status, long birthday) {
        String statusText = null;
        Context context = XqqApplication.getContext();
        if (status != null) {
            switch (status) {
                case PREPARING:
                    statusText = context.getString(R.string.baby_information_parent_waiting);
                    break;
                case EXPECTANT:
                    statusText = String.format("预产期: %s",
                            DateUtils.formatTime(DateUtils.YEAR_MONTH_DAY, birthday));
                    break;
                case HAS_CHILDREN:
                    statusText = String.format("%s，%s", getBabyGender(gender),
                            getBaByAge(birthday, AppConfig.getServerTime()));
                    break;
                default:
                    break;
            }
        }

        return statusText;
    }

    /**
     * @param currentTimeStamp : 单位（秒）
     */
    private static String getBaByAge(long birthday, long currentTimeStamp) {
        // A birthday in the future is clamped to now, which then yields the minimum age of one
        // month; a birthday before BABY_AGE_OLDEST_TIME returns a fixed label.
        if (birthday > currentTimeStamp) {
            birthday = currentTimeStamp;
        } else if (birthday < BABY_AGE_OLDEST_TIME) {
            return "其他";
        }
        // Both timestamps are in seconds, so they are scaled to milliseconds, and the fields are
        // read in the device's default time zone. Calendar months are 0-based, but only their
        // differences are used.
        Calendar mCalendar = Calendar.getInstance();
        mCalendar.setTimeInMillis(currentTimeStamp * 1000);
        final int cYear = mCalendar.get(Calendar.YEAR);
        final int cMonth = mCalendar.get(Calendar.MONTH);
        final int cDay = mCalendar.get(Calendar.DAY_OF_MONTH);
        mCalendar.setTimeInMillis(birthday * 1000);
        final int birthYear = mCalendar.get(Calendar.YEAR);
        final int birthMonth = mCalendar.get(Calendar.MONTH);
        final int birthDay = mCalendar.get(Calendar.DAY_OF_MONTH);
        // Counts whole years and months, borrowing a year when the birth month has not come yet
        // and a month when the birth day has not. Example: year difference 2, birthMonth 5, cMonth
        // 2, birthDay 20 and cDay 10 give month 3, then year 1 and month 12-3-1=8. With cMonth 7,
        // birthMonth 5, cDay 3 and birthDay 9, the month becomes 2-1=1.
        int year = cYear - birthYear;
        int month = Math.abs(cMonth - birthMonth);
        if (cMonth < birthMonth) {
            year = year == 0 ? 0 : year - 1;
            month = cDay < birthDay ? 12 - month - 1 : 12 - month;
        } else if (cMonth == birthMonth) {
            if (cDay < birthDay) {
                year = year == 0 ? 0 : year - 1;
                month = 12 - month - 1;
            }
        } else {
            month = cDay < birthDay ? month - 1 : month;
        }
        String sPrior = null;
        // Under a year only months are shown, with 0 raised to 1 so a newborn reads as one month.
        // Otherwise a month of 0 is dropped: year 2, month 0 gives 2岁, and year 1, month 8 gives
        // 1岁8个月.
        if (year == 0) {
            month = month == 0 ? 1 : month;
            sPrior = month + "个月";
        } else {
            sPrior = month == 0 ? year + "岁" : year + "岁" + month + "个月";
        }
        return sPrior;
    }

    /**
     * Appends one view per model to mContainer, after any children it already has, and shows the
     * container; a null or empty list hides the container and adds nothing. Models with a null
     * content type, or with a type the switch does not handle, are skipped.
     */
    public static void addH5StructModelToContent(LinearLayout mContainer,
                                                 List<H5StructModel> h5StructModels, final int contentWidth, final int contentLeft, final int contentRight,
                                                 final int contentBottom) {
        if (h5StructModels != null && !h5StructModels.isEmpty()) {
            mContainer.setVisibility(View.VISIBLE);
            // These layout params are built once, and the same instance is given to every text,
            // title or video view of the matching kind.
            final LayoutParams contentLp = new LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            contentLp.gravity = Gravity.CENTER_HORIZONTAL;
            contentLp.setMargins(contentLeft, 0, contentRight, contentBottom);
            final LinearLayout.LayoutParams titleLp = new LinearLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            titleLp.setMargins(0,0,0, contentBottom);
            // Videos fill the width at 16:9: a contentWidth of 1080 gives 1080/16*9 = 607.5,
            // rounded up to 608.
            final LinearLayout.LayoutParams videoLp = new LinearLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT,
                    (int) Math.ceil(((float) contentWidth) / 16 * 9));
            videoLp.setMargins(0, 0, 0, contentBottom);
            Context context = mContainer.getContext();
            for (H5StructModel model : h5StructModels) {
                if (model.getContentType() != null) {
                    switch (model.getContentType()) {
                        case TEXT:
                            TextView textView = new TextView(context);
                            // Text without a hyperlink uses the t5 size and c3 color. Text with a
                            // hyperlink uses t2 and c1, shows a link icon on the left, and opens
                            // the link through ConnectUtils.handleMmlmUri when tapped.
                            if (android.text.TextUtils.isEmpty(model.getHyperlink())) {
                                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                                        UIUtils.getDimen(R.dimen.t5));
                                textView.setTextColor(UIUtils
                                        .getColor(R.color.c3));
                            } else {
                                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                                        UIUtils.getDimen(R.dimen.t2));
                                textView.setTextColor(UIUtils
                                        .getColor(R.color.c1));
                                textView.setCompoundDrawables(
                                        UIUtils.getDrawable(R.drawable.ic_link),
                                        null, null, null);
                                textView.setCompoundDrawablePadding(UIUtils
                                        .dip2px(5));

                                // Copied into a final local so the click listener can capture it.
                                final String link = model.getHyperlink();
                                textView.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        ConnectUtils.handleMmlmUri(v.getContext(),
                                                link);
                                    }
                                });
                            }
                            textView.setLineSpacing(UIUtils.dip2px(7), 1);
                            textView.setText(model.getContent());
                            textView.setLayoutParams(contentLp);
                            mContainer.addView(textView);
                            break;
                        case TITLE:
                            TextView title = new TextView(context);
                            title.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                                    UIUtils.getDimen(R.dimen.t5));
                            title.setTextColor(UIUtils.getColor(R.color.c9));
                            title.setText(model.getContent());
                            title.setBackgroundResource(R.drawable.bg_type_title);
                            title.setGravity(Gravity.CENTER_VERTICAL);
                            title.setLayoutParams(titleLp);
                            mContainer.addView(title);
                            break;
                        case CUSTOM_TITLE:
                            TextView cmtTitle = new TextView(context);
                            cmtTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                                    UIUtils.getDimen(R.dimen.t5));
                            cmtTitle.setTextColor(UIUtils.getColor(R.color.c2));
                            cmtTitle.setText(model.getContent());
                            cmtTitle.setCompoundDrawables(
                                    UIUtils.getDrawable(R.drawable.c1_bg_2dp_width_10dp_height),
                                    null, null, null);
                            cmtTitle.setCompoundDrawablePadding(UIUtils
                                    .dip2px(6));
                            cmtTitle.setGravity(Gravity.CENTER_VERTICAL);
                            cmtTitle.setLayoutParams(titleLp);
                            mContainer.addView(cmtTitle);
                            break;
                        case IMAGE:
                            XqqImageView imageView = new XqqImageView(context);
                            // The height keeps the picture's aspect ratio at the content width: a
                            // width of 1080 for an 800x600 picture gives ceil(1080/800*600) = 810.
                            int picHeight = (int) Math
                                    .ceil(((float) contentWidth)
                                            / model.getPicWidth()
                                            * model.getPicHeight());
                            // Images shorter than 70dp are loaded without a placeholder.
                            final boolean empty = picHeight < UIUtils.dip2px(70);
                            LayoutParams lp = new LayoutParams(
                                    contentWidth, picHeight);
                            lp.setMargins(0,0,0,contentBottom);
                            imageView.setLayoutParams(lp);
                            // Loads the MEDIUM-size access URL of the picture named in the model
                            // content into the view.
                            ImageLoaderFactory
                                    .getInstance()
                                    .loadImage(
                                            new ImageLoader()
                                                    .setNoHolder(empty)
                                                    .setTarget(imageView)
                                                    .setUri(PictureUtils
                                                            .getPictureAccessUrl(
                                                                    model.getContent(),
                                                                    PictureSize.MEDIUM)));
                            mContainer.addView(imageView);
                            break;
                        case VOICE:
                            final VoiceView voiceView = new VoiceView(context);
                            voiceView.setModel(model);
                            // Reuses the params VoiceView sets on itself, so the view must already
                            // carry LinearLayout.LayoutParams when created; only the bottom margin
                            // is changed.
                            final LinearLayout.LayoutParams voiceLp = (LayoutParams) voiceView.getLayoutParams();
                            voiceLp.setMargins(0, 0, 0, contentBottom);
                            mContainer.addView(voiceView, voiceLp);
                            break;
                        case VIDEO:
                            final XqqVideoViewLayout videoView = new XqqVideoViewLayout(context);
                            videoView.setModel(model);
                            mContainer.addView(videoView, videoLp);
                            break;
                    }
                }
            }
        } else {
            mContainer.setVisibility(View.GONE);
        }
    }
}
