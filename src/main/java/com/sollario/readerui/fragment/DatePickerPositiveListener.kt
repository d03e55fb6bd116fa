/*
 * Adapts a lambda to the Material date picker's positive-button listener, passing the untyped
 * selection straight through to it.
 */
package com.sollario.readerui.fragment

import com.google.android.material.datepicker.MaterialPickerOnPositiveButtonClickListener

class DatePickerPositiveListener(val callback: (Any?) -> Unit) :
    MaterialPickerOnPositiveButtonClickListener<Any> {

    override fun onPositiveButtonClick(selection: Any?) {
        callback.invoke(selection)
    }

}
