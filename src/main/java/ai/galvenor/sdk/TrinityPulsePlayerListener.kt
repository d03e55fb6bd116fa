/*
 * Declares an empty public listener interface that has no methods to implement.
 */
package ai.galvenor.sdk

public interface TrinityPulsePlayerListener
