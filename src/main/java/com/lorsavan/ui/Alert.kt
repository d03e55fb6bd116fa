/*
 * Builds and immediately shows cancelable AlertDialogs, then returns the shown Dialog so callers
 * can dismiss it later. The resource-id overload resolves the message text and delegates to the
 * single-button builder. The listener-only overload supplies the platform OK and Cancel labels and
 * delegates to the two-button builder.
 */
package com.lorsavan.ui

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog
import kotlin.jvm.JvmStatic

object Alert {

    @JvmStatic
    fun show(context: Context, titleId: Int, messageId: Int): Dialog {
        val messageString = context.getString(messageId)

        return show(context, titleId, messageString)
    }

    /**
     * Has a single OK button whose only action is to dismiss the dialog. Back or an outside tap
     * also closes it because the dialog is cancelable.
     */
    fun show(context: Context, titleId: Int, message: String): Dialog {
        val alert = AlertDialog.Builder(context)
            .setTitle(titleId)
            .setMessage(message)
            .setCancelable(true)
            .setPositiveButton(android.R.string.ok) { d, _ -> d.dismiss() }
            .create()

        alert.show()

        return alert
    }

    /**
     * negativeListener may be null, and the negative button is still added. AlertDialog dismisses
     * the dialog after any button click.
     */
    fun show(
        context: Context, title: String, message: String,
        positiveTitle: Int, negativeTitle: Int,
        positiveListener: DialogInterface.OnClickListener, negativeListener: DialogInterface.OnClickListener?,
    ): Dialog {
        val alert = AlertDialog.Builder(context)
            .setTitle(title)
            .setMessage(message)
            .setCancelable(true)
            .setPositiveButton(positiveTitle, positiveListener)
            .setNegativeButton(negativeTitle, negativeListener)
            .create()

        alert.show()

        return alert
    }

    fun show(
        context: Context, title: String, message: String,
        positiveListener: DialogInterface.OnClickListener, negativeListener: DialogInterface.OnClickListener?,
    ) = show(
        context, title, message,
        android.R.string.ok, android.R.string.cancel,
        positiveListener, negativeListener
    )

}
