/*
 * Shows an article's photos in a swipeable pager. onCreateView either loads the gallery through
 * the host's GalleryService or, when the retained instance already holds an adapter, builds a new
 * one over the kept image list. Once data is in, showGallery attaches the adapter, picks the
 * starting page and leaves dot rendering to the subclass's updateDots. PhotoPagerAdapter builds
 * each page, fetches its image through the host's image loader and keeps each page's zoomable view
 * by position, so page changes can reset zoom on neighbours. A tap on a page toggles captions and
 * dots on every page through the shared controlsVisible flag.
 */
package com.evrerel.flagship.features.photos;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Movie;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.dorbeza.R;
import com.evrerel.android.commons.util.ReachabilityUtil;
import com.evrerel.flagship.features.articles.models.ArticleModel;
import com.evrerel.flagship.features.articles.models.AttachedImageItem;
import com.evrerel.view.TouchImageView;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.evrerel.android.volley.toolbox.AnimatedImageLoader;
import com.evrerel.android.volley.toolbox.ImageLoaderProvider;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

public abstract class GalleryBaseFragment extends Fragment {

    public View view;
    public ViewPager viewPager;
    public View loadingCurtain;
    public View errorCurtain;
    public TextView dots;
    /**
     * Page to show when the view is (re)created; set from the selected URL or in
     * onSaveInstanceState, and kept across recreation because the instance is retained.
     */
    public int currentPosition;
    /**
     * Whether captions and dots are shown; every page reads it, so pages created later match the
     * latest toggle.
     */
    public boolean controlsVisible;
    /**
     * Non-null only once images have loaded; onCreateView uses this to tell a first creation from
     * the recreation of a retained instance.
     */
    public PhotoPagerAdapter adapter;

    public Subscription subscription;
    public GalleryFragmentCallbacks callbacks;
    public ArticleModel article;
    /**
     * URL of the image to open first; cleared on save so a recreated view keeps the user's page
     * instead.
     */
    public String selectedImageUrl;
    /**
     * Raw list whose elements showGallery and the adapter cast to AttachedImageItem.
     */
    public List images;

    // Recursively collects the views tagged with a GalleryViewTag
    public static ArrayList<View> findTaggedViews(ViewGroup viewGroup, TagFilter tagFilter) {
        ArrayList<View> taggedViews = new ArrayList<View>();
        int count = viewGroup.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = viewGroup.getChildAt(i);
            if (child instanceof ViewGroup) {
                // A child group's descendants are added before the child itself, giving a
                // depth-first, children-first order.
                taggedViews.addAll(findTaggedViews((ViewGroup) child, tagFilter));
            }
            Object tag = child == null ? null : child.getTag();
            if (tag != null) {
                // Exact class match, so an instance of a subclass of GalleryViewTag would not be
                // collected.
                if (tag.getClass().equals(GalleryViewTag.class)) {
                    taggedViews.add(child);
                }
            }
        }
        return taggedViews;
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        // Callbacks stay null unless the host context implements the interface; every use checks
        // for null.
        if (context instanceof GalleryFragmentCallbacks) {
            callbacks = ((GalleryFragmentCallbacks) context);
        }
    }

    @Override
    public final void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps fields such as adapter, images and article across configuration changes, which is
        // what lets onCreateView skip reloading.
        setRetainInstance(true);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.native_gallery_fragment, container, false);

        viewPager = view.findViewById(R.id.photo_pager);
        // Keeps one page either side alive, the same neighbours whose zoom is reset on page
        // change.
        viewPager.setOffscreenPageLimit(1);
        loadingCurtain = view.findViewById(R.id.gallery_loading_curtain);
        errorCurtain = view.findViewById(R.id.gallery_error_curtain);
        dots = view.findViewById(R.id.dots);

        // The pager stays hidden behind the loading curtain until showGallery or an error path
        // replaces it.
        viewPager.setVisibility(View.GONE);
        loadingCurtain.setVisibility(View.VISIBLE);
        errorCurtain.setVisibility(View.GONE);

        controlsVisible = true;

        Bundle args = getArguments();
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public final void onPageSelected(int position) {
                GalleryBaseFragment.this.updateDots(position);
                if (callbacks != null) {
                    callbacks.onPageSelected(position, article);
                }
                // Resets zoom on the pages either side so swiping back shows them unzoomed;
                // positions outside the list find no view.
                if (adapter != null) {
                    int previousPosition = position - 1;
                    int nextPosition = position + 1;
                    SparseArray<TouchImageView> imageViews = adapter.imageViews;
                    if (imageViews != null) {
                        if (imageViews.get(previousPosition) != null) {
                            imageViews.get(previousPosition).resetZoom();
                        }
                        if (imageViews.get(nextPosition) != null) {
                            imageViews.get(nextPosition).resetZoom();
                        }
                    }
                }
            }
        });
        // Both values come from the fragment's arguments, so it must be created with an arguments
        // bundle.
        String galleryUrl = args.getString("GalleryFragment.galleryUrl");
        String selectedUrl = args.getString("GalleryFragment.selectedImageUrlParam");
        // Three cases: no adapter and a URL starts a load; no adapter and no URL shows the
        // retained article; an existing adapter means a retained instance, so a new adapter, with
        // an empty image view map, is built over the kept images.
        if (adapter == null) {
            if (galleryUrl != null) {
                selectedImageUrl = selectedUrl;
                // The host activity must implement GalleryServiceProvider or this cast throws
                // ClassCastException; results are observed on the main thread so the callbacks can
                // touch views.
                subscription = ((GalleryServiceProvider) getActivity()).getGalleryService().loadGallery(galleryUrl)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Subscriber<ArticleModel>() {
                            @Override
                            public final void onCompleted() {
                            }

                            @Override
                            public final void onError(Throwable error) {
                                // A failed load swaps the loading curtain for the error curtain
                                // and the pager stays hidden.
                                if (loadingCurtain != null && errorCurtain != null) {
                                    loadingCurtain.setVisibility(View.GONE);
                                    errorCurtain.setVisibility(View.VISIBLE);
                                }
                            }

                            @Override
                            public final void onNext(ArticleModel articleModel) {
                                article = articleModel;
                                // A null article or item list counts as empty, and an empty
                                // gallery shows the error curtain rather than an empty pager.
                                images = article != null && article.items != null ? article.items : Collections.emptyList();
                                if (images.isEmpty()) {
                                    if (loadingCurtain != null && errorCurtain != null) {
                                        loadingCurtain.setVisibility(View.GONE);
                                        errorCurtain.setVisibility(View.VISIBLE);
                                    }
                                } else {
                                    // The adapter must exist before showGallery, which attaches it
                                    // to the pager.
                                    adapter = new PhotoPagerAdapter(images, getActivity());
                                    showGallery(articleModel);
                                }
                            }
                        });
            } else {
                showGallery(article);
            }
        } else {
            adapter = new PhotoPagerAdapter(images, getActivity());
            showGallery(article);
        }
        return view;
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        // Stops a pending load from updating views that no longer exist; with adapter still null,
        // the next onCreateView starts the load again.
        if (subscription != null) {
            subscription.unsubscribe();
        }
    }

    @Override
    public final void onSaveInstanceState(@Nullable Bundle outState) {
        currentPosition = viewPager.getCurrentItem();
        // The saved position replaces the initial selection, which a recreated view does not reapply.
        selectedImageUrl = null;
        super.onSaveInstanceState(outState);
    }

    /**
     * Attaches the adapter, picks the start page and reveals the pager; adapter and images must
     * already be set. If selectedImageUrl equals item i's imageUrl, i becomes currentPosition, so
     * a match on the third item opens page 2. With no match or no URL the previous currentPosition
     * stands: 0 on first load, or the saved page after recreation.
     */
    public void showGallery(ArticleModel article) {
        viewPager.setAdapter(adapter);

        int active = 0;
        for (int i = 0; i < images.size(); i++) {
            if (selectedImageUrl == null) {
                break;
            }

            if (selectedImageUrl.equals(((AttachedImageItem) images.get(i)).imageUrl)) {
                active = i;
                currentPosition = active;
                break;
            }
        }
        loadingCurtain.setVisibility(View.GONE);
        errorCurtain.setVisibility(View.GONE);
        viewPager.setVisibility(View.VISIBLE);

        if (callbacks != null) {
            callbacks.onArticleLoaded(article);
        }
        viewPager.setCurrentItem(currentPosition);
        // Dots are drawn for the chosen page here as well as on each later page change.
        updateDots(currentPosition);
    }

    /**
     * Draws the page indicator into dots for the given page; called from showGallery and on every
     * page selection, once the pager has its adapter.
     */
    public abstract void updateDots(int currentPage);

    public interface TagFilter {
    }

    /**
     * Builds one page per image item; the root view returned by instantiateItem is itself the page
     * key, which isViewFromObject compares by equality.
     */
    public class PhotoPagerAdapter extends PagerAdapter {

        public final List items;
        public final LayoutInflater inflater;
        /**
         * Image views by page position, read by the page change listener to reset zoom on
         * neighbours.
         */
        public final SparseArray<TouchImageView> imageViews = new SparseArray<>();

        public PhotoPagerAdapter(List items, FragmentActivity activity) {
            this.items = items;
            this.inflater = LayoutInflater.from(activity);
            items.size();
        }

        @Override
        public final boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
            return view.equals(o);
        }

        @Override
        public final int getCount() {
            return items.size();
        }

        @NonNull
        @Override
        public final Object instantiateItem(@NonNull ViewGroup container, int position) {
            Object item = items.get(position);
            final AttachedImageItem imageItem = (AttachedImageItem) item;
            View root = inflater.inflate(R.layout.native_gallery_item, null);
            Object tag = root.getTag();
            GalleryViewTag found = tag instanceof GalleryViewTag ? (GalleryViewTag) tag : null;
            // A fresh inflation has no holder yet, so one is built, the image view is registered
            // by position, and the image stays hidden behind the progress indicator until a load
            // succeeds.
            if (found == null) {
                GalleryViewTag newEntry = new GalleryViewTag();
                newEntry.image = root.findViewById(R.id.gallery_item_image);
                imageViews.append(position, newEntry.image);
                newEntry.text = root.findViewById(R.id.gallery_item_text);
                newEntry.captionLayout = root.findViewById(R.id.gallery_caption_layout);
                newEntry.headline = root.findViewById(R.id.gallery_item_headline);
                newEntry.caption = root.findViewById(R.id.gallery_item_caption);
                TextView credit = root.findViewById(R.id.gallery_credits);
                newEntry.errorCurtain = root.findViewById(R.id.native_gallery_item_error_curtain);
                newEntry.errorMessage = newEntry.errorCurtain.findViewById(R.id.loading_failed_curtain_message);
                newEntry.progress = root.findViewById(R.id.image_progress);
                newEntry.image.setVisibility(View.GONE);
                newEntry.progress.setVisibility(View.VISIBLE);
                root.setTag(newEntry);
                found = newEntry;
            }
            final GalleryViewTag entry = found;
            final String url = imageItem.imageUrl;
            // The returned container is kept in the holder so destroyItem can cancel the request
            // when the page goes away.
            entry.imageContainer = ((ImageLoaderProvider) getActivity()).getImageLoader().get(
                    url,
                    new AnimatedImageLoader.AnimatedImageListener() {
                        @Override
                        public final void onResponse(AnimatedImageLoader.AnimatedImageContainer response, boolean isImmediate) {
                            // A response without an image leaves the progress indicator up, and
                            // one for a URL other than this page's is ignored.
                            if (entry.image != null && response.getImage() != null && url.equals(response.getRequestUrl())) {
                                if (response.getImage() instanceof Bitmap) {
                                    Bitmap photo = (Bitmap) response.getImage();
                                    entry.image.setImageBitmap(photo);
                                    entry.errorCurtain.setVisibility(View.GONE);
                                    entry.image.setVisibility(View.VISIBLE);
                                    entry.progress.setVisibility(View.GONE);
                                    // The caption appears only while controls are shown, matching
                                    // the tap toggle.
                                    if (controlsVisible) {
                                        entry.text.setVisibility(View.VISIBLE);
                                    }
                                } else if (response.getImage() instanceof Movie) {
                                    Movie movie = (Movie) response.getImage();
                                    // Movie frames can only be drawn in software
                                    entry.image.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                                    entry.image.setImageDrawable(new MovieDrawable(movie));
                                    entry.errorCurtain.setVisibility(View.GONE);
                                    entry.image.setVisibility(View.VISIBLE);
                                    entry.progress.setVisibility(View.GONE);
                                    if (controlsVisible) {
                                        entry.text.setVisibility(View.VISIBLE);
                                    }
                                }
                            }
                        }

                        @Override
                        public final void onErrorResponse(VolleyError error) {
                            // The fragment may be detached by the time the error arrives; then
                            // nothing is updated.
                            Context activity = getActivity();
                            if (activity != null) {
                                String messageText = "";
                                // The message tells a failure with a network connection apart from
                                // one without.
                                if (ReachabilityUtil.isNetworkAvailable(activity)) {
                                    messageText = activity.getResources().getString(R.string.gallery_feature_is_unavailable_msg);
                                } else {
                                    messageText = activity.getResources().getString(R.string.gallery_feature_is_unavailable_no_connection_msg);
                                }
                                if (entry != null) {
                                    entry.image.setVisibility(View.GONE);
                                    entry.progress.setVisibility(View.GONE);
                                    // The caption is hidden too, and the visible error curtain
                                    // later stops the tap toggle from showing it again.
                                    entry.text.setVisibility(View.GONE);
                                    entry.errorCurtain.setVisibility(View.VISIBLE);
                                    entry.errorMessage.setText(messageText);
                                }
                            }
                        }
                    }, 0, 0, Request.Priority.NORMAL
            );

            // A null headline hides the view while an empty one still shows; the caption is hidden
            // when null or empty.
            if (imageItem.headline == null) {
                entry.headline.setVisibility(View.GONE);
            } else {
                entry.headline.setVisibility(View.VISIBLE);
                entry.headline.setText(imageItem.headline);
            }

            String caption = imageItem.caption;
            if (!TextUtils.isEmpty(caption)) {
                entry.caption.setVisibility(View.VISIBLE);
                entry.caption.setText(caption);
            } else {
                entry.caption.setVisibility(View.GONE);
            }

            root.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    // Taken from the state before the flip: with controls shown, a tap yields
                    // INVISIBLE and reports false to the host.
                    int goneOrVisible = controlsVisible ? View.INVISIBLE : View.VISIBLE;
                    GalleryFragmentCallbacks callbacks1 = callbacks;
                    if (callbacks1 != null) {
                        callbacks1.onControlsToggled(!controlsVisible);
                    }
                    // Searches the whole pager, so every page it currently holds is updated, not
                    // just the tapped one.
                    List<View> taggedViews = GalleryBaseFragment.findTaggedViews(viewPager, new TagFilter() {
                    });
                    for (View taggedView : taggedViews) {
                        GalleryViewTag tag = ((GalleryViewTag) taggedView.getTag());
                        // Pages showing their error curtain keep their caption hidden.
                        if (tag.errorCurtain.getVisibility() != View.VISIBLE) {
                            tag.text.setVisibility(goneOrVisible);
                        }
                    }
                    dots.setVisibility(goneOrVisible);
                    // Flipped last so the value used above reflects the old state, while pages
                    // created later read the new one.
                    controlsVisible = !controlsVisible;
                }
            });
            // The caption has its own listener, so tapping it reaches the host and does not toggle
            // controls.
            entry.text.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    if (callbacks != null) {
                        callbacks.onClick(view);
                    }
                }
            });
            container.addView(root);
            return root;
        }

        @Override
        public final void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            // Cancels the page's pending image request before the view is removed, so a late
            // response does not reach a discarded view.
            if (object instanceof View) {
                View view = (View) object;
                Object tag = view.getTag();
                if (tag instanceof GalleryViewTag) {
                    GalleryViewTag entry = (GalleryViewTag) tag;
                    if (entry.imageContainer != null) {
                        entry.imageContainer.cancelRequest();
                    }
                }
                container.removeView(view);
            }
        }
    }

    /**
     * View holder stored as each page root's tag; findTaggedViews and destroyItem find pages
     * through it.
     */
    public static class GalleryViewTag {
        public View captionLayout;
        public View text;
        public TouchImageView image;
        public TextView headline;
        public TextView caption;
        public View errorCurtain;
        public TextView errorMessage;
        public View progress;
        public AnimatedImageLoader.AnimatedImageContainer imageContainer;
    }

    /**
     * Draws a Movie as a drawable. Only the frame at time 0 is drawn, since setTime is called only
     * in the constructor, and nothing is drawn on a hardware-accelerated canvas.
     */
    public static class MovieDrawable extends Drawable {
        public final Movie movie;
        public final Paint paint = new Paint();

        public MovieDrawable(Movie movie) {
            this.movie = movie;
            movie.setTime(0);
        }

        public final void draw(@NonNull Canvas canvas) {
            if (!canvas.isHardwareAccelerated()) {
                movie.draw(canvas, 0.0F, 0.0F, paint);
            }

        }

        /**
         * Alpha and color filter act through the paint handed to Movie.draw.
         */
        public final void setAlpha(int alpha) {
            paint.setAlpha(alpha);
        }

        public final void setColorFilter(ColorFilter cf) {
            paint.setColorFilter(cf);
        }

        public final int getOpacity() {
            return movie.isOpaque() ? PixelFormat.OPAQUE : 3;
        }

        /**
         * Intrinsic size is the movie's own size, which the image view scales from.
         */
        public final int getIntrinsicWidth() {
            return movie.width();
        }

        public final int getIntrinsicHeight() {
            return movie.height();
        }
    }

    /**
     * Implemented by the host activity to learn of loads, page changes, control toggles and
     * caption clicks; onControlsToggled receives the new visibility.
     */
    public interface GalleryFragmentCallbacks {
        void onArticleLoaded(ArticleModel article);

        void onControlsToggled(boolean visibility);

        void onPageSelected(int position, ArticleModel article);

        void onClick(View view);
    }
}
