/*
 * Error card variant for popups. It inflates the popup error layout into the parent given to the
 * base card and fills the title and refresh button with translated text when that text is
 * available. It also wires the refresh button to the refresh listener. Configuration changes are
 * ignored, and any Throwable during setup is reported through ReaderManager.
 */
package com.sollario.reader_sdk.component.viewholders;

import android.content.res.Configuration;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.sollario.reader_sdk.R;
import com.sollario.reader_sdk.ReaderManager;
import com.sollario.reader_sdk.component.object.content.ContentException;
import com.sollario.reader_sdk.util.PSLanguageTranslations;
import com.sollario.reader_sdk.util.PSUtils;

//Error card shown inside popups.
public class PopupErrorCardVH extends ErrorCardVH {

    private static final String TAG = PopupErrorCardVH.class.getSimpleName();

    public PopupErrorCardVH(ViewGroup parentView, View.OnClickListener onRefreshClicked, View.OnClickListener onHideClicked) {
        super(parentView, onRefreshClicked, onHideClicked);
    }

    @Override
    public int getErrorCardLayout() {
        return R.layout.popup_errorcard;
    }

    /**
     * Left empty, so a rotation or other configuration change neither rebuilds nor restyles the
     * card.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    }


    @Override
    public void setupErrorCard() {

        try {
            // With attachToRoot set to true, inflate adds the layout to mParentView and returns
            // mParentView itself. So mRootView is the parent, and the lookups below search the
            // whole parent.
            mRootView = (ViewGroup) LayoutInflater.from(mParentView.getContext()).inflate(getErrorCardLayout(), mParentView, true);
            PSLanguageTranslations mTranslations = PSLanguageTranslations.getInstance();

            if (mRootView != null) {

                CardView cv = mRootView.findViewById(R.id.popup_error_cardview);
                ImageView errorIV = (ImageView) mRootView.findViewById(R.id.popup_error_image);
                // mIcon and mTextView are replaced only when the view is found; otherwise they
                // keep their earlier values.
                if (errorIV != null) {
                    mIcon = errorIV;
                }

                TextView errorTV = mRootView.findViewById(R.id.popup_error_title);
                if (errorTV != null) {
                    mTextView = errorTV;
                    // The layout's default text stays unless the translation is a valid string.
                    if (mTranslations != null && PSUtils.isValidString(mTranslations.noInternet)) {
                        errorTV.setText(mTranslations.noInternet);
                    }
                }

                TextView refresh = (TextView) mRootView.findViewById(R.id.popup_error_refreshbtn);
                if (refresh != null) {
                    if (mTranslations != null && PSUtils.isValidString(mTranslations.tryRefresh)) {
                        refresh.setText(mTranslations.tryRefresh);
                    }
                    // Only the refresh button gets a listener in this setup.
                    refresh.setOnClickListener(mOnRefreshClicked);
                }
            }
        } catch (Throwable t) {
            ContentException c = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            c.setInternalException(t);
            ReaderManager.reportError(c);
        }
    }
}
