/*
 * Non-cancelable dialog fragment that asks the user either to rate the app or to download an
 * update, chosen by a screen type in its arguments. onCreateView reads that type and fills the
 * message and button texts. For the rating variant it can also wire a checkbox that stores, in a
 * named preference file, whether to ask again. The confirm button opens the app's store page
 * through a market URI and the other button only closes the dialog; both end by dismissing it.
 */
package com.selrator.dialogs;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.dorbeza.R;

import java.io.UnsupportedEncodingException;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.net.URLEncoder;

public class AppDialog extends DialogFragment {
    /**
     * Argument key for the preference file name; when absent, the rating variant hides its
     * checkbox.
     */
    private static final String PARAM_PREF_FILE_NAME = "param_pref_file_name";
    private static final String PARAM_SCREEN_TYPE = "param_screenType";
    /**
     * Read from the arguments in onCreateView and checked again when the store button is clicked.
     */
    public int screenType;

    /**
     * Source-only marker for screen type values; it declares no members.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ScreenType {
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Back presses and outside touches cannot close the dialog, so the buttons are the only
        // way out.
        setCancelable(false);
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Window features must be requested before content is set, which is why this happens as
        // the dialog is created rather than after its view exists.
        dialog.getWindow().requestFeature(1);
        return dialog;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_update_app_dialog, container, false);
        TextView closeIt = (TextView) root.findViewById(R.id.not_now_button);
        TextView updateNow = (TextView) root.findViewById(R.id.yes_button);
        TextView message = (TextView) root.findViewById(R.id.message);
        CheckBox doNotAsk = (CheckBox) root.findViewById(R.id.dont_ask_again_checkbox);
        // Arguments must be set before showing; a missing screen type reads as 0 and gives the
        // rating variant.
        Bundle arguments = getArguments();
        int typeOfScreen = arguments.getInt(PARAM_SCREEN_TYPE);
        this.screenType = typeOfScreen;
        // Type 1 shows the update texts and hides the checkbox; types other than 0 and 1 leave the
        // inflated layout texts unchanged.
        if (typeOfScreen != 0) {
            if (typeOfScreen == 1) {
                doNotAsk.setVisibility(View.GONE);
                message.setText(getString(R.string.update_app_dialog_message_text));
                closeIt.setText(getString(R.string.update_app_dialog_not_now));
                updateNow.setText(getString(R.string.update_app_dialog_download));
            }
        } else {
            final String prefFileName = arguments.getString(PARAM_PREF_FILE_NAME);
            if (prefFileName != null) {
                doNotAsk.setVisibility(View.VISIBLE);
                doNotAsk.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                        // The flag stores the inverse of the box: ticking the do-not-ask box
                        // writes false, unticking it writes true.
                        AppDialog.this.getActivity().getSharedPreferences(prefFileName, Context.MODE_PRIVATE).edit().putBoolean(AppDialogPrefs.ENABLE_REVIEW_APP, !isChecked).apply();
                    }
                });
            } else {
                doNotAsk.setVisibility(View.GONE);
            }
            message.setText(getString(R.string.rate_app_msg));
            closeIt.setText(getString(R.string.rate_app_no_thanks));
            updateNow.setText(getString(R.string.rate_app_rateit));
        }
        updateNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Uri uri;
                Uri emptyUri = Uri.EMPTY;
                try {
                    uri = Uri.parse("market://details?id=" + URLEncoder.encode(AppDialog.this.getActivity().getPackageName(), "UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    Log.w("AppDialog", Log.getStackTraceString(e));
                    uri = emptyUri;
                }
                // An encoding failure leaves the empty URI, in which case no activity is started
                // but the dialog still closes.
                if (!uri.equals(emptyUri)) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    if (AppDialog.this.screenType == 1) {
                        // For the update variant the store opens as the root of a new, cleared
                        // task rather than inside the current one.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    }
                    try {
                        AppDialog.this.startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        Log.w("AppDialog", Log.getStackTraceString(e));
                    }
                }
                AppDialog.this.dismiss();
            }
        });
        closeIt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppDialog.this.dismiss();
            }
        });
        return root;
    }
}
