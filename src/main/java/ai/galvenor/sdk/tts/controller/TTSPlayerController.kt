/*
 * Marks TTS player controllers as PlayerController types, adding no members.
 */
package ai.galvenor.sdk.tts.controller

import ai.galvenor.sdk.internal.PlayerController

interface TTSPlayerController : PlayerController
