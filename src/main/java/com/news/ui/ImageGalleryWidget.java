/*
 * Shows a horizontally paged image gallery inside a relative layout. Each constructor inflates the
 * layout into the widget and finds its pager. setItems then installs an adapter that builds one
 * image view per page from an ImageProvider. The provider maps page positions to items in its
 * list, caps the page count and turns page clicks into item callbacks, so setItems must follow
 * construction.
 */
package com.news.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.news.extensions.ViewExtensionsKt;
import com.news.R;

import java.util.List;

public class ImageGalleryWidget extends RelativeLayout {

    /**
     * The maximum number of items a gallery displays by default.
     */
    private static final int ITEMS_COUNT_MAX = 5;

    /**
     * Set only by initialize, which every constructor calls, so it is non-null once construction
     * ends.
     */
    private View view;
    protected ViewPager pager;

    public ImageGalleryWidget(Context context) {
        super(context);
        initialize(context);
    }

    public ImageGalleryWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context);
    }

    public ImageGalleryWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize(context);
    }

    public ImageGalleryWidget(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initialize(context);
    }

    protected View getView() {
        return view;
    }

    protected void initialize(Context context) {
        // With the third argument true, the layout's children are attached to this widget and
        // inflate returns this widget rather than the layout's own root.
        view = LayoutInflater.from(context).inflate(R.layout.image_gallery_widget_with_indication, this, true);
        pager = view.findViewById(R.id.pager);
    }

    /**
     * Each call installs a fresh adapter in place of any previous one; the pager creates and
     * removes pages through instantiateItem and destroyItem as the user swipes.
     */
    public void setItems(Context context, ImageProvider provider) {
        pager.setAdapter(new PagerAdapter() {
            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView view = new ImageView(context);
                view.setBackgroundColor(Color.BLACK);
                view.setScaleType(ImageView.ScaleType.CENTER_CROP);
                ViewExtensionsKt.loadImageFromUrl(view, provider.getItemUrl(position), true);
                // The listener captures this page's position, so a click reports the item shown on
                // this page.
                view.setOnClickListener(v -> provider.onItemClick(position));
                container.addView(view);

                return view;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // instantiateItem returns the page view itself, so an identity check is enough.
                return view == object;
            }

            @Override
            public int getCount() {
                // Capped by the provider: with 8 items and the default maximum of 5 the pager
                // shows 5 pages, and with 3 items it shows 3.
                return provider.getCount();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return null;
            }
        });
    }

    /**
     * Provides items for a gallery.
     */
    public static abstract class ImageProvider<T> {
        /**
         * Only the first getCount() entries become pages, while hasItems looks at the whole list.
         */
        private final List<T> items;

        protected ImageProvider(List<T> items) {
            this.items = items;
        }

        /**
         * Throws IndexOutOfBoundsException, as List.get does, when position is outside the list.
         */
        private T getItem(int position) {
            return items.get(position);
        }

        public abstract String getActionText();

        public float getRatio() {
            return 0;
        }

        /**
         * Subclasses override this to change the page cap.
         */
        protected int getCountMax() {
            return ITEMS_COUNT_MAX;
        }

        public int getCount() {
            return Math.min(items.size(), getCountMax());
        }

        public String getItemTitle(int position) {
            return getItemTitle(getItem(position));
        }

        public abstract String getItemTitle(T item);

        String getItemUrl(int position) {
            return getItemUrl(getItem(position));
        }

        public abstract String getItemUrl(T item);

        public boolean hasItems() {
            return items.size() > 0;
        }

        public void onItemClick(int position) {
            onItemClick(getItem(position));
        }

        public abstract void onItemClick(T item);
    }
}
