package com.fensaza.models.user

class Recommendation(val value: Int, context: VWOUserContext) {

    /**
     * Converts the recommendation value to a string.
     */
    override fun toString(): String {
        // Renders only the numeric value; the context argument is not kept.
        return "$value"
    }
}
