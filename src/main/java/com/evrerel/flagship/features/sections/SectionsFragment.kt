/*
 * Contract for a sections screen: three RxJava streams of untyped events plus a scroll-by-id
 * command.
 */
package com.evrerel.flagship.features.sections

import rx.Observable

interface SectionsFragment {
    fun sectionClicks(): Observable<*>
    fun sectionTransitEvents(): Observable<*>
    fun sectionNames(): Observable<*>
    fun scrollToSection(targetSectionId: Int)

    data class SectionTransitEvent(val leftMostSection: String, val progress: Float)
}
