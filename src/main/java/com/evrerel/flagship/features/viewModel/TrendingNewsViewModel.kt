/*
 * Holds the trending-news list and the trending-bar visibility as LiveData, and keeps game and
 * section state in a companion object shared by all instances. initTrendingBar stores the game,
 * section path and stories in that shared state, then shows the bar after a 1.5 s delay.
 * insertTrendingBar later reads the same state to add a game entry to a section's list, so nothing
 * is inserted until initTrendingBar has set a game. updateSectionPosition maps a section to its
 * index in sectionNames.
 */
package com.evrerel.flagship.features.viewModel

import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.evrerel.flagship.features.sections.model.SectionTrendingNews
import com.evrerel.flagship.features.sections.model.TrendingItems
import com.evrerel.flagship.features.sections.model.TrendingStories
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class TrendingNewsViewModel : ViewModel() {
    val trendingNewsMutable =
        MutableLiveData<TrendingItems>()
    val trendingNews: LiveData<TrendingItems> = trendingNewsMutable

    val trendingBarMutable = MutableLiveData(false)
    val trendingBarVisible: LiveData<Boolean> = trendingBarMutable

    /**
     * Writes companion fields, so a later call from any instance replaces the game, path and
     * stories that insertTrendingBar uses.
     */
    fun initTrendingBar(game: GamesTrendingModel?, sectionPath: String?, trendingStories: MutableList<TrendingStories>?) {
        trendingGame = game
        trendingSectionPath = sectionPath
        Companion.trendingStories = trendingStories
        viewModelScope.launch(Dispatchers.IO) {
            try {
                delay(1500L)

                // postValue is needed here because the coroutine runs on the IO dispatcher, off
                // the main thread.
                trendingBarMutable.postValue(true)

            } catch (ex: Exception) {
                Log.e("initTrendingBarException", ex.stackTraceToString())
            }
        }
    }

    /**
     * This method will be used to set the trending news data
     *
     * */
    fun setTrendingNews(trendingData: TrendingItems) {
        viewModelScope.launch(Dispatchers.IO) {
            try {
                trendingNewsMutable.postValue(trendingData)
            } catch (ex: Exception) {
                Log.e("setTrendingNewsException", ex.stackTraceToString())
            }
        }
    }

    companion object {
        @JvmField
        var sectionNames = ArrayList<String>()
        private val puzzmoGameName = "puzzmo"
        private val tcaGameName = "TCA"
        private val tcaLandingTitle = "TCALandingPage"

        var trendingGame: GamesTrendingModel? = null
        private var trendingSectionPath: String? = null
        private var trendingStories: MutableList<TrendingStories>? = null

        val pendingSectionPaths = ArrayList<SectionTrendingNews>()

        fun insertTrendingBar(t: SectionTrendingNews) {
            val size = t.trendingItems?.trendingItems?.size

            // Inserts only into the section whose path equals the last entry in sectionNames.
            if (sectionNames.isNotEmpty() && t.sectionPath == sectionNames.last()) {
                trendingGame?.let { trendingGame ->
                    var insertPosition = trendingGame.position

                    // Out-of-range positions become an append: with 3 items and position 5, 6 > 3,
                    // so insertPosition becomes 3.
                    if (size != null && insertPosition + 1 > size) {
                        insertPosition = t.trendingItems!!.trendingItems!!.lastIndex + 1
                    }

                    // A puzzmo entry is added only when a section path was stored, and it carries
                    // that path.
                    if (trendingGame.type.lowercase() == puzzmoGameName.lowercase()) {
                        trendingSectionPath?.let {
                            t.trendingItems?.trendingItems?.add(insertPosition,
                                TrendingStories(title = trendingGame.title, it))
                        }
                    }else if (trendingGame.type.lowercase() == tcaGameName.lowercase()) {
                        // A TCA entry is added only when the stored stories list is non-empty, and
                        // it carries the fixed landing title.
                        if (trendingStories?.isNotEmpty() == true) {
                            t.trendingItems?.trendingItems?.add(insertPosition,
                                TrendingStories(title = trendingGame.title, tcaLandingTitle))
                        }
                    }
                }
            }
        }

        fun updateSectionPosition(t: SectionTrendingNews) {
            // Takes the first name that starts with the section path, ignoring case. For example,
            // path "news" matches "News/World". With a null path or no match, sectionPosition is
            // left unchanged.
            sectionNames.firstOrNull {
                t.sectionPath != null && it.lowercase().startsWith(t.sectionPath!!.lowercase())
            }?.let {
                t.sectionPosition = sectionNames.indexOf(it)
            }
        }
    }
}
