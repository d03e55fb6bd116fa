/*
 * Shows the regular what's-new dialog from a fixed layout. The continue button marks the dialog as
 * shown, opens the configured feature URL in the in-app article viewer and dismisses. The cancel
 * button, the close button and back all go to the callbacks' onCancel. With no callbacks set,
 * nothing happens.
 */
package com.dorbeza.whatsnew;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.DialogFragment;

import com.dorbeza.R;
import com.config.AppConfig;
import com.dorbeza.activities.LatArticlesActivity;
import com.dorbeza.activities.LatGalleryActivity;
import com.dorbeza.activities.MainActivity;
import com.selrator.IMainApp;
import com.selrator.articles.ArticlesActivity;

import java.util.ArrayList;
import java.util.Date;

public class WhatsNewFragment extends DialogFragment {

    /**
     * Assigned by WhatsNewHelper after construction and lost when the system recreates the
     * fragment, after which clicks and back do nothing.
     */
    public WhatsNewFragment.WhatsNewDialogCallbacks callbacks;
    public Button continueButton;
    public Button cancelButton;

    public WhatsNewFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Style 2 is DialogFragment.STYLE_NO_FRAME.
        setStyle(2, R.style.WhatsNewDialog);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Back calls onCancel instead of the default cancel, so the dialog closes on back only if
        // callbacks are set.
        return new Dialog(getActivity(), getTheme()) {
            @Override
            public void onBackPressed() {
                WhatsNewFragment.WhatsNewDialogCallbacks callbacks = WhatsNewFragment.this.callbacks;
                if(callbacks != null) {
                    callbacks.onCancel();
                }

            }
        };
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_whatsnew_dialog, container, false);
        this.getDialog().setCancelable(true);
        // A transparent window background lets the layout's own shape show.
        this.getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));

        ( getDialog().getWindow()).setWindowAnimations(R.style.WhatsNewAnimation);

        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.continueButton = view.findViewById(R.id.continueButton);
        this.cancelButton = view.findViewById(R.id.cancelButton);
        View closeButton = view.findViewById(R.id.whats_new_close);
        this.continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WhatsNewFragment.WhatsNewDialogCallbacks callbacks = WhatsNewFragment.this.callbacks;
                if(callbacks != null) {
                    // Assumes the callbacks are a WhatsNewCancelCallbacks; otherwise the cast throws.
                    WhatsNewHelper helper = ((WhatsNewCancelCallbacks) callbacks).helper;
                    SharedPreferences prefs = helper.prefs;
                    // Writes the same three keys as WhatsNewCancelCallbacks.onCancel, so
                    // continuing and cancelling leave the same stored state.
                    prefs.edit().putBoolean("key_whats_new_shown", true).apply();
                    SharedPreferences.Editor editor = prefs.edit();
                    MainActivity activity = helper.activity;
                    // The key carries the resource version, e.g. version 3 gives
                    // "key_whats_new_shown_version3".
                    editor.putBoolean("key_whats_new_shown_version" + activity.getResources().getInteger(R.integer.whats_new_version), true).apply();
                    prefs.edit().putLong("key_whats_new_shown_date", new Date().getTime()).apply();
                    ArrayList<String> urls = new ArrayList<>(1);
                    // The feature URL serves as both the start URL and the only entry in the
                    // viewer's list.
                    urls.add(((AppConfig) ((IMainApp) activity.getApplicationContext()).getConfigManager().getAppConfig()).getWhatsNewFeatureUrl());
                    String url = ((AppConfig) ((IMainApp) activity.getApplicationContext()).getConfigManager().getAppConfig()).getWhatsNewFeatureUrl();
                    String title = activity.getResources().getString(R.string.whats_new);
                    activity.startActivity(ArticlesActivity.Companion.createIntent(activity, LatArticlesActivity.class,
                            LatGalleryActivity.class, url, urls, title, null, Boolean.FALSE));
                    // Dismisses only after the article viewer has been started.
                    helper.dismissDialogs();
                }

            }
        });
        // Flag 8 is Paint.UNDERLINE_TEXT_FLAG. OR-ing it keeps the existing paint flags and
        // underlines the cancel text.
        this.cancelButton.setPaintFlags(this.cancelButton.getPaintFlags() | 8);
        // The cancel and close buttons both run the same onCancel path.
        this.cancelButton.setOnClickListener(new CancelListener());
        closeButton.setOnClickListener(new CancelListener());
    }

    /**
     * Reads callbacks when clicked, so a value assigned after the view exists is still used.
     */
    public class CancelListener implements View.OnClickListener {
        public CancelListener() {
        }

        @Override
        public void onClick(View view) {
            if(WhatsNewFragment.this.callbacks != null) {
                WhatsNewFragment.this.callbacks.onCancel();
            }

        }
    }

    public interface WhatsNewDialogCallbacks {
        void onCancel();

    }
}
