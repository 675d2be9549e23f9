/*
 * Shows one audio clip as a row with an icon, a name and a duration, and plays it through a
 * MediaPlayer on tap. setModel fills the row and prepares the clip asynchronously. onClick then
 * pauses or resumes, or, while preparation runs, shows a loading icon and leaves onPrepared to
 * start playback. Each start sends a local "media_play" broadcast carrying the clip address, and
 * every attached view that receives one for other content pauses. The receiver is registered from
 * attach to detach, and detach releases the player, which the next attach rebuilds.
 */
package com.lorvimex.mmxqq.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.support.v4.content.LocalBroadcastManager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvimex.mmxqq.R;
import com.lorvimex.mmxqq.model.H5StructModel;
import com.lorvimex.mmxqq.utils.DateUtils;
import com.lorvimex.mmxqq.utils.UIUtils;
import com.lorvimex.mmxqq.utils.image.ImageLoader;
import com.lorvimex.mmxqq.utils.image.ImageLoaderFactory;
import com.lorvimex.mmxqq.widget.XqqImageView;

import java.io.IOException;

public class VoiceView extends LinearLayout implements View.OnClickListener {
    private XqqImageView mImageView;
    private MediaPlayer mPlayer;
    /**
     * True from onResume until onPause or completion. onClick uses it to choose between pausing
     * and resuming, and onPause reads the player position only while it holds.
     */
    private boolean isPlaying;
    /**
     * True between a successful prepareAsync call and onPrepared; taps in this window only show
     * the loading icon.
     */
    private boolean isPreparing;
    /**
     * Set by any tap and cleared only when a new player is built on attach, so onPrepared starts
     * playback when a tap came before preparation finished.
     */
    private boolean isClicked;
    /**
     * Playback position in milliseconds. It is saved on pause, restored by onResume's seek, and
     * set to 0 at completion so the next play starts from the beginning.
     */
    private int currentPos = 0;
    private H5StructModel mModel;
    private LocalBroadcastManager mManager;
    private BroadcastReceiver mReceiver;

    public VoiceView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        inflate(getContext(), R.layout.item_voice, this);
        isPlaying = false;
        setOrientation(LinearLayout.HORIZONTAL);
        setBackgroundResource(R.color.c8);
        int padding = UIUtils.dip2px(10);
        setPadding(padding, 0, padding, 0);
        int height = UIUtils.dip2px(55);
        setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, height));
        mImageView = findViewById(R.id.voice);
        mPlayer = new MediaPlayer();
        setOnClickListener(this);
        mManager = LocalBroadcastManager.getInstance(getContext());
        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String content = intent.getStringExtra("media_play");
                // The view's own broadcast carries its own content and so does not pause it. A
                // broadcast for any other clip, or any broadcast before a model is set, pauses it.
                if (mModel == null || !mModel.getContent().equals(content)) {
                    onPause();
                }
            }
        };
    }

    public VoiceView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VoiceView(Context context) {
        this(context, null);
    }


    public void setModel(H5StructModel model) {
        if (model == null) {
            setVisibility(View.GONE);
        } else {
            mModel = model;
            setVisibility(View.VISIBLE);
            // Shows the static icon through a "res" URI whose path is the drawable id.
            ImageLoaderFactory.getInstance().loadImage(new ImageLoader().setTarget(mImageView).setUri(new Uri.Builder().scheme("res").path(String.valueOf(R.drawable.ic_voice_view_static)).build()));
            ((TextView) findViewById(R.id.content)).setText(model.getResourceName());
            ((TextView) findViewById(R.id.duration)).setText(DateUtils.formatTime(DateUtils.M_SS, model.getDuration()));
            // Looping is off so that playing to the end reaches the completion listener instead of
            // restarting.
            mPlayer.setLooping(false);
            mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mediaPlayer) {
                    isPreparing = false;
                    // Without an earlier tap, a prepared clip waits; the next tap then goes to
                    // onResume, since isPreparing is now false.
                    if (isClicked) {
                        onResume();
                    }
                }
            });
            // A clip played to its end shows as stopped and plays again from its start.
            mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    isPlaying = false;
                    currentPos = 0;
                    onPause();
                }
            });
            try {
                mPlayer.setDataSource(model.getContent());
                // Set only after the data source is accepted, so a source that fails does not
                // leave taps waiting on a preparation that never runs.
                isPreparing = true;
                mPlayer.prepareAsync();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onClick(View view) {
        isClicked = true;
        // The isClicked flag set above makes onPrepared start playback once preparation ends, so
        // this tap is not lost.
        if (isPreparing) {
            ImageLoaderFactory.getInstance().loadImage(new ImageLoader().setTarget(mImageView).setUri(new Uri.Builder().scheme("res").path(String.valueOf(R.drawable.ic_voice_loading)).build()));

        } else if (isPlaying) {
            onPause();
        } else {
            onResume();
        }
    }

    private void onPause() {
        // The position is saved before pausing so onResume can seek back to it. Only a playing
        // player is paused: pausing one that is preparing or merely prepared breaks it.
        if (isPlaying) {
            currentPos = mPlayer.getCurrentPosition();
            mPlayer.pause();
        }
        ImageLoaderFactory.getInstance().loadImage(new ImageLoader().setTarget(mImageView).setUri(new Uri.Builder().scheme("res").path(String.valueOf(R.drawable.ic_voice_view_static)).build()));
        isPlaying = false;
    }

    private void onResume() {
        // start runs before seekTo, which moves a resumed clip back to the saved position; on
        // first play the position is 0.
        mPlayer.start();
        mPlayer.seekTo(currentPos);
        ImageLoaderFactory.getInstance().loadImage(new ImageLoader().setTarget(mImageView).setUri(new Uri.Builder().scheme("res").path(String.valueOf(R.drawable.ic_voice_play)).build()));
        isPlaying = true;
        Intent intent = new Intent("media_play");
        intent.putExtra("media_play", mModel.getContent());
        mManager.sendBroadcast(intent);
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // Any loss of window visibility pauses the clip and stores its position, so a hidden
        // screen does not keep the clip sounding.
        if (visibility != View.VISIBLE) {
            onPause();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registered on attach and unregistered on detach, so only attached views react to other
        // clips starting.
        mManager.registerReceiver(mReceiver, new IntentFilter("media_play"));
        // A view attached again, as a list does with its rows, gets a new player for its clip in
        // place of the one released on detach.
        if (mPlayer == null && mModel != null) {
            mPlayer = new MediaPlayer();
            // The fresh player is idle, so the flags are reset. currentPos is kept, so the next
            // play seeks to the position last saved.
            isPlaying = false;
            isClicked = false;
            setModel(mModel);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mManager.unregisterReceiver(mReceiver);
        if (mPlayer != null) {
            // Releasing frees the native player. The field is cleared so a second detach does not
            // release it again, and so that an attach makes a new one.
            mPlayer.release();
            mPlayer = null;
        }

    }
}
