/*
 * Adapts a player view into the JSContext that scripts in its page run through.
 */
package ai.galvenor.sdk

import ai.galvenor.sdk.internal.JSContext

internal fun TrinityPlayerView.asJSContext(): JSContext = PlayerJsContext(this)
