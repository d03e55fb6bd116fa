/*
 * Specialises the generic Ping use case for multimedia by fixing its emitter state to
 * MultimediaPingEmitterState and its payload to MultimediaPingData.
 */
package com.galrerel.compass.usecase

import com.galrerel.compass.core.model.multimedia.MultimediaPingData
import com.galrerel.compass.core.ping.MultimediaPingEmitterState
import com.galrerel.compass.network.ApiClient
import com.galrerel.compass.storage.SessionStorage
import com.galrerel.compass.storage.Storage

/**
 * The three constructor arguments go straight to Ping's constructor and are not kept here.
 */
internal class MultimediaPing(
    api: ApiClient,
    sessionStorage: SessionStorage,
    storage: Storage,
) : Ping<MultimediaPingEmitterState, MultimediaPingData>(api, sessionStorage, storage) {
}
