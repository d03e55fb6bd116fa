/*
 * Records a read article URL in a Gson-serialized list kept in SharedPreferences and posts the URL
 * to LiveData. markArticleAsRead parses the stored JSON with readStatusListType, using an empty
 * list when nothing is stored or parsing fails. It appends an entry only for a new URL and saves
 * with apply, which writes asynchronously.
 */
package com.evrerel.flagship.features.articles.mypost

import android.content.SharedPreferences
import android.util.Log
import androidx.lifecycle.MutableLiveData
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.evrerel.android.commons.config.Constants
import com.evrerel.android.content.ReadIndicatorDataHolder
import java.util.Date

internal fun markArticleAsRead(
  prefs: SharedPreferences,
  readArticleUrl: String,
  date: Date?,
  mutableLiveData: MutableLiveData<String>
) {

  // Returns without posting to the LiveData if no editor is returned.
  val editor: SharedPreferences.Editor = prefs.edit() ?: return

  val prefArticleReadStatus = prefs.getString(Constants.PREF_KEY_ARTICLE_READ_STATUS_SET, null)
  // convert String to list
  val gson = Gson()

  var prevReadArticles: MutableList<ReadIndicatorDataHolder>? = try {
    // start with an empty list when nothing is stored or the stored JSON can't be parsed
    if (prefArticleReadStatus == null) {
      ArrayList<ReadIndicatorDataHolder>()
    } else {
      gson.fromJson(
          prefArticleReadStatus,
          readStatusListType
      )
    }
  } catch (e: Exception) {
    Log.i("JSON_STRING", prefArticleReadStatus ?: "String was null")
    ArrayList<ReadIndicatorDataHolder>()
  }

  // Entries match by URL only, so the same URL with a different date still counts as a duplicate.
  val prevUrls = prevReadArticles?.map {
    it.url
  }

  // check for duplicates
  if (prevUrls?.contains(readArticleUrl) == false) {
    prevReadArticles?.add(ReadIndicatorDataHolder(readArticleUrl, date, System.currentTimeMillis()))
    //store the updated read_status_array in prefs
    val readStatusArrToString = gson.toJson(prevReadArticles)
    editor.putString(Constants.PREF_KEY_ARTICLE_READ_STATUS_SET, readStatusArrToString)
    editor.apply()
  }
  // Posted even when the URL was already stored; LiveData.setValue must run on the main thread.
  mutableLiveData.setValue(readArticleUrl)
}

/**
 * A generic list type so Gson builds ReadIndicatorDataHolder entries rather than maps.
 */
internal val readStatusListType = object : TypeToken<List<ReadIndicatorDataHolder>>() {}.type
