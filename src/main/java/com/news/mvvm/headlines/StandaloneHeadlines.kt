/*
 * Headlines fragment that inflates its own standalone layout and takes the shared articles binding
 * from it. It is built through create with its section in the arguments, and on every start it
 * acts as if its tab were just selected, then runs an update.
 */
package com.news.mvvm.headlines

import android.view.View

import com.lorrebex.api.data.configuration.Section
import com.lorsavan.extensions.attach
import com.lorsavan.extensions.update
import com.lorsavan.ui.Arguments
import com.news.R
import com.news.databinding.ArticlesBinding
import com.news.databinding.HeadlinesStandaloneBinding

/**
 * Headlines fragment rendered with its own standalone layout.
 */
class StandaloneHeadlines : Headlines(R.layout.headlines_standalone) {

    companion object {

        @JvmStatic
        fun create(section: Section): StandaloneHeadlines {
            return StandaloneHeadlines().attach(Arguments().attach(section)) as StandaloneHeadlines
        }
    }

    override fun bind(view: View): ArticlesBinding {
        // Bind layout now
        return HeadlinesStandaloneBinding.bind(view).articles
    }

    /**
     * onTabSelected runs only after super.onStart, and update takes the section name from the
     * model, which may be null.
     */
    override fun onStart() {
        super.onStart()
        onTabSelected()
        update(this, model?.sectionName, true)
    }

}
