package com.elrifen.impl

/**
 * Failure talking to the ElriFen server.
 */
open class ElriFenException(message: String) : Exception(message)
