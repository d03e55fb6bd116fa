package ai.galvenor.sdk.pulse.html
