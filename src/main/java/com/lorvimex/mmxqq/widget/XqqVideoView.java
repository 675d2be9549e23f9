/*
 * A VideoView whose landscape size is set by initVideoWidthAndHeight, which must be called with
 * the video's dimensions before a landscape measure pass, or width and height are still 0. In
 * portrait the incoming specs are passed straight through.
 */
package com.lorvimex.mmxqq.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.widget.VideoView;

import com.lorvimex.mmxqq.common.AppConfig;

/**
 * XqqVideoView
 */
public class XqqVideoView extends VideoView{

    private int width;
    private int height;

    public XqqVideoView(Context context) {
        this(context, null);
    }

    public XqqVideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public XqqVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        Configuration conf = getResources().getConfiguration();
        // The orientation is read from the current configuration on every measure, so after a
        // rotation the next pass takes the other branch.
        if (conf.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setMeasuredDimension(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        } else {

            setMeasuredDimension(widthMeasureSpec, heightMeasureSpec);
        }
    }

    public void initVideoWidthAndHeight(int videoWidth, int videoHeight) {
        int screenWidth = AppConfig.getScreenWidth();
        int screenHeight = AppConfig.getScreenHeight();
        if (videoWidth <= videoHeight) {//竖屏的视频
            // Portrait and square videos take the screen width as their height and a width scaled
            // to match: 720x1280 on a 1080x1920 screen gives value 0.84375, height 1080 and width
            // 607.
            float value = (float) screenWidth / videoHeight;
            height = screenWidth;
            width = (int) (videoWidth * value);
        } else {//横屏视频
            // Landscape video fits the screen turned on its side, e.g. 1920x1080 on a 1080x1920
            // screen stays 1920x1080 and 640x480 becomes 1440x1080.
            float value = Math.min((float) screenHeight / videoWidth, (float) screenWidth / videoHeight);
            width = (int) (videoWidth * value);
            height = (int) (videoHeight * value);
        }
    }
}
