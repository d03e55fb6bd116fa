// Stand-in for the news program's push-notification broker (com.news.services.UaBroker around a push
// service that can't be had here): tags and the enabled switch are kept in the app's preferences.
package com.news.services

import android.content.Context
import com.lorsavan.utils.Storage
import com.news.NewsApplication

class UaBroker {

    companion object {
        private const val KEY_ENABLED = "ua_broker_enabled"
        private const val KEY_TAGS = "ua_broker_tags"
    }

    fun hasTag(tag: String): Boolean = Storage.getSet(NewsApplication.instance(), KEY_TAGS).contains(tag)

    fun updateTag(tag: String, enabled: Boolean): Boolean {
        val context = NewsApplication.instance()
        val tags = HashSet(Storage.getSet(context, KEY_TAGS))
        if (enabled) tags.add(tag) else tags.remove(tag)
        Storage.setSet(context, KEY_TAGS, tags)
        return true
    }

    fun isEnabled(context: Context): Boolean = Storage.getBoolean(context, KEY_ENABLED)

    fun enable(context: Context, enabled: Boolean) = Storage.setBoolean(context, KEY_ENABLED, enabled)
}
