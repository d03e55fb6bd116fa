/*
 * Probes a section path. A page-builder response opens the native section front; an error opens
 * the path as a web section instead.
 */
package com.selrator

import com.selrator.config.Section
import com.evrerel.flagship.features.sections.model.PageBuilderAPIResponse
import rx.Subscriber

internal class SectionPathProbe(private val activity: BaseMainActivity, private val path: String, private val title: String?, private val sectionName: String) : Subscriber<PageBuilderAPIResponse>() {
    override fun onCompleted() {}

    override fun onError(throwable: Throwable?) {
        // Only the path and the WEB type carry data; the other fields are empty or false.
        val section = Section("", path, "", "", Section.Type.WEB, emptyList(), false, "")
        activity.openSection(section)
    }

    override fun onNext(pageBuilderAPIResponse: PageBuilderAPIResponse) {
        activity.openSectionFront(title, sectionName)
    }
}
