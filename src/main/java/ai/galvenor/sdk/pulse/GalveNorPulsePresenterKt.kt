package ai.galvenor.sdk.pulse
