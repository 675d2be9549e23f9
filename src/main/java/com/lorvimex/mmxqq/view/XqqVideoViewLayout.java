/*
 * Plays one video in a panel that shows a cover and play button before playback, and a bottom bar
 * with a play/pause icon, seek bar, times and zoom toggle. Tapping play calls onStart, after a
 * mobile-data dialog unless on Wi-Fi. onPrepared then hides the cover, sizes the seek bar in
 * milliseconds and starts the progress tick. A WeakHandler runs a per-second progress tick and a
 * bottom-bar hide three seconds after it shows, and drops both while the bar is dragged or a seek
 * is pending. Local "media_play" broadcasts pause it when other content starts.
 */
package com.lorvimex.mmxqq.view;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.facebook.drawee.drawable.ScalingUtils;
import com.lorvimex.mmxqq.R;
import com.lorvimex.mmxqq.common.AppConfig;
import com.lorvimex.mmxqq.dataType.PictureSize;
import com.lorvimex.mmxqq.model.H5StructModel;
import com.lorvimex.mmxqq.utils.ConnectUtils;
import com.lorvimex.mmxqq.utils.PictureUtils;
import com.lorvimex.mmxqq.utils.UmengClickUtils;
import com.lorvimex.mmxqq.utils.image.ImageLoader;
import com.lorvimex.mmxqq.utils.image.ImageLoaderFactory;
import com.lorvimex.mmxqq.widget.CheckImageView;
import com.lorvimex.mmxqq.widget.XqqImageView;
import com.lorvimex.mmxqq.widget.XqqVideoView;

import java.lang.ref.WeakReference;

public class XqqVideoViewLayout extends FrameLayout implements View.OnClickListener,
        SeekBar.OnSeekBarChangeListener, CheckImageView.OnCheckChangeListener {
    /**
     * Handler message ids: a progress tick that reposts itself each second while playing, and a
     * one-shot hide of the bottom bar.
     */
    private static final int MESSAGE_COUNT_DOWN = 1;
    private static final int MESSAGE_HIDE_BOTTOM_VIEW = 2;
    private XqqVideoView mVideoView;
    private CheckImageView mPlayIcon;
    private TextView mCurrentTime;
    private SeekBar mSeekBar;
    private TextView mTotalTime;
    private CheckImageView mZoom;
    private View mBottomView;
    private XqqImageView mSnapView;
    private H5StructModel model;

    /**
     * Set when the user checks the zoom toggle and cleared when a portrait configuration arrives;
     * isPlaying returns this flag.
     */
    private boolean isZoomingRequest = false;
    // 判断是否已经开始播放
    private boolean isPrepared = false;
    // 是否正在拖动进度条
    private boolean isBeingDrag = false;
    // 是否正在Seek缓冲
    private boolean isCaching = false;
    /**
     * Shown while loading, buffering or seeking. onPrepared, buffering end, seek complete and
     * errors hide it.
     */
    private View mLoadingView;
    private View mPlay;
    private boolean isInSuiteCourseFragment = false;
    private LocalBroadcastManager mManager;
    private BroadcastReceiver mReceiver;
    /**
     * Set when the mobile-data dialog is cancelled, after which a tap on play starts without
     * asking. Confirming leaves it false, so the dialog shows again on the next tap.
     */
    private boolean mHasShowNetworkDialog = false;
    /**
     * Holds the view weakly, so queued delayed messages do not keep a removed panel alive.
     */
    private WeakHandler mCountdownHandler;

    public XqqVideoViewLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        inflate(getContext(), R.layout.layout_xqq_video_view, this);
        setBackgroundResource(R.color.c10);
        mVideoView = findViewById(R.id.video_view);
        mPlayIcon = findViewById(R.id.ic_play);
        mCurrentTime = findViewById(R.id.current_time);
        mSeekBar = findViewById(R.id.seek_bar);
        mTotalTime = findViewById(R.id.total_time);
        mZoom = findViewById(R.id.zoom);
        mBottomView = findViewById(R.id.bottom_view);
        mSnapView = findViewById(R.id.snap_view);
        mLoadingView = findViewById(R.id.loading_view);
        mLoadingView.setVisibility(GONE);
        mPlay = findViewById(R.id.play);
        mSeekBar.setOnSeekBarChangeListener(this);
        mPlayIcon.setOnCheckChangeListener(this);
        mZoom.setOnCheckChangeListener(this);
        mPlay.setOnClickListener(this);
        setOnClickListener(this);
        mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // After completion isPrepared is false, so panel taps no longer toggle the bar and
                // buffering info is ignored until the next prepare.
                mp.setLooping(false);
                isPrepared = false;
                stopCountDown();
                showSnapView();
                // The bar's max is the duration in milliseconds, so this fills it. The label shows
                // the final second for one second before both go back to zero.
                mSeekBar.setProgress(mp.getDuration());
                setDuration(mCurrentTime, mp.getDuration() / 1000);
                mSeekBar.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mSeekBar.setProgress(0);
                        setDuration(mCurrentTime, 0);
                        mPlayIcon.setCheckedWithoutNotify(false);
                    }
                }, 1000l);
            }
        });
        mVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                stopCountDown();
                showSnapView();
                // An error before prepare or during a seek ends the loading and the seek wait.
                mLoadingView.setVisibility(GONE);
                isCaching = false;
                mSeekBar.setProgress(0);
                setDuration(mCurrentTime, 0);
                mPlayIcon.setCheckedWithoutNotify(false);
                return true;
            }
        });
        mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                isPrepared = true;
                // Broadcasting on prepare pauses any other clip or video that started while this
                // one loaded.
                sendBroadcast();
                hideSnapView();
                mBottomView.setVisibility(VISIBLE);
                startHideBottomView();
                mLoadingView.setVisibility(GONE);
                // The seek bar works in milliseconds and the labels in seconds. For a 95400 ms
                // video the max is 95400, and the total label rounds 95.4 to 95, shown as 01:35.
                mSeekBar.setMax(mp.getDuration());
                mVideoView.initVideoWidthAndHeight(mp.getVideoWidth(), mp.getVideoHeight());
                startCountDown();
                setDuration(mCurrentTime, 0);
                setDuration(mTotalTime, Math.round(mp.getDuration() / 1000f));
                //add seek listener
                mp.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
                    @Override
                    public void onSeekComplete(MediaPlayer mp) {
                        mLoadingView.setVisibility(GONE);
                        isCaching = false;
                        startCountDown();
                        mPlayIcon.setCheckedWithoutNotify(false);
                        mVideoView.start();
                    }
                });
                mp.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                    @Override
                    public boolean onInfo(MediaPlayer mp, int what, int extra) {
                        // Buffering notices drive the loading view only after prepare. Before it,
                        // onStart shows the loading view and onPrepared or an error hides it.
                        if (isPrepared) {
                            switch (what) {
                                case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                                    mLoadingView.setVisibility(VISIBLE);
                                    break;
                                case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                                    mLoadingView.setVisibility(GONE);
                                    break;
                            }
                        }
                        return false;
                    }
                });
            }
        });
        mCountdownHandler = new WeakHandler(this);
        mManager = LocalBroadcastManager.getInstance(getContext());
        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String content = intent.getStringExtra("media_play");
                // Same rule as in VoiceView: a broadcast whose content differs from this model, or
                // any broadcast while the model is null, pauses playback. A model may have no
                // video address.
                if (model == null || !TextUtils.equals(model.getContent(), content)) {
                    onPause();
                }
            }
        };
    }

    /**
     * 设置是否在系列课中，用来区分不同的场景执行不同的埋点
     */
    public void setInSuiteCourseFragment(boolean inSuiteCourseFragment) {
        this.isInSuiteCourseFragment = inSuiteCourseFragment;
    }

    public XqqVideoViewLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public XqqVideoViewLayout(Context context) {
        this(context, null);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        mManager.registerReceiver(mReceiver, new IntentFilter("media_play"));
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mManager.unregisterReceiver(mReceiver);
    }

    public void setModel(H5StructModel model) {
        this.model = model;
        if (model != null) {
            setVisibility(VISIBLE);
            ImageLoaderFactory.getInstance().loadImage(new ImageLoader().setNoHolder(true).setActualScaleType(ScalingUtils.ScaleType.CENTER_CROP).setUri(PictureUtils.getPictureAccessUrl(model.getCover(), PictureSize.MEDIUM)).setTarget(mSnapView));
            setDuration(mCurrentTime, 0);
            setDuration(mTotalTime, 0);
            showSnapView();
        } else {
            setVisibility(GONE);
        }
    }

    public void setInitData(String cover, String resourceUrl) {
        H5StructModel model = new H5StructModel();
        model.setCover(cover);
        model.setContent(resourceUrl);
        setModel(model);
    }

    public boolean isPlaying() {
        return this.isZoomingRequest;
    }

    @Override
    public void onClick(View view) {
        // Taps on the cover's play button start playback; taps anywhere else on the panel toggle
        // the bottom bar.
        switch (view.getId()) {
            case R.id.play:
                if (mHasShowNetworkDialog || ConnectUtils.isUsingWiFiNetwork()) {
                    onStart();
                } else {
                    new AlertDialog.Builder(getContext()).setMessage(R.string.not_wifi_hint).setPositiveButton(R.string.ensure, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            onStart();
                        }
                    }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            mHasShowNetworkDialog = true;
                        }
                    }).show();
                }
                break;
            default:
                toggleBottomView();
                break;
        }

        // Every click, on play or elsewhere, is reported when the in-suite flag is set.
        if (isInSuiteCourseFragment) {
            UmengClickUtils.click("COURSESERIES_HEADER_VIDEO");
        }
    }

    @Override
    public void OnCheckChange(CheckImageView view, boolean check, boolean fromUser) {

        // Only user taps act; the code changes icon state through setCheckedWithoutNotify, which
        // does not come back here. A checked play icon means paused: checking pauses and
        // unchecking resumes.
        if (fromUser) {
            // Sent before any user toggle, including zoom. Its content matches this view's own, so
            // the view does not pause itself.
            sendBroadcast();
            if (view == mPlayIcon) {
                // 缓冲中不进行暂停或恢复，还原按钮状态
                if (isCaching) {
                    mPlayIcon.toggleWithoutNotify();
                } else {
                    if (check) {
                        onPause();
                    } else {
                        onResume();
                    }
                }
            } else if (view == mZoom) {
                // The context must be an Activity, or the cast fails.
                if (check) {
                    isZoomingRequest = true;
                    ((Activity) getContext()).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                } else {
                    ((Activity) getContext()).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
            }
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Ticks set progress from code, with fromUser false, and write the label themselves, so
        // this branch only follows a drag.
        if (fromUser) {
            setDuration(mCurrentTime, progress / 1000);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // While isBeingDrag is true the handler drops ticks, so the thumb is not moved under the
        // finger. The hide timer is stopped so the bar stays up.
        isBeingDrag = true;
        removeHideBottomView();
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Pauses before seeking. isCaching then blocks ticks and play/pause taps until
        // onSeekComplete or an error clears it.
        mVideoView.pause();
        // Integer division comes first, so progress 12700 gives 12 before the ceil.
        int pos = (int) Math.ceil(seekBar.getProgress() / 1000);
        setDuration(mCurrentTime, pos);
        mLoadingView.setVisibility(VISIBLE);
        isBeingDrag = false;
        isCaching = true;
        mVideoView.seekTo(seekBar.getProgress());
        startHideBottomView();
    }

    private void startCountDown() {
        // Clearing a pending tick first keeps a single tick chain; the new tick runs at once.
        if (mCountdownHandler.hasMessages(MESSAGE_COUNT_DOWN)) {
            mCountdownHandler.removeMessages(MESSAGE_COUNT_DOWN);
        }
        mCountdownHandler.sendEmptyMessage(MESSAGE_COUNT_DOWN);
    }

    private void stopCountDown() {
        mCountdownHandler.removeMessages(MESSAGE_COUNT_DOWN);
    }

    private void startHideBottomView() {
        if (mCountdownHandler.hasMessages(MESSAGE_HIDE_BOTTOM_VIEW)) {
            mCountdownHandler.removeMessages(MESSAGE_HIDE_BOTTOM_VIEW);
        }
        // Restarts the timer, so the bar hides three seconds after the last call.
        mCountdownHandler.sendEmptyMessageDelayed(MESSAGE_HIDE_BOTTOM_VIEW, 3000);
    }

    private void removeHideBottomView() {
        mCountdownHandler.removeMessages(MESSAGE_HIDE_BOTTOM_VIEW);
    }

    private void toggleBottomView() {
        // Before prepare, panel taps do nothing. After it, each tap flips the bar and restarts the
        // three-second hide.
        if (isPrepared) {
            removeHideBottomView();
            if (mBottomView.getVisibility() == VISIBLE) {
                mBottomView.setVisibility(GONE);
            } else {
                mBottomView.setVisibility(VISIBLE);
            }
            startHideBottomView();
        }
    }

    private void hideSnapView() {
        mSnapView.setVisibility(GONE);
        mPlay.setVisibility(GONE);
    }

    private void showSnapView() {
        mSnapView.setVisibility(VISIBLE);
        mPlay.setVisibility(VISIBLE);
    }

    private void setDuration(TextView tv, int duration) {
        // Formats whole seconds as mm:ss with zero padding: 7 gives 00:07, 75 gives 01:15, and 605
        // gives 10:05. Minutes are not capped, so 6000 gives 100:00.
        if (duration < 10) {
            tv.setText(String.format("00:0%s", duration));
        } else if (duration < 60) {
            tv.setText(String.format("00:%s", duration));
        } else {
            int minutes = duration / 60;
            int seconds = duration - 60 * minutes;
            if (seconds < 10) {
                if (minutes < 10) {
                    tv.setText(String.format("0%s:0%s", minutes, seconds));
                } else {
                    tv.setText(String.format("%s:0%s", minutes, seconds));
                }
            } else {
                if (minutes < 10) {
                    tv.setText(String.format("0%s:%s", minutes, seconds));
                } else {
                    tv.setText(String.format("%s:%s", minutes, seconds));
                }
            }
        }
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            ViewGroup.LayoutParams lp = getLayoutParams();
            // In landscape the height is set to AppConfig.getScreenWidth(). The zoom icon is
            // synced without notifying, so no new orientation request is made.
            lp.height = AppConfig.getScreenWidth();
            setLayoutParams(lp);
            mZoom.setCheckedWithoutNotify(true);
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            isZoomingRequest = false;
            // 竖屏布局完成后才能拿到正确宽度，故延后设置高度
            post(new Runnable() {
                @Override
                public void run() {
                    ViewGroup.LayoutParams lp = getLayoutParams();
                    // Integer math keeps roughly 16:9: width 1080 gives 1080/16 = 67, times 9 =
                    // 603.
                    lp.height = getWidth() / 16 * 9;
                    setLayoutParams(lp);
                }
            });
            // Unchecked without notifying, so the toggle follows the rotation without requesting
            // portrait again.
            mZoom.setCheckedWithoutNotify(false);
        }
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // Hiding the window pauses a playing video.
        if (visibility != VISIBLE) {
            onPause();
        }
    }

    private void onStart() {
        // Nothing happens without a model or with an empty address. The loading view shown here
        // hides in onPrepared or onError.
        if (model != null && !TextUtils.isEmpty(model.getContent())) {
            mPlay.setVisibility(GONE);
            mLoadingView.setVisibility(VISIBLE);
            mVideoView.setVideoURI(Uri.parse(model.getContent()));
            mVideoView.start();
            sendBroadcast();
        }
    }

    private void onResume() {
        // The tick is restarted here because its chain stops once the video is not playing.
        mVideoView.start();
        startCountDown();
        mPlayIcon.setCheckedWithoutNotify(false);
        sendBroadcast();
    }

    private void sendBroadcast() {
        Intent intent = new Intent("media_play");
        // Reads model.getContent(), so model must be non-null when this runs.
        intent.putExtra("media_play", model.getContent());
        mManager.sendBroadcast(intent);
    }

    private void onPause() {
        // Acts only on a playing video, so a pause request while stopped leaves the icon as it is.
        if (mVideoView.isPlaying()) {
            mVideoView.pause();
            stopCountDown();
            mPlayIcon.setCheckedWithoutNotify(true);
        }
    }

    private static class WeakHandler extends Handler {
        private WeakReference<XqqVideoViewLayout> objectWeakReference;

        public WeakHandler(XqqVideoViewLayout object) {
            objectWeakReference = new WeakReference<>(object);
        }

        @Override
        public void handleMessage(Message msg) {
            XqqVideoViewLayout object = objectWeakReference.get();
            // Messages that arrive while the bar is dragged or a seek is pending are dropped, not
            // delayed. onSeekComplete restarts the tick and onStopTrackingTouch restarts the hide.
            if (object != null && !object.isBeingDrag && !object.isCaching) {
                switch (msg.what) {
                    case MESSAGE_COUNT_DOWN:
                        int currentPos = object.mVideoView.getCurrentPosition();
                        object.mSeekBar.setProgress(currentPos);
                        // Rounds to the nearest second: 12600 ms shows as 13.
                        int pos = Math.round(currentPos / 1000f);
                        object.setDuration(object.mCurrentTime, pos);
                        // The chain stops when playback stops; onResume, onSeekComplete and
                        // onPrepared restart it.
                        if (object.mVideoView.isPlaying()) {
                            sendEmptyMessageDelayed(MESSAGE_COUNT_DOWN, 1000l);
                        }
                        break;
                    case MESSAGE_HIDE_BOTTOM_VIEW:
                        object.mBottomView.setVisibility(GONE);
                        break;
                }
            }
        }
    }
}
