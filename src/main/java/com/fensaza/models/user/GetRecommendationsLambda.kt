package com.fensaza.models.user

internal class GetRecommendationsLambda : Function0<Unit> {
    override fun invoke() {
        // Always fails; the caught error's message is read but not used
        try {
            // Every call throws, and the handler rethrows a fresh exception, so invoke never
            // returns.
            throw NullPointerException()
        } catch (error: Exception) {
            error.message ?: error.toString()
            throw NullPointerException()
        }
    }
}
