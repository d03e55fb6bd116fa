/*
 * Hides a progress bar from a Runnable, so the hiding can be posted to the UI thread. The mode 0
 * branch and the branch for every other mode both set the bar to GONE, and only when it is not
 * GONE already, so running it more than once does no harm.
 */
package app.progress;

import android.view.View;
import android.widget.ProgressBar;

import com.sollario.timessdk.ui.activity.PublishedEditionReaderActivity;

public final class HideProgressRunnable implements Runnable {
    public final int mode;
    public final ProgressBar progressBar;

    @Override // java.lang.Runnable
    public final void run() {
        int mode = this.mode;
        // Held as a View because only visibility calls are made on it.
        View progressBar = this.progressBar;
        switch (mode) {
            case 0:
                // The check skips setting a visibility the bar already has.
                if (progressBar.getVisibility() != View.GONE) {
                    progressBar.setVisibility(View.GONE);
                }
                return;
            default:
                {
                    int defaultState = PublishedEditionReaderActivity.DEFAULT_STATE;
                    if (progressBar.getVisibility() != View.GONE) {
                        progressBar.setVisibility(View.GONE);
                    }
                    return;
                }
        }
    }

    public HideProgressRunnable(ProgressBar progressBar, int mode) {
        this.mode = mode;
        this.progressBar = progressBar;
    }
}
