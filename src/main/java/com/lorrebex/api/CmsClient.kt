/*
 * Fetches articles, search results, the search section, modules and promos from a content API. The
 * base endpoint, key, version and search path come from Configuration. Each fetch builds a fresh
 * Retrofit service for its URL and enqueues the call, so results return asynchronously through the
 * caller's Callback. Every request sends the version under _consumer-api and the API key under
 * key.
 */
package com.lorrebex.api

import com.lorrebex.api.data.bs.article.Story
import com.lorrebex.api.data.bs.articles.Articles
import com.lorrebex.api.data.bs.articles.Promo
import com.lorrebex.api.data.bs.modules.Modules
import com.lorrebex.api.data.bs.section.Section
import com.lorrebex.api.data.configuration.Configuration
import okhttp3.Authenticator
import okhttp3.Credentials
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Response
import retrofit2.Call
import retrofit2.Callback
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.QueryMap
import retrofit2.http.Url

internal class CmsClient(configuration: Configuration) : Client() {

    companion object {
        internal const val LOGIN = "debug"
        internal const val PASSWORD = "CMS_PASSWORD_PLACEHOLDER"
        private val AUTH_INTERCEPTOR = BasicAuthInterceptor(LOGIN, PASSWORD)
        /**
         * OkHttp authenticator for auth challenges. If the failed request already carried
         * Authorization, it gives up by returning null; otherwise it retries with Basic
         * credentials. This keeps a rejected login from retrying forever.
         */
        private val AUTHENTICATOR = Authenticator { _, response ->
            val authorization = response.request.header(BasicAuthInterceptor.AUTHORIZATION)

            if (authorization != null) null
            else {
                val credentials = Credentials.basic(LOGIN, PASSWORD)

                response.request.newBuilder().header(BasicAuthInterceptor.AUTHORIZATION, credentials).build()
            }
        }
        /**
         * Always null, so build leaves Retrofit to create its own default OkHttpClient.
         */
        private val CLIENT: OkHttpClient? = null
    }

    object Parameters {
        const val API_VERSION = "_consumer-api"
        const val ID = "id"
        const val PAGE = "p"
        const val PAGE_SIZE = "pageSize"
        const val QUERY = "q"
        const val INCLUDE = "include"
        const val KEY = "key"
        const val VIEW = "_view"
        const val PROMO = "promo"
    }

    private object Include {
        const val INCLUDE = "include"
        const val RESULTS = "results"
    }

    private interface GetArticle {
        @GET
        fun getArticle(
                @Url url: String,
                @Query(Parameters.API_VERSION) version: String,
                @Query(Parameters.KEY) key: String
        ): Call<Story>
    }

    private interface GetArticles {
        @GET("{search}")
        fun getArticles(
                @Path("search") path: String?,
                @Query(Parameters.API_VERSION) version: String,
                @Query(Parameters.KEY) key: String,
                @Query(Parameters.INCLUDE) include: String,
                @Query(Parameters.PAGE) page: Int,
                @QueryMap parameters: Map<String, String>
        ): Call<Articles>
    }

    private interface GetSection {
        @GET("{search}")
        fun getSection(
                @Path("search") path: String?,
                @Query(Parameters.API_VERSION) version: String,
                @Query(Parameters.KEY) key: String
        ): Call<Section>
    }

    private interface GetModules {
        @GET
        fun getModules(
            @Url url: String,
            @Query(Parameters.API_VERSION) version: String,
            @Query(Parameters.KEY) key: String,
            @Query(Parameters.ID) parameters: List<String>,
            @Query(Parameters.PAGE_SIZE) pageSize: Int
        ): Call<Modules>
    }

    private interface GetPromo {
        @GET
        fun getPromo(
                @Url url: String,
                @Query(Parameters.API_VERSION) version: String,
                @Query(Parameters.KEY) key: String,
                @Query(Parameters.VIEW) view: String
        ): Call<Promo>
    }

    /**
     * Adds the same precomputed Basic Authorization header to every request, replacing any
     * existing one.
     */
    private class BasicAuthInterceptor internal constructor(user: String, password: String) : Interceptor {

        private val credentials: String = Credentials.basic(user, password)

        companion object {
            internal const val AUTHORIZATION = "Authorization"
        }

        override fun intercept(chain: Interceptor.Chain): Response {
            val request = chain.request()
            val authenticatedRequest = request.newBuilder()
                    .header(AUTHORIZATION, credentials).build()
            return chain.proceed(authenticatedRequest)
        }

    }

    private val url: String
    private val key: String
    private val version: String
    private var search: String? = null

    init {
        // Construction fails with a NullPointerException if consumerApi, its key or its apiVersion
        // is missing.
        val api = configuration.consumerApi!!

        // The trailing slash is required by Retrofit's baseUrl.
        this.url = "${api.baseEndpoint}/"
        this.key = api.key!!
        this.version = api.apiVersion!!
        // Removing every slash turns, for example, "/search/" into "search", the value substituted
        // for {search}. It stays null when the configuration has no searchPath.
        this.search = api.searchPath?.replace("/", "")
    }

    fun fetchArticle(url: String, callback: Callback<Story>) {
        build("$url/", GetArticle::class.java, CLIENT).getArticle(url, version, key).enqueue(callback)
    }

    /**
     * Sends include=results and p=page, plus each map entry as its own query parameter; for
     * example, page 2 with q=x adds include=results&p=2&q=x.
     */
    fun fetchArticles(parameters: Map<String, String>, page: Int, callback: Callback<Articles>) {
        build(url, GetArticles::class.java, CLIENT).getArticles(search, version, key, Include.RESULTS, page, parameters).enqueue(callback)
    }

    /**
     * The search section itself (its filters), without results.
     */
    fun fetchSections(callback: Callback<Section>) {
        build(url, GetSection::class.java, CLIENT).getSection(search, version, key).enqueue(callback)
    }

    fun fetchModules(path: String, parameters: List<String>, pageSize: Int, callback: Callback<Modules>) {
        // The module path is appended to the configured endpoint and used as both base and @Url,
        // with the ids and pageSize as query parameters.
        build("$url$path/", GetModules::class.java, CLIENT).getModules("$url$path/", version, key, parameters, pageSize).enqueue(callback)
    }

    fun fetchPromo(url: String, callback: Callback<Promo>) {
        // Adds _view=promo to the version and key parameters.
        build("$url/", GetPromo::class.java, CLIENT).getPromo(url, version, key, Parameters.PROMO).enqueue(callback)
    }
}
