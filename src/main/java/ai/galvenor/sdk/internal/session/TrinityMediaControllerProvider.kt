package ai.galvenor.sdk.internal.session

internal class TrinityMediaControllerProvider: MediaControllerProvider {
}
