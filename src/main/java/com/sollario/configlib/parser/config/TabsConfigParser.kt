/*
 * Turns a JSON array of tab definitions into Tab objects, each with an optional page built by
 * parsePage. Both methods return null for null input. Any Throwable is reported through
 * ReaderManager as a ContentException and gives null.
 */
package com.sollario.configlib.parser.config

import com.sollario.configlib.ConfigInstance
import com.sollario.configlib.model.TabPage
import com.sollario.configlib.model.Tab
import com.sollario.reader_sdk.ReaderManager
import com.sollario.reader_sdk.component.`object`.content.ContentException
import org.json.JSONArray
import org.json.JSONObject

class TabsConfigParser(val configInstance: ConfigInstance) : ITabsConfigParser {
    /**
     * blurmainimage is false when the key is absent.
     */
    override fun parsePage(node: JSONObject?): TabPage? {
        try {
            node?.let {
                return TabPage(
                    blurmainimage = it.optBoolean("blurmainimage")
                )
            }
            return null
        } catch (t: Throwable) {
            //Report error and return null
            ReaderManager.reportError(ContentException(
                ContentException.Reason.EXCEPTION,
                this.javaClass.simpleName,
                t))
            return null
        }
    }

    override fun parseTabs(node: JSONArray?): List<Tab>? {
        node?.let {
            try {
                val numTabs = it.length()

                // An empty array returns null rather than an empty list.
                if(numTabs > 0) {
                    return ArrayList<Tab>().apply {
                        for(x in 0..(numTabs-1)) {
                            // optJSONObject yields null for non-object entries, which are skipped.
                            // For example, [{…}, "x"] gives a one-tab list.
                            val tabNode = it.optJSONObject(x)
                            tabNode?.let {
                                // String fields default to empty strings. A missing or failing
                                // "page" gives a null page, because parsePage catches its own
                                // errors, so the tab is still added.
                                add(
                                    Tab(
                                        appbarText = it.optString("appbartext"),
                                        page = parsePage(it.optJSONObject("page")),
                                        tabIcon = it.optString("tabicon"),
                                        tabName = it.optString("tabname"),
                                        type = it.optString("type"),
                                        value = it.optString("value")
                                    )
                                )
                            }
                        }
                        // Shrinks capacity to the number of tabs actually added.
                        trimToSize()
                    }
                }

                return null
            } catch (t: Throwable) {
                //Error, report & return null
                ReaderManager.reportError(ContentException(
                    ContentException.Reason.EXCEPTION,
                    this.javaClass.simpleName,
                    t))
            }
        }
        // Reached for a null array or after a reported exception, so any tabs collected before the
        // failure are discarded.
        return null
    }
}
