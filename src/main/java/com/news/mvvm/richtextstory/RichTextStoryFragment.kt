/*
 * Displays a rich text story as rendered blocks. The Promo and the title come from the fragment
 * arguments that create sets. onViewCreated binds a RichTextStoryModel only when a Promo is
 * present and then calls refresh. refresh observes the model's data, turns each RichTextStory into
 * blocks with Builder and hands them to the inherited list, while errors show a snackbar whose
 * Retry runs refresh again. The shared ExoPlayerBroker player is released when the view is created
 * and on pause, and reset on destroy.
 */
package com.news.mvvm.richtextstory

import android.os.Bundle
import android.view.Menu
import android.view.View
import androidx.fragment.app.Fragment
import com.lorrebex.api.data.bs.article.RichTextStory
import com.lorrebex.api.data.bs.articles.Promo
import com.lorsavan.data.RemoteDataObserver
import com.lorsavan.extensions.attach
import com.lorsavan.extensions.extract
import com.lorsavan.extensions.extractString
import com.lorsavan.extensions.observe
import com.lorsavan.extensions.showSnackbar
import com.lorsavan.extensions.update
import com.lorsavan.ui.Arguments
import com.lorsavan.utils.Logger
import com.news.NewsActivity
import com.news.R
import com.news.databinding.ArticleFragmentBinding
import com.news.exo.ExoPlayerBroker
import com.news.mvvm.StoryModel
import com.news.rendering.Builder
import com.news.rendering.Content

class RichTextStoryFragment : BlockRenderingFragment(R.layout.article_fragment)
{
  private var promo: Promo? = null
  private var binding: ArticleFragmentBinding? = null

  private var model: RichTextStoryModel? = null

  override fun onViewCreated(view: View, savedInstanceState: Bundle?)
  {
    super.onViewCreated(view, savedInstanceState)

    promo = extract(this).extract(Promo::class.java)

    binding = ArticleFragmentBinding.bind(view)

    binding?.swipeRefresh?.setOnRefreshListener { refresh() }

    update(this, extract(this).extractString("title"), true)

    val activity = getLifecycleActivity() as NewsActivity?
    activity?.register(this)

    // Ensure that any prior presented Excoplayer is discharged.
    ExoPlayerBroker.instance().release()

    setHasOptionsMenu(true)

    if (promo != null)
    {
      // Without a promo the model stays null, so refresh does nothing and the list stays empty.
      model = StoryModel.bind(this, requireActivity().application, RichTextStoryModel::class.java, promo!!)
    }

    refresh()
  }

  private fun refresh()
  {
    val data = model?.refresh()

    // The indicator is turned on only when there is data to observe, and both observer callbacks
    // turn it off again.
    if (data != null)
    {
      binding?.swipeRefresh?.isRefreshing = true

      observe(this, data, object : RemoteDataObserver<RichTextStory>()
      {
        override fun observeData(data: RichTextStory)
        {
          if (promo!= null)
          {
            val builder = Builder()
            val blocks  = builder.buildBlocks(data, promo!!)

            onLoaded(blocks)
          }

          binding?.swipeRefresh?.isRefreshing = false

          if (model != null)
          {
            // Screen reporting uses the loaded story, once for each delivered result.
            model?.reportScreen(data)
          }
        }

        override fun observeError(code: Int, error: String?)
        {
          onFailed(error)
          binding?.swipeRefresh?.isRefreshing = false
        }
      })
    }
  }

  override fun onPause()
  {
    super.onPause()
    Logger.i("Fragment paused.")
    ExoPlayerBroker.instance().release()
  }

  override fun onPrepareOptionsMenu(menu: Menu)
  {
    // Clears every menu item, so this screen shows no options menu even though
    // setHasOptionsMenu(true) was called.
    menu.clear()
  }

  fun onLoaded(blocks: List<Content<*>>)
  {
    setItems(blocks.toMutableList())
  }

  fun onFailed(message: String?)
  {
    Logger.e(message ?: "Unknown")
    // The Retry action calls refresh again, which observes a fresh result from the model.
    showSnackbar(this, "Content is not available.", "Retry") { refresh() }
  }

  override fun onDestroy()
  {
    super.onDestroy()

    ExoPlayerBroker.instance().reset()
  }

  companion object
  {
    @JvmField
    val CONTENT_TYPES = listOf("RichTextStoryPage", "RichTextNewsletterPage")

    @JvmStatic
    fun create(promo: Promo, title: String?): Fragment
    {
      // Stores the promo, and the title under the key "title", both of which onViewCreated reads
      // back.
      return RichTextStoryFragment().attach(Arguments().attach(promo).attach("title", title))
    }
  }
}
