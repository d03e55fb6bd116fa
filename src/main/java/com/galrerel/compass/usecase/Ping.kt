/*
 * Abstract base for ping use cases: a UseCase that takes T and returns Unit, with payload type Y
 * bounded by PingData.
 */
package com.galrerel.compass.usecase

import com.galrerel.compass.core.UseCase
import com.galrerel.compass.core.model.PingData
import com.galrerel.compass.network.ApiClient
import com.galrerel.compass.storage.SessionStorage
import com.galrerel.compass.storage.Storage

/**
 * The constructor parameters are plain parameters, not stored properties.
 */
abstract class Ping<T, Y: PingData>(
    api: ApiClient,
    sessionStorage: SessionStorage,
    storage: Storage
) : UseCase<T, Unit> {

}
