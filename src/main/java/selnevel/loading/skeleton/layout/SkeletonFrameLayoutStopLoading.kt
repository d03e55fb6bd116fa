/*
 * A Runnable posted by SkeletonFrameLayout.stopLoading, holding that layout and reading its
 * default token.
 */
package selnevel.loading.skeleton.layout

internal class SkeletonFrameLayoutStopLoading(private val layout: SkeletonFrameLayout): Runnable {
    override fun run() {
        val token = SkeletonFrameLayout.DEFAULT_TOKEN
        TODO()
    }
}
