/*
 * Finishes a footer slide: when the animation ends it sets the container's final visibility and
 * clears the ad's animating flag, which lets the next show or hide request through.
 */
package com.selrator.ads;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.view.ViewGroup;

class FooterSlideEndListener extends AnimatorListenerAdapter {
    public final ViewGroup container;
    public final boolean show;
    public final DfpFooterAd ad;

    public FooterSlideEndListener(DfpFooterAd ad, ViewGroup container, boolean show) {
        this.container = container;
        this.show = show;
        this.ad = ad;
    }

    @Override // android.animation.AnimatorListenerAdapter
    public final void onAnimationEnd(Animator animator) {
        super.onAnimationEnd(animator);
        // For a hide, the view becomes GONE only here, after it has slid out.
        this.container.setVisibility(this.show ? View.VISIBLE : View.GONE);
        this.ad.animating = false;
    }
}
