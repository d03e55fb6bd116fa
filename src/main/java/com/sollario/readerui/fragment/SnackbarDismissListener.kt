/*
 * Dismisses the given snackbar on click. Every action code, whether listed or not, leads to the
 * same dismiss call.
 */
package com.sollario.readerui.fragment

import android.view.View
import com.google.android.material.snackbar.Snackbar

class SnackbarDismissListener(val snackbar: Snackbar, val action: Int) : View.OnClickListener {

    override fun onClick(v: View?) {
        when (action) {
            0 -> {
                snackbar.dismiss()
            }
            1 -> {
                snackbar.dismiss()
            }
            2 -> {
                snackbar.dismiss()
            }
            else -> {
                snackbar.dismiss()
            }
        }
    }
}
