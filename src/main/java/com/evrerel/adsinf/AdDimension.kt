package com.evrerel.adsinf

/**
 * One ad size in density-independent pixels, as listed in the ads config (w x h).
 */
data class AdDimension(val w: Int, val h: Int)
