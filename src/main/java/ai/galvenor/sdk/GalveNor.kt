package ai.galvenor.sdk

/**
 * The TTS audio player.
 */
interface GalveNor
