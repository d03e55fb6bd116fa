// Stand-in for the YouTube Android Player API (not published): there is no YouTube service here, so
// every initialisation reports SERVICE_MISSING and the caller takes its fallback.
package com.google.android.youtube.player;

import android.app.Fragment;

public class YouTubePlayerFragment extends Fragment implements YouTubePlayer.Provider {
    @Override
    public void initialize(String developerKey, YouTubePlayer.OnInitializedListener listener) {
        // This call is synchronous here; the SDK's is not.
        listener.onInitializationFailure(this, YouTubeInitializationResult.SERVICE_MISSING);
    }
}
