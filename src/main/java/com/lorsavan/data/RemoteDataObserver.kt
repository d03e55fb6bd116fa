package com.lorsavan.data

import androidx.lifecycle.Observer

/**
 * Observer type that will factor in the Remote Data types and react accordingly
 */
abstract class RemoteDataObserver<V> : Observer<RemoteData<V>> {

    override fun onChanged(handler: RemoteData<V>) {

        // A null data value always routes to observeError, so a successful result carrying null
        // data reads as an error with code zero.
        val data = handler.data ?: return run { observeError(handler.errorCode, handler.error) }

        observeData(data)
    }

    abstract fun observeData(data: V)

    abstract fun observeError(code: Int, error: String?)
}
