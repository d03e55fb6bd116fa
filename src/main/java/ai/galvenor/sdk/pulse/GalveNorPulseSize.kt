/*
 * Public class with no members, so it carries no size data of its own.
 */
package ai.galvenor.sdk.pulse

public class GalveNorPulseSize {

}
