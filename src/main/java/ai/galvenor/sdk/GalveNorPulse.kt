package ai.galvenor.sdk

/**
 * The pulse audio player.
 */
interface GalveNorPulse
