/*
 * Puts a drop-down arrow back at the end of a text view when a popup menu closes, loading the
 * drawable through the downloads fragment's context.
 */
package app.sollario;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.dorbeza.R;
import com.sollario.psreadersdkcontainer.ui.fragment.library.SollaRioDownloadsFragment;

public final class ArrowDropdownDismissListener implements PopupMenu.OnDismissListener {
    public final SollaRioDownloadsFragment downloadsFragment;
    public final TextView arrowView;

    public ArrowDropdownDismissListener(SollaRioDownloadsFragment downloadsFragment, TextView arrowView) {
        this.downloadsFragment = downloadsFragment;
        this.arrowView = arrowView;

    }

    @Override
    public final void onDismiss(PopupMenu it) {
        Context context = this.downloadsFragment.getContext();
        // A fragment that is no longer attached returns a null context, so the arrow is left as it
        // was.
        if (context == null) {
            return;
        }
        Drawable drawable = context.getDrawable(R.drawable.baseline_arrow_drop_down_24);
        // Relative placement puts the arrow on the trailing side, which is the right side in
        // left-to-right layouts and the left side in right-to-left layouts.
        this.arrowView.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, drawable, null);
    }

}
