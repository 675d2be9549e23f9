/*
 * Plays one audio clip from a model's content URL inside a FrameLayout, with a cover image, a
 * play/pause icon, a loading spinner, a seek bar and elapsed and total time labels. setModel has
 * to be called first, because it sets the data source and starts asynchronous preparation. Taps on
 * the cover or the icon then go through onPause and onResume, which share currentPos and the
 * isPreparing and isCaching flags. While audio plays, a WeakHandler polls the player once a second
 * to move the seek bar and the time label. Starting playback broadcasts the clip URL locally so
 * other instances pause, and detaching from the window releases the player.
 */
package com.lorvimex.mmxqq.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lorvimex.mmxqq.R;
import com.lorvimex.mmxqq.dataType.PictureSize;
import com.lorvimex.mmxqq.model.H5StructModel;
import com.lorvimex.mmxqq.utils.DateUtils;
import com.lorvimex.mmxqq.utils.PictureUtils;
import com.lorvimex.mmxqq.utils.UIUtils;
import com.lorvimex.mmxqq.utils.UmengClickUtils;
import com.lorvimex.mmxqq.utils.image.ImageLoader;
import com.lorvimex.mmxqq.utils.image.ImageLoaderFactory;
import com.lorvimex.mmxqq.widget.CheckImageView;

import java.io.IOException;
import java.lang.ref.WeakReference;

public class SuiteCourseVoiceLayout extends FrameLayout implements
		View.OnClickListener, CheckImageView.OnCheckChangeListener,SeekBar.OnSeekBarChangeListener {

	/**
	 * isPreparing holds from prepareAsync until onPrepared or onError. isCaching holds from a user
	 * seek until that seek completes. While either is true, taps on the icon are undone.
	 */
	private boolean isPreparing = false;
	private boolean isCaching = false;

	private View mBtnPlay;
	private CheckImageView mIcPlay;
	private View mLoadingView;
	private TextView mCurrentTime;
	private TextView mTotalTime;
	private SeekBar mSeekBar;

	private Animation mLoadingAnimation; // 转菊花动画
	private AnimationDrawable mPlayingAnimation; // 播放中动画

	private LocalBroadcastManager mManager;
	private BroadcastReceiver mReceiver;

	private MediaPlayer mPlayer;

	private H5StructModel model;

	/**
	 * Set by any tap on the cover; if that tap comes before preparation ends, onPrepared starts
	 * playback itself.
	 */
	private boolean isClicked;

	/**
	 * Millisecond position that onResume seeks to. It is saved on pause and reset to 0 on
	 * completion.
	 */
	private int currentPos;
    private WeakHandler mCountdownHandler;
    /**
     * The only message type; it drives the once-a-second progress poll.
     */
    private static final  int MESSAGE_COUNT_DOWN=1;
	public SuiteCourseVoiceLayout(Context context) {
		this(context, null);
	}

	public SuiteCourseVoiceLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SuiteCourseVoiceLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		inflate(getContext(), R.layout.view_suite_course_voice, this);
		mBtnPlay = findViewById(R.id.btn_play);
		mLoadingView = findViewById(R.id.loading_view);
		mLoadingView.setVisibility(View.GONE);
		mIcPlay = findViewById(R.id.ic_play);
		mCurrentTime=findViewById(R.id.current_time);
		mSeekBar=findViewById(R.id.seek_bar);
		mTotalTime=findViewById(R.id.total_time);

		mIcPlay.setOnCheckChangeListener(this);
        mSeekBar.setOnSeekBarChangeListener(this);

		// 初始化loading动画
		mLoadingAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.loading);
		// One spinner turn lasts 8 seconds at constant speed and repeats without end.
		mLoadingAnimation.setDuration(8000);
		mLoadingAnimation.setInterpolator(new LinearInterpolator());
		mLoadingAnimation.setRepeatCount(Animation.INFINITE);
		mLoadingAnimation.setRepeatMode(Animation.RESTART);
		mLoadingAnimation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// When the animation ends, its listener is attached again and the animation
				// restarted, so the spinner keeps turning.
				mLoadingAnimation.setAnimationListener(this);
				mLoadingAnimation.start();
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}
		});
		mPlayingAnimation = (AnimationDrawable) UIUtils.getDrawable(R.drawable.ic_voice_gif);

		// 监听其他Box主动播放事件,停止当前播放
		mManager = LocalBroadcastManager.getInstance(getContext());
		mReceiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				// Every instance other than the sender sees a different URL and pauses. The sender
				// also receives its own broadcast, but its URL matches, so it keeps playing. A
				// layout with no model always pauses.
				String content = intent.getStringExtra("media_play");
				if (model == null || (!model.getContent().equals(content))) {
					onPause();
				}
			}
		};

		mPlayer = new MediaPlayer();
		mPlayer.setLooping(false);
		mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				isPreparing = false;
				hideLoadingView();
				// The seek bar range is in milliseconds; a clip shorter than one second gets a
				// disabled bar.
				mSeekBar.setMax(mp.getDuration());
				if (mp.getDuration() < 1000) {
					mSeekBar.setEnabled(false);
				}
				setDuration(mCurrentTime,0);
				// Rounded to the nearest second, so 65,600 ms becomes 66 and shows "01:06". This
				// replaces the total text set in setModel.
				setDuration(mTotalTime,Math.round(mp.getDuration() / 1000f));
				if (isClicked)
					onResume();
				// Runs after every seek, whether it comes from onResume or from a drag: it ends
				// caching, restarts polling, shows the playing icon state and starts the player.
				mp.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {


                    @Override
                    public void onSeekComplete(MediaPlayer mediaPlayer) {

                        hideLoadingView();

                        isCaching=false;
                        startCountDown();
                        mIcPlay.setCheckedWithoutNotify(false);
                        mPlayer.start();
                    }
                });
			}
		});
		mPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
				// A failed preparation ends the wait: the spinner goes and the play button comes back.
				isPreparing = false;
				hideLoadingView();
				mBtnPlay.setVisibility(View.VISIBLE);
				return true;
			}
		});
		mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				mp.setLooping(false);
				stopCountDown();
				// The next play starts from the beginning, not from the last paused position.
				currentPos = 0;
				// The full length stays on screen for one second before the bar and label drop
				// back to zero. Integer division is used here, so 65,600 ms shows 65 seconds.
				mSeekBar.setProgress(mp.getDuration());
				setDuration(mCurrentTime,mp.getDuration()/1000);
				mSeekBar.postDelayed(new Runnable() {
					@Override
					public void run() {
						mSeekBar.setProgress(0);
						setDuration(mCurrentTime,0);
						mBtnPlay.setVisibility(View.VISIBLE);
						mIcPlay.setCheckedWithoutNotify(false);
					}
				},1000);
			}
		});
        mCountdownHandler=new WeakHandler(this);
	}

	@Override
	public void onClick(View v) {
		isClicked = true;
		UmengClickUtils.click("COURSESERIES_HEADER_AUDIO");
		// During preparation a tap only swaps the play button for the spinner; onPrepared then
		// resumes because isClicked is set.
		if (isPreparing) {
			mBtnPlay.setVisibility(GONE);
			if (mLoadingView.getVisibility() != VISIBLE) {
				showLoadingView();
			}
		} else if (mPlayer.isPlaying()) {
			onPause();
		} else {
			onResume();
		}
	}

	/*
		设置语音数据
	 */
	public void setModel(H5StructModel model,String uuid) {
		this.model = model;
		try {
			// An IOException is only logged, and isPreparing then stays false because it is set
			// after this call.
			mPlayer.setDataSource(model.getContent());
			isPreparing = true;
			mPlayer.prepareAsync();
		} catch (IOException e) {
			e.printStackTrace();
		}
		mTotalTime.setText(DateUtils.formatTime(DateUtils.M_SS,model.getDuration()));
		// The cover view is the click target that leads to onClick.
		View snapView = findViewById(R.id.snap_view);

		snapView.setOnClickListener(this);

		// 设置封面
		ImageLoaderFactory.getInstance().loadImage(
				new ImageLoader().setTarget(snapView).setHolderId(R.drawable.holder_suite_course).setUri(
						PictureUtils.getPictureAccessUrl(uuid, PictureSize.MEDIUM)));
	}

	@Override
	public void OnCheckChange(CheckImageView view, boolean isChecked,boolean fromUser) {
		if(fromUser) {
			// A checked icon means paused. If the player is busy, the icon's visual state is
			// flipped back without a callback so it keeps matching the player.
			if (isCaching || isPreparing) {
				mIcPlay.toggleWithoutNotify();
				return;
			}
			if (isChecked) {
				onPause();
			} else {
				onResume();
			}
		}
	}

	private void onPause() {
		mBtnPlay.setVisibility(View.VISIBLE);
		// Saved so that onResume continues from the same position. Only a playing player is
		// paused: pausing one that is preparing or merely prepared breaks it.
		if (mPlayer.isPlaying()) {
			currentPos=mPlayer.getCurrentPosition();
			mPlayer.pause();
		}
		mIcPlay.setImageResource(R.drawable.ic_voice_static);
		mPlayingAnimation.stop();
		stopCountDown();
	}


	private void onResume() {
		mBtnPlay.setVisibility(View.GONE);
		// The player starts and then seeks to the saved position. The seek-complete listener then
		// calls start again and restarts polling. The broadcast makes every other instance pause.
		mPlayer.start();
		mPlayer.seekTo(currentPos);
		mIcPlay.setImageDrawable(mPlayingAnimation);
		mPlayingAnimation.start();
		startCountDown();
		hideLoadingView();
		Intent intent = new Intent("media_play");
		intent.putExtra("media_play", model.getContent());
		mManager.sendBroadcast(intent);
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		if (fromUser) {
			// While dragging, the label follows the thumb using floored seconds, so 65,999 ms
			// shows "01:05".
			setDuration(mCurrentTime, progress / 1000);
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {

	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		// As in onPause, only a playing player is paused.
		if (mPlayer.isPlaying()) {
			mPlayer.pause();
		}
		// The release point is rounded up instead, so 65,001 ms shows "01:06".
		int sec = (int) Math.ceil(seekBar.getProgress() / 1000f);
		setDuration(mCurrentTime,sec);
		// Icon taps stay blocked until onSeekComplete. That callback restarts playback even if the
		// player was paused before the drag.
		isCaching=true;
		mPlayer.seekTo(seekBar.getProgress());
	}

    private void startCountDown(){
        // Any pending poll is dropped first, so only one poll loop runs.
        if (mCountdownHandler.hasMessages(MESSAGE_COUNT_DOWN)){
            mCountdownHandler.removeMessages(MESSAGE_COUNT_DOWN);
        }
        mCountdownHandler.sendEmptyMessage(MESSAGE_COUNT_DOWN);
    }


    private void stopCountDown(){
        mCountdownHandler.removeMessages(MESSAGE_COUNT_DOWN);
    }

	private void showLoadingView() {
		mLoadingView.setVisibility(View.VISIBLE);
		mLoadingView.setAnimation(mLoadingAnimation);
		mLoadingAnimation.start();
	}

	private void hideLoadingView() {
		mLoadingAnimation.cancel();
		mLoadingView.clearAnimation();
		mLoadingView.setVisibility(View.GONE);
	}

	/**
	 * Formats seconds as MM:SS with both parts padded to two digits. Minutes are not capped, so 7
	 * gives "00:07" and 3725 gives "62:05".
	 */
	private void setDuration(TextView view, int time){
		if (time<10){
			view.setText(String.format("00:0%s",time));
		}else if (time<60){
			view.setText(String.format("00:%s",time));
		}else{
			int minutes=time/60;
			int sec=time-minutes*60;
			if (sec<10){
				if (minutes<10){
					view.setText(String.format("0%s:0%s",minutes,sec));
				}else{
					view.setText(String.format("%s:0%s",minutes,sec));
				}
			}else{
				if (minutes<10){
					view.setText(String.format("0%s:%s",minutes,sec));
				}else{
					view.setText(String.format("%s:%s",minutes,sec));
				}
			}

		}


	}

	@Override
	protected void onWindowVisibilityChanged(int visibility) {
		super.onWindowVisibilityChanged(visibility);
		// Playback pauses whenever the window stops being visible.
		if (visibility != VISIBLE) {
			onPause();
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// The receiver is registered only while the view is attached and is removed on detach.
		mManager.registerReceiver(mReceiver, new IntentFilter("media_play"));
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		mManager.unregisterReceiver(mReceiver);
		if (mPlayer != null){
			// The player is released and set to null when the view leaves the window.
			mPlayer.release();
			mPlayer = null;
		}
	}


	private static class WeakHandler extends Handler {

		/**
		 * A weak reference, so pending messages do not keep the layout alive.
		 */
		private WeakReference<SuiteCourseVoiceLayout> layoutRef;

		public WeakHandler(SuiteCourseVoiceLayout layout) {
			layoutRef = new WeakReference<>(layout);
		}

		@Override
		public void handleMessage(Message msg) {
			SuiteCourseVoiceLayout layout = layoutRef.get();
			if (layout != null) {
				// Each poll copies the position to the seek bar and a rounded-second label. It
				// schedules the next poll only while the player is playing, so the loop ends on
				// its own after a pause or completion.
				int cur = layout.mPlayer.getCurrentPosition();
				layout.mSeekBar.setProgress(cur);
				int sec = Math.round(cur / 1000f);
				layout.setDuration(layout.mCurrentTime,sec);
				if (layout.mPlayer.isPlaying()){
					sendEmptyMessageDelayed(MESSAGE_COUNT_DOWN,1000);
				}
			}
		}
	}
}
