/*
 * Shows a full-screen overlay of hint images and texts inside a RelativeLayout that wraps one
 * inflated ConstraintLayout. Every constructor runs init, which inflates the layout, applies the
 * styling manager's primary font to the three hint texts and makes a tap anywhere on the overlay
 * call hideTutorial. showTutorial and hideTutorial fade alpha over mDuration, switch visibility at
 * the start or end of the fade, and notify the optional TutorialListener straight away.
 * onConfigurationChanged re-applies the layout's constraints with a transition, and updatePosition
 * moves the FAB holder vertically. Each Throwable is caught and passed to
 * ReaderManager.reportError as a ContentException.
 */
package com.sollario.reader_sdk.component.tutorial;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.transition.TransitionManager;

import com.sollario.reader_sdk.R;
import com.sollario.reader_sdk.ReaderManager;
import com.sollario.reader_sdk.ReaderManagerInstance;
import com.sollario.reader_sdk.component.object.content.ContentException;

public class TutorialView extends RelativeLayout {
    /**
     * Class simple name, passed as the source of every ContentException reported here.
     */
    private static final String TAG = TutorialView.class.getSimpleName();

    /*
     * View Elements
     */
    protected ConstraintLayout mRootView;
    protected ImageView mSwipeLeftArrow;
    protected ImageView mSwipeRightArrow;
    protected TextView mSwipeTextView;
    protected ImageView mArticleTapImage;
    protected TextView mArticleTapTextView;
    protected ImageView mPinchZoomImage;
    protected TextView mPinchZoomTextView;
    /**
     * Found by the tutorial_fabButton id. It is null when init stopped early or the id is absent,
     * and updatePosition then does nothing.
     */
    protected View mFabContainer;

    /**
     * Fade and move duration in milliseconds, read from the platform's config_longAnimTime in
     * init. It stays 0 in edit mode, where init returns early.
     */
    protected int mDuration;

    /*
     * Listeners (Optional)
     */
    public TutorialListener mTutorialListener;

    /**
     * The Callback Interface
     */
    public interface TutorialListener {
        /**
         * Called from showTutorial as soon as the fade-in is requested, not when it finishes. It
         * is also called when the view was already visible.
         */
        void shown();
        /**
         * Called from hideTutorial as soon as the fade-out is requested, before the view becomes
         * GONE. It is also called when the view already was GONE.
         */
        void hidden();
    }

    /**
     * Constructor
     */
    public TutorialView(@NonNull Context context) {
        super(context);
        init(context);
    }

    /**
     * Constructor
     */
    public TutorialView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Constructor
     */
    public TutorialView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /*
     * Main Init Method for the View
     */
    public void init(Context context) {
        // In a layout editor preview the method stops here, so no layout is inflated and the
        // ReaderManagerInstance singleton is never reached.
        if (isInEditMode()) return;

        try {
            // Inflate the Layout and Add to Root
            LayoutInflater layoutInflater = LayoutInflater.from(context);
            // The layout is inflated with this view as parent but attachToRoot false.
            // RelativeLayout params are generated from the XML, and the returned view is the
            // ConstraintLayout itself, which addView then attaches. onConfigurationChanged relies
            // on this view being a ConstraintLayout.
            mRootView = (ConstraintLayout) layoutInflater.inflate(R.layout.ps_reader_tutorial, this, false);

            if (mRootView != null) {
                this.addView(mRootView);

                // Get Fonts
                Typeface primaryFont = ReaderManagerInstance.getInstance().getStylingManager().getPrimaryFont();

                // Get Animation Duration
                mDuration = getResources().getInteger(android.R.integer.config_longAnimTime);

                // Handle Clicks on the Tutorial
                mRootView.setOnClickListener(this::onViewClicked);

                // Swipe Arrows
                mSwipeLeftArrow = mRootView.findViewById(R.id.tutorial_swipeLeftArrowImage);
                mSwipeRightArrow = mRootView.findViewById(R.id.tutorial_swipeRightArrowImage);
                mSwipeTextView = mRootView.findViewById(R.id.tutorial_swipeText);
                // The layout's own font is kept when the view is missing or the styling manager
                // has no primary font. The same holds for the other two hint texts.
                if (mSwipeTextView != null && primaryFont != null) {
                    mSwipeTextView.setTypeface(primaryFont);
                }

                // Article Tap
                mArticleTapImage = mRootView.findViewById(R.id.tutorial_tapArticleImage);
                mArticleTapTextView = mRootView.findViewById(R.id.tutorial_tapArticleText);
                if (mArticleTapTextView != null && primaryFont != null) {
                    mArticleTapTextView.setTypeface(primaryFont);
                }

                // Pinch Zoom
                mPinchZoomImage = mRootView.findViewById(R.id.tutorial_pinchZoomImage);
                mPinchZoomTextView = mRootView.findViewById(R.id.tutorial_pinchZoomText);
                if (mPinchZoomTextView != null && primaryFont != null) {
                    mPinchZoomTextView.setTypeface(primaryFont);
                }

                // FAB Container
                mFabContainer = mRootView.findViewById(R.id.tutorial_fabButton);
            }
        } catch (Throwable t) {
            ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            contentException.setInternalException(t);
            ReaderManager.reportError(contentException);
        }
    }

    /**
     * Handle Configuration Changes, re-applying the Layout's Constraints
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        try {
            // Preload the Layout Again in a Second Constraints Set
            ConstraintSet constraintSet = new ConstraintSet();
            // Inflating again picks up the resource variants that match the new configuration.
            // This copy is never attached and only serves as the source of constraints.
            ConstraintLayout rootView = (ConstraintLayout) LayoutInflater.from(this.getContext()).inflate(R.layout.ps_reader_tutorial, null);
            constraintSet.clone(rootView);

            // Animate Moving the Constraints to the Second Layout
            TransitionManager.beginDelayedTransition(mRootView, null);

            // Only the constraints cloned from the fresh layout change. The existing child views,
            // their click listener and their fonts stay in place. mRootView must already be set by
            // init; otherwise the failure is reported.
            constraintSet.applyTo(mRootView);
        } catch (Throwable t) {
            ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            contentException.setInternalException(t);
            ReaderManager.reportError(contentException);
        }
    }

    /**
     * Should Set the Position of the 'View Mode'/'Menu' FAB, to align the Tutorial
     */
    public void updatePosition(float xPos, float yPos) {
        try {
            if (mFabContainer != null) {
                // Only the vertical position is animated. y is in the parent's coordinates, so the
                // animator adjusts translationY until the view's top edge reaches yPos.
                mFabContainer.animate()
                        .setDuration(mDuration)
                        .y(yPos)
                        .start();
            }
        } catch (Throwable t) {
            ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            contentException.setInternalException(t);
            ReaderManager.reportError(contentException);
        }
    }

    /**
     * Tutorial is Hidden?
     */
    public boolean isHidden() {
        // Returns true for both INVISIBLE and GONE, so a view that hideTutorial has finished
        // hiding (left GONE) reports hidden.
        return this.getVisibility() != VISIBLE;
    }

    /**
     * Show the Tutorial
     */
    public void showTutorial() {
        try {
            // The fade is skipped when the view is already visible, but the listener is still
            // notified below.
            if (this.getVisibility() != VISIBLE) {
                // After hideTutorial the alpha is 0, so this fades from 0 to 1. The view has to be
                // VISIBLE for the fade to show, which is why visibility is switched in
                // onAnimationStart rather than at the end.
                this.animate()
                        .alpha(1.0f)
                        .setDuration(mDuration)
                        .setListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationStart(Animator animation) {
                                super.onAnimationStart(animation);
                                try {
                                    setVisibility(VISIBLE);
                                } catch (Throwable t) {
                                    ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
                                    contentException.setInternalException(t);
                                    ReaderManager.reportError(contentException);
                                }
                            }
                        });
            }

            // This runs straight after the fade is scheduled, so listeners receive shown before
            // the view is actually VISIBLE.
            if (mTutorialListener != null) mTutorialListener.shown();
        } catch (Throwable t) {
            ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            contentException.setInternalException(t);
            ReaderManager.reportError(contentException);
        }
    }

    /**
     * Hide the Tutorial
     */
    public void hideTutorial() {
        try {
            // An INVISIBLE view also runs the fade and ends up GONE.
            if (this.getVisibility() != GONE) {
                this.animate()
                        .alpha(0.0f)
                        .setDuration(mDuration)
                        .setListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                // Setting GONE only once alpha reaches 0 lets the fade play out
                                // first. It then takes the overlay out of layout and touch
                                // handling.
                                super.onAnimationEnd(animation);
                                try {
                                    TutorialView.this.setVisibility(GONE);
                                } catch (Throwable t) {
                                    ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
                                    contentException.setInternalException(t);
                                    ReaderManager.reportError(contentException);
                                }
                            }
                        });
            }

            if (mTutorialListener != null) mTutorialListener.hidden();
        } catch (Throwable t) {
            ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            contentException.setInternalException(t);
            ReaderManager.reportError(contentException);
        }
    }

    /*
     * ClickListener for the Tutorial
     */
    private void onViewClicked(View view) {
        // Any tap on the overlay dismisses it, with the same fade and hidden callback as a direct
        // hideTutorial call.
        hideTutorial();
    }
}
