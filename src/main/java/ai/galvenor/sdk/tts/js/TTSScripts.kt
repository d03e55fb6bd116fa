/*
 * Declares an empty class visible only within this module.
 */
package ai.galvenor.sdk.tts.js

internal class TTSScripts
