/*
 * Abstract FrameLayout for navigation bar items. Each constructor calls init, which inflates the
 * subclass's getLayout resource into this view unless in edit mode and keeps the result in
 * mRootView. Subclasses override init, call super first, then find their content view in mRootView
 * and expose it through getContentView. The rest holds per-item data set by callers (action, URL,
 * priority, height percentage, parent, click listener), plus a helper that makes a view tree
 * inherit layout and text direction. Caught errors are reported through ReaderManager and not
 * rethrown.
 */
package com.sollario.reader_sdk.component.navigation;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.sollario.reader_sdk.ReaderManager;
import com.sollario.reader_sdk.component.action.Action;
import com.sollario.reader_sdk.component.object.config.PSConfigAction;
import com.sollario.reader_sdk.component.object.content.ContentException;

/**
 * Base view for custom SollaRio navigation bar items.
 */
public abstract class PSNavigationBarItemView extends FrameLayout {

    private final static String TAG = PSNavigationBarItemView.class.getSimpleName();

    private Action mAction;
    private int mHeightPercentage;
    /**
     * Copy of the listener passed to setOnClickListener, so that getOnClickListener can return it.
     */
    private View.OnClickListener mOnClickListener;
    private ViewGroup mParentView;
    private int mPriority;
    /**
     * inflate is given this view as its parent, so the returned root is this view itself rather
     * than the layout's top element. It is null in edit mode or after an inflation error.
     */
    protected View mRootView;
    private String mUrl;

    /**
     * Every constructor calls the overridable init before any subclass constructor body runs.
     * Subclass fields assigned in init must therefore have no initializers.
     */
    public PSNavigationBarItemView(Context context) {
        super(context);
        init(context);
    }

    public PSNavigationBarItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PSNavigationBarItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public abstract View getContentView();

    public abstract int getLayout();

    /**
     * Get the inflated layout for the navigation bar item
     */
    private View inflateRootView(Context context) {
        try {
            // Attaches the layout as children of this view. On failure the error is reported and
            // null is returned.
            return inflate(context, getLayout(), this);
        } catch (Throwable t) {
            ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            contentException.setInternalException(t);
            ReaderManager.reportError(contentException);
        }
        return null;
    }

    public Action getAction() {
        return mAction;
    }

    public int getHeightPercentage() {
        return mHeightPercentage;
    }

    public View.OnClickListener getOnClickListener() {
        return mOnClickListener;
    }

    public ViewGroup getParentView() {
        return mParentView;
    }

    public int getPriority() {
        return mPriority;
    }

    public String getUrl() {
        return mUrl;
    }

    public void init(Context c) {
        try {
            // isInEditMode is true in layout previews. There inflation is skipped and mRootView
            // stays null.
            if(!isInEditMode()){
                mRootView = inflateRootView(c);
            }
        } catch (Throwable t) {
            ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            contentException.setInternalException(t);
            ReaderManager.reportError(contentException);
        }
    }

    public void setAction(Action action) {
        mAction = action;
    }

    public void setHeightPercentage(int heightPercentage) {
        mHeightPercentage = heightPercentage;
    }

    @Override
    public void setOnClickListener(OnClickListener onClickListener) {
        super.setOnClickListener(onClickListener);
        mOnClickListener = onClickListener;
    }

    public void setParentView(ViewGroup parentView) {
        mParentView = parentView;
    }

    public void setPriority(int priority) {
        mPriority = priority;
    }

    public void setUrl(String url) {
        mUrl = url;
    }

    /**
     * Make the view and its children inherit their layout and text direction
     */
    public void updateLayoutDirection(View v) {
        if(null != v) {
            try{
                // Every visited view, ViewGroups included, inherits layout direction. Because the
                // branches below are exclusive, only views that are not ViewGroups but are
                // TextViews also inherit text direction.
                v.setLayoutDirection(View.LAYOUT_DIRECTION_INHERIT);
                if (v instanceof ViewGroup) {
                    for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                        //recursively drill down
                        updateLayoutDirection(((ViewGroup) v).getChildAt(i));
                    }
                } else if (v instanceof TextView) {
                    ((TextView) v).setTextDirection(View.TEXT_DIRECTION_INHERIT);
                }
            } catch (Throwable t) {
                ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
                contentException.setInternalException(t);
                ReaderManager.reportError(contentException);
            }
        }
    }

    /**
     * Wraps the config in a new Action and replaces any action set earlier.
     */
    public void setAction(PSConfigAction psConfigAction) {
        mAction = new Action(psConfigAction);
    }
}
