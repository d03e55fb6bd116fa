/*
 * Turns the CMS client's callback-based calls (article, modules, promo, search) into LiveData.
 * Each public getter calls a private fetcher. The fetcher creates a new MutableLiveData, starts
 * the request, and returns at once. Later, the callback posts either `RemoteData(result)` or a
 * `RemoteData` built from a code and a message. Each fetcher handles a failed response in its own
 * way, so callers get different codes and messages for similar failures.
 */
package com.news.repositories

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.lorrebex.api.CmsClient
import com.lorrebex.api.data.bs.article.Story
import com.lorrebex.api.data.bs.articles.Articles
import com.lorrebex.api.data.bs.articles.Promo
import com.lorrebex.api.data.bs.modules.Modules
import com.lorsavan.data.RemoteData
import com.lorsavan.utils.Logger
import com.news.services.locator.ConfigurationService
import com.news.services.locator.ServiceLocator
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class CmsRepository {
    /**
     * The configuration is read once, when the repository is built, and is handed to the client.
     */
    private val configuration = ServiceLocator.bind(ConfigurationService::class.java).configuration
    private val webService: CmsClient = CmsClient(configuration)

    /**
     * The body must be of the given type; a body of another Story subtype is reported as
     * "Invalid story.".
     */
    private fun <T : Story> fetchArticle(url: String, type: Class<out T>): LiveData<RemoteData<T>> {
        // Each call gets its own LiveData with no caching, so two calls for the same url make two
        // requests.
        val record = MutableLiveData<RemoteData<T>>()
        webService.fetchArticle(url, object : Callback<Story> {

            override fun onFailure(call: Call<Story>, throwable: Throwable) {
                Logger.e("${call.request()}: ${throwable.message}")
                // The throwable's message may be null, and in that case it is posted as is.
                record.postValue(RemoteData(-1, throwable.message))
            }

            override fun onResponse(call: Call<Story>, response: Response<Story>) {
                Logger.i("Story fetched: ${call.request()}")
                // An error response whose body parsed can still pass this check; a null body or
                // one of another type becomes "Invalid story." and the HTTP status is not checked.
                val result = response.body()?.takeIf { type.isInstance(it) }?.let { type.cast(it) }

                if (result == null) {
                    record.postValue(RemoteData(-1, "Invalid story."))
                    return
                }

                record.postValue(RemoteData(result))
            }
        })

        return record
    }

    /**
     * Modules are the one type here whose failed HTTP status is checked before the body.
     */
    private fun fetchModules(path: String, ids: List<String>, size: Int): LiveData<RemoteData<Modules>> {
        val data = MutableLiveData<RemoteData<Modules>>()
        webService.fetchModules(path, ids, size, object : Callback<Modules> {
            override fun onFailure(call: Call<Modules>, t: Throwable) {
                data.postValue(RemoteData(-1, t.message))
            }

            override fun onResponse(call: Call<Modules>, response: Response<Modules>) {
                Logger.d("Modules fetched from: ${call.request()}")
                // A response outside 2xx posts its own HTTP code and reason phrase, for example
                // 500 with "Internal Server Error".
                if (!response.isSuccessful) {
                    Logger.d("Call is not successful: ${response.code()}, ${response.message()}")
                    data.postValue(RemoteData(response.code(), response.message()))
                    return
                }

                val result = response.body()
                // A successful response with no body is reported with -1 rather than its HTTP
                // code.
                if (result == null) {
                    Logger.d("Modules object is invalid")
                    data.postValue(RemoteData(-1, "Modules object is invalid"))
                    return
                }

                data.postValue(RemoteData(result))
            }

        })
        return data
    }

    private fun fetchPromo(url: String): LiveData<RemoteData<Promo>> {
        val data = MutableLiveData<RemoteData<Promo>>()

        // The try only covers starting the request: an exception thrown there posts -1 with a null
        // message, while failures during the request go through `onFailure`.
        try {
            webService.fetchPromo(url, object : Callback<Promo> {
                override fun onFailure(call: Call<Promo>, t: Throwable) {
                    data.postValue(RemoteData(-1, t.message))
                }

                override fun onResponse(call: Call<Promo>, response: Response<Promo>) {
                    val result = response.body()

                    // There is no `isSuccessful` check here, so any null body posts the response's
                    // code; for example, a 404 posts 404 with its message.
                    if (result == null) {
                        data.postValue(RemoteData(response.code(), response.message()))
                        return
                    }
                    data.postValue(RemoteData(result))
                }
            })
        } catch (ex: Exception) {
            data.postValue(RemoteData(-1, null))
        }

        return data
    }

    private fun searchArticles(query: String, page: Int): LiveData<RemoteData<Articles>> {
        val record = MutableLiveData<RemoteData<Articles>>()

        // Only the `q` parameter is sent, and the page goes to the client separately.
        val queries = mapOf("q" to query)
        webService.fetchArticles(queries, page, object : Callback<Articles> {

            override fun onFailure(call: Call<Articles>, throwable: Throwable) {
                // The throwable is dropped, and every network failure becomes the fixed message
                // "Failed".
                record.postValue(RemoteData(-1, "Failed"))
            }

            override fun onResponse(call: Call<Articles>, response: Response<Articles>) {
                val result = response.body()
                // An empty or null results list counts as a failure, so a search with zero hits
                // posts -1 and "Failed".
                if (result == null || result.results.isNullOrEmpty()) {
                    record.postValue(RemoteData(-1, "Failed"))
                    return
                }

                record.postValue(RemoteData(result))
            }

        })

        return record
    }

    /**
     * The public getters only pass their arguments on to the private fetchers.
     */
    fun <T : Story> getArticle(url: String, type: Class<out T>): LiveData<RemoteData<T>> = fetchArticle(url, type)

    fun getArticles(query: String, page: Int): LiveData<RemoteData<Articles>> {
        return searchArticles(query, page)
    }

    fun getModules(path: String, ids: List<String>, size: Int)
            : LiveData<RemoteData<Modules>> = fetchModules(path, ids, size)


    fun getPromo(url: String): LiveData<RemoteData<Promo>> {
        return fetchPromo(url)
    }

}
