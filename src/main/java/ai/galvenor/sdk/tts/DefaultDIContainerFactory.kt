package ai.galvenor.sdk.tts

/**
 * A default implementation of the DIContainerFactory interface.
 */
internal class DefaultDIContainerFactory : DIContainerFactory {

}
