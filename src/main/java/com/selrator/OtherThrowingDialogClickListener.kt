/*
 * Dialog click listener that throws NullPointerException on any click, whatever the button id.
 */
package com.selrator

import android.content.DialogInterface

internal class OtherThrowingDialogClickListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, id: Int) {
        throw NullPointerException()
    }
}
