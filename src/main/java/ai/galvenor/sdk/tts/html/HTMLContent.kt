/*
 * Declares an empty public class with no state or behavior.
 */
package ai.galvenor.sdk.tts.html

class HTMLContent
