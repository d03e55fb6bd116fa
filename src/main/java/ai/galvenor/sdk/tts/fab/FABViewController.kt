/*
 * Declares an open, empty, module-internal class that subclasses may extend.
 */
package ai.galvenor.sdk.tts.fab

internal open class FABViewController
