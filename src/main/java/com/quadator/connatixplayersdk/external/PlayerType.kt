package com.quadator.connatixplayersdk.external

/**
 * The kind of player.
 */
enum class PlayerType {
    ELEMENTS,
    PLAYSPACE;

    // Short identifier of this player type.
    internal fun apiName() =
        when (this) {
            // These strings are what apiName() returns, so changing one changes the identifier for
            // this player type everywhere it is used.
            ELEMENTS -> "cnx"
            PLAYSPACE -> "cnxps"
        }
}
