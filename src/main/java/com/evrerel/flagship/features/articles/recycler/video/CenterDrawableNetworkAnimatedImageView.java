package com.evrerel.flagship.features.articles.recycler.video;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.util.AttributeSet;

import com.dorbeza.R;
import com.evrerel.android.volley.toolbox.NetworkAnimatedImageView;

/**
 * Lightweight version of a NetworkAnimatedImageView with a drawable that can be centered.
 */
public class CenterDrawableNetworkAnimatedImageView extends NetworkAnimatedImageView {

    // Variables for the centered drawable
    public Drawable centerDrawable = null;
    /**
     * Both fields are public, so writing them directly skips the invalidation that
     * setCenterDrawable and setShowCenterDrawable perform.
     */
    public boolean showCenterDrawable = false;

    public CenterDrawableNetworkAnimatedImageView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        final Context imgContext = getContext();

        // getting the view defined attributes
        TypedArray attr = null;
        if (attrs != null) {
            // Index 0 of the styleable holds the drawable and index 1 the show flag; the reads
            // below depend on that order.
            attr = imgContext.obtainStyledAttributes(attrs, R.styleable.c, 0, 0);
            if (attr.hasValue(0)) {
                this.setCenterDrawable(attr.getDrawable(0));
            }
            this.showCenterDrawable = attr.getBoolean(1, false);
        }

        // The TypedArray is recycled only when it was obtained, which is only when attrs is
        // non-null.
        if (attr != null) {
            attr.recycle();
        }
    }

    /**
     * Update bounds of the center drawable
     */
    public final void updateCenterBounds() {
        // Center the drawable
        final int drawWidth = this.centerDrawable.getIntrinsicWidth();
        final int drawHeight = this.centerDrawable.getIntrinsicHeight();
        final int viewWidth = this.getWidth() - this.getPaddingLeft() - this.getPaddingRight();
        final int viewHeight = this.getHeight() - this.getPaddingTop() - this.getPaddingBottom();
        // An icon larger than the padded content area gets empty bounds and is not drawn until a
        // later layout gives it enough room.
        if (viewHeight < drawHeight || viewWidth < drawWidth) {
            // Do not show drawable if icon is too big for view
            this.centerDrawable.setBounds(0, 0, 0, 0);
        } else {
            // Integer division rounds an odd leftover down, so a 100 px content height with a 25
            // px icon gives a top offset of 37 px plus top padding.
            final int top = this.getPaddingTop() + (viewHeight - drawHeight) / 2;
            final int left = this.getPaddingLeft() + (viewWidth - drawWidth) / 2;
            this.centerDrawable.setBounds(left, top, left + drawWidth, top + drawHeight);
        }
    }

    /**
     * Invalidates the center drawable
     */
    public final void invalidateCenterDrawable() {
        // Don't invalidate if drawable is empty
        final Drawable drawable = this.centerDrawable;
        // Before the first layout the bounds are empty, so there is nothing to repaint yet.
        if (drawable == null || drawable.getBounds().isEmpty()) {
            return;
        }

        // If we're on UI thread, invalidate the whole drawable
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            drawable.invalidateSelf();
        } else {
            // If we're on a background thread, invalidate just the specific rect of the drawable
            final Rect rect = drawable.getDirtyBounds();
            if (!rect.isEmpty()) {
                this.postInvalidate(rect.left, rect.top, rect.right, rect.bottom);
            }
        }
    }

    @Override
    public final void onDraw(final Canvas canvas) {
        // The center drawable is painted after the image so it sits on top.
        super.onDraw(canvas);

        // Draw the center drawable
        if (this.showCenterDrawable && this.centerDrawable != null) {
            this.centerDrawable.draw(canvas);
        }
    }

    @Override
    public final void onLayout(final boolean changed, final int left, final int top, final int right, final int bottom) {
        // A new size moves the center, so the bounds are recomputed on every layout.
        super.onLayout(changed, left, top, right, bottom);

        // Resize center drawable to new bounds
        if (this.centerDrawable != null) {
            this.updateCenterBounds();
        }
    }

    /**
     * Without this, invalidations requested by the center drawable through its callback would be
     * ignored.
     */
    @Override
    public final boolean verifyDrawable(final Drawable who) {
        // Check if it matches the center drawable or standard drawables
        return who == this.centerDrawable || super.verifyDrawable(who);
    }

    /**
     * Sets the center drawable
     */
    public void setCenterDrawable(final Drawable drawable) {
        // The drawable is dereferenced below, so a null argument throws when it differs from the
        // current one.
        if (this.centerDrawable != drawable) {
            //Remove the previous drawable invalidating it.
            this.invalidateCenterDrawable();

            // Set the new drawable
            drawable.setCallback(this);
            this.centerDrawable = drawable;

            // Set drawable's center bounds and invalidate it to update the image.
            if (this.getHeight() > 0 && this.getWidth() > 0) {
                this.updateCenterBounds();
            }
            this.invalidateCenterDrawable();
        }
    }

    /**
     * Sets if the center drawable is to show over the source image.
     */
    public void setShowCenterDrawable(final boolean b) {
        if (this.showCenterDrawable != b) {
            this.showCenterDrawable = b;
            this.invalidateCenterDrawable();
        }
    }
}
