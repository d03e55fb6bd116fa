/*
 * A RelativeLayout that inflates the menu layout into itself when created and is later handed a
 * PSMenuHelper and a loading callback. It caches the helper's config at that point. All three
 * constructors go through init. setup resets the loaded flag, and callers set it again through
 * setLoaded.
 */
package com.sollario.reader_sdk.component.menu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sollario.reader_sdk.R;
import com.sollario.reader_sdk.ReaderManager;
import com.sollario.reader_sdk.component.listener.LoadingCallback;
import com.sollario.reader_sdk.component.object.config.IConfigMenu;
import com.sollario.reader_sdk.component.object.content.ContentException;

public class PSMenuView extends RelativeLayout {
    private static final String TAG = "PS_" + PSMenuView.class.getSimpleName();
    protected PSMenuHelper mMenuHelper;
    protected IConfigMenu mConfig;
    protected boolean mLoaded;
    protected LoadingCallback mLoadingCallback;

    public PSMenuView(@NonNull Context context) {
        super(context);
        init(context);
    }

    public PSMenuView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PSMenuView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }


    /**
     * init calls this from inside the superclass constructor, so an override must not depend on
     * fields set in a subclass constructor.
     */
    public int getLayout(){
        return R.layout.menu_layout;
    }

    public PSMenuHelper getMenuHelper() {
        return mMenuHelper;
    }

    /**
     * Base call in the super constructor to add any init config.
     * @param pContext
     */
    public void init(Context pContext) {
        try {
            // Inflation is skipped in the layout editor preview; if inflation fails, the error is
            // reported and the view stays empty.
            if (!isInEditMode()) {
                View.inflate(pContext, getLayout(), this);
            }
        } catch (Throwable pExcept){
            ContentException c = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            c.setInternalException(pExcept);
            ReaderManager.reportError(c);
        }
    }

    public boolean isLoaded() {
        return mLoaded;
    }

    public void setLoaded(boolean isLoaded) {
        this.mLoaded = isLoaded;
    }

    /**
     * Clears the loaded flag and copies the helper's current config, so a later updateConfig on
     * the helper does not change mConfig here. A null helper throws after mMenuHelper has already
     * been set to null.
     */
    public void setup(PSMenuHelper pMenuHelper, LoadingCallback loadingCallback){
        mLoaded = false;
        mMenuHelper = pMenuHelper;
        mConfig = pMenuHelper.getConfig();
        mLoadingCallback = loadingCallback;
    }
}
