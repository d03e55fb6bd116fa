/*
 * A Runnable posted by SkeletonRelativeLayout.stopLoading, holding that layout and reading its
 * default token.
 */
package selnevel.loading.skeleton.layout

internal class SkeletonRelativeLayoutStopLoading(private val layout: SkeletonRelativeLayout): Runnable {
    override fun run() {
        val token = SkeletonRelativeLayout.DEFAULT_TOKEN
        TODO()
    }
}
