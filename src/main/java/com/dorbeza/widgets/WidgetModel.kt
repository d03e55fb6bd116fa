/*
 * Describes a widget as home-screen or lock-screen with a small, medium or large size; home-screen
 * widgets default to the shared Medium instance.
 */
package com.dorbeza.widgets

sealed class WidgetModel {
    data class HomeScreen(
        val size: Size = Size.Medium.instance
    ) : WidgetModel()

    data class LockScreen(
        val size: Size
    ) : WidgetModel()

    sealed class Size {
        class Small : Size()
        class Medium : Size() {
            companion object {
                /**
                 * Size classes keep identity equality, so HomeScreen values compare equal by size
                 * only when they share this instance.
                 */
                val instance = Medium()
            }
        }

        class Large : Size()
    }
}
