/*
 * Builds an error card inside a given parent view. The constructor only stores the parent, the
 * refresh and dismiss listeners, and the two styling fonts. setupErrorCard must be called
 * afterwards to inflate the card, look up its title, description and icon views, apply the
 * translated title and refresh-button texts when they are valid, and wire the refresh listener.
 * The getters return null until setupErrorCard has found these views.
 */
package com.sollario.reader_sdk.component.viewholders;

import android.content.res.Configuration;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.sollario.reader_sdk.R;
import com.sollario.reader_sdk.ReaderManager;
import com.sollario.reader_sdk.ReaderManagerInstance;
import com.sollario.reader_sdk.component.object.content.ContentException;
import com.sollario.reader_sdk.util.PSLanguageTranslations;
import com.sollario.reader_sdk.util.PSUtils;

/**
 * ErrorCard
 *
 * Setup the basic ErrorCard Layout, to provide information on an error
 * As well as allowing to perform a refresh action, to reattempt a load.
 */
public class ErrorCardVH {
    private static final String TAG = ErrorCardVH.class.getSimpleName();

    /*
     * Layouts
     */
    protected ViewGroup mParentView;
    protected ViewGroup mRootView;

    /*
     * Views
     */
    protected TextView mTextView;
    /**
     * Found in setupErrorCard but given no text there; callers fill it through
     * getCardDescriptionView.
     */
    protected TextView mDescription;
    /**
     * Assigned only when the lookup succeeds, so it stays null if the layout has no
     * reader_error_image view.
     */
    protected ImageView mIcon;

    /*
     * Listeners
     */
    protected View.OnClickListener mOnRefreshClicked;
    protected View.OnClickListener mOnDismissClicked;

    /*
     * Fonts
     */
    protected Typeface mPrimaryFont;
    protected Typeface mSecondaryFont;

    public TextView getCardDescriptionView() {
        return this.mDescription;
    }
    public TextView getCardTitleView() { return this.mTextView; }
    public ImageView getIcon() { return this.mIcon; }

    /**
     * setupErrorCard inflates whatever id this returns, so a subclass can override it to supply
     * another layout that uses the same view ids.
     */
    public int getErrorCardLayout() {
        return R.layout.reader_errorcard;
    }

    /**
     * Constructor
     */
    public ErrorCardVH(ViewGroup parentView, View.OnClickListener onRefreshClicked, View.OnClickListener onDismissClicked) {
        try {
            // These are assigned before the font lookups, so a failure in the styling manager
            // still leaves the parent and listeners set.
            mParentView = parentView;
            mOnRefreshClicked = onRefreshClicked;
            mOnDismissClicked = onDismissClicked;

            // Get Fonts
            mPrimaryFont = ReaderManagerInstance.getInstance().getStylingManager().getPrimaryFont();
            mSecondaryFont = ReaderManagerInstance.getInstance().getStylingManager().getSecondaryFont();
        } catch (Throwable t) {
            ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            contentException.setInternalException(t);
            ReaderManager.reportError(contentException);
        }
    }

    /**
     * Setup and configure the Layout, inflate elements and setup listeners
     */
    public void setupErrorCard() {
        try {
            // With attachToRoot true, inflate adds the card to mParentView and returns mParentView
            // itself. mRootView is therefore the parent, and the lookups below search the whole
            // parent. Each call inflates and adds another card, and a null parent makes getContext
            // throw, which is reported.
            mRootView = (ViewGroup) LayoutInflater.from(mParentView.getContext()).inflate(getErrorCardLayout(), mParentView, true);

            // Get Language Translations for this errorcard
            PSLanguageTranslations psLanguageTranslations = PSLanguageTranslations.getInstance();

            if (mRootView != null) {
                // Get CardView
                CardView cardView = mRootView.findViewById(R.id.reader_error_cardview);
                ImageView errorImage = mRootView.findViewById(R.id.reader_error_image);
                if (errorImage != null) {
                    this.mIcon = errorImage;
                }

                // Get Title Text
                mTextView = mRootView.findViewById(R.id.reader_error_title);
                // The layout's own title text stays when the translations singleton is missing or
                // noInternet fails PSUtils.isValidString.
                if (mTextView != null && psLanguageTranslations != null && PSUtils.isValidString(psLanguageTranslations.noInternet)) {
                    mTextView.setText(psLanguageTranslations.noInternet);
                }

                // Description
                mDescription = mRootView.findViewById(R.id.reader_error_description);

                TextView refreshButton = mRootView.findViewById(R.id.reader_error_refreshbtn);
                if (refreshButton != null) {
                    if (psLanguageTranslations != null && PSUtils.isValidString(psLanguageTranslations.tryRefresh)) {
                        refreshButton.setText(psLanguageTranslations.tryRefresh);
                    }
                    // The listener is attached even when no translated text is set. If
                    // mOnRefreshClicked is null, taps on the button do nothing.
                    refreshButton.setOnClickListener(mOnRefreshClicked);
                }
            }
        } catch (Throwable t) {
            ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            contentException.setInternalException(t);
            ReaderManager.reportError(contentException);
        }
    }

    /**
     * Handle Configuration Changes
     */
    public void onConfigurationChanged(Configuration newConfig) {
        // Stub
    }
}
