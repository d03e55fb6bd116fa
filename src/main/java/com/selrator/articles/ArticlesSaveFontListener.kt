/*
 * Serves as the articles activity's callback for two events. A state pair switches every plugin's
 * display mode and updates the save menu item's check mark and bookmark icon. A font size change
 * is applied to the content view through the font size manager.
 */
package com.selrator.articles

import androidx.core.util.Pair
import com.dorbeza.R
import com.evrerel.plugins.ArticlesActivityPlugin
import com.evrerel.text.FontSizeDialog
import rx.functions.Action1

class ArticlesSaveFontListener(val activity: ArticlesActivity) : Action1<Any>, FontSizeDialog.OnFontSizeChangedListener {

    override fun call(state: Any?) {
        @Suppress("UNCHECKED_CAST")
        val mode = state as Pair<Boolean?, Boolean?>
        val hasNativeArticleDisplay = mode.first ?: false
        val isInDatabase = mode.second ?: false
        for (plugin in activity.getPlugins(ArticlesActivityPlugin::class.java)) {
            plugin.setDisplayMode(hasNativeArticleDisplay)

            val menu = activity.menu

            if (menu != null) {
                val saveMenu = menu.findItem(R.id.action_save_menu)
                saveMenu.isChecked = isInDatabase
                saveMenu.setIcon(if (isInDatabase) R.drawable.ic_bookmark else R.drawable.ic_bookmark_outline)
            }
        }
    }

    override fun onFontSizeChanged(fontSize: Int) {
        activity.fontSizeManager!!.saveChangeFontSize(activity.findViewById(R.id.content), fontSize)
    }
}
