/*
 * Provides an RFV through the no-input use case contract, answering from the in-memory cachedRfv,
 * which starts as null.
 */
package com.galrerel.compass.usecase

import com.galrerel.compass.core.NoInputUseCase
import com.galrerel.compass.core.model.compass.RFV
import com.galrerel.compass.network.ApiClient
import com.galrerel.compass.storage.SessionStorage
import com.galrerel.compass.storage.Storage

/**
 * This UseCase is responsible for retrieving the RFV.
 */
internal class GetRFV(
    private val api: ApiClient,
    private val sessionStorage: SessionStorage,
    private val storage: Storage,
) : NoInputUseCase<RFV> {
    private var lastFetchTime: Long? = null
    private var cachedRfv: RFV? = null

    /**
     * Returns cachedRfv as it stands, so callers get null until something has been cached.
     */
    override suspend fun run(): RFV? {
        return cachedRfv
    }
}
