/*
 * Builds an OkHttp client with a 5 MB disk cache that always revalidates online but falls back to
 * cached data when the network fails. The network interceptor rewrites each stored response so it
 * is stale at once. On an IOException, the application interceptor retries the same request
 * against the cache only, accepting entries up to 15 days stale.
 */
package com.lorrebex.api

import android.content.Context
import com.lorsavan.utils.Logger
import java.io.File
import java.io.IOException
import java.util.concurrent.TimeUnit
import okhttp3.Cache
import okhttp3.CacheControl
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Response

internal class CachedHttpClient constructor(private var context: Context) {
    companion object {
        private const val CACHE_DIR_NAME = "offlineCache"
        private const val CACHE_SIZE = (5 * 1024 * 1024).toLong() // 5 MB
        private const val MAX_STALE_VALUE = 15//days
        private const val MAX_AGE = "max-age"
        private const val PUBLIC = "public"
    }

    private val offlineCacheInterceptor: Interceptor
        get() = Interceptor { chain ->
            var response: Response? = null

            try {
                val request = chain.request()
                response = chain.proceed(request)
            } catch (e: IOException) {
                Logger.e(e)

                // If no usable cached copy exists, OkHttp answers this only-if-cached request with
                // a 504 response instead of going to the network.
                val cacheControl = CacheControl.Builder()
                        .onlyIfCached()
                        .maxStale(MAX_STALE_VALUE, TimeUnit.DAYS).build()
                var request = chain.request()
                request = request.newBuilder()
                        .cacheControl(cacheControl)
                        .removeHeader(Client.PRAGMA_HEADER)
                        .build()
                response = chain.proceed(request)
            }
            response!!
        }

    private val onlineCacheInterceptor: Interceptor
        get() = Interceptor { chain ->
            val response = chain.proceed(chain.request())
            // max-age=0 lets OkHttp store the response but never serve it as fresh, so every
            // online request reaches the server.
            response.newBuilder()
                    .header(Client.CACHE_HEADER, "$PUBLIC, $MAX_AGE=0")
                    .removeHeader(Client.PRAGMA_HEADER)
                    .build()
        }

    val client: OkHttpClient
        get() {
            // Each read of client builds a new Cache and a new client over the same directory.
            val cacheDir = File(context.cacheDir, CACHE_DIR_NAME)
            val cache = Cache(cacheDir, CACHE_SIZE)

            return OkHttpClient.Builder()
                    .cache(cache)
                    .addNetworkInterceptor(onlineCacheInterceptor)
                    .addInterceptor(offlineCacheInterceptor)
                    .build()
        }

}
