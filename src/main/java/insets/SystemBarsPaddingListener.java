package insets;

import android.app.Activity;
import android.view.View;

import androidx.core.graphics.Insets;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

/**
 * Window-insets listener of EdgeToEdgeUtil: pads the activity's content by the system bars, so
 * drawing edge to edge hides nothing under them.
 */
public final class SystemBarsPaddingListener implements OnApplyWindowInsetsListener {
    public final Activity activity;

    public SystemBarsPaddingListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat insets) {
        // systemBars() covers the status bar, the navigation bar and the caption bar together.
        Insets bars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
        // All four sides are replaced, so any padding the view had from its layout is lost.
        view.setPadding(bars.left, bars.top, bars.right, bars.bottom);
        return insets;
    }
}
