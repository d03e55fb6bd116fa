/*
 * A vertical LinearLayout that rebuilds its children from a list. setData removes all views, then
 * inflates the given layout once per item. Each row gets full width and wrapped height, is filled
 * by the caller's ExternalInitializer, and is appended in list order. Every constructor calls
 * initialize, so the orientation is vertical however the view is created.
 */
package com.news.ui.fragments.renderer.misc;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.lorsavan.utils.Logger;

import java.util.List;

public final class ItemsList extends LinearLayout {
    public ItemsList(final Context context) {
        super(context);
        initialize();
    }

    public ItemsList(final Context context, final AttributeSet attributeSet) {
        super(context, attributeSet);
        initialize();
    }

    public ItemsList(final Context context, final AttributeSet attributeSet, final int defStyle) {
        super(context, attributeSet, defStyle);
        initialize();
    }

    public ItemsList(final Context context, final AttributeSet attributeSet, final int defStyle, final int defStyle2) {
        super(context, attributeSet, defStyle, defStyle2);
        initialize();
    }

    private void initialize() {
        setOrientation(VERTICAL);
    }

    public <T> void setData(final int id, final List<T> data, final ExternalInitializer<T> initializer) {
        // Rows are removed before the null check, so both a null list and an empty list leave the
        // view with no children.
        removeAllViews();
        if (data == null) {
            Logger.e("Invalid list.");
            return;
        }
        for (final T item: data) {
            final LayoutInflater inflater = LayoutInflater.from(getContext());
            // Inflated without a parent, so the layout's root parameters are replaced below; the
            // row is filled by the initializer before addView attaches it.
            final View view = inflater.inflate(id, null);
            // Inside a LinearLayout subclass, LayoutParams resolves to LinearLayout.LayoutParams:
            // full width, height wrapped to content.
            final ViewGroup.LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT,
                                                                         LayoutParams.WRAP_CONTENT);
            view.setLayoutParams(layoutParams);
            initializer.onViewCreated(view, item);
            addView(view);
        }
    }

    /**
     * Callback given to each setData call; get is a findViewById shorthand whose result is typed
     * to whatever view type the caller assigns it to.
     */
    public abstract static class ExternalInitializer<T> {
        protected abstract void onViewCreated(View view, T item);

        protected <V extends View> V get(final View parent, final int id) {
            return parent.findViewById(id);
        }
    }
}
