/*
 * Public interface that declares no members, implemented by DefaultPulseDIContainer.
 */
package ai.galvenor.sdk.pulse

public interface DIContainerFactory {

}
