/*
 * Shows a swipeable set of full-screen images with caption, credit, title and an "n of total"
 * indicator. create stores the image list and start index in the arguments. onViewCreated binds
 * the views, sets up the immersive controller, reads the list and index, builds one ImageFragment
 * page per image and selects the start page. Each time the pager reports a page through indicate,
 * the text views are filled from that image and the onImage hook is called. Immersive mode is
 * entered in onStart and left in onDestroy, so the controller must already exist from
 * onViewCreated.
 */
package com.news.mvvm.lightbox

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import com.lorrebex.api.data.bs.article.Image
import com.lorsavan.data.JacksonSerializer
import com.lorsavan.extensions.attach
import com.lorsavan.extensions.extract
import com.lorsavan.extensions.extractString
import com.lorsavan.ui.Arguments
import com.lorsavan.ui.LorreBexImmersiveMode
import com.lorsavan.ui.ImmersiveModeController
import com.lorsavan.ui.fragments.BaseActivity
import com.lorsavan.ui.fragments.PagerFragment
import com.lorsavan.utils.FontScaler
import com.news.R
import com.news.databinding.ArticleSlideshowBinding
import com.news.extensions.resolveCaption
import com.news.extensions.resolveCredit

/**
 * This fragment will be responsable for loading all story pictures.
 */
open class LightBox : PagerFragment(R.layout.article_slideshow) {

  /**
   * Read from the arguments set by create, so a recreated instance shows the same images, or set
   * through setImages.
   */
  private var images: List<Image>? = null
  /**
   * Start page read from the arguments; it is only passed to select and is not updated as the user
   * swipes.
   */
  private var current: Int = 0
  private var binding: ArticleSlideshowBinding? = null
  /**
   * Created only in onViewCreated, which is why onStart and onDestroy guard its use.
   */
  private lateinit var lorreBexImmersiveMode: ImmersiveModeController

  /**
   * Held on the fragment rather than the view, so a rebuilt view gets the same caption selected
   * state again.
   */
  private var showCaption = true

  companion object {

    private const val PARAMETER_IMAGES = "images"
    private const val PARAMETER_INDEX = "index"
    private val SERIALIZER = JacksonSerializer()

    // you use a companion object to create a new instance of this fragment.
    fun create(image: Image) = create(listOf(image), 0)

    fun create(
      images: List<Image>,
      index: Int,
    ) = LightBox()
      .attach(Arguments().attach(PARAMETER_IMAGES, images).attach(PARAMETER_INDEX, index))
  }

  override fun onViewCreated(
    view: View,
    savedInstanceState: Bundle?,
  ) {
    super.onViewCreated(view, savedInstanceState)
    binding = ArticleSlideshowBinding.bind(view)
    lorreBexImmersiveMode = LorreBexImmersiveMode(view, lifecycleActivity as BaseActivity)

    binding?.let {
      it.caption.isSelected = showCaption
      it.caption.setOnClickListener { toggleCaption() }
      arrayOf(it.imageDescription, it.indicator, it.credit, it.title, it.caption)
          .also { views -> FontScaler.scale(context, *views) }
    }

    // A list this instance already holds takes precedence over the arguments; otherwise the stored
    // string is deserialized into Image objects. If the argument is missing, images stays null and
    // no pages are built.
    images = images ?: extractString(PARAMETER_IMAGES)?.let { SERIALIZER.deserializeList(it, Image::class.java) }
    current = extract().extractInt(PARAMETER_INDEX)
    images?.let {
      setImages(it, null)
      select(current)
    }
  }

  private fun toggleCaption() {
    binding?.let {
      showCaption = !showCaption
      it.caption.isSelected = showCaption

      if (!showCaption) {
        it.credit.visibility = View.GONE
        it.imageDescription.visibility = View.GONE
      } else {
        it.credit.visibility = View.VISIBLE
        it.imageDescription.visibility = View.VISIBLE
      }
    }
  }

  /**
   * Acts only while a view is bound: it shows the overlay and sets the title. A null list leaves
   * the current pages unchanged.
   */
  fun setImages(
    images: List<Image>?,
    title: String?,
  ) {
    binding?.let {
      it.overlay.visibility = View.VISIBLE
      it.title.text = title

      images?.let { setImages(images) }
    }
  }

  /**
   * Example: position 0 with total 3 formats the indicator with 1 and 3 and shows it; with total 1
   * the indicator is hidden. The byline is set only when the credit is non-empty.
   */
  override fun indicate(
    position: Int,
    total: Int,
  ) {
    binding?.let {
      // getOrNull turns an out-of-range position into a null image, so the caption is cleared and
      // onImage receives null instead of an exception being thrown.
      val image = this.images?.getOrNull(position)
      it.imageDescription.text = image?.resolveCaption()
      it.indicator.text = getString(R.string.indicator_format, (position + 1), total)
      it.indicator.visibility = if (total > 1) View.VISIBLE else View.GONE

      image?.resolveCredit()
          ?.takeIf { credit -> credit.isNotEmpty() }
          ?.let { byline -> it.credit.text = getString(R.string.byline_format, byline) }

      onImage(image)
    }
  }

  override fun onStart() {
    super.onStart()
    // onStart can run with no view, and in that case onViewCreated has not created the controller,
    // so entering immersive mode is skipped.
    if (view != null) {
      lorreBexImmersiveMode.enterImmersive()
    }
  }

  override fun onDestroy() {
    super.onDestroy()
    // If onViewCreated never ran, the lateinit controller is unset, so the call is skipped.
    if (::lorreBexImmersiveMode.isInitialized) {
      lorreBexImmersiveMode.exitImmersive()
    }
  }

  open fun onImage(image: Image?) {
    // open for overriding
  }

  /**
   * Pages are built in list order, so a pager position is also an index into images, which is what
   * indicate relies on.
   */
  private fun setImages(images: List<Image>) {
    this.images = images
    val fragments = ArrayList<Fragment>()
    images.forEach { fragments.add(ImageFragment.create(it)) }
    setFragments(fragments)
  }
}
