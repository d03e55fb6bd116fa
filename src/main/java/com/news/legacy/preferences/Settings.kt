package com.news.legacy.preferences

import android.os.Bundle
import android.view.Menu
import android.view.View
import com.lorsavan.extensions.addChild
import com.lorsavan.extensions.update
import com.lorsavan.ui.fragments.BaseFragment
import com.news.R

/**
 * Container Fragment for Preferences. Assigns Preferences fragment as a child & sets the parent
 * toolbar title.
 */
class Settings: BaseFragment(R.layout.settings) {
    override fun onPrepareOptionsMenu(menu: Menu) {
        menu.clear()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // add the fragment containing preferences
        addChild(this, R.id.content, Preferences())
        update(this, R.string.settings)
        // Options menu is enabled only so onPrepareOptionsMenu can clear any items the host
        // contributes while settings are shown.
        setHasOptionsMenu(true)
        // Reports the screen path each time the view is created.
        dispatch("/settings")
    }
}
