/*
 * Fades a view in or out over 1000 ms with an AlphaAnimation, changing visibility around the fade.
 * fadeIn acts only on a GONE view, shows it when the animation starts and forwards all three
 * callbacks to an optional listener. fadeOut acts on any view that is not GONE and sets it GONE
 * when the animation ends.
 */
package com.evrerel.flagship.features.sections.utils;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

public class AnimationHelper {

    public static void fadeIn(final View target, final Animation.AnimationListener listener) {
        // A VISIBLE or INVISIBLE view returns at once, and the listener is never called.
        if (target.getVisibility() != View.GONE)
            return;

        final AlphaAnimation anim = new AlphaAnimation(0f, 1f);
        anim.setDuration(1000);
        anim.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(final Animation animation) {
                // The view is shown only once the animation starts, at alpha 0.
                target.setVisibility(View.VISIBLE);
                if (listener != null)
                    listener.onAnimationStart(animation);
            }

            @Override
            public void onAnimationRepeat(final Animation animation) {
                if (listener != null)
                    listener.onAnimationRepeat(animation);
            }

            @Override
            public void onAnimationEnd(final Animation animation) {
                if (listener != null)
                    listener.onAnimationEnd(animation);
            }
        });
        target.startAnimation(anim);
    }

    public static void fadeOut(final View target) {
        if (target.getVisibility() == View.GONE)
            return;

        final AlphaAnimation anim = new AlphaAnimation(1f, 0f);
        anim.setDuration(1000);
        anim.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(final Animation animation) {
                // Do nothing
            }

            @Override
            public void onAnimationRepeat(final Animation animation) {
                // Do nothing
            }

            @Override
            public void onAnimationEnd(final Animation animation) {
                // Until this runs the view is not GONE, so a fadeIn called mid-fade returns
                // without doing anything.
                target.setVisibility(View.GONE);
            }
        });
        target.startAnimation(anim);
    }

}
