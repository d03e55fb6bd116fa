/*
 * Public class with no members, so it holds no scripts of its own.
 */
package ai.galvenor.sdk.pulse.js

public class PulsePlayerScripts {

}
