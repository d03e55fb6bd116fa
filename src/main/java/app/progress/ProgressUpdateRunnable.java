/*
 * Applies a progress update to a progress bar when run, for one of two owners picked by mode: a
 * toolbar editions fragment (mode 0) or an edition reader activity (mode 1). Each constructor
 * fixes the mode to match the type of its target, and run casts target back to that type. Both
 * branches set the bar's max and progress, show the bar unless the owner's loading screen is up,
 * and colour it from the brand colour in the SDK's theme config.
 */
package app.progress;

import android.graphics.PorterDuff;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ProgressBar;

import com.sollario.configlib.model.App;
import com.sollario.configlib.model.ConfigModel;
import com.sollario.configlib.model.Theme;
import com.sollario.reader_sdk.ReaderManager;
import com.sollario.reader_sdk.ReaderManagerInstance;
import com.sollario.reader_sdk.component.object.content.ContentException;
import com.sollario.timessdk.SdkManagerInstance;
import com.sollario.timessdk.sdk.SdkManager;
import com.sollario.timessdk.sdk.manager.DispatchRunnable;
import com.sollario.timessdk.ui.activity.PublishedEditionReaderActivity;
import com.sollario.timessdk.ui.fragment.withtoolbar.PublishedEditionsWithToolbarFragment;
import com.sollario.timessdk.ui.widget.TemplateNavigationBar;
import com.sollario.utilities.ColourUtils;

public final class ProgressUpdateRunnable implements Runnable {
    public final ProgressBar progressBar;
    public final int count;
    public final int total;
    public final TemplateNavigationBar navBar;
    /**
     * Holds either the fragment or the activity. Its real type must match mode, or the cast in run
     * throws ClassCastException.
     */
    public final Object target;
    public final int mode;

    @Override
    public final void run() {
        ProgressBar progressBar = this.progressBar;
        TemplateNavigationBar navBar = this.navBar;
        switch (this.mode) {
            case 0:
                {
                    PublishedEditionsWithToolbarFragment fragment = (PublishedEditionsWithToolbarFragment) this.target;
                    try {
                        // In this branch the maximum is count and the progress is total, the
                        // reverse of the activity branch. For example, count 10 and total 4 put
                        // the bar at 4 of 10.
                        progressBar.setMax(this.count);
                        progressBar.setProgress(this.total);
                        // Visibility 0 is View.VISIBLE. The bar is shown only while the fragment's
                        // loading screen is hidden and the navigation is up, either because the
                        // items container is visible or because the fragment's navigationShown
                        // flag is set.
                        if (!fragment.loadingScreenVisible
                                && (navBar.getItemsContainer().getVisibility() == 0 || fragment.navigationShown)
                                && progressBar.getVisibility() != 0) {
                            progressBar.setVisibility(0);
                        }
                        // Any null link from the SDK manager down to the brand colour leaves the
                        // bar's current colour unchanged.
                        SdkManager sdkManager = SdkManagerInstance.sdkManager;
                        if (sdkManager != null) {
                            ConfigModel configModel = sdkManager.configModel;
                            if (configModel != null) {
                                App app = configModel.app;
                                if (app != null) {
                                    Theme theme = app.theme;
                                    if (theme != null) {
                                        String brandColor = theme.brandColor;
                                        if (brandColor != null && !TextUtils.isEmpty(brandColor)) {
                                            int color = ColourUtils.parseColour(brandColor);
                                            // A colour that parses to 0 is not applied, so the
                                            // drawable keeps its existing filter.
                                            if (color != 0) {
                                                // SRC_ATOP paints the colour only over the
                                                // drawable's opaque pixels, so the bar keeps its
                                                // shape.
                                                progressBar.getProgressDrawable().setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    } catch (Throwable e) {
                        // A failure inside the try, such as a null items container, is reported as
                        // a ContentException tagged with the fragment's simple class name instead
                        // of escaping the runnable.
                        ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION,
                                fragment.getClass().getSimpleName(), e));
                    }
                    return;
                }
            default:
                {
                    PublishedEditionReaderActivity activity = (PublishedEditionReaderActivity) this.target;
                    int defaultState = PublishedEditionReaderActivity.DEFAULT_STATE;
                    // For example, count 3, total 10, a hidden loading screen and a visible navbar
                    // log "Progress update: 3/10 (loadingScreen=false, navbarVisible=0)".
                    Log.d("PublishedEditionReader", "Progress update: " + this.count + '/' + this.total
                            + " (loadingScreen=" + activity.loadingScreenVisible + ", navbarVisible="
                            + navBar.getVisibility() + ")");
                    // Here the maximum is total and the progress is count, so count 3 of total 10
                    // fills 30 percent of the bar.
                    progressBar.setMax(this.total);
                    progressBar.setProgress(this.count);
                    if (!activity.loadingScreenVisible) {
                        // The tint is applied only on the update that makes the bar visible, not
                        // on every update.
                        if (progressBar.getVisibility() != 0) {
                            progressBar.setVisibility(0);
                            // Falls back to Integer.MAX_VALUE when no brand colour is configured
                            int tint = Integer.MAX_VALUE;
                            SdkManager sdkManager = SdkManagerInstance.sdkManager;
                            if (sdkManager != null) {
                                ConfigModel configModel = sdkManager.configModel;
                                if (configModel != null) {
                                    App app = configModel.app;
                                    if (app != null) {
                                        Theme theme = app.theme;
                                        if (theme != null) {
                                            String brandColor = theme.brandColor;
                                            if (brandColor != null) {
                                                Integer parsed;
                                                // An empty brand colour leaves parsed null and the
                                                // fallback tint in place. A non-empty one replaces
                                                // the fallback unless parseColour yields null.
                                                if (brandColor.length() > 0) {
                                                    parsed = ColourUtils.parseColour(brandColor);
                                                } else {
                                                    parsed = null;
                                                }
                                                if (parsed != null) {
                                                    tint = parsed;
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                            // The styling manager gets the bar under the "progress_bar" key, with
                            // either the resolved tint or the fallback.
                            ReaderManagerInstance.getInstance().getStylingManager()
                                    .applyImageTint(progressBar, "progress_bar", tint);
                        }
                        // Posted on every update while the loading screen is hidden, whether or
                        // not the bar just became visible. It runs from the navigation bar's
                        // message queue after this runnable returns.
                        navBar.post(new DispatchRunnable(8, navBar, progressBar));
                    }
                    return;
                }
        }
    }

    /**
     * Activity overload: sets mode 1, so run takes the default branch.
     */
    public ProgressUpdateRunnable(int count, int total, PublishedEditionReaderActivity target, TemplateNavigationBar navBar, ProgressBar progressBar) {
        this.mode = 1;
        this.count = count;
        this.total = total;
        this.target = target;
        this.navBar = navBar;
        this.progressBar = progressBar;
    }

    /**
     * Fragment overload: sets mode 0, so run takes the first branch.
     */
    public ProgressUpdateRunnable(ProgressBar progressBar, int count, int total, PublishedEditionsWithToolbarFragment target, TemplateNavigationBar navBar) {
        this.mode = 0;
        this.progressBar = progressBar;
        this.count = count;
        this.total = total;
        this.target = target;
        this.navBar = navBar;
    }
}
