/*
 * Reads the "recent_sections" preferences once, on the first getSections call, and returns that
 * same mutable list afterwards. Later preference changes are not picked up by this instance.
 */
package com.selrator.content

import android.content.Context
import com.evrerel.view.menu.MenuItem
import com.evrerel.view.menu.RegularItem

/**
 * The recently opened sections, kept in shared preferences as id → name.
 */
class SharedPrefsSectionsRepository(context: Context) {

    val context: Context = context.applicationContext
    val prefsName = "recent_sections"

    private var sections: MutableList<MenuItem>? = null

    fun getSections(): MutableList<MenuItem> {
        var list = sections
        if (list == null) {
            list = ArrayList()
            // Each entry becomes a RegularItem of the value as text and the key as id, in the
            // iteration order of the map that getAll returns.
            for ((id, name) in context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).all) {
                list.add(RegularItem(name.toString(), id))
            }
            sections = list
        }
        return list
    }
}
