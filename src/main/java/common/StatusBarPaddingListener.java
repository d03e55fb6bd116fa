package common;

import android.view.View;

import androidx.core.graphics.Insets;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

/**
 * Window-insets listener of com.utils.Utils.applyViewDelegate: keeps the view clear of the status
 * bar by padding its top with the status bar's height.
 */
public final class StatusBarPaddingListener implements OnApplyWindowInsetsListener {

    @Override
    public WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat insets) {
        Insets bars = insets.getInsets(WindowInsetsCompat.Type.statusBars());
        // Only the top padding changes; the view's own left, right and bottom padding stay.
        view.setPadding(view.getPaddingLeft(), bars.top, view.getPaddingRight(), view.getPaddingBottom());
        // The insets are returned as received, not consumed.
        return insets;
    }
}
