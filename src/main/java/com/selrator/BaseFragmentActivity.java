package com.selrator;

import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.dorbeza.R;
import com.evrerel.plugins.CompositeActivity;

/**
 * Base of the screens that show one fragment at a time in their fragment container: the toolbar,
 * opening a fragment (optionally onto the back stack) and a confirmation dialog.
 */
public abstract class BaseFragmentActivity extends CompositeActivity {

    /** The id of the view the fragments go into. */
    public abstract int getFragmentContainerViewId();

    /** The toolbar of the layout as the action bar, with the given title. */
    public void initToolbar(String title) {
        Toolbar toolbar = findViewById(R.id.toolbar);
        // A layout without a toolbar falls back to the window title.
        if (toolbar == null) {
            setTitle(title);
            return;
        }
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            // The action bar's own title is off; the title goes into toolbar_title when the layout
            // has one.
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }
        TextView titleView = toolbar.findViewById(R.id.toolbar_title);
        if (titleView != null) {
            titleView.setText(title);
        } else {
            toolbar.setTitle(title);
        }
    }

    /** Replaces the fragment in the container; addToBackStack lets Back return to the previous one. */
    public void openFragment(Fragment fragment, boolean addToBackStack) {
        androidx.fragment.app.FragmentTransaction transaction = getSupportFragmentManager().beginTransaction()
                .replace(getFragmentContainerViewId(), fragment);
        if (addToBackStack) {
            // null names no back stack entry; Back still pops this transaction.
            transaction.addToBackStack(null);
        }
        // commit runs later, so getCurrentSupportFragment may not see the new fragment at once;
        // committing after the state is saved throws.
        transaction.commit();
    }

    /** The fragment now in the container, or null. */
    public Fragment getCurrentSupportFragment() {
        return getSupportFragmentManager().findFragmentById(getFragmentContainerViewId());
    }

    /** A dialog with a title, message and one or two buttons; a null label leaves its button out. */
    public void openConfirmationDialogFragment(String title, String message, String positive, String negative) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this).setTitle(title).setMessage(message);
        if (positive != null) {
            // A null listener means the button only dismisses the dialog.
            builder.setPositiveButton(positive, null);
        }
        if (negative != null) {
            builder.setNegativeButton(negative, null);
        }
        builder.show();
    }
}
