/*
 * Overlays a video with a seek bar, elapsed and total time labels and a play/pause button, all
 * bound to the MediaPlayer passed to setMediaPlayer. All timing runs through one Handler.
 * progressTask re-posts itself every 333 ms to copy the player's position into the labels and seek
 * bar. hideControlsTask hides the view after the delay given to showControls. Dragging the seek
 * bar pauses polling and seeks when released, and the button toggles between pause and play.
 * onDestroy sets released, clears every queued task and drops the player, so neither task does
 * anything afterward.
 */
package com.sollario.mplayer.widget;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dorbeza.R;
import com.sollario.mplayer.utils.Utilities;

public class MplayerControls extends RelativeLayout implements SeekBar.OnSeekBarChangeListener, View.OnClickListener {

    public TextView currentTime;
    public TextView remainingTime;
    public SeekBar seekBar;
    public ImageView playButton;
    public MediaPlayer mediaPlayer;
    /**
     * Built in the constructor with the constructing thread's Looper, so both tasks run on that
     * thread; it is null in edit mode and after onDestroy, where calls through it throw and are
     * caught.
     */
    public Handler handler;
    /**
     * Set by onDestroy; both tasks check it so a run that was already dequeued does nothing.
     */
    public boolean released = false;

    public MplayerControls(Context context, AttributeSet attrs) {
        super(context, attrs);

        try{
            // Inflates the control layout into this RelativeLayout itself, so the ids below are
            // found on this view.
            LayoutInflater.from(context).inflate(R.layout.widget_mplayer_controls, this, true);

            // In the layout editor no Handler or listeners are created and the layout is only
            // drawn.
            if(!isInEditMode()){

                handler = new Handler();

                playButton = findViewById(R.id.mplayerControls_playButton);
                if(playButton != null){
                    playButton.setOnClickListener(this);
                }

                currentTime = findViewById(R.id.mplayerControls_currentTime);
                remainingTime = findViewById(R.id.mplayerControls_remainingTime);

                seekBar = findViewById(R.id.mplayerControls_seekbar);
                if(seekBar != null){
                    seekBar.setOnSeekBarChangeListener(this);
                }
            }

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public void setCurrentTime(String time){
        try{
            if(currentTime != null){
                currentTime.setText(time);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public void setRemainingTime(String time){
        try{
            if(remainingTime != null){
                remainingTime.setText(time);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public void setMediaPlayer(MediaPlayer mediaPlayer){
        try{
            this.mediaPlayer = mediaPlayer;
            if(mediaPlayer != null) {
                play();

                try{
                    if(seekBar != null){
                        seekBar.setProgress(0);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }

                // getDuration is in milliseconds, so seek bar progress and player position share
                // one unit: a 125000 ms video gives a max of 125000.
                final int max = this.mediaPlayer.getDuration();
                try{
                    if(seekBar != null){
                        seekBar.setMax(max);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }

                try{
                    // The first progress update comes 333 ms after binding; progressTask keeps
                    // itself going from there.
                    handler.postDelayed(progressTask, 333); // Start updating UI
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public final void play(){
        try{

            if(playButton != null){
                // The button shows the pause icon while playback is on, so it always offers the
                // action a tap would take.
                playButton.setImageResource(R.drawable.ic_mplayer_pause);
            }

            if (mediaPlayer != null && !mediaPlayer.isPlaying()) {
                mediaPlayer.start();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public void onDestroy(){
        try{
            released = true;
            if(handler != null){
                // A null token removes every queued progressTask and hideControlsTask message at
                // once.
                handler.removeCallbacksAndMessages(null);
                handler = null;
            }
            mediaPlayer = null;
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {}

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
        try{
            // Stops polling while the user drags, so progressTask does not move the thumb out from
            // under the finger.
            handler.removeCallbacks(progressTask);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
        try{
            // Removed again before re-posting so only one progressTask chain is queued.
            handler.removeCallbacks(progressTask);
        }catch (Exception e){
            try{
                e.printStackTrace();
            }catch (Exception ex){
                ex.printStackTrace();
                return;
            }
        }
        try{
            // Progress is already in milliseconds because max was set to the duration, so it maps
            // straight to a seek position.
            mediaPlayer.seekTo(seekBar.getProgress());
            try{
                handler.postDelayed(progressTask, 333);
            }catch (Exception e){
                e.printStackTrace();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public final void onClick(View v) {

        try{
            // Only the play button toggles playback, and only once a player is bound.
            if(v == playButton && mediaPlayer != null){
                if(mediaPlayer.isPlaying()){
                    try{
                        if(playButton != null){
                            playButton.setImageResource(R.drawable.ic_mplayer_play);
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                    try {
                        if(mediaPlayer != null && mediaPlayer.isPlaying()){
                            mediaPlayer.pause();
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }else{
                    play();
                }
            }
        }catch (Exception e){
            try{
                e.printStackTrace();
            }catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    public final Runnable progressTask = new Runnable() {
        @Override
        public void run() {
            try{
                if(mediaPlayer != null && !released){

                    long totalDuration = mediaPlayer.getDuration();
                    int currentDuration = mediaPlayer.getCurrentPosition();

                    // This label receives the total duration, not the time left; for example,
                    // 125000 ms is formatted as "2:05".
                    setRemainingTime("" + Utilities.formatTime(totalDuration));
                    setCurrentTime("" + Utilities.formatTime(currentDuration));

                    try{
                        if(seekBar != null){
                            seekBar.setProgress(currentDuration);
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                    // Re-posting only while a player is bound and the handler exists lets the loop
                    // end by itself after onDestroy.
                    if(handler != null){
                        handler.postDelayed(this, 333);
                    }
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    };

    /**
     * Called on playback completion so the button offers play again.
     */
    public void setPlayImage(){
        try{
            if(playButton != null){
                playButton.setImageResource(R.drawable.ic_mplayer_play);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public final void showControls(int time){
        try{
            setVisibility(VISIBLE);
            // A positive time cancels any queued hide and schedules a new one, so repeated calls
            // extend visibility: with 3000 ms, calls at 0 and 2000 ms hide the view at 5000 ms.
            // Zero or less leaves any earlier queued hide in place.
            if(time > 0 ){
                handler.removeCallbacks(hideControlsTask);
                handler.postDelayed(hideControlsTask, time);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public final Runnable hideControlsTask = new Runnable() {
        @Override
        public void run() {

            try{
                // Does nothing after onDestroy.
                if(!released){
                    try{
                        setVisibility(GONE);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    };

}
