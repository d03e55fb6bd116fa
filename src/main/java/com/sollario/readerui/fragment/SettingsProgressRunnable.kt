/*
 * Copies the shared counter's value into the settings fragment's progress dialog, if one exists.
 * count.element is read when run executes, so a posted runnable shows the value current at that
 * moment.
 */
package com.sollario.readerui.fragment

import kotlin.jvm.internal.Ref

class SettingsProgressRunnable(val fragment : SettingsFragment, val count : Ref.IntRef, val mode : Int) : Runnable {
    override fun run() {
        when(mode) {
            0 -> {
                fragment.progressDialog?.progress = count.element
            }
            else -> {
                fragment.progressDialog?.progress = count.element
            }
        }
    }
}
