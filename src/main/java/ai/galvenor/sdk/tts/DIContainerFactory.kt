/*
 * Internal interface with no declared members, implemented by DefaultDIContainerFactory.
 */
package ai.galvenor.sdk.tts

internal interface DIContainerFactory {

}
