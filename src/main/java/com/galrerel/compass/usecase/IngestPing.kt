package com.galrerel.compass.usecase

import com.galrerel.compass.core.model.compass.IngestPingData
import com.galrerel.compass.core.ping.IngestPingEmitterState
import com.galrerel.compass.network.ApiClient
import com.galrerel.compass.storage.SessionStorage
import com.galrerel.compass.storage.Storage

/**
 * This UseCase is responsible for delivering the Ping to the Ingest service
 */
internal class IngestPing(
    private val api: ApiClient,
    val sessionStorage: SessionStorage,
    val storage: Storage,
) : Ping<IngestPingEmitterState, IngestPingData>(api, sessionStorage, storage) {
    /**
     * Per-instance counter starting at zero; resets whenever a new IngestPing is built.
     */
    private var pingCount = 0

}
