package com.selrator.articles;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

/**
 * Moves the article and gallery floating buttons in and out: resetTranslation brings a button back
 * to its place, animateToScreenEdge slides it below the screen edge, showAfterDelay makes a hidden
 * button visible after a delay (on the shared handler, so callers can cancel pending shows).
 */
public final class ArticleUtils {

    /**
     * Bound to the main looper, so delayed shows run on the main thread whatever thread posts
     * them.
     */
    public static final Handler handler = new Handler(Looper.getMainLooper());

    private ArticleUtils() {
    }

    public static void resetTranslation(View view, Runnable endAction) {
        // With a null view endAction never runs.
        if (view == null) {
            return;
        }
        view.animate().translationY(0f).withEndAction(endAction).start();
    }

    public static void animateToScreenEdge(View view, Runnable endAction) {
        if (view == null) {
            return;
        }
        // Distance from the view's top to the bottom of the root view. With a root 1920 high, top
        // 1700 and view height 300, the distance is 220 and the larger value, 300, is used.
        float distance = view.getRootView().getHeight() - view.getTop();
        view.animate().translationY(Math.max(distance, view.getHeight())).withEndAction(endAction).start();
    }

    public static void showAfterDelay(int delayMs, final View view) {
        if (view == null) {
            return;
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                view.setVisibility(View.VISIBLE);
            }
        }, delayMs);
    }
}
