/*
 * A draggable floating action button styled from a config item's current state: background tint,
 * icon tint and an image loaded by URL. It can record its current X/Y as a home position and
 * animate back there over the system's long animation time. After the base class finishes a drag,
 * the event is forwarded to an optional DragListener.
 */
package com.sollario.reader_sdk.component.menu;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.sollario.reader_sdk.R;
import com.sollario.reader_sdk.ReaderManager;
import com.sollario.reader_sdk.ReaderManagerInstance;
import com.sollario.reader_sdk.component.object.config.IConfigItem;
import com.sollario.reader_sdk.component.object.config.PSConfigItemState;
import com.sollario.reader_sdk.component.object.content.ContentException;
import com.sollario.reader_sdk.widget.MovableFloatingActionButton;

public class PSMenuFAB extends MovableFloatingActionButton {
    private static final String TAG = "PSMenuFAB";

    /**
     * Optional and public, set by the owner. It is called after the base class has handled the
     * completed drag.
     */
    public DragListener mListener;

    /**
     * Both stay 0 until setInitialPosition records the button's current X and Y; resetPosition
     * animates back to them.
     */
    private float initialX, initialY;
    /**
     * Read from the platform's long animation duration in init. If that read fails it stays 0, and
     * resetPosition then moves the button with no visible animation.
     */
    private int mDuration;

    private IConfigItem mFabConfig;

    public PSMenuFAB(Context context) {
        super(context);
    }

    public PSMenuFAB(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PSMenuFAB(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Returns a new two-element array {x, y} on each call.
     */
    public float[] getInitialPosition() {
        return new float[]{initialX, initialY};
    }

    @Override
    public void init(Context context)
    {
        super.init(context);

        //Set up behaviour
        try
        {
            mDuration = getResources().getInteger(android.R.integer.config_longAnimTime);
        }
        catch (Throwable error)
        {
            ContentException exception = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            exception.setInternalException(error);
            ReaderManager.reportError(exception);
        }
    }

    @Override
    public void notifyDragComplete()
    {
        super.notifyDragComplete();

        try
        {
            if(mListener != null)
            {
                mListener.notifyDragComplete();
            }
        }catch (Throwable t)
        {
            ContentException exception = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            exception.setInternalException(t);
            ReaderManager.reportError(exception);
        }
    }

    public void resetPosition()
    {
        try {
            // Moves the button back to the recorded home position over mDuration milliseconds.
            animate().x(initialX).y(initialY).setDuration(mDuration).start();
        }catch (Throwable error)
        {
            ContentException exception = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            exception.setInternalException(error);
            ReaderManager.reportError(exception);
        }
    }

    /**
     * Records getX/getY at the moment of the call, as the position resetPosition returns to.
     */
    public void setInitialPosition() {
        this.initialX = getX();
        this.initialY = getY();
    }

    public void setup(IConfigItem config)
    {
        // A null config leaves the button unchanged and does not replace the stored config.
        if(config != null){
            try {
                //Save for future reference
                mFabConfig = config;

                //Get Current Config State
                PSConfigItemState configState = mFabConfig.getCurrentConfigItemState();

                if(configState != null)
                {
                    //Background Color, if specified
                    if(configState.backgroundColor != 0)
                    {
                        ColorStateList stateColor = ColorStateList.valueOf(configState.backgroundColor);
                        setBackgroundTintList(stateColor);
                    }

                    //Tint Color, if specified
                    if(configState.tintColor != 0){
                        // SRC_ATOP tints only the icon's drawn pixels and keeps their alpha.
                        setColorFilter(configState.tintColor, PorterDuff.Mode.SRC_ATOP);
                    }

                    //Load Image
                    if(!TextUtils.isEmpty(configState.url)){
                        updateImage(configState.url);
                    }
                }
            }
            catch(Throwable error)
            {
                ContentException exception = new ContentException(ContentException.Reason.EXCEPTION, TAG);
                exception.setInternalException(error);
                ReaderManager.reportError(exception);
            }
        }
    }

    public void updateImage(String url)
    {
        try {
            // A null or empty URL is ignored, so the current image and URL tag stay as they are.
            if(!TextUtils.isEmpty(url)){
                //Set as Object Tag, used on image load response to ensure the correct image is set
                setTag(R.id.tag_imageUrl, url);

                //Load image in background
                ReaderManagerInstance.getInstance().getImageManager().loadImage(this, url);
            }
        }catch (Throwable t)
        {
            ContentException exception = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            exception.setInternalException(t);
            ReaderManager.reportError(exception);
        }
    }

    /**
     * Implemented by the owner to react when the user finishes dragging the button.
     */
    public interface DragListener
    {
        void notifyDragComplete();
    }
}
