/*
 * Declares an abstract list fragment whose recycler items are Renderer.Content, with a callback
 * interface for promo actions.
 */
package com.news.ui.fragments.news.lists;

import androidx.annotation.NonNull;

import com.news.api.data.bs.articles.Promo;
import com.lorsavan.ui.fragments.RecyclerFragment;
import com.news.ui.fragments.renderer.Renderer;

public abstract class PromoListViewer
        extends RecyclerFragment<Renderer.Content, RecyclerFragment.ViewHolder> {

    /**
     * Every method here is abstract, so an implementer must handle all three promo actions.
     */
    public interface OnPromoListener {
        void onPromoOpen(@NonNull Promo promo);

        void onPromoShared(@NonNull Promo promo);

        void onPromoSaved(@NonNull Promo promo, boolean saved);
    }
}
