/*
 * Runs the media screen: a tab fragment under a collapsing app bar, with a gallery slot above the
 * tabs. onCreate builds a single Video tab titled news, hides the tab strip, sets the title and
 * fonts, and registers Media as a receiver of that tab. When a page is selected or a type 0
 * message arrives, activateSlider asks the current tab for an image provider. It puts a new
 * Gallery in the holder only when the provider has items.
 */
package com.news.ui.fragments.media;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

import com.lorsavan.annotations.Inflate;
import com.news.common.ui.fragments.Arguments;
import com.news.common.ui.fragments.BaseFragment;
import com.lorsavan.ui.fragments.RecyclerFragment;
import com.news.common.ui.fragments.TabsFragment;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.tabs.TabLayout;
import com.news.R;
import com.news.ui.ImageGalleryWidget;
import com.news.ui.fragments.media.podcast.Podcast;

import java.util.ArrayList;
import java.util.List;

import com.news.ui.fragments.media.video.Video;

public final class Media extends TabsFragment {

    @Inflate(R.id.holder) private RelativeLayout holder;
    @Inflate(R.id.app_bar_layout) private AppBarLayout appBarLayout;
    @Inflate(R.id.toolbar_layout) private CollapsingToolbarLayout toolbarLayout;

    /**
     * Only Podcast and Video tabs supply a provider. For any other fragment, or a provider without
     * items, the holder keeps whatever gallery it already shows.
     */
    private void activateSlider(final int position) {
        final BaseFragment fragment = (BaseFragment) getFragment(position);
        ImageGalleryWidget.ImageProvider provider = null;

        if (fragment instanceof Podcast) {
            provider = ((Podcast) fragment).getImageProvider();
        }
        if (fragment instanceof Video) {
            provider = ((Video) fragment).getImageProvider();
        }

        ImageGalleryWidget gallery = null;
        if (provider != null) {
            gallery = new Gallery(getContext());
            gallery.setItems(getContext(), provider);
        }
        if (gallery != null && provider.hasItems()) {
            final int width = Resources.getSystem().getDisplayMetrics().widthPixels;
            // The height keeps the provider's aspect ratio against the full display width; a 1080
            // px width with ratio 1.5 gives 720 px.
            final RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (Float.valueOf(width) / provider.getRatio()));
            // Clearing the holder first keeps exactly one gallery in it.
            holder.removeAllViews();
            holder.addView(gallery, params);
        }
    }

    @Override
    protected int getIconColor(boolean selected) {
        return R.color.colorAccent;
    }

    @Override
    protected int getIndicatorColor() {
        return R.color.colorAccent;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.media_tabs;
    }

    @Override
    protected int getTabBackgroundColor() {
        return R.color.colorPrimary;
    }

    @Override
    protected View onCreate(final View view) {
        final View inflated = super.onCreate(view);
        final List<BaseFragment> fragments = new ArrayList<>();
        // Media is registered as a receiver of the tab, which routes the tab's messages to
        // onMessage.
        fragments.add(((RecyclerFragment) new Video().setTitle(getString(R.string.news))).addReceiver(this));

        // With one tab, the tab strip is hidden.
        tabs.setVisibility(View.GONE);
        update(getString(R.string.media).toUpperCase(), true);
        tabs.setTabMode(TabLayout.MODE_FIXED);

        appBarLayout.addOnOffsetChangedListener((appBarLayout, offset) -> {
            final Context context = getContext();
            if (context == null) {
                return;
            }

            // The offset equals minus the total scroll range only when the bar is fully collapsed;
            // for example, -300 with a range of 300 shows the black collapsed title. Any other
            // offset makes the titles transparent.
            if (Math.abs(offset) - appBarLayout.getTotalScrollRange() == 0) {
                final int color = ContextCompat.getColor(context, android.R.color.black);
                toolbarLayout.setCollapsedTitleTextColor(color);
            } else {
                final int color = ContextCompat.getColor(context, android.R.color.transparent);
                toolbarLayout.setExpandedTitleColor(color);
                toolbarLayout.setCollapsedTitleTextColor(color);
            }
        });

        final Context context = getContext();
        if (context != null) {
            // getFont can return null, so the fonts are applied only when it is found.
            Typeface typeface = ResourcesCompat.getFont(context, R.font.benton_gothic_bold);
            if (typeface != null) {
                toolbarLayout.setCollapsedTitleTypeface(typeface);
                toolbarLayout.setExpandedTitleTypeface(typeface);
            }
        }

        setFragments(fragments);
        return inflated;
    }

    @Override
    public void onMessage(BaseFragment<?> source, Arguments arguments) {
        switch (arguments.getType()) {
            case 0:
                // Only type 0 is handled; the gallery is rebuilt for the tab now showing, and
                // other message types are ignored.
                activateSlider(getPosition());
                break;
        }
    }

    @Override
    protected void onPageSelected(final int position, final int offset) {
        super.onPageSelected(position, offset);
        // Each page change rebuilds the gallery from the newly selected tab's provider.
        activateSlider(position);
    }
}
