package com.dorbeza.paywall.ui;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.dorbeza.R;

class LoadingProgressChromeClient extends WebChromeClient {
    public LoadingProgressChromeClient(SocialWebLoginActivity activity) {
        this.activity = activity;
    }
    public final SocialWebLoginActivity activity;

    @Override
    public void onProgressChanged(WebView view, int progress) {

        activity.progressBar.setProgress(progress);

        // WebView reports progress from 0 to 100. Only 100 hides the bar and its container.
        if (progress == 100) {
            // Create a new anim object, and make the progress bar fade out.
            Animation a = new AlphaAnimation(1.00f, 0.00f); // Fade out

            a.setDuration(750);

            // Start the fade now.
            activity.progressBar.startAnimation(a);

            // Ensures the progressbar is invisible after the fade animation.
            activity.progressBar.setVisibility(View.GONE);

            activity.findViewById(R.id.hybrid_progress_container).setVisibility(View.GONE);

        } else {
            // Any later progress below 100 shows the bar again, but the container stays gone.
            activity.progressBar.setVisibility(View.VISIBLE);
        }
    }
}
