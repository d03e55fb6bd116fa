/*
 * Overlay of play/pause, fullscreen, seek bar and time labels that drives an ExoPlayer handed in
 * through setMediaPlayer. A self-reposting Runnable on a main-looper Handler calls updateDisplay
 * every 333 ms, copying the player's position and duration into the labels and seek bar. play()
 * and setMediaPlayer restart that loop, while pause() and destroy() clear the Handler queue. A
 * seek-bar drag stops the loop, seeks the player to the thumb position in milliseconds and
 * restarts it. Auto-hide and hiding the fullscreen button are posted as ControlsTask instances,
 * and destroy() sets a flag that those tasks and the loop check before touching views; most
 * methods catch and print their own exceptions instead of throwing.
 */
package com.sollario.reader_sdk.widget.video;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.google.android.exoplayer2.ExoPlayer;
import com.sollario.reader_sdk.R;
import com.sollario.reader_sdk.ReaderManager;
import com.sollario.reader_sdk.component.object.content.ContentException;

public class MplayerControls extends RelativeLayout implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {

    private static final String TAG = MplayerControls.class.getSimpleName();

    /**
     * Set by destroy() and never cleared; the update loop and the auto-hide task test it, so a
     * Runnable that still runs afterwards leaves the views alone.
     */
    protected boolean isDestroyed = false;

    /**
     * Flipped by the fullscreen button and reported through isFullscreen().
     */
    protected boolean isFullscreen = false;
    /**
     * The view's own record, set by play() and pause(); it is not read back from the player.
     */
    protected boolean isPlaying = false;
    protected View.OnClickListener mFullscreenClickListener;
    /**
     * Created in init() on the main looper, so the timer and auto-hide Runnables run on the UI
     * thread; it stays null in edit mode and is nulled by destroy().
     */
    protected Handler mHandler;
    @Nullable
    protected ExoPlayer mPlayer;
    protected TextView mCurrentTime;
    protected TextView mRemainingTime;
    protected ImageView mFullscreenButton;
    protected ImageView mPlayButton;
    protected SeekBar mSeekBar;

    /**
     * Update loop: while a player is attached and the view is not destroyed, it refreshes the
     * display and reposts itself 333 ms later, so one posted instance gives about three updates a
     * second. Clearing mPlayer, setting isDestroyed or dropping the Handler ends the chain on its
     * next run.
     */
    protected Runnable mUpdateTimeTask = new Runnable() {
        @Override
        public void run() {
            try {
                if (mPlayer != null && !isDestroyed) {
                    updateDisplay();
                    if (mHandler != null) {
                        mHandler.postDelayed(this, 333);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };


    /**
     * Auto-hide action posted by showControls; id 1 routes ControlsTask to hideControlsIfActive.
     * It is kept in a field so that removeCallbacks can cancel the same instance.
     */
    protected Runnable mHideControlsTask = new ControlsTask(this, 1);

    /**
     * Last value reported by onProgressChanged, whether the user moved the thumb or updateProgress
     * set it.
     */
    protected int mProgress = 0;

    public static void runHideFullscreenButton(MplayerControls controls) {
        controls.hideFullscreenButtonView();
    }

    public static void runHideControlsIfActive(MplayerControls controls) {
        controls.hideControlsIfActive();
    }

    private void hideFullscreenButtonView() {
        mFullscreenButton.setVisibility(View.GONE);
    }

    /**
     * Hides only if destroy() has not run, because this can fire after a delayed post.
     */
    private void hideControlsIfActive() {
        try {
            if (!isDestroyed) {
                hideControls();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Formats milliseconds as h:m:ss, leaving out the hour part when it is zero and padding only
     * the seconds. For example, 65000 gives 0 h, 1 min and 5 s, so "1:05". 3725000 gives 1 h,
     * leaving 125000 ms, which is 2 min and 5 s, so "1:2:05".
     */
    public static String milliSecondsToTimer(long milliseconds) {
        int hours = (int) (milliseconds / (1000 * 60 * 60));
        int minutes = (int) (milliseconds % (1000 * 60 * 60)) / (1000 * 60);
        int seconds = (int) ((milliseconds % (1000 * 60 * 60)) % (1000 * 60) / 1000);

        String hrStr = hours > 0 ? hours + ":" : "";
        String minStr = minutes + ":";
        String secStr = seconds < 10 ? "0" + seconds : "" + seconds;

        return hrStr + minStr + secStr;
    }

    /**
     * Every constructor defers to init(), so instances built in code and instances inflated from
     * XML are wired the same way.
     */
    public MplayerControls(Context context) {
        super(context);
        init(context);
    }

    public MplayerControls(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MplayerControls(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    @RequiresApi
    public MplayerControls(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    /**
     * Sets the flag first, so any callback that still runs finds it. It then removes every queued
     * callback and message, both the timer and the auto-hide, and drops the Handler and player
     * references; the player itself is not released here.
     */
    public void destroy() {
        try {
            isDestroyed = true;
            if (mHandler != null) {
                mHandler.removeCallbacksAndMessages(null);
                mHandler = null;
            }
            mPlayer = null;
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the seek bar, whose scale is milliseconds once updateDuration has set its max; returns
     * 0 when the bar is absent.
     */
    public int getProgress() {
        try {
            if (mSeekBar != null) {
                return mSeekBar.getProgress();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * INVISIBLE keeps the overlay's layout space, so the video area does not shift when the
     * controls hide.
     */
    public void hideControls() {
        try {
            setVisibility(View.INVISIBLE);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Hiding is posted to the button's queue, so it runs on the UI thread whatever thread calls
     * this; failures here go to ReaderManager.reportError instead of the log.
     */
    public void hideFullscreenButton() {
        try {
            if (mFullscreenButton != null) {
                mFullscreenButton.post(new ControlsTask(this, 0));
            }
        } catch (Throwable e) {
            ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, e));
        }
    }

    /**
     * Inflates the layout into this view. Outside the layout editor it then creates the Handler,
     * looks up the child views and registers this view as their listener, attaching each listener
     * only if its view was found.
     */
    public void init(Context context) {
        try {
            LayoutInflater.from(context).inflate(R.layout.widget_mplayer_controls, this, true);

            if (isInEditMode() == false) {

                mHandler = new Handler(Looper.getMainLooper());

                mPlayButton = (ImageView) findViewById(R.id.mplayerControls_playButton);
                if (mPlayButton != null) {
                    mPlayButton.setOnClickListener(this);
                }

                mFullscreenButton = (ImageView) findViewById(R.id.mplayerControls_fullscreenButton);
                if (mFullscreenButton != null) {
                    mFullscreenButton.setOnClickListener(this);
                }

                mCurrentTime = (TextView) findViewById(R.id.mplayerControls_currentTime);
                mRemainingTime = (TextView) findViewById(R.id.mplayerControls_remainingTime);

                mSeekBar = (SeekBar) findViewById(R.id.mplayerControls_seekbar);
                if (mSeekBar != null) {
                    mSeekBar.setOnSeekBarChangeListener(this);
                }

                // Starts with the play icon until play() swaps it.
                setPlayIcon();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Queues the first update in 333 ms; play() calls stopTimer first, so only one chain is
     * queued. With no Handler (edit mode or after destroy) the call throws and the exception is
     * printed.
     */
    public void initTimer() {
        try {
            mHandler.postDelayed(mUpdateTimeTask, 333);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean isFullscreen() {
        return isFullscreen;
    }

    public boolean isPlaying() {
        return isPlaying;
    }

    /**
     * The play button toggles on the player's actual playing state rather than on the isPlaying
     * field, and does nothing when no player is attached.
     */
    @Override
    public void onClick(View view) {
        try {
            if (view == mPlayButton) {
                if (mPlayer != null) {
                    if (mPlayer.isPlaying()) {
                        pause();
                    } else {
                        play();
                    }
                }
            } else if (view == mFullscreenButton) {
                // The flag flips before the listener runs, so the listener reads the new state
                // through isFullscreen(); setFullscreenStatus then stores the same value and swaps
                // the icon.
                isFullscreen = !isFullscreen;

                if (mFullscreenClickListener != null) {
                    mFullscreenClickListener.onClick(view);
                }
                setFullscreenStatus(isFullscreen);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // fromUser is ignored, so updates from the timer also overwrite this value.
        mProgress = progress;
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Stops the update loop so that the timer does not pull the thumb back while the user
        // drags.
        try {
            stopTimer();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        try {
            // The bar's max is the duration in milliseconds, so its progress is a position the
            // player can seek to directly; the loop is restarted afterwards.
            stopTimer();
            if (mPlayer != null) {
                mPlayer.seekTo(seekBar.getProgress());
            }
            initTimer();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Order: show the play icon, mark the view paused, and refresh the labels once so they show
     * the frozen position. Then clear every queued Runnable, which also cancels a pending
     * auto-hide, and finally pause the player if it is playing.
     */
    public void pause() {
        try {
            setPlayIcon();
            isPlaying = false;
            updateDisplay();
            mHandler.removeCallbacksAndMessages(null);
            if (mPlayer != null) {
                if (mPlayer.isPlaying()) {
                    mPlayer.pause();
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the pause icon and restarts the update loop with stop-then-init, so only one chain is
     * queued. It starts the player only if it is not already playing.
     */
    public void play() {
        try {
            if (mPlayButton != null) {
                mPlayButton.setImageResource(R.drawable.ic_mplayer_pause);
            }

            stopTimer();
            initTimer();
            isPlaying = true;
            if (mPlayer != null) {
                if (!mPlayer.isPlaying()) {
                    mPlayer.play();
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public void setCurrentTime(String time) {
        try {
            if (mCurrentTime != null) {
                mCurrentTime.setText(time);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public void setFullscreenClickListener(View.OnClickListener clickListener) {
        mFullscreenClickListener = clickListener;
    }

    /**
     * Stores the flag and picks the exit icon for fullscreen and the enter icon otherwise, without
     * calling the fullscreen listener.
     */
    public void setFullscreenStatus(boolean isFullscreen) {
        this.isFullscreen = isFullscreen;
        if (isFullscreen) {
            mFullscreenButton.setImageResource(R.drawable.ic_mplayer_fullscreen_exit);
        } else {
            mFullscreenButton.setImageResource(R.drawable.ic_mplayer_fullscreen_enter);
        }
    }

    /**
     * Attaching a player clears all queued Runnables before it starts a fresh update loop. Passing
     * null only clears the reference, and a running loop then stops on its next tick.
     */
    public void setMediaPlayer(ExoPlayer player) {
        try {
            mPlayer = player;

            if (mPlayer != null) {
                mHandler.removeCallbacksAndMessages(null);
                initTimer();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setPlayIcon() {
        try {
            if (mPlayButton != null) {
                mPlayButton.setImageResource(R.drawable.ic_mplayer_play);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rewinds the bar and the player to 0 and shows the play icon; it neither pauses the player
     * nor changes isPlaying.
     */
    public void setReady() {
        try {
            setPlayIcon();
            if (mSeekBar != null) {
                mSeekBar.setProgress(0);
            }
            if (mPlayer != null) {
                mPlayer.seekTo(0);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public void setRemainingTime(String time) {
        try {
            if (mRemainingTime != null) {
                mRemainingTime.setText(time);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the overlay. A positive timeout in ms cancels any pending hide and schedules a new
     * one, so repeated calls restart the countdown; 0 or less leaves the overlay shown.
     */
    public void showControls(int timeout) {
        try {
            setVisibility(View.VISIBLE);

            if (timeout > 0) {
                mHandler.removeCallbacks(mHideControlsTask);
                mHandler.postDelayed(mHideControlsTask, timeout);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes only the update loop and leaves a pending auto-hide in place.
     */
    public void stopTimer() {
        try {
            mHandler.removeCallbacks(mUpdateTimeTask);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * ExoPlayer reports an unknown duration as a negative constant, so labels and bar change only
     * once a positive duration is known. The remaining-time label gets the total duration: with
     * 65000 ms it shows "1:05", while the current-time label counts up.
     */
    public void updateDisplay() {
        try {

            long totalDuration = 0;
            if (mPlayer != null) {
                totalDuration = mPlayer.getDuration();
            }

            if (totalDuration > 0) {
                long currentDuration = 0;
                if (mPlayer != null) {
                    currentDuration = mPlayer.getCurrentPosition();
                }

                // Updating time labels and progress bar
                setRemainingTime("" + milliSecondsToTimer(totalDuration));
                setCurrentTime("" + milliSecondsToTimer(currentDuration));

                updateProgress(currentDuration);
                updateDuration(totalDuration);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void updateDuration(long totalDuration) {
        try {
            if (mSeekBar != null) {
                // Math.toIntExact throws for durations above Integer.MAX_VALUE ms (about 24.8
                // days); the catch prints the exception and the max keeps its previous value.
                mSeekBar.setMax(Math.toIntExact(totalDuration));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void updateProgress(long currentDuration) {
        try {
            if (mSeekBar != null) {
                // Same int limit as updateDuration: a position that overflows leaves the bar
                // unchanged.
                mSeekBar.setProgress(Math.toIntExact(currentDuration));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
