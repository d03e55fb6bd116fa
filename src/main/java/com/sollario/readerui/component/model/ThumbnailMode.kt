package com.sollario.readerui.component.model

/**
 * How the lists size edition thumbnails: DEFAULT keeps the layout's size, FLEXIBLE follows the
 * cover's own proportions.
 */
enum class ThumbnailMode {
    DEFAULT,
    FLEXIBLE
}
