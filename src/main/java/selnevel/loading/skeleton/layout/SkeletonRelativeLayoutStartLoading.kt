/*
 * A Runnable whose run reads SkeletonRelativeLayout's shared default token of 0.
 */
package selnevel.loading.skeleton.layout

internal class SkeletonRelativeLayoutStartLoading: Runnable {
    override fun run() {
        val token = SkeletonRelativeLayout.DEFAULT_TOKEN
        TODO()
    }
}
