/*
 * A FrameLayout that also implements ISkeletonDrawer and defers stopping: stopLoading posts a stop
 * runnable bound to this layout, and detaching from the window calls stopLoading first.
 */
package selnevel.loading.skeleton.layout

import selnevel.loading.skeleton.drawer.ISkeletonDrawer
import selnevel.loading.skeleton.drawer.SkeletonViewGroupDrawer

import android.graphics.Canvas
import android.widget.FrameLayout

class SkeletonFrameLayout protected constructor() : FrameLayout(null), ISkeletonDrawer {

    companion object {
        const val DEFAULT_TOKEN = 0
    }

    override fun stopLoading() {
        post(SkeletonFrameLayoutStopLoading(this))
    }

    override fun getSkeletonDrawer(): SkeletonViewGroupDrawer {
        return TODO()
    }

    /**
     * The stop is queued before the superclass detach handling runs, not after it.
     */
    public override fun onDetachedFromWindow() {
        stopLoading()
        super.onDetachedFromWindow()
    }

    public override fun onDraw(canvas: Canvas) {
        TODO()
    }

}
