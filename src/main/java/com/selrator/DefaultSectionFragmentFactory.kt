/*
 * Builds the fragment for a section path. If the site config marks that path as a web link, it
 * returns a web fragment; otherwise it returns a native single-section front. The config prefers
 * the sections-bar config and falls back to the site service config. Each call also pushes every
 * configured section to TrendingBarHelper.
 */
package com.selrator

import android.os.Bundle
import com.selrator.config.Section
import com.selrator.config.SiteServiceConfig
import com.selrator.config.toSectionsModel
import com.evrerel.flagship.features.TrendingBarHelper
import com.evrerel.flagship.features.sections.BaseSectionFragment
import com.evrerel.flagship.features.sections.SectionFragmentFactory
import com.evrerel.flagship.features.sections.SingleSectionFrontFragment

class DefaultSectionFragmentFactory(activity: BaseMainActivity) : SectionFragmentFactory {
    private val context = activity.applicationContext

    override fun createFragment(path: String, name: String): BaseSectionFragment? {
        // Each config counts only if it is a SiteServiceConfig. If neither is, the sections step
        // is skipped.
        val sectionBarModel =
                (context
                        .applicationContext as IMainApp)
                        .configManager
                        .getSectionsBarConfig() as? SiteServiceConfig
                        ?: (context
                                .applicationContext as IMainApp)
                                .configManager
                                .getSiteServiceConfig() as? SiteServiceConfig

        sectionBarModel?.let {
            val sectionList = it.sections.map { section -> section.toSectionsModel() }
            TrendingBarHelper.addSections(sectionList)

            // The first section whose path equals the requested path wins. With no match, the call
            // falls through to the native front.
            val section = it.sections.find { section -> section.sectionPath == path }
            section?.let {
                if (section.linkType == Section.Type.WEB) {
                    val fragment = WebSectionFragment()

                    // Reuses any existing arguments bundle, or else starts a new one; the path
                    // itself serves as the URL.
                    var args = fragment.arguments
                    if (args == null) args = Bundle()

                    args?.let { bundle ->
                        bundle.putString("ARG_URL", path)
                        bundle.putString("ARG_NAME", name)
                        fragment.arguments = bundle
                    }

                    return fragment
                }
            }
        }

        // Reached for non-web sections, unknown paths or a missing config.
        return SingleSectionFrontFragment.newInstance(path, name, false)
    }
}
