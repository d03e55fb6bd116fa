/*
 * Implements DIContainerFactory with an empty body, so it adds no members of its own.
 */
package ai.galvenor.sdk.pulse

public class DefaultPulseDIContainer : DIContainerFactory {

}
