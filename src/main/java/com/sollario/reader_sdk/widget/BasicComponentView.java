/*
 * Base FrameLayout for reader components that inflate a layout chosen by a subclass and slide in
 * or out with animations. Each constructor calls init, which stores the context, reads the
 * platform medium animation time and runs initView. initView inflates getLayout(), zeroes the
 * shared rounded-edge corners when flat design is on, applies the header background and adds the
 * inflated view as a child. showView and hideView animate getAnimationTarget() using the current
 * duration. Failures in these paths are wrapped in ContentException and passed to
 * ReaderManager.reportError instead of being thrown.
 */
package com.sollario.reader_sdk.widget;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.sollario.reader_sdk.R;
import com.sollario.reader_sdk.ReaderManager;
import com.sollario.reader_sdk.ReaderManagerInstance;
import com.sollario.reader_sdk.component.object.config.PSConfig;
import com.sollario.reader_sdk.component.object.content.ContentException;

abstract public class BasicComponentView  extends FrameLayout {

    private static final String TAG = BasicComponentView.class.getSimpleName();
    protected Context mContext;
    /**
     * Milliseconds taken from config_mediumAnimTime; it replaces whatever duration the animation
     * resources declare.
     */
    protected int mDuration;
    /**
     * Inflated child layout; null before initView succeeds and after onDestroy.
     */
    protected View rootView;

    public BasicComponentView(@NonNull Context context) {
        super(context);
        init(context);
    }

    public BasicComponentView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public BasicComponentView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public BasicComponentView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    /**
     * Called from the superclass constructor chain, so subclass instance fields are not yet
     * assigned when it runs.
     */
    public abstract int getLayout();

    public static String getLogTag() {
        return TAG;
    }

    public int getHideAnimation() {
        return R.anim.out_to_top;
    }

    public int getShowAnimation() {
        return R.anim.in_from_top;
    }

    /**
     * Overriding changes which view animates and whose visibility showView checks, while hideView
     * still checks and hides this view itself.
     */
    public View getAnimationTarget() {
        return this;
    }

    public void resetViews() {
        // Override to use
    }

    public void init(Context context) {
        mContext = context;
        mDuration = getResources().getInteger(android.R.integer.config_mediumAnimTime);
        initView();
    }

    public void initView() {
        try {
            // mContext is null after onDestroy, so a later call inflates nothing.
            if (mContext == null) return;

            LayoutInflater inflater = (LayoutInflater)mContext.getSystemService (Context.LAYOUT_INFLATER_SERVICE);

            // attachToRoot is false so that this view supplies layout params without attaching;
            // the view is added explicitly below.
            rootView = inflater.inflate(getLayout(), this, false);
            setupViewCornerRadius();
            if (rootView != null) {
                ReaderManagerInstance.getInstance().getStylingManager().applyBackgroundColor(rootView, "reader_header_bg");
            }

            // For a view with no parent, getRootView() returns the view itself. A null rootView
            // throws here and the error is reported below.
            addView(rootView.getRootView());
        } catch (Throwable e) {
            ContentException ex = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            ex.setInternalException(e);
            ReaderManager.reportError(ex);
        }
    }

    public void showView() {
        try {
            // Skips the animation when the target is already visible, so repeated calls do not
            // restart it.
            if (getAnimationTarget().getVisibility() == View.VISIBLE) return;

            Animation animation = AnimationUtils.loadAnimation(getContext(), getShowAnimation());
            animation.setDuration(mDuration);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    try {
                        // Made visible at the start so the entering frames are drawn.
                        getAnimationTarget().setVisibility(VISIBLE);
                    } catch (Throwable e) {
                        ContentException ex = new ContentException(ContentException.Reason.EXCEPTION, TAG);
                        ex.setInternalException(e);
                        ReaderManager.reportError(ex);
                    }
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });

            getAnimationTarget().startAnimation(animation);
        } catch (Throwable e) {
            ContentException ex = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            ex.setInternalException(e);
            ReaderManager.reportError(ex);
        }
    }

    public void hideView(){
        try {
            // INVISIBLE is turned into GONE directly, with no animation.
            if(getVisibility() != VISIBLE){
                setVisibility(View.GONE);
                return;
            }

            Animation animation = AnimationUtils.loadAnimation(getContext(), getHideAnimation());
            animation.setDuration(mDuration);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    //No implementation
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    try {
                        // GONE is set only after the animation ends; setting it earlier would cut
                        // the exit animation short.
                        setVisibility(View.GONE);
                    } catch (Throwable e) {
                        ContentException ex = new ContentException(ContentException.Reason.EXCEPTION, getLogTag());
                        ex.setInternalException(e);
                        ReaderManager.reportError(ex);
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                    //No implementation
                }
            });

            getAnimationTarget().startAnimation(animation);
        } catch (Throwable e) {
            ContentException ex = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            ex.setInternalException(e);
            ReaderManager.reportError(ex);
        }
    }

    public boolean isHidden() {
        // Both INVISIBLE and GONE count as hidden.
        return(getVisibility() != View.VISIBLE);
    }

    /**
     * Sets the corner radii of the rounded edge layers to 0
     * when flat design is enabled
     * */
    public void setupViewCornerRadius() {
        try {
            // Runs only with flat design enabled. Without it, the drawable keeps the corners from
            // its resource.
            if (mContext == null || !isFlatDesign()) return;

            LayerDrawable roundedEdges = null;
            // If the resource is not a LayerDrawable, the cast throws and the error is reported by
            // the catch below.
            roundedEdges = (LayerDrawable)mContext.getDrawable(R.drawable.ps_rounded_edge);
            if (roundedEdges != null) {
                GradientDrawable roundedEdgeWhite = (GradientDrawable)roundedEdges.findDrawableByLayerId(R.id.roundedWhite);
                GradientDrawable roundedEdgeGray = (GradientDrawable)roundedEdges.findDrawableByLayerId(R.id.roundedGray);

                if (roundedEdgeWhite != null) {
                    //Set corners to 0 for all four edges
                    float[] edgeValues = {0, 0, 0, 0, 0, 0, 0, 0};;
                    // setCornerRadii takes four x/y pairs, ordered top-left, top-right,
                    // bottom-right, bottom-left.
                    roundedEdgeWhite.setCornerRadii(edgeValues);
                }

                if (roundedEdgeGray != null) {
                    //Set corners to 0 for all four edges
                    float[] edgeValues = {0, 0, 0, 0, 0, 0, 0, 0};;
                    roundedEdgeGray.setCornerRadii(edgeValues);
                }
            }
        } catch (Throwable e) {
            ContentException ex = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            ex.setInternalException(e);
            ReaderManager.reportError(ex);
        }
    }

    /**
     * Releases references when the component is torn down; later calls to initView and
     * setupViewCornerRadius return early because mContext is null.
     */
    public void onDestroy() {
        if (rootView != null) {
            rootView.clearAnimation();
            rootView.setOnClickListener(null);
        }
        // Only this view and rootView have their animations cleared; a different view returned by
        // getAnimationTarget is not cleared here.
        clearAnimation();

        mContext = null;
        rootView = null;
    }

    public boolean isFlatDesign() {
        try {
            // Any missing link in the instance-config-reader-settings chain falls back to false.
            if (ReaderManagerInstance.getInstance() != null) {
                PSConfig config = ReaderManagerInstance.getInstance().getConfigManager().getConfig();

                if (config != null && config.getReader() != null && config.getReader().getSettings() != null) {
                    return config.getReader().getSettings().isFlatDesign;
                }
            }
            return false;
        } catch (Throwable e) {
            ContentException ex = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            ex.setInternalException(e);
            ReaderManager.reportError(ex);
            return false;
        }
    }
}
