/*
 * Gives each priority level an integer rank, counting up from 0 for HOUSE to 3 for TOP.
 */
package com.quadator.connatixplayersdk.external

enum class Priority (val rank: Int) {
    HOUSE(0),
    DEFAULT(1),
    PREFERRED(2),
    TOP(3);

    companion object
}
