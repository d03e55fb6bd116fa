package selnevel.loading.skeleton.drawer

/**
 * The drawer of a skeleton view group (written from the layouts that return it; they call no
 * member of it).
 */
class SkeletonViewGroupDrawer
