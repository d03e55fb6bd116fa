package com.quadator.connatixplayersdk.external

/**
 * Default sound mode of the player, each mode carrying its numeric value.
 */
enum class DefaultSoundMode(val value: Int) {
    /**
     * Keep each value explicit so the numbers stay fixed if entries are reordered.
     */
    OFF(0), ON(1), ON_HOVER(2)
}
