/*
 * Public class with no members, so it holds no state or behaviour of its own.
 */
package ai.galvenor.sdk.pulse

public class DIContainer {

}
