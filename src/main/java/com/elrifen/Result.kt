package com.elrifen

/**
 * Outcome of an ElriFen operation: success, or failure with the error.
 */
class Result private constructor(val isSuccess: Boolean, val error: Error?) {

    /**
     * A failure embeds the error's text, e.g. "Result.failure(NotEnabled: ElriFen client is not
     * enabled)".
     */
    override fun toString(): String = if (isSuccess) "Result.success" else "Result.failure($error)"

    companion object {
        /**
         * The constructor is private, so a result is always success without an error or failure
         * with one.
         */
        fun success(): Result = Result(true, null)

        fun failure(error: Error): Result = Result(false, error)
    }
}
