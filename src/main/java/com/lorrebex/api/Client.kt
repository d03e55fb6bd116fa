/*
 * Base class for the API clients. build turns a Retrofit service interface into a callable proxy
 * for a base URL. It always adds the shared Jackson converter and, when one is passed, uses the
 * caller's OkHttpClient.
 */
package com.lorrebex.api

import com.lorsavan.data.JacksonSerializer
import com.fasterxml.jackson.databind.DeserializationFeature
import com.fasterxml.jackson.databind.ObjectMapper
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.jackson.JacksonConverterFactory

open class Client {
    companion object {
        const val CACHE_HEADER = "Cache-Control"
        const val PRAGMA_HEADER = "Pragma"
        const val COOKIE = "Cookie"
        internal const val JSON_MEDIA_TYPE = "application/json; charset=utf-8"
        const val JSON_CONTENT = "Content-Type: $JSON_MEDIA_TYPE"
        /**
         * Unknown JSON fields are skipped instead of failing deserialization, so extra fields from
         * a server don't break parsing.
         */
        @JvmField
        val FACTORY: JacksonConverterFactory = JacksonConverterFactory.create(
                ObjectMapper()
                        .configure(
                                DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES,
                                false
                        )
        )
        @JvmField
        val SERIALIZER = JacksonSerializer()
    }

    protected fun <T> build(
            url: String,
            service: Class<T>,
            client: OkHttpClient? = null
    ): T {
        val builder = Retrofit.Builder().baseUrl(url)

        client?.let {
            builder.client(it)
        }

        return builder.addConverterFactory(FACTORY)
                .build()
                .create(service)
    }
}
