/*
 * A RelativeLayout that inflates a gallery layout, keeps its ViewPager, and fills that pager from
 * an ImageProvider. The provider wraps a list and turns each position into an image URL, a title
 * or a click, while capping the page count at countMax. setItems builds a PagerAdapter whose pages
 * are black, center-cropped ImageViews loaded from the provider's URLs. Every constructor runs
 * initialize first; if pager is still null, setItems sets no adapter.
 */
package com.news.widgets

import android.annotation.TargetApi
import android.content.Context
import android.graphics.Color
import android.os.Build
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.news.R
import com.news.extensions.loadImageFromUrl

open class ImageGalleryWidget : RelativeLayout {
    /**
     * Subclasses map a single item to its URL, title and click action; each position-based method
     * looks up the item and passes it to the matching abstract overload.
     */
    abstract class ImageProvider<T> protected constructor(private val items: List<T>) {
        open fun getRatio(): Float = 0f

        abstract fun getActionText(): String?

        private fun getItem(position: Int): T {
            return items[position]
        }

        // Only the first countMax items are shown
        val count=items.count().coerceAtMost(countMax)

        /**
         * Checks the whole list rather than count, but both agree on emptiness, since count is
         * zero only for an empty list.
         */
        fun hasItems(): Boolean {
            return items.isNotEmpty()
        }

        fun getItemUrl(position: Int): String? {
            return this.getItemUrl(getItem(position))
        }

        abstract fun getItemUrl(item: T): String?

        fun getItemTitle(position: Int): String? {
            return this.getItemTitle(getItem(position))
        }

        abstract fun getItemTitle(item: T): String?

        fun onItemClick(position: Int) {
            this.onItemClick(getItem(position))
        }

        abstract fun onItemClick(item: T)
    }

    protected var view: View?=null
        private set
    @JvmField
    protected var pager: ViewPager? = null

    constructor(context: Context) : super(context) {
        initialize(context)
    }
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initialize(context)
    }
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initialize(context)
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes) {
        initialize(context)
    }


    protected open fun initialize(context: Context) {
        // With attachToRoot true, inflate returns this widget as the root, so view refers to this
        // layout, and findViewById searches the inflated children.
        view=LayoutInflater.from(context).inflate(R.layout.image_gallery_widget_with_indication, this, true)
        pager = view?.findViewById(R.id.pager)
    }

    open fun setItems(context: Context, provider: ImageProvider<*>) {
        pager?.adapter=object : PagerAdapter() {
            override fun instantiateItem(collection: ViewGroup, position: Int): Any {
                val imageView= ImageView(context)
                imageView.setBackgroundColor(Color.BLACK)
                imageView.scaleType = ImageView.ScaleType.CENTER_CROP
                imageView.loadImageFromUrl(provider.getItemUrl(position))
                // The lambda captures this page's position, so each page reports its own index to
                // the provider.
                imageView.setOnClickListener {
                    provider.onItemClick(position)
                }
                // The pager only shows views added here; because the returned key is the view
                // itself, destroyItem can remove it directly and isViewFromObject can compare by
                // identity.
                collection.addView(imageView)
                return imageView
            }

            override fun destroyItem(collection: ViewGroup, position: Int, view: Any) {
                collection.removeView(view as View)
            }

            override fun getCount(): Int {
                return provider.count
            }

            override fun isViewFromObject(view: View, `object`: Any): Boolean {
                return view === `object`
            }

            override fun getPageTitle(position: Int): CharSequence? {
                return null
            }
        }
    }

    companion object{
        protected const val countMax=5
    }
}
