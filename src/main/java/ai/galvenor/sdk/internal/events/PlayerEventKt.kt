package ai.galvenor.sdk.internal.events
