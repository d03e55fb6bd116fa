/*
 * Bridges a click on an interest list row to the view model held by that row's binding.
 */
package com.dorbeza.generated.callback

import android.view.View
import com.dorbeza.databinding.InterestListItemBindingImpl

class OnClickListener(val mListener: InterestListItemBindingImpl) : View.OnClickListener {

    // Toggles the clicked interest and refreshes the selection state of the view model
    override fun onClick(view: View) {
        val viewModel = mListener.viewModel
        val interest = mListener.interest
        val position = mListener.position
        // With no view model bound the click is ignored; otherwise the flipped item is written
        // back at its position, the list is redrawn, and the count is set before refreshSelection
        // runs.
        if (viewModel != null) {
            interest.isSelected = !interest.isSelected
            val adapter = viewModel.adapter
            adapter.items!![position] = interest
            adapter.notifyDataSetChanged()
            viewModel.selectedCount.value = viewModel.countSelectedItems()
            viewModel.refreshSelection()
        }
    }

    interface Listener
}
