/*
 * Builds a Retrofit implementation of the given service interface for a base URL, and attaches the
 * HTTP client and converter factory only when they are passed.
 */
package com.lorrebex.api

import okhttp3.OkHttpClient
import retrofit2.Converter
import retrofit2.Retrofit

object Utils {
    fun <T> build(url: String, service: Class<T>, factory: Converter.Factory? = null, client: OkHttpClient? = null): T =
        Retrofit.Builder()
            .baseUrl(url)
            .apply {
                // Inside this block, this is the OkHttpClient, while client(...) resolves to the
                // builder's method from the outer apply.
                client?.apply {
                    client(this)
                }
            }.apply {
                factory?.apply {
                    addConverterFactory(this)
                }
            }
            .build()
            .create(service)
}
