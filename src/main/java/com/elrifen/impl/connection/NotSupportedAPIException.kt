package com.elrifen.impl.connection

import com.elrifen.impl.ElriFenException

/**
 * The server no longer supports the API this client speaks; the client disables itself.
 */
class NotSupportedAPIException(message: String) : ElriFenException(message)
