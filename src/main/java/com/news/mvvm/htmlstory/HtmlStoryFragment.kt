/*
 * Shows one story's raw HTML in a web view with pull-to-refresh. onViewCreated reads the promo and
 * title that create stored, builds an HtmlStoryModel for that promo and calls refresh. refresh
 * observes the model's LiveData, sending success to onLoaded and errors to onFailed. Both handlers
 * stop the spinner, and a failure offers a Retry snackbar.
 */
package com.news.mvvm.htmlstory

import android.os.Bundle
import android.view.Menu
import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.lorrebex.api.data.bs.article.HtmlStory
import com.lorrebex.api.data.bs.article.Story
import com.lorrebex.api.data.bs.articles.Promo
import com.lorsavan.data.RemoteDataObserver
import com.lorsavan.extensions.attach
import com.lorsavan.extensions.extract
import com.lorsavan.extensions.observe
import com.lorsavan.extensions.showSnackbar
import com.lorsavan.extensions.update
import com.lorsavan.ui.Arguments
import com.lorsavan.ui.fragments.BaseFragment
import com.news.R
import com.news.databinding.ArticleHtmlBinding
import com.news.extensions.createClient
import com.news.extensions.loadHtml

class HtmlStoryFragment : BaseFragment(R.layout.article_html) {

    /* Data */

    private lateinit var model: HtmlStoryModel

    /* View Bindings */

    private var binding: ArticleHtmlBinding? = null

    /* Implementation */

    private fun onFailed() {
        // Stops the spinner before offering Retry, whose action simply runs refresh again.
        binding?.swipeRefresh?.isRefreshing = false
        showSnackbar(this, "Content is not available.", "Retry") { refresh() }
    }

    private fun onLoaded(article: HtmlStory?) {
        binding?.also { it.swipeRefresh.isRefreshing = false }
        // A null story leaves the web view showing whatever it held before.
        article?.also { binding?.web?.loadHtml(it.rawHtml) }
    }

    private fun refresh() {
        observe(this, model.refresh(), object : RemoteDataObserver<Story>() {
            // The cast relies on HtmlStoryModel.refresh requesting HtmlStory from the repository.
            override fun observeData(data: Story) = onLoaded(data as HtmlStory)

            override fun observeError(code: Int, error: String?) = onFailed()
        })
    }

    /* Event Handlers */

    override fun onPrepareOptionsMenu(menu: Menu) {
        // Removes every item so this screen shows an empty options menu.
        menu.clear()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding = ArticleHtmlBinding.bind(view).also { binding ->
            binding.web.createClient(this, true)
        }

        // Without this, onPrepareOptionsMenu above would not be called for this fragment.
        setHasOptionsMenu(true)

        // Extract the parameters.

        val arguments = extract(this)
        update(this, arguments.extractString(PARAMETER_TITLE), isHome = true)
        val promo = arguments.extract(Promo::class.java)

        // Fetch related data.

        model = ViewModelProvider(this, HtmlStoryModel.Factory(requireActivity().application, promo)).get(HtmlStoryModel::class.java)
        // model is lateinit, so it must be assigned before refresh reads it, or access throws
        // UninitializedPropertyAccessException.
        refresh()

        // Attach listeners.

        binding?.also { it.swipeRefresh.setOnRefreshListener { refresh() } }
    }

    companion object {
        const val CONTENT_TYPE = "HtmlStoryPage"

        private const val PARAMETER_TITLE = "Title"

        /**
         * create stores the promo and the title under PARAMETER_TITLE, the same entries
         * onViewCreated extracts.
         */
        @JvmStatic
        fun create(promo: Promo, title: String?): Fragment = HtmlStoryFragment().attach(Arguments().attach(promo).attach(PARAMETER_TITLE, title))
    }
}
