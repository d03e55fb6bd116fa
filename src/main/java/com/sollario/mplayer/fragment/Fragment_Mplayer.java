/*
 * Plays the URI passed in the fragment's arguments in a VideoView, with an overlaid
 * MplayerControls bar and a loading ProgressBar. onCreateView inflates the layout and
 * onViewCreated caches its children. onActivityCreated, which the fragment lifecycle runs after
 * both, reads the arguments and calls loadVideo, which relies on those cached views. Once the
 * video is prepared, the MediaPlayer goes to the controls, which drive the seek bar and play
 * button. onDestroy stops playback and tears down the controls so their timed tasks stop.
 */
package com.sollario.mplayer.fragment;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.VideoView;

import androidx.fragment.app.Fragment;

import com.dorbeza.R;
import com.sollario.mplayer.widget.MplayerControls;

public class Fragment_Mplayer extends Fragment {

    /**
     * Cached in onViewCreated; loadVideo attaches the tap-to-show listener to it.
     */
    public View rootView;
    public VideoView videoView;
    public MplayerControls controls;
    public ProgressBar progressBar;
    /**
     * When true, each prepare, tap and touch shows the controls for the mplayer_defaults_timeout
     * delay, after which they hide; the "autoHideControls" argument overrides it.
     */
    public boolean autoHideControls = true;

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        try{

            Bundle arguments = getArguments();

            if (arguments != null){
                try{

                    // A missing key keeps auto-hide on, matching the field's default.
                    autoHideControls = arguments.getBoolean("autoHideControls", true);

                    // Without a "fileUri" argument nothing is loaded and no listeners are
                    // attached.
                    if(arguments.containsKey("fileUri")){
                        loadVideo(arguments.getString("fileUri"));
                    }

                }catch (Exception e){
                    e.printStackTrace();
                }
            }

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_mplayer, container, false);
    }

    @Override
    public final void onDestroy() {

        try{

            // Runs before super.onDestroy; nulling videoView and controls makes any late player
            // callback skip its work, since each listener checks these fields for null.
            if(videoView != null){
                videoView.stopPlayback();
                videoView.setMediaController(null);
                videoView = null;
            }

            if(controls != null){
                // Cancels the controls' queued progress and hide tasks so they stop touching the
                // player.
                controls.onDestroy();
                controls = null;
            }

        }catch (Exception e){
            e.printStackTrace();
        }

        super.onDestroy();
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        try{
            rootView = view;
            // A lookup returns null if the layout lacks that id, so later uses of videoView,
            // controls and progressBar check for null first.
            videoView = view.findViewById(R.id.mplayer_videoView);
            controls = view.findViewById(R.id.mplayer_controls);
            progressBar = view.findViewById(R.id.mplayer_progressBar);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Must run after onViewCreated: called earlier, rootView is still null, the click-listener
     * call throws, and the outer catch skips all of the player setup.
     */
    public final void loadVideo(String fileUri){
        try{

            // A null or empty URI is ignored, so no listeners are attached and nothing plays.
            if(!TextUtils.isEmpty(fileUri)){

                // Tapping anywhere on the root view shows the controls for the default timeout
                // again when auto-hide is on.
                rootView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try{
                            try{
                                if(autoHideControls && controls != null){
                                    // Same timeout as on prepare; each call restarts the hide
                                    // countdown.
                                    controls.showControls(getResources().getInteger(R.integer.mplayer_defaults_timeout));
                                }
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                });

                // If the layout had no VideoView, only the tap listener on the root view is
                // attached.
                if (videoView != null){

                    videoView.setVideoURI(Uri.parse(fileUri));

                    // The controls get the player first, so the seek bar's max becomes the
                    // duration and polling starts; setMediaPlayer already starts playback through
                    // play(), and videoView.start follows it.
                    videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                        @Override
                        public void onPrepared(MediaPlayer mp) {
                            try{

                                if(controls != null){
                                    controls.setMediaPlayer(mp);
                                }

                                if(videoView != null){
                                    videoView.start();
                                }

                                if(autoHideControls && controls != null){
                                    controls.showControls(getResources().getInteger(R.integer.mplayer_defaults_timeout));
                                }

                                try {
                                    if(progressBar != null){
                                        // The spinner is hidden once the video is ready or has
                                        // failed.
                                        progressBar.setVisibility(View.GONE);
                                    }
                                }catch (Exception e){
                                    e.printStackTrace();
                                }

                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }
                    });

                    // Returning false leaves the error unhandled by this listener, so the
                    // VideoView's own error handling still runs.
                    videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                        @Override
                        public boolean onError(MediaPlayer mp, int what, int extra) {
                            try{
                                try {
                                    if(progressBar != null){
                                        progressBar.setVisibility(View.GONE);
                                    }
                                }catch (Exception e){
                                    e.printStackTrace();
                                }
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                            return false;
                        }
                    });

                    // At the end of the video the button goes back to the play icon; tapping it
                    // then calls play, which starts the player again.
                    videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            try{
                                try{
                                    if(controls != null){
                                        controls.setPlayImage();
                                    }
                                }catch (Exception e){
                                    e.printStackTrace();
                                }
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }
                    });

                    // Returning false leaves the touch unconsumed, so the VideoView's own touch
                    // handling still runs after the controls are shown.
                    videoView.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            try{
                                try{
                                    if(autoHideControls && controls != null){
                                        controls.showControls(getResources().getInteger(R.integer.mplayer_defaults_timeout));
                                    }
                                }catch (Exception e){
                                    e.printStackTrace();
                                }
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                            return false;
                        }
                    });

                }

            }

        }catch (Exception e){
            e.printStackTrace();
        }
    }

}
