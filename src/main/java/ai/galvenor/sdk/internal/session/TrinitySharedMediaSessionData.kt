/*
 * Process-wide mutable values. updateMetadata writes pendingStartMs here.
 */
package ai.galvenor.sdk.internal.session

internal object  TrinitySharedMediaSessionData{
    var pendingStartMs: Long? = null
    var pendingSeekMs: Long? = null
}
