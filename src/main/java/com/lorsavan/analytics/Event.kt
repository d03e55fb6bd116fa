package com.lorsavan.analytics

/**
 * One analytics event: category, action and an optional label.
 */
class Event @JvmOverloads constructor(val category: String, val action: String, val label: String? = null) {

    interface EventDispatcher {
        fun dispatch(event: Event)

        fun dispatch(event: Event, dimension: CustomDimensions?)

        /**
         * dimensions defaults to null only for Kotlin callers; Java callers must pass it.
         */
        fun dispatch(screen: String, dimensions: CustomDimensions? = null)
    }
}
