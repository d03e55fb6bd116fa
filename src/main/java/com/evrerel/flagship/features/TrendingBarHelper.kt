package com.evrerel.flagship.features

import android.util.Log
import com.evrerel.flagship.features.sections.model.SectionModel
import java.net.HttpURLConnection
import java.net.ProtocolException
import java.net.URL
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext

/**
 * Holds one process-wide list of sections shared by every caller, and nothing here clears it.
 */
class TrendingBarHelper {
    companion object {
        // Static variable to hold your sections data
        @JvmField
        val sections: ArrayList<SectionModel> = ArrayList()

        // Static functions to interact with the static variable
        fun addSections(sectionList: List<SectionModel>?) {
            // A null or empty list leaves the shared list unchanged.
            if(!sectionList.isNullOrEmpty()){
                // Duplicates are skipped by equals, so each add scans the whole list and keeps the
                // first-seen order.
                sectionList.forEach { it ->
                    if(it !in sections) {
                        sections.add(it)
                    }
                }
            }
        }
    }

    /**
     * Checks if the given URL will result in a redirect.
     *
     * @param url The URL to check for redirection.
     * @return The URL of the redirect location, or null if no redirect is detected.
     */
    fun fetchRedirectUrl(url: String): String? = runBlocking {
        // The blocking network calls run on the IO dispatcher, but runBlocking still blocks the
        // calling thread until the whole chain is resolved.
        withContext(Dispatchers.IO) {
            try {
                var currentUrl = url
                var redirectFound = false
                val visitedUrls = mutableSetOf(url)

                // Follows the chain by hand, one hop per pass; a hop back to a URL already seen is
                // a loop that never reaches a final page, so it fails like any other error below.
                while (true) {
                    val connection = URL(currentUrl).openConnection() as HttpURLConnection
                    // Lets each 3xx response be read here, so every Location header in the chain
                    // can be seen.
                    connection.instanceFollowRedirects = false  // Prevent automatic redirect handling

                    val responseCode = connection.responseCode
                    if (responseCode in 300..399) {  // HTTP redirection range
                        val newUrl = connection.getHeaderField("Location")
                        if (newUrl != null) {
                            currentUrl = if (newUrl.startsWith("http")) {
                                newUrl
                            } else {
                                URL(URL(currentUrl), newUrl).toString()  // Resolve relative URLs
                            }
                            // Only records that at least one hop happened; the final URL is
                            // whatever the last redirect pointed to.
                            redirectFound = true
                            if (!visitedUrls.add(currentUrl)) {
                                throw ProtocolException("Redirect loop back to $currentUrl")
                            }
                        } else {
                            // A 3xx response without a Location header ends the chain at the
                            // current URL.
                            connection.disconnect()
                            break // No valid redirect location found
                        }
                    } else {
                        connection.disconnect()
                        break // Not a redirect, stop checking
                    }
                }

                // If a redirection was found, return the final URL
                return@withContext if (redirectFound) currentUrl else null
            } catch (e: Exception) {
                // Any failure (bad URL, I/O error, non-HTTP connection) is logged and reported as
                // no redirect.
                Log.e("checkForRedirectException", e.stackTraceToString())
                return@withContext null
            }
        }
    }
}
