/*
 * Callbacks that let ad code swap in a fallback image and remove the loading spinner.
 */
package com.evrerel.adsinf;

import android.view.View;
import android.widget.ImageView;

public interface AdUiEventsListener {

        void showFallbackImage(View adContainer, ImageView fallbackImage);

        void hideLoadingSpinner(View passedView);
    }
