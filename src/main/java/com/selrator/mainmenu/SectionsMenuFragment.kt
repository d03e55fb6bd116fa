/*
 * Fragment that shows a hierarchical section menu and routes taps on menu items to its host
 * activity. On each resume it takes the first menu from the activity's menu manager and loads its
 * sections into the view, and on pause it cancels that subscription. Tap handling looks the tapped
 * item up in the app's section config, records analytics for the crossword and games sections,
 * then either navigates by id or asks the activity to show the section. The host must be a
 * SectionsActivity, and the context must also provide the menu manager.
 */
package com.selrator.mainmenu

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.dorbeza.R
import com.selrator.IMainApp
import com.selrator.SectionsActivity
import com.selrator.config.Section
import com.selrator.config.SiteServiceConfig
import com.ixtania.android_google_analytics.AnalyticsUtils
import com.evrerel.view.menu.HierarchyMenuView
import com.evrerel.view.menu.MenuItem
import com.evrerel.view.menu.SectionClickListener
import rx.Observable
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers

class SectionsMenuFragment : Fragment() {

    private val savedSectionPath = "/saved"
    private var subscription: Subscription? = null
    private lateinit var menu: HierarchyMenuView
    private lateinit var analytics: AnalyticsUtils

    /**
     * Evaluated again on every access; throws if the attached context does not provide a manager,
     * so it is only read while attached.
     */
    private val sectionsMenuManager: SectionsMenuManager
        get() = if (context is SectionsMenuManagerProvider) {
            (context as SectionsMenuManagerProvider).getSectionsMenuManager()
        } else {
            throw IllegalStateException("Activity must implement SectionMenuManagerProvider")
        }

    override fun onAttach(context: Context) {
        // Rejects any host other than SectionsActivity before attaching, so later casts of
        // activity are expected to succeed.
        if (context is SectionsActivity) super.onAttach(context)
        else throw IllegalStateException("${SectionsActivity::class} instance is expected")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?)
            : View {
        return inflater.inflate(R.layout.fragment_sections_menu, container, false)
    }

    override fun onPause() {
        super.onPause()
        // Cancelling here stops a late menu emission from touching the view after the fragment is
        // paused.
        subscription?.unsubscribe()
        subscription = null
    }

    override fun onResume() {
        super.onResume()
        // Only the first menu emission is used, and it is applied on the main thread; errors
        // become an empty stream, so the menu simply stays unchanged. This runs after
        // onViewCreated, so the lateinit menu is already set.
        subscription = Observable.just(sectionsMenuManager)
                .flatMap { it.observeMenuRx() }
                .first()
                .map { menu -> menu.sections }
                .onBackpressureBuffer()
                .observeOn(AndroidSchedulers.mainThread())
                .onErrorResumeNext(Observable.empty())
                .subscribe { sections ->
                    menu.sections = sections
                }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        analytics = AnalyticsUtils(requireContext())
        menu = view.findViewById(R.id.menu)

        menu.setSectionClickListener(object : SectionClickListener {
            override fun onSectionClicked(menuItem: MenuItem, sectionPosition: Int) {
                // Depth-first search that returns the first match in pre-order, or null for a null
                // or empty list. Because && binds tighter than ||, a section matches when it is an
                // enewspaper (case-insensitive) with sectionId equal to the item id, or when its
                // sectionPath equals the item id. For example, an item id "/news" matches a nested
                // section with sectionPath "/news".
                fun findSection(section: MenuItem, sections: List<Section>?): Section? {
                    var sectionInConfig: Section? = null
                    if (sections == null) return sectionInConfig
                    for (s in sections) {
                        sectionInConfig = if (s.subType.equals("enewspaper", true)
                                && s.sectionId == section.id || s.sectionPath == section.id) {
                            s
                        } else {
                            findSection(section, s.sections)
                        }
                        if (sectionInConfig != null) break
                    }
                    return sectionInConfig
                }

                val application = context?.applicationContext as? IMainApp

                // Uses siteServiceConfig, or sectionsMenuConfig when that is null, and reads its
                // sections as a SiteServiceConfig; the result is null if the app is not an
                // IMainApp.
                val section = application?.configManager?.run {
                    (siteServiceConfig ?: sectionsMenuConfig)?.run {
                        findSection(menuItem, (this as SiteServiceConfig).sections)
                    }
                }

                if (section != null) {
                    // Tracking failures are only logged, so the navigation below still runs.
                    try {
                        when (section.sectionName) {
                            "Crossword" -> {
                                analytics.trackEvent("Games", "CrosswordTap")
                                analytics.galrerelAnalytics.pageView("Games")
                            }
                            "Games" -> {
                                analytics.trackEvent("Games", "GamesTap")
                                analytics.galrerelAnalytics.pageView("Games")
                            }
                        }
                    } catch (e: Exception) {
                        Log.e("trackSectionException", e.stackTraceToString())
                    }
                }
                when {
                    // The saved item is checked first; an item that is neither saved nor found in
                    // the config does nothing.
                    menuItem.id == savedSectionPath -> onSavedItemSelected(menuItem)
                    // the games landing section is shown directly by the activity
                    section != null -> if (section.sectionId == "games-landing") {
                        (activity as? SectionsActivity)?.showSection(section)
                    } else {
                        section.linkType.let {
                            // Sections with no link type or a page-builder link are routed by item
                            // id through onSavedItemSelected instead of being shown by the
                            // activity.
                            if (it == null || it == Section.Type.PAGE_BUILDER) {
                                onSavedItemSelected(menuItem)
                            } else (activity as? SectionsActivity)?.showSection(section)
                        }
                    }
                }
            }
        })
    }

    @Suppress("DEPRECATION")
    override fun onAttach(activity: Activity) {
        if (activity is SectionsActivity) super.onAttach(activity)
        else throw IllegalStateException("${SectionsActivity::class} instance is expected")
    }

    /**
     * Navigates by the item's id and data, then runs a one-shot lookup of the menu section with
     * the same id; errors end that stream empty.
     */
    private fun onSavedItemSelected(section: MenuItem) {
        val activity = activity as? SectionsActivity
        activity?.navigateTo(section.id, section.data.toString())

        Observable.just(sectionsMenuManager)
            .flatMap { it.observeMenuRx() }
            .first()
            .map { menu ->
                menu?.sections?.find { it.id == section.id }
            }
            .onErrorResumeNext(Observable.empty())
            .subscribe()
    }

}
