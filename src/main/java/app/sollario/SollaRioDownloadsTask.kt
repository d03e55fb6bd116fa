package app.sollario

import com.sollario.psreadersdkcontainer.ui.fragment.library.SollaRioDownloadsFragment

/**
 * Action 0 refreshes the list and then updates the no-content view; any other action only refreshes it.
 */
@Suppress("DEPRECATION")
class SollaRioDownloadsTask(val fragment: SollaRioDownloadsFragment, val action: Int) : Runnable {
    override fun run() {
        when (action) {
            0 -> {
                fragment.adapter?.notifyDataSetChanged()
                fragment.refreshRecycler()
            }
            else -> {
                fragment.adapter?.notifyDataSetChanged()
            }
        }
    }
}
