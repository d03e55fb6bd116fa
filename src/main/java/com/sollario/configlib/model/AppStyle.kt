package com.sollario.configlib.model

/**
 * App-wide styles; currently the reader's browser and screen styles.
 */
class AppStyle {
    /**
     * Null until the config sets it, so readers must handle it being absent.
     */
    var readerSettings: ReaderSettings? = null
}
