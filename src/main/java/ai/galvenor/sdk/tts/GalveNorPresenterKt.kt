package ai.galvenor.sdk.tts
