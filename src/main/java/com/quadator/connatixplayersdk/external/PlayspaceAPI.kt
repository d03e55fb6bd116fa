package com.quadator.connatixplayersdk.external

/**
 * API of the Playspace player.
 */
interface PlayspaceAPI : BaseAPI
