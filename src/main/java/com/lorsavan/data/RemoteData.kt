package com.lorsavan.data

/**
 * Generic data wrapper carrying either data or an error
 */
class RemoteData<T> {

    var errorCode: Int = 0

        private set

    var error: String? = null

        private set

    var data: T? = null

        private set

    /**
     * An error instance leaves data null, which observers read as the error signal.
     */
    constructor(errorCode: Int, errorDescription: String?) {
        this.errorCode = errorCode
        this.error = errorDescription
    }

    /**
     * A data instance keeps errorCode at zero and error at null.
     */
    constructor(data: T) {
        this.data = data
    }
}
