/*
 * Supplies the network, parsing and click-wiring steps behind the medium widget. A feed URL is
 * built from the bundled raw config plus a section id fetched online. fetchFeedText downloads that
 * feed, parseArticles pulls at most two articles from it, and downloadBitmap loads images at a
 * bounded size. The click setters attach PendingIntents to RemoteViews. The fetch and parse
 * methods report failure as null, an empty list or a fallback string instead of throwing.
 */
package com.dorbeza.widgets

import android.app.PendingIntent
import android.app.TaskStackBuilder
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.Log
import android.widget.RemoteViews
import androidx.core.graphics.scale
import com.dorbeza.R
import com.dorbeza.activities.LatArticlesActivity
import com.dorbeza.activities.LatGalleryActivity
import com.dorbeza.activities.MainActivity
import com.selrator.articles.ArticlesActivity
import java.io.BufferedReader
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.URL
import kotlin.text.Charsets
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

object MediumWidgetHelper {
    /**
     * Any failure gives null, including a null URL, a failed connection, or a stream BitmapFactory
     * cannot decode (the bitmap is null, so reading its width throws).
     */
    fun downloadBitmap(urlString: String?): Bitmap? {
        return try {
            val connection = URL(urlString).openConnection() as HttpURLConnection
            connection.doInput = true
            connection.connect()
            val input = connection.inputStream
            BitmapFactory.decodeStream(input).let {
                // The longest side is capped at 500 px and the aspect ratio is kept: 1000x500 has
                // ratio 2 and becomes 500x250, while 400x800 has ratio 0.5 and becomes 250x500.
                // Smaller images are returned unscaled.
                val maxSize = 500
                if (it.width > maxSize || it.height > maxSize) {
                    val ratio = it.width.toFloat() / it.height.toFloat()
                    val (newWidth, newHeight) = if (ratio > 1f) {
                        maxSize to (maxSize / ratio).toInt()
                    } else {
                        (maxSize * ratio).toInt() to maxSize
                    }
                    it.scale(newWidth, newHeight)
                } else {
                    it
                }
            }
        } catch (_: Exception) {
            null
        }
    }

    fun fetchFeedText(feedUrl: String): String? {
        return try {
            val url = URL(feedUrl)
            val urlConnection = url.openConnection() as HttpURLConnection
            urlConnection.requestMethod = "GET"
            // Ten-second connect and read limits stop a stalled server from blocking the caller
            // without end.
            urlConnection.connectTimeout = 10_000
            urlConnection.readTimeout = 10_000
            urlConnection.doInput = true
            urlConnection.connect()

            val responseCode = urlConnection.responseCode
            // Any status other than 200 gives null, and the body is read only on success.
            if (responseCode != HttpURLConnection.HTTP_OK) return null

            val inputStream = urlConnection.inputStream
            val reader = BufferedReader(InputStreamReader(inputStream, Charsets.UTF_8))
            val fullResponse = reader.use { it.readText() }
            fullResponse
        } catch (_: Exception) {
            null
        }
    }

    /**
     * Walks regions, then main-content, then items. For every item of type chain, it takes the
     * first chain's items, and from each of those the first nested item as the promo. Collection
     * stops at two articles across all chains, and missing keys are skipped. A parse error is
     * logged, and the articles already collected are returned.
     */
    fun parseArticles(jsonObject: String): ArrayList<WidgetArticleModel> {
        val articles = ArrayList<WidgetArticleModel>()
        try {
            val root = JSONObject(jsonObject)
            val regions = root.optJSONObject("regions") ?: return articles
            val mainContent = regions.optJSONObject("main-content") ?: return articles
            val mgItems = mainContent.optJSONArray("items") ?: return articles

            // Loop through items to find "chain" type
            for (i in 0 until mgItems.length()) {
                if (articles.size >= 2) break
                val item = mgItems.optJSONObject(i) ?: continue
                if (item.optString("item_type") == "chain") {
                    val chainItems = item.optJSONArray("items") ?: continue
                    val firstChain = chainItems.optJSONObject(0) ?: continue
                    val itemArray = firstChain.optJSONArray("items") ?: continue

                    // Collect first two promo-items
                    for (j in 0 until itemArray.length()) {
                        if (articles.size >= 2) break
                        val promo = itemArray.optJSONObject(j)?.optJSONArray("items")?.optJSONObject(0) ?: continue

                        val title = promo.optJSONObject("headline")?.optString("text").orEmpty()
                        // The query is appended even when the link is missing, so articleUrl is
                        // never null here; without a link it is just the query string.
                        val articleUrl = promo.optJSONObject("link")?.optString("url").orEmpty() + "?origin=widget&size=Medium&type=HomeScreen"
                        // This is null only when there is no media object; a media object without
                        // a url yields an empty string.
                        val imageUrl = promo.optJSONObject("media")?.optString("url")

                        // Promos with blank headlines are dropped and do not count toward the
                        // limit of two.
                        if (title.isNotBlank()) {
                            articles += WidgetArticleModel().apply {
                                this.title = title
                                this.imageUrl = imageUrl
                                this.articleUrl = articleUrl
                            }
                        }
                    }
                }
            }
        } catch (e: Exception) {
            Log.e("MediumWidgetUpdater", "Failed to parse feed JSON", e)
        }
        return articles
    }

    fun setArticleClickIntent(
        context: Context,
        views: RemoteViews,
        article: WidgetArticleModel?,
        viewId: Int
    ) {
        // A null article leaves the view's click action untouched.
        if (article == null) return
        val url = article.articleUrl
        val articleUrls = listOf(url)
        val intent = ArticlesActivity.createIntent(
            context,
            LatArticlesActivity::class.java,
            LatGalleryActivity::class.java,
            url ?: "",
            articleUrls,
            "Top Stories",
            null,
            true
        )

        // The back stack puts MainActivity under the article screen, so pressing back from the
        // article returns to the app.
        val triggerIntent = TaskStackBuilder.create(context).apply {
            addNextIntentWithParentStack(Intent(context, MainActivity::class.java))
            addNextIntent(intent)
        }

        // The request code comes from the URL hash, so each article gets its own PendingIntent.
        // With a shared code, FLAG_UPDATE_CURRENT would overwrite the extras and both views would
        // open the same article. A null URL uses 0.
        val pendingIntent: PendingIntent? = triggerIntent.getPendingIntent(
            url?.hashCode() ?: 0,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
        views.setOnClickPendingIntent(viewId, pendingIntent)
    }

    fun setMainClickIntent(context: Context, views: RemoteViews, viewId: Int) {
        // NEW_TASK is needed because the activity is started from outside any activity.
        val tempIntent = Intent(context, MainActivity::class.java).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        // A fixed request code of 0 means repeated calls reuse and update one PendingIntent.
        val pendingIntent = PendingIntent.getActivity(context, 0, tempIntent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
        views.setOnClickPendingIntent(viewId, pendingIntent)
    }

    /**
     * Returns the config's sections.sectionUrl followed by the first section id, for example
     * sectionUrl plus /homepage when the lookup falls back. getFirstSectionId catches its own
     * errors, so the hard-coded URL is used only when reading or parsing the raw config fails.
     */
    suspend fun getFeedUrl(context: Context): String {
        return try {
            val inputStream = context.resources.openRawResource(R.raw.config)
            val jsonText = BufferedReader(InputStreamReader(inputStream)).use { it.readText() }
            val root = JSONObject(jsonText)
            val sectionsObj = root.optJSONObject("sections")
            sectionsObj?.optString("sectionUrl") + getFirstSectionId(context)
        } catch (e: Exception) {
            android.util.Log.e("ConfigLoader", "Failed to load config.json", e)
            "https://www.news-site.example/wp-json/mobile/v2/feed/phone/homepage"
        }
    }

    /**
     * Reads siteServiceV2BarUrl from the same raw config, fetches that JSON on the IO dispatcher
     * and returns the id of the first entry in children. A missing config value, a failed request,
     * bad JSON or an empty children array all give /homepage; a first child without an id gives an
     * empty string.
     */
    suspend fun getFirstSectionId(context: Context): String {
        return withContext(Dispatchers.IO) {
            try {
                val inputStream = context.resources.openRawResource(R.raw.config)
                val jsonText = inputStream.bufferedReader().use { it.readText() }
                val siteServiceV2BarUrl = JSONObject(jsonText).optString("siteServiceV2BarUrl")

                if (siteServiceV2BarUrl.isEmpty()) throw Exception("siteServiceV2BarUrl not found in config")

                val url = URL(siteServiceV2BarUrl)
                val jsonResponse = (url.openConnection() as HttpURLConnection).inputStream.bufferedReader().use { it.readText() }
                val bar1Array = JSONObject(jsonResponse).optJSONArray("children")
                if (bar1Array != null && bar1Array.length() > 0) {
                    bar1Array.getJSONObject(0)
                        .optString("id")
                } else {
                    "/homepage"
                }
            } catch (e: Exception) {
                android.util.Log.e("SectionFetcher", "Error fetching dynamic section", e)
                "/homepage" // Safe fallback if API fails
            }
        }
    }

}
