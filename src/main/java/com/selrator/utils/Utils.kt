/*
 * Collects stateless helpers for UI code: a type check on a context that throws, a lookup of the
 * app label with a fallback, a fixed list of default bottom-navigation tabs that is filtered and
 * ordered on request, soft keyboard dismissal, and two predicates over tab lists. The helpers do
 * not depend on each other or share mutable state. The two predicates catch any exception, log it
 * and return false.
 */
package com.selrator.utils

import android.app.Activity
import android.content.Context
import android.util.Log
import android.view.inputmethod.InputMethodManager
import com.selrator.NavigationPanelView
import com.selrator.config.AppConfig

object Utils{
    val newspaperNames = listOf("chicago tribune","the press democrat", "orange county register")

    /**
     * Returns normally only when context is non-null and an instance of clazz. A null context
     * throws NullPointerException, and a context of another type throws ClassCastException naming
     * its runtime class.
     */
    @Throws(NullPointerException::class, ClassCastException::class)
    fun requireInstanceOf(context: Context?, clazz: Class<*>) {
        if (context != null) {
            if (!clazz.isInstance(context)) {
                throw ClassCastException(
                    context.javaClass.toString() + " must implement " + clazz.simpleName
                )
            }
        } else {
            throw NullPointerException("Can not cast null to " + clazz.simpleName)
        }
    }

    /**
     * Reads the label from the app's own ApplicationInfo, with flags 0. Any failure is printed and
     * "App" is returned instead.
     */
    fun getAppName(context: Context): String {
        return try {
            val packageManager = context.packageManager
            packageManager.getApplicationLabel(
                packageManager.getApplicationInfo(
                    context.packageName,
                    0
                )
            ).toString()
        } catch (e: Exception) {
            e.printStackTrace()
            "App"
        }
    }

    /**
     * The declared order does not matter to callers, because getDefaultBottomNavTabs sorts by
     * position and drops disabled entries such as Games.
     */
    private val defaultBottomNavTabs = listOf(
        AppConfig.BottomNavTabsModel(
            "TopNews",
            true,
            0
        ),
        AppConfig.BottomNavTabsModel(
            "Sections",
            true,
            1
        ),
        AppConfig.BottomNavTabsModel(
            "YourNews",
            true,
            2
        ),
        AppConfig.BottomNavTabsModel(
            "Games",
            false,
            3
        ),
        AppConfig.BottomNavTabsModel(
            "NewsPaper",
            true,
            4
        )
    )

    /**
     * Builds a new list on each call. With the defaults it returns TopNews, Sections, YourNews and
     * NewsPaper, at positions 0, 1, 2 and 4; Games at position 3 is filtered out.
     */
    fun getDefaultBottomNavTabs(): List<AppConfig.BottomNavTabsModel> {
        return defaultBottomNavTabs
            .filter { it.isEnabled }
            .sortedBy { it.position }
    }


    fun hideKeyboard(activity: Activity) {
        val inputMethodManager =
            activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        val view = activity.currentFocus
        // Without a focused view there is no window token to pass, so nothing is hidden.
        if (view != null) {
            inputMethodManager.hideSoftInputFromWindow(view.windowToken, 0)
        }
    }
    fun isGamesTabEnabled(configNavTabs: List<AppConfig.BottomNavTabsModel>): Boolean {
        return try {
            // Uses the first tab whose title equals "Games" exactly, case-sensitive. No match, or
            // a disabled match, gives false.
            configNavTabs.firstOrNull { it.title == "Games" }?.isEnabled ?: false
        } catch (e: Exception) {
            Log.e("isBottomNavTabEnabledOnConfigsException", e.stackTraceToString())
            false
        }
    }
    fun containsTabTypeFive(navTabs: List<NavigationPanelView.Tab>): Boolean {
        return try {
            // An empty list gives false.
            navTabs.any { it.type == 5 }
        } catch (e: Exception) {
            Log.e("includesNavTabException", e.stackTraceToString())
            false
        }
    }


}
