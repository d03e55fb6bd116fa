/*
 * Shows one video chosen by the launching intent's mode and URL, or the error view when the URL is
 * empty. For MODE_Y the YouTube id is parsed from the URL into a YouTubePlayerFragment. For
 * MODE_WAPO the URL goes straight into a WpVideoFragment. For MODE_VIMEO a VimeoRequest fetches
 * config JSON on the app's request queue, VimeoHandler picks a playback URL, and a WpVideoFragment
 * plays it. Every failed path ends in openInBrowser, which hands the URL to the app navigation and
 * finishes this activity.
 */
package com.selrator.video;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import android.util.Log;
import androidx.fragment.app.FragmentTransaction;

import com.dorbeza.R;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerFragment;
import com.selrator.IMainApp;
import com.selrator.MainAppController;
import com.selrator.articles.ArticlesActivity;
import com.evrerel.flagship.json.VimeoMeta;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.net.URL;

/**
 * A Common activity for all videos types.
 */
public class CommonVideoActivity extends AppCompatActivity {

    /**
     * Values stored under EXTRA_MODE that pick the branch in onCreate; an intent without the extra
     * falls back to MODE_X.
     */
    public static final int MODE_X = 0;
    public static final int MODE_Y = 1;
    public static final int MODE_WAPO = 2;
    public static final int MODE_VIMEO = 3;
    private static final String EXTRA_MODE = "EXTRA_MODE";
    /**
     * onCreate and the Vimeo listener switch these three views between the loading, failure and
     * playing states.
     */
    public View progressView;
    public View errorView;
    public View contentView;
    /**
     * Kept only so onDestroy can cancel it; stays null in every mode except Vimeo, and also when a
     * Vimeo fragment already existed.
     */
    private VimeoRequest vimeoRequest;

    /**
     * Facade pattern for creating {@link CommonVideoActivity}.
     */
    public static class IntentBuilder {

        public Intent intent;

        /**
         * Puts the mode and URL under the same keys onCreate reads; in Vimeo mode the URL is used
         * as the format argument of two string resources, not fetched directly.
         */
        public static Intent createIntent(ArticlesActivity activity, int mode, String url) {
            Intent xIntent = new Intent(activity, CommonVideoActivity.class);
            xIntent.putExtra(EXTRA_MODE, mode);
            xIntent.putExtra("EXTRA_URL", url);
            return xIntent;
        }
    }

    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_common);

        progressView = findViewById(R.id.progress_view);
        errorView = findViewById(R.id.error_view);
        contentView = findViewById(R.id.content);

        final int mode = getIntent().getIntExtra(EXTRA_MODE, MODE_X);
        final String url = getIntent().getStringExtra("EXTRA_URL");
        // Null or empty URL shows only the error view and returns before any mode is handled.
        if (TextUtils.isEmpty(url)) {
            errorView.setVisibility(View.VISIBLE);
            progressView.setVisibility(View.GONE);
            contentView.setVisibility(View.GONE);
            return;
        }
        switch (mode) {
            case MODE_X:
                break;
            case MODE_Y:
                handleYouTubeUrl(savedInstanceState, url);
                break;
            case MODE_WAPO:
                // After recreation the fragment manager restores the earlier fragment, and
                // attaching again would replace it and restart from the intent's start position.
                if (savedInstanceState == null) {
                    attachVideoFragment();
                }
                break;
            case MODE_VIMEO:
                // Checks for an existing fragment rather than a saved state, so if the activity is
                // recreated before the response arrives, the request is sent again.
                if (getSupportFragmentManager().findFragmentById(R.id.content) == null) {
                    progressView.setVisibility(View.VISIBLE);
                    errorView.setVisibility(View.GONE);
                    contentView.setVisibility(View.GONE);
                    // The config URL is what gets fetched; the playback page URL is only the
                    // browser fallback.
                    final String vimeoProfile = getString(R.string.vimeo_config_url, url);
                    final String vimeoPlayback = getString(R.string.vimeo_video_url, url);
                    final Response.Listener<VimeoMeta> listener =
                            new Response.Listener<VimeoMeta>() {

                                @Override
                                public void onResponse(final VimeoMeta response) {
                                    final VimeoHandler vimeoHandler = new VimeoHandler();
                                    String playbackUrl = null;
                                    try {
                                        // Any throwable here leaves playbackUrl null, which takes
                                        // the browser branch.
                                        playbackUrl = vimeoHandler.pickPlaybackUrl(response);
                                    } catch (Throwable e) {
                                    }
                                    // Only null falls back; a blank URL returned by
                                    // pickPlaybackUrl is still attached.
                                    if (playbackUrl != null) {
                                        progressView.setVisibility(View.GONE);
                                        errorView.setVisibility(View.GONE);
                                        contentView.setVisibility(View.VISIBLE);
                                        attachVideoFragment(playbackUrl);
                                    } else {
                                        openInBrowser(vimeoPlayback);
                                    }
                                }
                            };
                    final Response.ErrorListener errorListener =
                            new Response.ErrorListener() {

                                @Override
                                public void onErrorResponse(final VolleyError error) {
                                    // Network and parse failures alike leave the activity through
                                    // openInBrowser.
                                    openInBrowser(vimeoPlayback);
                                }
                            };
                    final VimeoRequest request = new VimeoRequest(vimeoProfile, listener, errorListener);
                    vimeoRequest = request;
                    final MainAppController mainAppController =
                            ((IMainApp) getApplication()).getMainAppController();
                    // The listener and error listener refer to this activity's views, so the
                    // request is cancelled when the activity is destroyed.
                    mainAppController.getRequestQueue().add(request);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        if (vimeoRequest != null) {
            vimeoRequest.cancel();
        }
        super.onDestroy();
    }

    /**
     * Finishing after navigating keeps this activity from staying on screen with only a progress
     * or error view.
     */
    public final void openInBrowser(final String url) {
        final MainAppController mainAppController =
                ((IMainApp) getApplication()).getMainAppController();
        mainAppController.getNavigation().openUrl(this, url);
        mainAppController.getTracker();
        finish();
    }

    private void attachVideoFragment(final String url) {
        // Intents from createIntent carry none of these extras, giving a null title and subtitles
        // and a start position of 0.
        final String subtitleUrl = getIntent().getStringExtra("EXTRA_SUBTITLES_URL");
        final String title = getIntent().getStringExtra("EXTRA_TITLE");
        final int videoStartPosition = getIntent().getIntExtra("EXTRA_START_POSITION", 0);
        final WpVideoFragment videoFragment = WpVideoFragment.newInstance(videoStartPosition, url, title, subtitleUrl);
        final FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        // replace removes whatever fragment currently sits in the content container.
        fragmentTransaction.replace(R.id.content, videoFragment, null);
        fragmentTransaction.commit();
    }

    private void attachVideoFragment() {
        final String url = getIntent().getStringExtra("EXTRA_URL");
        attachVideoFragment(url);
    }

    private void handleYouTubeUrl(final Bundle bundle, final String url) {
        // Extract the video ids from various forms
        String id = null;
        try {
            final String query = new URL(url).getQuery();
            if (query != null) {
                final String[] param = query.split("&");
                for (String row : param) {
                    final String[] param1 = row.split("="); // take care of videos where id is not the first param
                    // If several "v" parameters appear, the last one wins; a bare "v" without "="
                    // throws, which the catch logs.
                    if (param1[0].equals("v")) {
                        id = param1[1];
                    }
                }
            } else if (url.contains("embed")) {
                id = url.substring(url.lastIndexOf("/") + 1);
            }
        } catch (Exception e) {
            // A malformed URL lands here with id still null, so the user is sent to the browser.
            Log.e("YouTubeListener", "bad url: " + url);
        }
        if (id != null) {
            YouTubePlayerFragment playerFragment;
            // YouTubePlayerFragment is a framework fragment, so the framework getFragmentManager
            // is used; on recreation the restored fragment is looked up and initialized again.
            if (bundle == null) {
                playerFragment = new YouTubePlayerFragment();
                getFragmentManager().beginTransaction().replace(R.id.content, playerFragment).commit();
            } else {
                playerFragment = (YouTubePlayerFragment) getFragmentManager().findFragmentById(R.id.content);
            }
            final YouTubeController youTubeController = new YouTubeController(id) {

                @Override
                public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult result) {
                    // A player that cannot start sends the original URL to the browser.
                    openInBrowser(url);
                }
            };
            if (TextUtils.isEmpty("YOUR_YOUTUBE_DEVELOPER_KEY")) {
                throw new IllegalArgumentException("Developer key cannot be null or empty");
            }
            playerFragment.initialize("YOUR_YOUTUBE_DEVELOPER_KEY", youTubeController);
        } else {
            openInBrowser(url);
        }
    }
}
