/*
 * Runs the on-screen side of a video playback session. It takes its views from a root layout, then
 * reacts to ExoPlayerSession callbacks by switching between a poster preview, the playing video
 * and an ad overlay. The chained setters only store options, which are read later inside
 * callbacks, so each takes effect only if set before the callback that reads it. During an ad the
 * player controls are turned off, and the skip and visit buttons seek the session to the ad's end.
 * After the ad, controls come back according to showControls. Caption choices go through a dialog
 * that sets the session language, and swipes on the video surface pause, resume or seek.
 */
package com.news.exo;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.lorsavan.utils.Logger;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.source.hls.HlsManifest;
import com.google.android.exoplayer2.source.hls.playlist.HlsMultivariantPlaylist;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.exoplayer2.ui.CaptionStyleCompat;
import com.google.android.exoplayer2.ui.DefaultTimeBar;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.ui.SubtitleView;
import com.news.Navigation;
import com.news.R;
import com.news.services.locator.ServiceLocator;

import java.util.List;
import java.util.Locale;

public final class ExoPlayerController implements ExoPlayerSession.ExoPlayerSessionListener {

    /**
     * Used with RESIZE_MODE_FIXED_WIDTH, so the height follows the width: a 1080 px wide layout
     * gets 1080 / (16/9) = 607.5 px of height.
     */
    private static final float ASPECT_RATIO = 16f / 9f;
    /**
     * Seek step in milliseconds for one horizontal swipe, so 15000 ms equals 15 seconds.
     */
    private static final int FORWARD_REWIND_LENGTH = 15 * 1000;
    /**
     * Resolved once, when the class loads, and shared by every instance; onAdStarting checks it
     * for null before opening an ad link.
     */
    private static final Navigation navigation = ServiceLocator.bind(Navigation.class);

    /**
     * Holds the ad it was built with, so a click reports that ad even if a later ad is playing
     * when the button is tapped.
     */
    private abstract static class OnAdClickListener implements View.OnClickListener {

        private final AdPeriod ad;

        private OnAdClickListener(AdPeriod ad) {
            this.ad = ad;
        }

        @Override
        public void onClick(View v) {
            onClick(ad);
        }

        public abstract void onClick(AdPeriod ad);
    }

    /**
     * Controls default to on; onVideoStarted and onAdFinished apply this value, while ads always
     * force controls off.
     */
    private boolean showControls = true;
    private boolean autoPlay = false;
    private boolean isMuted = false;
    private boolean loop = false;

    // Views.
    private DefaultTimeBar adTimeBar;
    private ExoTimeBar timeBar;
    private ImageButton subtitles;
    private PlayerView playerView;
    private ImageView previewImage;
    private ImageButton fullscreen;
    private ImageButton mute;
    private TextView skip;
    private ProgressBar progress;

    private TextView title;
    private View preview;
    private View adView;

    private TextView label;
    private TextView visitAdvertiser;
    /**
     * The same two animation objects are started on several views, so one fade may run on more
     * than one view at once.
     */
    private final Animation animationFadeIn;
    private final Animation animationFadeOut;

    // Parent/Owner.
    private Runnable onVideoComplete;
    /**
     * Passed to navigation when an ad link is opened; it stays null unless setParent was called.
     */
    private Fragment parent;

    /**
     * Loads both fades first, then looks up and configures the views from root.
     */
    public ExoPlayerController(Context context, View root) {
        this.animationFadeIn = AnimationUtils.loadAnimation(context, android.R.anim.fade_in);
        this.animationFadeOut = AnimationUtils.loadAnimation(context, android.R.anim.fade_out);
        initialize(context, root);
    }

    /**
     * Entry 0 of the dialog is the turn-off option, and renditions follow shifted by one. The
     * checked entry is 0 when the session has no language; otherwise it is the first rendition
     * whose format language matches, ignoring case. For renditions [en, es] and session language
     * "ES", the items are [off, en, es] and entry 2 is checked; tapping entry 1 sets the language
     * to subtitles.get(0)'s language. If nothing matches, selected stays -1 and no entry is
     * checked.
     */
    private void buildSubtitlesMenu(Context context, ExoPlayerSession session) {
        HlsManifest manifest = session.getCurrentManifest();
        if (manifest == null) return;

        final List<HlsMultivariantPlaylist.Rendition> subtitles = manifest.multivariantPlaylist.subtitles;
        // With no subtitle renditions, no dialog is shown.
        if (subtitles.size() == 0) return;

        final String language = session.getLanguage();
        int selected = -1;

        String[] items = new String[subtitles.size() + 1];
        items[0] = context.getString(R.string.turn_off_cc);

        if (language == null) {
            selected = 0;
        }

        int index = 1;
        for (HlsMultivariantPlaylist.Rendition subtitle : subtitles) {
            items[index] = subtitle.name;
            // Checking selected == -1 keeps the first match, so a later rendition with the same
            // language does not move the check mark.
            if (selected == -1 && subtitle.format.language != null) {
                if (subtitle.format.language.equalsIgnoreCase(language)) {
                    selected = index;
                }
            }
            index++;
        }

        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.captions);
        builder.setSingleChoiceItems(items, selected,
                (dialog, which) -> {
                    if (which == 0) {
                        session.setLanguage(null);
                    } else {
                        session.setLanguage(subtitles.get(which - 1).format.language);
                    }
                    dialog.dismiss();
                    // Hides the player controls after a choice so they do not stay over the video.
                    playerView.hideController();
                });

        final AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(true);

        final Window window = dialog.getWindow();
        if (window != null) {
            // The dialog window is made non-focusable, so it does not take key focus from the
            // window underneath.
            window.setFlags(
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        }

        dialog.show();
    }

    /**
     * The ad views and the progress bar are used without null checks here and in the callbacks, so
     * the root layout must contain them; only the aspect layout and the subtitle view are
     * optional.
     */
    private void initialize(Context context, View root) {
        // Initialize views.
        playerView = root.findViewById(R.id.exo_player_view_activity_video);
        previewImage = root.findViewById(R.id.image);
        title = root.findViewById(R.id.title);
        subtitles = root.findViewById(R.id.exo_show_subtitles);
        preview = root.findViewById(R.id.preview);
        fullscreen = root.findViewById(R.id.exo_fullscreen);
        mute = root.findViewById(R.id.exo_mute);

        // Ads views.
        adView = root.findViewById(R.id.ads);
        skip = root.findViewById(R.id.skip);
        label = root.findViewById(R.id.label);
        adTimeBar = root.findViewById(R.id.ad_progress);
        progress = root.findViewById(R.id.progressBar);
        visitAdvertiser = root.findViewById(R.id.visit);
        timeBar = root.findViewById(R.id.exo_progress);

        // Fix the aspect ratio of the player.
        AspectRatioFrameLayout layout = root.findViewById(R.id.layout);
        if (layout != null) {
            layout.setAspectRatio(ASPECT_RATIO);
            layout.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIXED_WIDTH);
        }

        if (playerView != null) {
            final SubtitleView subtitleView = playerView.getSubtitleView();
            if (subtitleView != null) {
                setStyle(context, subtitleView);
            }
        }

        // Hide elements.
        adView.setVisibility(View.GONE);
        skip.setVisibility(View.GONE);

        // A transparent scrubber on a disabled bar makes the ad time bar display-only, so the user
        // cannot drag through an ad.
        adTimeBar.setScrubberColor(Color.TRANSPARENT);
        adTimeBar.setEnabled(false);
    }

    @Override
    public PlayerView getPlayerView() {
        return playerView;
    }

    public ExoPlayerController setParent(Fragment parent) {
        this.parent = parent;
        return this;
    }

    public ExoPlayerController autoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
        return this;
    }

    public ExoPlayerController mute(boolean isMuted) {
        this.isMuted = isMuted;
        return this;
    }

    public ExoPlayerController loop(boolean loop) {
        this.loop = loop;
        return this;
    }

    public ExoPlayerController showControls(boolean show) {
        this.showControls = show;
        return this;
    }

    /**
     * One flag controls both auto-show and whether the controller is used at all. Any controller
     * currently on screen is hidden either way.
     */
    private void setControlsEnabled(boolean enabled) {
        playerView.setControllerAutoShow(enabled);
        playerView.setUseController(enabled);
        playerView.hideController();
    }

    /**
     * Keeps the default caption colours and edge but uses the app font. The view starts hidden
     * until onSubtitlesLanguageChanged sees a chosen language.
     */
    private void setStyle(Context context, SubtitleView subtitleView) {
        CaptionStyleCompat style;
        style = new CaptionStyleCompat(CaptionStyleCompat.DEFAULT.foregroundColor,
                CaptionStyleCompat.DEFAULT.backgroundColor,
                CaptionStyleCompat.DEFAULT.windowColor,
                CaptionStyleCompat.DEFAULT.edgeType,
                CaptionStyleCompat.DEFAULT.edgeColor,
                ResourcesCompat.getFont(context, R.font.benton_gothic_regular));

        subtitleView.setStyle(style);
        subtitleView.setVisibility(View.GONE);
    }

    /**
     * Checking visibility first means the fade runs only on a real change. A spinner set to
     * INVISIBLE falls into neither branch and stays as it is.
     */
    private void showProgress(boolean show) {
        if (show) {
            if (progress.getVisibility() == View.GONE) {
                progress.startAnimation(animationFadeIn);
                progress.setVisibility(View.VISIBLE);
            }
        } else {
            if (progress.getVisibility() == View.VISIBLE) {
                progress.startAnimation(animationFadeOut);
                progress.setVisibility(View.GONE);
            }
        }
    }

    private void updateVolume(float volume) {
        // Only a volume of exactly 0 shows the mute icon; any other level shows the unmute icon.
        mute.setImageResource(volume == 0 ? R.drawable.ic_mute : R.drawable.ic_unmute);
    }

    /**
     * Replaces the skip listener on each call. Tapping skip marks the ad as skipped, then seeks to
     * its end so playback resumes after the ad.
     */
    @Override
    public void canSkipAd(ExoPlayerSession session, AdPeriod ad) {
        Logger.i("Ad can be skipped now.");

        // Show "Skip" button.
        if (skip.getVisibility() != View.VISIBLE) {
            skip.startAnimation(animationFadeIn);
            skip.setVisibility(View.VISIBLE);
        }

        skip.setOnClickListener(v -> {
            ad.setWasSkipped();
            session.setPosition(ad.getEnd());
        });
    }

    /**
     * Removing the visit listener stops a later tap from opening this ad's link or seeking past
     * it.
     */
    @Override
    public void onAdFinished(ExoPlayerSession session, AdPeriod ad) {
        Logger.i("Exiting ad mode..");

        // Hide the ad overlay.
        if (adView.getVisibility() == View.VISIBLE) {
            adView.startAnimation(animationFadeOut);
            adView.setVisibility(View.GONE);
        }

        if (skip.getVisibility() == View.VISIBLE) {
            skip.startAnimation(animationFadeOut);
            skip.setVisibility(View.GONE);
        }

        setControlsEnabled(showControls);
        visitAdvertiser.setOnClickListener(null);
    }

    @Override
    public void onAdMapIsAvailable(AdMap adMap) {
        if (adMap == null) return;

        final List<AdPeriod> ads = adMap.getAds();
        if (ads != null && ads.size() > 0) {
            final long[] adCuePoints = new long[ads.size()];
            final long[] adGroupTimesMs = new long[ads.size()];
            final boolean[] hasPlayedAdGroups = new boolean[ads.size()];

            int index = 0;
            for (AdPeriod ad : ads) {
                adCuePoints[index] = ad.getStart();
                hasPlayedAdGroups[index] = ad.isSeen();
                adGroupTimesMs[index] = ad.getEnd() - ad.getStart();
                index++;
            }

            playerView.setExtraAdGroupMarkers(adCuePoints, hasPlayedAdGroups);

            // Pass the ad lengths on to the time bar.
            timeBar.setAdDuration(adGroupTimesMs);
        }
    }

    /**
     * The remaining seconds come from integer division and are truncated: duration 15000 and
     * position 3400 give 11600 / 1000 = 11, shown as "Ad | 0:11".
     */
    @Override
    public void onAdProgress(AdPeriod ad, long position, long duration) {
        // Update ad progress bar and remaining time label.
        adTimeBar.setDuration(duration);
        adTimeBar.setPosition(position);

        final long dt = (duration - position) / 1000;
        label.setText(String.format(Locale.US, "Ad | 0:%02d", dt));
    }

    @Override
    public void onAdStarting(ExoPlayerSession session, AdPeriod ad) {
        Logger.i("Entering ad mode..");

        // Show the ad overlay.
        if (adView.getVisibility() != View.VISIBLE) {
            adView.startAnimation(animationFadeIn);
            adView.setVisibility(View.VISIBLE);
        }

        if (skip.getVisibility() == View.VISIBLE) {
            skip.startAnimation(animationFadeOut);
            skip.setVisibility(View.GONE);
        }

        setControlsEnabled(false);
        visitAdvertiser.setOnClickListener(new OnAdClickListener(ad) {
            @Override
            public void onClick(AdPeriod ad) {
                if (navigation != null) {
                    navigation.openUrl(parent, ad.getUrl());
                }

                ad.setWasComplete();
                session.setPosition(ad.getEnd());
            }
        });
    }

    @Override
    public void onManifestAvailable(HlsManifest manifest) {
        // INVISIBLE rather than GONE keeps the caption button's space in the layout when there are
        // no subtitles.
        final boolean hasSubtitles = manifest != null && manifest.multivariantPlaylist.subtitles.size() > 0;
        subtitles.setVisibility(!hasSubtitles ? View.INVISIBLE : View.VISIBLE);
    }

    @Override
    public void onPlayerStateChanged(int playbackState) {
        // Buffering shows the spinner and the idle, ready and ended states hide it; any other
        // value leaves it as it is.
        switch (playbackState) {
            case Player.STATE_BUFFERING:
                showProgress(true);
                break;
            case Player.STATE_IDLE:
            case Player.STATE_READY:
            case Player.STATE_ENDED:
                showProgress(false);
                break;
        }
    }

    @Override
    public void onSessionPrepared(Context context, ExoPlayerSession session) {
        if (autoPlay) {
            Logger.i("Auto play video.");
            session.start(context);
        }

        Glide.with(context)
                .load(session.getPosterUrl())
                .thumbnail(0.1f)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(previewImage);

        title.setText(session.getTitle());
        previewImage.setOnClickListener((v) -> session.start(context));
        subtitles.setOnClickListener((v) -> buildSubtitlesMenu(context, session));
    }

    @Override
    public void onSubtitlesLanguageChanged(ExoPlayerSession session) {
        SubtitleView sub = playerView.getSubtitleView();
        if (sub != null) {
            // The caption view is visible only while the session has a language; clearing it
            // through the dialog's first entry hides the view.
            sub.setVisibility(session.getLanguage() == null ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public void onVideoStarted(ExoPlayerSession session) {
        // Attach player to view once prepared.
        session.attach(playerView);
        playerView.setControllerAutoShow(false);
        playerView.hideController();

        setControlsEnabled(showControls);

        // Hide placeholder.
        preview.startAnimation(animationFadeOut);
        preview.setVisibility(View.GONE);
    }

    @Override
    public void onVideoStopped(ExoPlayerSession session) {
        if (onVideoComplete != null) {
            onVideoComplete.run();
        } else {
            playerView.startAnimation(animationFadeOut);
            playerView.setVisibility(View.GONE);
            playerView.setPlayer(null);

            preview.startAnimation(animationFadeIn);
            preview.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onVideoStreamingStarted(ExoPlayerSession session) {
        final ExoPlayerWrapper wrapper = session.getPlayer();
        final View surface = playerView.getVideoSurfaceView();

        if (surface != null) {
            surface.setOnTouchListener(new OnSwipeTouchListener(surface.getContext()) {

                @Override
                public void onClick() {
                    super.onClick();
                    playerView.showController();
                }

                @Override
                public void onSwipeBottom() {
                    super.onSwipeBottom();
                    if (wrapper.isPlaying()) {
                        wrapper.pause();
                    } else {
                        wrapper.play();
                    }
                }

                @Override
                public void onSwipeLeft() {
                    super.onSwipeLeft();
                    wrapper.setPosition(wrapper.getPosition() + FORWARD_REWIND_LENGTH);
                }

                @Override
                public void onSwipeRight() {
                    super.onSwipeRight();
                    wrapper.setPosition(wrapper.getPosition() - FORWARD_REWIND_LENGTH);
                }
            });
        }

        // The fade-in runs only if the view is hidden, for example after onVideoStopped hid it.
        if (playerView.getVisibility() != View.VISIBLE) {
            playerView.startAnimation(animationFadeIn);
            playerView.setVisibility(View.VISIBLE);
        }

        // A muted configuration is applied to the player. Otherwise the icon is set from the
        // player's current volume so that it matches the real state.
        if (isMuted) {
            wrapper.mute(isMuted);
        } else {
            updateVolume(wrapper.getPlayer().getVolume());
        }

        // With loop on, the current item repeats; otherwise playback stops at its end.
        wrapper.getPlayer().setRepeatMode(loop
                ? Player.REPEAT_MODE_ONE
                : Player.REPEAT_MODE_OFF);

        // Listener for volume button.
        mute.setOnClickListener((v -> wrapper.mute(!wrapper.isMuted())));
    }

    @Override
    public void onVolumeChanged(float volume) {
        updateVolume(volume);
    }

    /**
     * Sets the fullscreen button's icon and action, and stores the completion callback that
     * onVideoStopped runs instead of its default reset.
     */
    public ExoPlayerController setFullscreenHandler(int icon, Runnable onFullscreen, Runnable onVideoComplete) {
        fullscreen.setImageResource(icon);
        fullscreen.setOnClickListener((v) -> onFullscreen.run());
        this.onVideoComplete = onVideoComplete;
        return this;
    }
}
