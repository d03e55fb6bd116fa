/*
 * A background WorkManager job that refreshes the medium news widget with the latest feed
 * articles. It builds one RemoteViews from the medium layout and checks connectivity. It then
 * shows a loading state, fetches and parses the feed through MediumWidgetHelper, and fills in the
 * headlines, image, click targets and date. Each state is pushed right away through updateWidget,
 * so the widget shows progress. No connectivity or a null feed returns retry; an empty article
 * list still succeeds but shows the no-internet state; any exception shows that state and returns
 * failure.
 */
package com.dorbeza.widgets

import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build
import android.view.View
import android.widget.RemoteViews
import androidx.annotation.RequiresApi
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import com.dorbeza.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.text.SimpleDateFormat
import java.util.Date

/**
 * Needed because reading Configuration.locales below only exists from API 24.
 */
@RequiresApi(Build.VERSION_CODES.N)


class WidgetUpdateWorker(
    appContext: Context,
    workerParams: WorkerParameters
) : CoroutineWorker(appContext, workerParams) {


    override suspend fun doWork(): Result {
        // Network fetches and bitmap download are blocking, so the whole body runs on the IO
        // dispatcher.
        return withContext(Dispatchers.IO) {

            val context = applicationContext
            // One RemoteViews is mutated through every state and re-sent each time, so earlier
            // settings such as the click intents carry into later updates.
            val views = RemoteViews(context.packageName, R.layout.medium_app_widget)

            // Both root containers get the open-app intent, so a tap works whether the content or
            // the no-internet layout is visible.
            MediumWidgetHelper.setMainClickIntent(context, views, R.id.contentRootWidget,)
            MediumWidgetHelper.setMainClickIntent(context, views, R.id.noInternetRootWidget,)

            try {
                // --- Network Status Check එකට නැවත උත්සාහයක් (Retry) ---
                val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                val activeNetwork = connectivityManager.activeNetwork
                val capabilities = activeNetwork?.let { connectivityManager.getNetworkCapabilities(it) }
                // A null active network or null capabilities both fall through to false, so they
                // count as offline.
                val hasInternet = capabilities?.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) ?: false

                if (!hasInternet) {
                    // Internet නැතිනම් No Internet UI එක ප්‍රදර්ශනය කර නැවත උත්සාහ කිරීමට Retry යොමු කරයි
                    applyStateVisibility(views, WidgetState.ERROR_NO_INTERNET)
                    updateWidget(views)
                    // Retry lets WorkManager reschedule with backoff instead of ending the work.
                    return@withContext Result.retry()
                }

                // Internet තිබේ නම් Loading විදත්වක් මොහොතකට පෙන්වයි
                applyStateVisibility(views, WidgetState.LOADING)
                updateWidget(views)

                // 2. Helper ළඟින් ලැබුණු URL එක ලබා ගෙන ජාලගත කරයි
                val feedUrl = MediumWidgetHelper.getFeedUrl(context)
                val feedData = MediumWidgetHelper.fetchFeedText(feedUrl)

                // A null feed is treated like lost connectivity and retried rather than failed.
                if (feedData == null) {
                    applyStateVisibility(views, WidgetState.ERROR_NO_INTERNET)
                    updateWidget(views)
                    return@withContext Result.retry()
                }

                val articles = MediumWidgetHelper.parseArticles(feedData)

                if (articles.isNotEmpty()) {
                    val mainArticle = articles[0]
                    // With a single article the secondary slot stays null and its headline becomes
                    // blank.
                    val secondaryArticle = if (articles.size > 1) articles[1] else null

                    // දත්ත වලට අදාළ රූපය ලබා ගනී
                    val imageBitmap = MediumWidgetHelper.downloadBitmap(mainArticle.imageUrl)

                    // --- UI අගයන් RemoteViews වෙත යොදවයි ---

                    views.setTextViewText(R.id.textViewMainHeadline, mainArticle.title)
                    views.setTextViewText(R.id.textViewSecondaryHeadline, secondaryArticle?.title ?: "")

                    if (imageBitmap != null) {
                        views.setImageViewBitmap(R.id.imageViewMainStory, imageBitmap)
                    } else {
                        // පින්තූරයක් නොපෙන්නන්න පුලුවන් තත්ත්වයකදී විශාල පින්තූර ඉඩ ඉවත් කර ඇත
                        views.setViewVisibility(R.id.imageViewMainStory, View.GONE)
                    }

                    // --- Click Intents ප්‍රධාන කොටස- RemoteViews වෙත යොදවයි ---
                    MediumWidgetHelper.setArticleClickIntent(context, views, articles[0], R.id.mainStoryContainer)
                    // The secondary click target is set only when a second article exists,
                    // matching the blank headline case.
                    if (articles.size > 1) {
                        MediumWidgetHelper.setArticleClickIntent(context, views, articles[1], R.id.textViewSecondaryHeadline)
                    }

                    val currentLocale = context.resources.configuration.locales[0]
                    // The pattern gives an abbreviated weekday, abbreviated month, day number and
                    // four-digit year, in the device's first locale.
                    val dateFormat = SimpleDateFormat("EEE, MMM d, yyyy", currentLocale)

                    views.setTextViewText(R.id.textViewDate, dateFormat.format(Date()))

                    applyStateVisibility(views, WidgetState.LOADED)
                } else {
                    // ලිපි තිබුණේ නැත්නම්, No Internet යන අදහසින් බලය යොදයි
                    applyStateVisibility(views, WidgetState.ERROR_NO_INTERNET)
                }

                updateWidget(views)
                // Success is reached for both the loaded and the empty-article outcomes.
                Result.success()

            } catch (e: Exception) {
                applyStateVisibility(views, WidgetState.ERROR_NO_INTERNET)
                updateWidget(views)
                // Failure, unlike retry, stops WorkManager from rerunning this work request.
                Result.failure() // නිකම්ම දෝෂය දන්වන්න
            }
        }
    }

    // Widget changes update
    private fun updateWidget(views: RemoteViews) {
        val appWidgetManager = AppWidgetManager.getInstance(applicationContext)
        val componentName = ComponentName(applicationContext, MediumAppWidget::class.java)

        // Updating by ComponentName replaces the views on every placed instance of MediumAppWidget
        // at once.
        appWidgetManager.updateAppWidget(componentName, views)
    }
}
