/*
 * A Runnable whose run reads SkeletonFrameLayout's shared default token of 0.
 */
package selnevel.loading.skeleton.layout

internal class SkeletonFrameLayoutStartLoading: Runnable {
    override fun run() {
        val token = SkeletonFrameLayout.DEFAULT_TOKEN
        TODO()
    }
}
