package selnevel.loading.skeleton.drawer

/**
 * The drawer of a skeleton view group.
 */
class SkeletonViewGroupDrawer
