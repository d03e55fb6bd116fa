/*
 * Declares no members, so any implementer has nothing to supply.
 */
package ai.galvenor.sdk.internal.session

interface MediaControllerProvider {
}
