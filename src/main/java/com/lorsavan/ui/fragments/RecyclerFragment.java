/*
 * A base fragment that shows a list of items in a RecyclerView, with a separate empty layout.
 * onCreate builds an inner adapter that reads the items list and passes view types, layouts,
 * holder creation and binding to subclass hooks. Its data observer swaps between the recycler and
 * the empty view; a LazyLoaderListener asks for further pages, and another scroll listener reports
 * direction changes to an OnSlideListener. ViewHolder fills its @Inflate fields by reflection,
 * scaling those marked @Scalable, and caches the field list per class. setItems before onCreate
 * only stores the list.
 */
package com.lorsavan.ui.fragments;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.news.common.ui.fragments.BaseFragment;
import androidx.annotation.DimenRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorsavan.R;
import com.lorsavan.annotations.Inflate;
import com.lorsavan.annotations.Processor;
import com.lorsavan.annotations.Scalable;
import com.lorsavan.utils.FontScaler;
import com.lorsavan.utils.Logger;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

public abstract class RecyclerFragment<T, V extends RecyclerFragment.ViewHolder>
        extends BaseFragment<RecyclerFragment<T, V>> {

    /**
     * Lazy loader
     */
    private LazyLoaderListener lazyLoaderListener;

    /**
     * The item list.
     */
    protected List<T> items = new ArrayList<> ();

    protected RecyclerView recycler;

    private RecyclerView.Adapter adapter;

    private RelativeLayout emptyLayout;

    /**
     * -1 means no empty view: the recycler is still hidden for an empty list, but nothing is
     * inflated into the empty layout.
     */
    private int emptyViewLayoutId = -1;

    private OnSlideListener onSlideListener;

    public RecyclerFragment () {
        setLayoutId (R.layout.recycler_view_fragment);
    }

    /**
     * A null items list does not count as empty, so the recycler stays visible. When empty, a
     * freshly inflated view goes through onCreateEmptyView, is sized to fill the empty layout and
     * is added to it.
     */
    private void reflectRecycler () {
        // If we will not display the empty-view
        if (!shouldShowEmptyView ()) {
            if (emptyLayout != null) {
                emptyLayout.removeAllViews ();
                emptyLayout.setVisibility (View.GONE);
            }

            if (recycler != null) {
                recycler.setVisibility (View.VISIBLE);
                onChangeRecyclerVisibility (true);
            }
        } else {
            if (recycler != null) {
                recycler.setVisibility (View.GONE);

                onChangeRecyclerVisibility (false);
            }

            if (emptyLayout != null && emptyViewLayoutId != -1) {
                LayoutInflater inflater = LayoutInflater.from (getContext ());
                View emptyView = onCreateEmptyView (inflater.inflate (
                        emptyViewLayoutId, null
                ));

                emptyView.setLayoutParams (new RelativeLayout.LayoutParams (
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.MATCH_PARENT
                ));

                emptyLayout.addView (emptyView);
                emptyLayout.setVisibility (View.VISIBLE);
            }
        }
    }

    /**
     * Lazy loading is wired only when this returns a LinearLayoutManager or a subclass of it.
     */
    protected RecyclerView.LayoutManager createLayoutManager () {
        return new LinearLayoutManager (getContext ());
    }

    public RecyclerView.Adapter getAdapter () {
        return adapter;
    }

    protected View getEmptyView () {
        return emptyLayout;
    }

    public T getItem (int position) {
        return items.get (position);
    }

    @LayoutRes
    protected abstract int getItemLayoutId (int itemViewType);

    /**
     * Unless overridden, getItemLayoutId is always asked for view type 0.
     */
    protected int getItemViewType (T item, int position) {
        Logger.unused (item, position);
        return 0;
    }

    public List<T> getItems () {
        return items;
    }

    protected boolean isLoadMoreAvailable (int currentPage, int totalItemCount) {
        return false;
    }

    protected abstract void onBindViewHolder (V viewHolder, T item, int position);

    protected void onChangeRecyclerVisibility (boolean visible) {
    }

    @Override
    protected View onCreate (View view) {
        recycler = getView (R.id.recycler_view);

        if (recycler != null) {
            RecyclerView.LayoutManager manager = createLayoutManager ();
            recycler.setLayoutManager (manager);

            adapter = new RecyclerViewAdapter ();

            // Item changes and moves leave the count as it is, so only full changes, inserts and
            // removals re-check the empty state.
            adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
                @Override
                public void onChanged () {
                    reflectRecycler ();
                }

                @Override
                public void onItemRangeInserted (int positionStart, int itemCount) {
                    reflectRecycler ();
                }

                @Override
                public void onItemRangeRemoved (int positionStart, int itemCount) {
                    reflectRecycler ();
                }
            });

            recycler.setAdapter (adapter);

            // isLoadMoreAvailable returns false by default, so no page is requested unless a
            // subclass overrides it; onLoadMoreRequested then gets page 2, 3 and so on.
            if (manager instanceof LinearLayoutManager) {
                lazyLoaderListener = new LazyLoaderListener ((LinearLayoutManager) manager) {
                    @Override
                    protected boolean isLoadMoreAvailable (int currentPage,
                                                           int totalItemCount) {

                        return RecyclerFragment.this.isLoadMoreAvailable (currentPage, totalItemCount);
                    }

                    @Override
                    public void onLoadMore (int currentPage) {
                        RecyclerFragment.this.onLoadMoreRequested (currentPage);
                    }
                };

                recycler.addOnScrollListener (lazyLoaderListener);
            }

            recycler.addOnScrollListener (new RecyclerView.OnScrollListener () {

                // Starting at true makes the first scroll toward the end fire onSlideDown.
                // Callbacks fire only on a direction flip: dy of 5, 3, then -2 gives one
                // onSlideDown, then one onSlideUp; dy of 0 changes nothing.
                boolean scrollingUp = true;

                @Override
                public void onScrollStateChanged (RecyclerView rv, int newState) {
                    super.onScrollStateChanged (rv, newState);
                }

                @Override
                public void onScrolled (RecyclerView recyclerView, int dx, int dy) {
                    if (dy > 0) {
                        // Sliding Down
                        if (!scrollingUp) return;

                        scrollingUp = false;
                        onSlideDown ();
                    } else if (dy < 0) {
                        // Sliding up
                        if (scrollingUp) return;

                        scrollingUp = true;
                        onSlideUp ();

                    }
                }
            });
        }

        // reflectRecycler checks this for null, so a layout without this id never shows an empty
        // view.
        emptyLayout = getView (R.id.empty_layout);

        return view;
    }

    protected View onCreateEmptyView (View view) {
        return view;
    }

    @NonNull
    protected abstract V onCreateViewHolder (View view, int viewType);

    protected void onLoadMoreRequested (int page) {
    }

    @Override
    public void onPause () {
        super.onPause ();

        // findViewHolderForAdapterPosition returns null for positions not currently laid out, so
        // only those holders are paused; onResume works the same way.
        for (int i = 0; i < adapter.getItemCount (); i++) {
            ViewHolder holder = (ViewHolder) recycler.findViewHolderForAdapterPosition (i);

            if (holder != null) {
                holder.onPause ();
            }
        }
    }

    @Override
    public void onResume () {
        super.onResume ();

        for (int i = 0; i < adapter.getItemCount (); i++) {
            ViewHolder holder = (ViewHolder) recycler.findViewHolderForAdapterPosition (i);

            if (holder != null) {
                holder.onResume ();
            }
        }
    }

    /**
     * Called when the list is scrolled down; notifies the slide listener.
     */
    protected void onSlideDown () {
        if (onSlideListener != null) {
            onSlideListener.onSlideDown (this);
        }
    }

    /**
     * Called when the list is scrolled up; notifies the slide listener.
     */
    protected void onSlideUp () {
        if (onSlideListener != null) {
            onSlideListener.onSlideUp (this);
        }
    }

    protected void onViewHolderDetached (V viewHolder) {
        viewHolder.onDetached ();
    }

    protected void onViewHolderRecycled (V viewHolder) {
        viewHolder.onRecycle ();
    }

    protected void scrollToPosition (int position) {
        recycler.scrollToPosition (position);
    }

    /**
     * Left, top and right padding become 0; clipToPadding false lets items scroll through the
     * bottom padding instead of being cut at it.
     */
    public void setBottomPadding (@DimenRes int dimenId) {
        recycler.setPadding (0, 0, 0, (int) getResources().getDimension (dimenId));
        recycler.setClipToPadding (false);
    }

    protected void setEmptyViewLayoutId (int emptyViewLayoutId) {
        this.emptyViewLayoutId = emptyViewLayoutId;
    }

    /**
     * The caller's list itself is kept, not copied. Resetting the loader restarts paging at page
     * 1, and notifyDataSetChanged reaches reflectRecycler through the observer.
     */
    public RecyclerFragment<T, V> setItems (List<T> items) {
        this.items = items;

        if (lazyLoaderListener != null) {
            lazyLoaderListener.reset ();
        }

        if (adapter != null) {
            adapter.notifyDataSetChanged ();
        }

        return this;
    }

    /**
     * Needs onCreate to have run, since recycler is used directly.
     */
    protected RecyclerFragment<T, V> setItems (final List<T> items, int scrollTo) {
        setItems (items);

        recycler.scrollToPosition (scrollTo);

        return this;
    }

    /**
     * Arrays.asList gives a fixed-size list, so adding to or removing from getItems afterwards
     * throws UnsupportedOperationException.
     */
    @SafeVarargs
    public final RecyclerFragment<T, V> setItems (T... items) {
        return setItems (Arrays.asList (items));
    }

    public void setOnSlideListener (OnSlideListener onSlideListener) {
        this.onSlideListener = onSlideListener;
    }

    protected boolean shouldShowEmptyView () {
        return items != null && items.size () == 0;
    }

    private class RecyclerViewAdapter extends RecyclerView.Adapter<V> {

        /**
         * setItems(null) is reported as zero items rather than failing here.
         */
        @Override
        public synchronized int getItemCount () {
            List<T> items = getItems ();

            return items == null ? 0 : items.size ();
        }

        @Override
        public int getItemViewType (int position) {
            return RecyclerFragment.this.getItemViewType (getItems ().get (position), position);
        }

        @Override
        public void onBindViewHolder (@NonNull final V holder, int position) {
            RecyclerFragment.this.onBindViewHolder (holder, getItems ().get (position), position);
        }

        @Override
        public V onCreateViewHolder (ViewGroup parent, int viewType) {
            // The parent lets the item's layout parameters resolve, while RecyclerView attaches
            // the view itself.
            View view = getLayoutInflater ().inflate (getItemLayoutId (viewType), parent, false);

            return RecyclerFragment.this.onCreateViewHolder (view, viewType);
        }

        @Override
        public void onViewDetachedFromWindow (@NonNull V holder) {
            RecyclerFragment.this.onViewHolderDetached (holder);
        }

        @Override
        public void onViewRecycled (@NonNull V holder) {
            RecyclerFragment.this.onViewHolderRecycled (holder);
        }
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        private static final ConcurrentMap<Class<? extends ViewHolder>, List<Field>> ANNOTATED_FIELDS = new ConcurrentHashMap<> ();

        public ViewHolder (View itemView) {
            super (itemView);

            // Runs after super, so itemView is set. Subclass field initializers run later, so an
            // @Inflate field with an explicit initializer gets overwritten by it.
            annotate ();
        }

        // region Methods
        private void annotate () {
            List<Field> fields = getAnnotatedFields ();

            for (Field field : fields) {
                if (field == null) {
                    continue;
                }

                Inflate inflate = field.getAnnotation (Inflate.class);
                if (inflate != null) {
                    int id = inflate.value ();

                    // An id of 0 leaves the field untouched; a missing id stores null.
                    // Processor.get can read the field because assign has just made it accessible.
                    if (id != 0) {
                        Processor.assign (field, this, getView (id));

                        // Check for Font Scaling
                        Scalable scale = field.getAnnotation (Scalable.class);
                        if (scale != null) {
                            if (Processor.compatible (field, TextView.class)) {
                                View view = (View) Processor.get (field, this);

                                if (view != null) {
                                    FontScaler.scale (view.getContext (), (TextView) view);
                                }
                            }
                        }
                    }
                }
            }
        }

        /**
         * Fields come from the holder's class and its superclasses up to the androidx boundary. If
         * two threads build a list for a new class at once, putIfAbsent keeps the first; each
         * caller still gets the same fields.
         */
        private List<Field> getAnnotatedFields () {
            Class<? extends ViewHolder> clazz = getClass ();
            List<Field> holder = ANNOTATED_FIELDS.get (clazz);

            if (holder != null) {
                return holder;
            }

            List<Field> fields = new ArrayList<> ();

            for (Field field : Processor.getFields (this)) {
                if (field.isAnnotationPresent (Inflate.class)) {
                    fields.add (field);
                }
            }

            ANNOTATED_FIELDS.putIfAbsent (clazz, fields);

            return fields;
        }

        <Z extends View> Z getView (int id) {
            return itemView.findViewById (id);
        }

        public void onDetached () {
            Logger.d ("%s is now detached.", this);
        }

        public void onPause () {
            Logger.d ("%s is paused.", this);
        }

        public void onRecycle () {
            Logger.d ("%s is recycled.", this);
        }

        public void onResume () {
            Logger.d ("%s is resumed.", this);
        }

        public void setText (TextView view, String text) {
            view.setText (text);
            // Null or empty text hides the view with GONE so it takes no space.
            view.setVisibility (TextUtils.isEmpty (text) ? View.GONE : View.VISIBLE);
        }
// endregion
    }

    /**
     * Each callback receives the fragment whose list flipped scroll direction.
     */
    public interface OnSlideListener {
        void onSlideDown (RecyclerFragment context);

        void onSlideUp (RecyclerFragment context);
    }
}
