/*
 * Turns drawer and promo UI callbacks into analytics events, each sent through the fragment given
 * at construction as category, action and label. DrawerListener reports only the drawer opening,
 * with a fixed category and label. PromoListener reports opening, saving and sharing a promo under
 * the category its caller supplies, using the promo's link URL as the label.
 */
package com.news.common.analytics;

import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;

import com.lorrebex.api.data.bs.articles.Promo;
import com.news.common.ui.fragments.BaseFragment;
import com.news.rendering.PromoHelper;

public final class Analytics {

    /**
     * Action label shared by both listeners for a drawer opening and a promo opening.
     */
    private static final String ACTION_ITEM_SELECTED = "Item Selected";

    /**
     * DrawerListener implementation.
     */
    public static final class DrawerListener implements DrawerLayout.DrawerListener {

        private static final String CATEGORY = "Bottom Menu (Home)";
        private static final String LABEL = "Section Dropdown";

        private final BaseFragment<?> fragment;

        public DrawerListener(final BaseFragment<?> fragment) {
            this.fragment = fragment;

        }

        @Override
        public void onDrawerSlide(final View drawerView, final float slideOffset) {

        }

        /**
         * Only opening produces an event; sliding, closing and state changes are ignored, so each
         * full open counts once.
         */
        @Override
        public void onDrawerOpened(final View drawerView) {
            fragment.send(CATEGORY, ACTION_ITEM_SELECTED, LABEL);
        }

        @Override
        public void onDrawerClosed(final View drawerView) {
        }

        @Override
        public void onDrawerStateChanged(final int newState) {

        }
    }


    /**
     * Promo listener implementation.
     */
    public static final class PromoListener implements PromoHelper.OnPromoListener {

        private static final String ACTION_SAVE = "Save";
        private static final String ACTION_SHARE = "Share";

        private final BaseFragment<?> fragment;
        private final String category;

        /**
         * The category chosen here labels every promo event this listener sends.
         */
        public PromoListener(final BaseFragment fragment, final String category) {
            this.fragment = fragment;
            this.category = category;
        }

        @Override
        public void onPromoOpen(final Promo promo) {
            fragment.send(category, ACTION_ITEM_SELECTED, promo.getLinkUrl());
        }

        @Override
        public void onPromoSaved(final Promo promo, final boolean saved) {
            // Only a save is reported; unsaving (saved is false) sends nothing.
            if (saved) {
                fragment.send(category, ACTION_SAVE, promo.getLinkUrl());
            }
        }

        @Override
        public void onPromoShared(final Promo promo) {
            fragment.send(category, ACTION_SHARE, promo.getLinkUrl());
        }
    }

}
