package selnevel.loading.skeleton.drawer

/**
 * A view that draws a loading skeleton: it can stop
 * loading and hands out the drawer that paints its skeleton.
 */
interface ISkeletonDrawer {
    fun stopLoading()

    fun getSkeletonDrawer(): SkeletonViewGroupDrawer
}
