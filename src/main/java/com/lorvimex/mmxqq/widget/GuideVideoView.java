/*
 * Scales a video to fill the screen width once it is prepared, keeping its aspect ratio, and moves
 * it up by however much its height exceeds the screen. The prepared listener stores the width and
 * height and sets a negative top margin; the cast means the parent must be a FrameLayout.
 * onMeasure uses VideoView's own measuring while width is still 0 and the stored size afterwards.
 */
package com.lorvimex.mmxqq.widget;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.VideoView;

import com.lorvimex.mmxqq.common.AppConfig;

/**
 * GuideVideo
 */
public class GuideVideoView extends VideoView {

    private int width;
    private int height;

    public GuideVideoView(Context context) {
        this(context, null);
    }

    public GuideVideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GuideVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                //设置完宽度以后，获取视频的宽度
                int videoWidth = mp.getVideoWidth();
                int videoHeight = mp.getVideoHeight();

                //获取当前屏幕宽度
                width = AppConfig.getScreenWidth();
                // The height follows the aspect ratio: a 720x1440 video on a 1080x1920 screen gets
                // 1080 / 720 * 1440 = 2160, so extra is 240 and a -240 top margin crops that much
                // off the top. A shorter video gives a negative extra and a positive margin.
                height = (int) (width / (float) videoWidth * videoHeight);
                //获取视频文件的高度超出当前屏幕的部分
                int extra = height - AppConfig.getScreenHeight();
                //设置视频的布局参数,不显示视频超出部分
                /**
                 * onMeasure在onPrepared调用之前调用,所以设置的width和height不会生效,这样就需要对控件进行重新布局,获取控件的布局参数
                 * 然后设置到控件上,对控件的位置进行移动,将视频位置上移
                 */
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) getLayoutParams();
                //设置边距,以视频宽度铺满屏幕为标准,左上角往上移动,因此设置topMargin为负值
                layoutParams.setMargins(0, -extra, 0, 0);
            }
        });
    }

    /**
     * 需要记录屏幕的尺寸,在onPrepared里面计算好尺寸,然后手动调回onMeasure,让视频尺寸居中
     * 如果不这样做,视频的尺寸会非常小
     *
     * @param widthMeasureSpec
     * @param heightMeasureSpec
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (width == 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else {
            super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
    }
}
