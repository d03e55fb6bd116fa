package ai.galvenor.sdk.internal

/**
 * Common type of the TTS and pulse player controllers.
 */
interface PlayerController
