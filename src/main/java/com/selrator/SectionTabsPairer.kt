/*
 * Combines the tab names and the selected name, which may be null, into one Pair for a two-input
 * combiner.
 */
package com.selrator

import androidx.core.util.Pair
import rx.functions.Func2

internal class SectionTabsPairer : Func2<Collection<String>, String?, Pair<Collection<String>, String?>> {
    override fun call(tabs: Collection<String>, selectedName: String?): Pair<Collection<String>, String?> {
        return Pair(tabs, selectedName)
    }
}
