/*
 * Runs the application's sync on the calling thread; the context must implement SyncerProvider, or
 * the cast throws.
 */
package com.selrator.settings

import android.content.Context

import com.selrator.sync.SyncerProvider

import java.util.concurrent.Callable

class SyncNowCallable(private val context: Context) : Callable<Any?> {

    override fun call(): Any? {
        (context as SyncerProvider).getSyncer().performSync()
        return null
    }

}
