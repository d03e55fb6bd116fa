/*
 * Vertical LinearLayout that rebuilds its children from a list. setData inflates one view per item
 * from a layout resource, lets an ExternalInitializer bind the item into it, and appends the views
 * in list order.
 */
package com.news.rendering.misc;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.lorsavan.utils.Logger;

import java.util.List;

public final class ItemsList extends LinearLayout
{
    /**
     * Subclasses fill the inflated view from the item. It is called before the view is added to
     * the layout.
     */
    public abstract static class ExternalInitializer<T>
    {
        protected abstract void onViewCreated(View view, T item);
    }

    public ItemsList(Context context)
    {
        super(context);
        initialize();
    }

    public ItemsList(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initialize();
    }

    public ItemsList(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        initialize();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ItemsList(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes)
    {
        super(context, attrs, defStyleAttr, defStyleRes);
        initialize();
    }

    /**
     * Every constructor calls this after super, so the layout is vertical even if XML attributes
     * set another orientation.
     */
    private void initialize()
    {
        setOrientation(VERTICAL);
    }

    public <T> void setData(int layout, List<T> items,
                            ExternalInitializer<T> initializer)
    {
        // Existing children are cleared first, so a null list or an empty list leaves the layout
        // empty.
        removeAllViews();
        if (items == null)
        {
            Logger.e("Invalid list.");
            return;
        }

        for (T item : items)
        {
            // Inflating with a null root ignores the layout root's own parameters, which is why
            // full width and wrap height are set explicitly.
            View view = LayoutInflater.from(getContext()).inflate(layout, null);
            view.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
                    LayoutParams.WRAP_CONTENT));
            initializer.onViewCreated(view, item);
            addView(view);
        }
    }
}
