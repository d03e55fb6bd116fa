/*
 * Lists stored article promos, where each subclass supplies the storage, the empty-list text, a
 * title and an analytics label. onCreate loads the storage's promos into the recycler, registers
 * as a storage listener and with the activity; onDestroy removes the storage listener. Bookmarks
 * updates the adapter when storage reports an insert or removal, while Recent keeps the default
 * no-op callbacks. Row actions report analytics through a shared listener under the subclass
 * label.
 */
package com.news.ui.fragments.news;

import android.view.View;
import android.widget.TextView;

import com.lorrebex.api.data.bs.articles.Promo;
import com.lorsavan.ui.fragments.RecyclerFragment;
import com.news.NewsActivity;
import com.news.R;
import com.news.services.PromoStorage;
import com.news.ui.fragments.news.lists.PromoHolder;

import mvvm.models.lists.HeadlinesModel;

public abstract class PromoList extends RecyclerFragment<Promo, PromoHolder> implements PromoStorage.OnPromoStorageListener {
    /**
     * Redraws only the affected row, at the index the storage reports.
     */
    public static final class Bookmarks extends PromoList {
        @Override
        protected int getEmptyListText() {
            return R.string.no_bookmarks;
        }

        @Override
        protected String getLabel() {
            return "Saved Story";
        }

        @Override
        protected PromoStorage getStorage() {
            return PromoStorage.Bookmarks.getInstance(getContext());
        }

        @Override
        public String getTitle() {
            return "Saved";
        }

        @Override
        public void onPromoAdded(final Promo promo, final int index) {
            getAdapter().notifyItemInserted(index);
        }

        @Override
        public void onPromoRemoved(final Promo promo, final int index) {
            getAdapter().notifyItemRemoved(index);
        }
    }

    public static final class Recent extends PromoList {
        @Override
        protected int getEmptyListText() {
            return R.string.no_recent;
        }

        @Override
        protected String getLabel() {
            return "Recent Story";
        }

        @Override
        protected PromoStorage getStorage() {
            return PromoStorage.Recent.getInstance(getContext());
        }

        @Override
        public String getTitle() {
            return "Recent";
        }
    }

    protected abstract int getEmptyListText();

    protected abstract String getLabel();
    protected abstract PromoStorage getStorage();
    @Override
    public abstract String getTitle();

    // Analytics: save promo label
    private String label;

    /**
     * Each event sends the label, an action and the promo's link url; the saved flag is not sent,
     * so saving and unsaving both log "Save".
     */
    private final HeadlinesModel.OnPromoListener listener = new HeadlinesModel.OnPromoListener() {
        @Override
        public void onPromoOpen(final Promo promo) {
            dispatch(label, "Item Selected", promo.getLinkUrl());
        }

        @Override
        public void onPromoSaved(final Promo promo, final boolean saved) {
            dispatch(label, "Save", promo.getLinkUrl());
        }

        @Override
        public void onPromoShared(final Promo promo) {
            dispatch(label, "Share", promo.getLinkUrl());
        }
    };

    @Override
    protected int getItemLayoutId(final int type) {
        return R.layout.article_item_small;
    }

    @Override
    protected void onBindViewHolder(final PromoHolder holder, final Promo promo, final int position) {
        holder.initialize(this, promo, listener);
    }

    @Override
    protected View onCreate(final View view) {
        final View result = super.onCreate(view);

        // Set before the items so the empty view is ready if storage returns no promos.
        setEmptyViewLayoutId(R.layout.empty_list);

        final PromoStorage storage = getStorage();
        // The list shows what storage holds at creation; later changes only appear through the
        // listener callbacks.
        setItems(storage.getPromos());
        setTitle(getTitle());

        label = getLabel();

        storage.addListener(this);

        final NewsActivity activity = (NewsActivity) getActivity();
        if (activity != null)
            activity.register(this);

        return result;
    }

    @Override
    protected View onCreateEmptyView(final View view) {
        ((TextView) view.findViewById(R.id.text)).setText(getEmptyListText());
        return view;
    }

    @Override
    protected PromoHolder onCreateViewHolder(final View view, final int type) {
        return new PromoHolder(view);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // getStorage is called again here, so it must resolve to the same instance that was
        // registered in onCreate.
        getStorage().removeListener(this);
    }

    /**
     * No-op defaults; Recent relies on them and never refreshes rows from storage events.
     */
    @Override
    public void onPromoAdded(final Promo promo, final int index) {
        // Do nothing by default.
    }

    @Override
    public void onPromoRemoved(final Promo promo, final int index) {
        // Do nothing by default.
    }
}
