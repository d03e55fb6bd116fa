/*
 * Runnable that, when run, calls notifyItemChanged for the stored position on the given adapter,
 * whatever the mode value.
 */
package com.sollario.readerui.component.adapter

class ItemChangeNotifier(private val adapter: BasicNewsstandAdapter, private val position: Int, private val mode: Int) :
    Runnable {
    override fun run() {
        when (mode) {
            0 -> adapter.notifyItemChanged(position)
            else -> adapter.notifyItemChanged(position)
        }
    }

}
