/*
 * Declares a public interface that has no members to implement.
 */
package ai.galvenor.sdk.tts.fab

interface TrinityStateListener
