/*
 * Shows a slideshow module as a swipeable ViewPager of images, with previous and next arrows, a
 * position indicator and a caption for the current slide. render builds a new adapter over the
 * slide list and a page listener that calls indicate whenever a page is selected. The listener is
 * kept in a field so that onRecycle and onResume can detach and reattach it. Tapping a page, its
 * image or the whole block opens the light box at the current slide.
 */
package com.news.rendering.blocks

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.lorrebex.api.data.bs.article.Image
import com.lorrebex.api.data.bs.article.blocks.SlideShowModule
import com.lorsavan.extensions.getColor
import com.lorsavan.utils.FontScaler
import com.lorsavan.utils.Logger
import com.news.Navigation
import com.news.R
import com.news.databinding.BlockSliderBinding
import com.news.extensions.buildDescription
import com.news.rendering.Renderer
import com.news.utils.Utils

class SliderRenderer(view: View) : Renderer<SlideShowModule>(view) {

    private val binding = BlockSliderBinding.bind(view)

    /**
     * Null until the first render with slides. After that it holds the listener attached to the
     * pager by the most recent bind.
     */
    private var listener: ViewPager.OnPageChangeListener? = null

    /**
     * Detaches the listener when the holder is recycled. onResume attaches the same instance
     * again, so the two calls should come in pairs.
     */
    override fun onRecycle() {
        super.onRecycle()
        listener?.run(binding.pager::removeOnPageChangeListener)
    }

    override fun onResume() {
        super.onResume()
        listener?.run(binding.pager::addOnPageChangeListener)
    }

    /**
     * Each bind replaces the adapter and the listener, and the previous listener is removed
     * here, so rebinding without onRecycle does not leave it attached.
     */
    override fun render(fragment: Fragment, item: SlideShowModule) {
        val slides = item.slides

        // Hides the block and returns before any adapter, listener or indicator is set up, so
        // indicate never runs for an empty list.
        if (slides.isNullOrEmpty()) {
            Logger.w("Invalid slider")

            itemView.visibility = View.GONE
            binding.pager.visibility = View.GONE

            return
        }

        // The view may have been hidden by an earlier empty bind, so visibility is set back every
        // time.
        itemView.visibility = View.VISIBLE
        binding.pager.visibility = View.VISIBLE

        val context = fragment.context

        FontScaler.scale(context, binding.imageDescription)

        // The arrows move one page. ViewPager keeps currentItem within 0 to count-1, and indicate
        // hides each arrow at its end.
        binding.next.setOnClickListener {
            binding.pager.currentItem = binding.pager.currentItem + 1
        }

        binding.previous.setOnClickListener {
            binding.pager.currentItem = binding.pager.currentItem - 1
        }

        // Reads currentItem when the tap happens, not at bind time, so the light box opens on the
        // slide being viewed.
        val navigateToLightBox = { _: View? ->
            Navigation.launchLightBox(fragment, slides, binding.pager.currentItem)
        }

        binding.pager.adapter = object : PagerAdapter() {
            // instantiateItem returns the page view itself as its key, so identity comparison
            // matches the page to its key.
            override fun isViewFromObject(view: View, obj: Any): Boolean {
                return view === obj
            }

            override fun getCount() = slides.size

            override fun getPageTitle(position: Int) = null

            override fun instantiateItem(collection: ViewGroup, position: Int): Any {
                val inflater = LayoutInflater.from(context)
                // The page is inflated without attaching it and then added by hand, as
                // PagerAdapter requires instantiateItem to add the page to the container.
                val imageFragment = inflater.inflate(R.layout.image_fragment, collection, false)
                collection.addView(imageFragment)

                // !! throws if the inflated layout has no view with the image id.
                val image = imageFragment.findViewById<ImageView>(R.id.image)!!.also {
                    it.setBackgroundColor(fragment.getColor(R.color.colorBackground))
                }

                Utils.setImage(image, item = slides[position])

                imageFragment.setOnClickListener(navigateToLightBox)
                image.setOnClickListener(navigateToLightBox)

                return imageFragment
            }

            override fun destroyItem(collection: ViewGroup, position: Int, view: Any) {
                collection.removeView(view as View)
            }
        }

        listener?.run(binding.pager::removeOnPageChangeListener)
        listener = object : ViewPager.OnPageChangeListener {

            override fun onPageSelected(position: Int) {
                indicate(fragment, slides, position, slides.size)
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) = Unit

            override fun onPageScrollStateChanged(state: Int) = Unit
        }.also { binding.pager.addOnPageChangeListener(it) }

        // The adapter was just set, and onPageSelected does not report the first page shown, so
        // the first slide's caption and arrows are set here.
        indicate(fragment, slides, 0, slides.size)

        itemView.setOnClickListener(navigateToLightBox)
    }

    /**
     * Sets the caption to the slide's description and the indicator from position + 1 and total.
     * It hides previous on the first slide and next on the last. With 5 slides, position 0 hides
     * previous and shows next, and position 4 shows previous and hides next. With a single slide
     * both arrows are hidden. Visibility is written only when it actually changes.
     */
    private fun indicate(fragment: Fragment, images: List<Image>?, position: Int, total: Int) {
        if (images.isNullOrEmpty()) {
            return
        }

        binding.imageDescription.text = images[position].buildDescription()
        binding.indicator.text = fragment.getString(R.string.indicator_format, position + 1, total)

        when (position) {
            0 -> {
                if (binding.previous.visibility == View.VISIBLE) {
                    binding.previous.visibility = View.GONE
                }
            }

            else -> {
                if (binding.previous.visibility == View.GONE) {
                    binding.previous.visibility = View.VISIBLE
                }
            }
        }

        when (position) {
            total - 1 -> {
                if (binding.next.visibility == View.VISIBLE) {
                    binding.next.visibility = View.GONE
                }
            }

            else -> {
                if (binding.next.visibility == View.GONE) {
                    binding.next.visibility = View.VISIBLE
                }
            }
        }
    }
}
