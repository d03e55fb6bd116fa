/*
 * Builds the rows of a special-section list: SpecialSectionItem rows from items, mixed with ad
 * rows whose slots depend on adStartIndex, showAds, adMode and, through the static fragment, the
 * screen orientation. Adapter positions become item indexes by subtracting getAdCountBefore, so
 * getItemCount, isAdPosition, getItem and the bind and click code all rely on one slot pattern.
 * Each holder keeps the view type it was created with, and bind and recycle dispatch on it; ad
 * views are rebuilt on each bind and dropped on recycle. The sort row re-sorts items in place, and
 * save and row clicks write state to SharedPreferences and call the host fragment and activity.
 */
package com.dorbeza.specialsection;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.location.Location;
import android.text.Html;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.dorbeza.R;
import com.config.AppConfig;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.admanager.AdManagerAdRequest;
import com.google.android.gms.ads.admanager.AdManagerAdView;
import com.google.android.material.snackbar.Snackbar;
import com.dorbeza.LatApp;
import com.dorbeza.ads.A9AdUtil;
import com.dorbeza.customviews.AdMobDFP;
import com.selrator.IMainApp;
import com.selrator.config.DefaultConfigManager;
import com.evrerel.adsinf.AdsConfig;
import com.selrator.utils.ReachabilityUtil;
import com.evrerel.android.volley.toolbox.AnimatedImageLoader;
import com.android.volley.toolbox.NetworkImageView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Set;

public class SpecialSectionContentItemAdapter extends RecyclerView.Adapter {
    /**
     * Position of the first in-list ad. The second ad sits six rows later and the rest every ten
     * rows after that, so with 6 the slots are 6, 12, 22, 32 and so on. It is static, so changing
     * it moves the ads in every instance; isAdPosition and getAdCountBefore both read it, which
     * keeps them in step.
     */
    public static int adStartIndex = 6;
    /**
     * Adapter position of the leading banner row that carries the sort control; only that row
     * shows the title and sort button.
     */
    private static final int sortAdIndex = 0;
    /**
     * View type codes returned by getItemViewType and stored in each ViewHolder.
     * TYPE_CONTENT_EXPANDED is used for the section whose key is "1000004", and its holder
     * inflates fav_story_stub instead of list_story_stub.
     */
    private static final int TYPE_CONTENT = 0;
    private static final int TYPE_GOOGLE_AD_NORMAL = 2;
    private static final int TYPE_GOOGLE_AD_BANNER = 3;
    private static final int TYPE_CONTENT_EXPANDED = 1;
    public FrontPageItem section;
    public Typeface boldTypeface;
    public SharedPreferences prefs;
    public Typeface rankTypeface;
    /**
     * Raw list of SpecialSectionItem. The sort dialog sorts it in place, and an item's index is
     * its adapter position minus getAdCountBefore of that position.
     */
    public ArrayList items;
    /**
     * Index into the special_section_sort_options array, set by the sort dialog and shown on the
     * sort row. It is static, so all instances share it.
     */
    public static int sortOption;
    public boolean showAds;
    /**
     * When 1, ad rows are banners and, in portrait, position 0 becomes an extra banner row with
     * the sort control. Any other value gives medium-rectangle ad rows and no leading row.
     */
    public int adMode;
    /**
     * Static host fragment used for resources, activity, prefs, orientation and the RecyclerView.
     * The ad slot math calls fragment.isAdded(), so it must be set before counts or positions are
     * asked for while ads are shown.
     */
    public static SpecialSectionListFragment fragment;
    /**
     * Window width in pixels, read once from the decor view and appended to content image URLs. A
     * value of zero or less makes the next bind read it again.
     */
    public int cachedWidth;

    /**
     * Linear scan that returns the adapter position of the first non-ad row whose item has the
     * same rank as the given item, or -1. Only rank is compared, so items that share a rank
     * resolve to the first one.
     */
    public final int getItemPosition(SpecialSectionItem item) {
        for (int i = 0; i < getItemCount(); i++) {
            try {
                // Ad rows are skipped, and getItem returns null for out-of-range positions, so
                // those rows never match.
                if (!isAdPosition(i) && getItem(i) != null && getItem(i).rank == item.rank) {
                    return i;
                }
            } catch (Exception e) {
                // positions that cannot be resolved are skipped
            }
        }
        return -1;
    }

    @Override
    public int getItemCount() {
        int listSize = items.size();
        // With ads on, the count adds the ads that fall below index listSize plus one more row.
        // For example, 10 items, adStartIndex 6 and no leading banner give getAdCountBefore(10) =
        // 1, so 12 rows.
        if(showAds) {
            return listSize + getAdCountBefore(listSize) + 1;
        }
        return listSize;
    }

    @Override
    public int getItemViewType(int position) {
        // Ad slots are checked first. Every other row's type depends only on the section key, so
        // all content rows of one adapter share one type.
        if(isAdPosition(position)) {
            if (adMode == 1) {
                return TYPE_GOOGLE_AD_BANNER;
            }
            return TYPE_GOOGLE_AD_NORMAL;
        } else if (section.getKey().equals(String.valueOf(1000004))) {
            return TYPE_CONTENT_EXPANDED;
        } else {
            return TYPE_CONTENT;
        }
    }

    public final SpecialSectionItem getItem(int position) {
        ArrayList items = this.items;
        // Removes the ads that sit above this row. For example, position 13 with adStartIndex 6
        // and no banner has two ads above it (6 and 12), so it maps to item index 11.
        position -= getAdCountBefore(position);
        // The leading banner at position 0 maps to -1 here, because getAdCountBefore(0) already
        // counts that banner; it has no item.
        if (position == -1) {
            return null;
        } else if (position < items.size()) {
            return (SpecialSectionItem) items.get(position);
        }
        return null;
    }

    /**
     * Returns how many ad rows sit at positions below position. With adStartIndex 6, positions 7
     * to 12 give 1, 13 gives ceil(1/10)+1 = 2, 22 gives ceil(10/10)+1 = 2, and 23 gives
     * ceil(11/10)+1 = 3. The leading portrait banner in adMode 1 adds one for every position,
     * including 0 itself. With showAds false the result is 0.
     */
    public final int getAdCountBefore(int position) {
        int n = 0;
        if(showAds) {
            int n2 = SpecialSectionContentItemAdapter.adStartIndex;
            if (position > n2) {
                n2 += 6;
                if (position > n2) {
                    n = (int) Math.ceil((float) (position - n2)/10);
                    n++;
                } else {
                    n++;
                }
            }
            // Orientation is read on each call, so rotating the screen changes every mapping. If
            // the fragment is not added, the leading banner is not counted.
            if(fragment.isAdded() && fragment.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT && adMode == 1) {
                n++;
            }
        }
        return n < 0? 0: n;
    }

    /**
     * True for the ad slots: position 0 only for the leading portrait banner in adMode 1, then
     * adStartIndex, adStartIndex + 6, and every tenth position after that. The (position - n) > 0
     * check is needed because a negative difference such as 2 - 12 = -10 also leaves remainder 0
     * in Java. Without that check, position 2 would count as an ad.
     */
    public final boolean isAdPosition(int position) {
        int n2 = adStartIndex;
        if(position == 0 && showAds && fragment.isAdded() && fragment.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT && adMode == 1) {
            return true;
        }
        int n = n2 + 6;
        return showAds && (position == n2 || position == n || (position - n) % 10 == 0 && (position - n) > 0);
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        if (position < 0) {
            return;
        }
        // Dispatches on the type stored in the holder at creation, so each cast matches the layout
        // that was inflated for it.
        switch (viewHolder.viewType) {
            case TYPE_CONTENT_EXPANDED:
            case TYPE_CONTENT: {
                onBindContentViewHolder((ViewHolder_Content) viewHolder, position);
                break;
            }
            case TYPE_GOOGLE_AD_NORMAL: {
                onBindAdSectionViewHolder((ViewHolder_GoogleAd) viewHolder, position);
                break;
            }
            case TYPE_GOOGLE_AD_BANNER: {
                onBindAdBannerViewHolder((ViewHolder_GoogleAdBanner) viewHolder, position);
                break;
            }
        }
    }

    private void onBindAdBannerViewHolder(ViewHolder_GoogleAdBanner viewHolder, int position) {
        ViewGroup bannerContainer = viewHolder.bannerContainer;
        View sortSpecialSectionButton = viewHolder.sortButton;
        TextView titleView = viewHolder.titleView;
        Typeface typeface = boldTypeface;

        // Only the leading banner carries the sort control. Its label shows the current sortOption
        // entry, and each bind replaces the click listener.
        if (position == sortAdIndex) {
            String[] options = fragment.getResources().getStringArray(R.array.special_section_sort_options);
            viewHolder.sortText.setText(options[sortOption]);

            titleView.setVisibility(View.VISIBLE);
            sortSpecialSectionButton.setVisibility(View.VISIBLE);
            sortSpecialSectionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String[] options = fragment.getResources().getStringArray(R.array.special_section_sort_options);

                    // setup the alert builder
                    AlertDialog.Builder builder = new AlertDialog.Builder(fragment.getActivity());
                    String titleText = fragment.getContext().getResources().getString(R.string.btn_special_sort_title);
                    SpannableString spannableText = new SpannableString(titleText);
                    spannableText.setSpan(new ForegroundColorSpan(fragment.getContext().getResources().getColor(R.color.special_section_primary_color)), 0, titleText.length(), 0);
                    builder.setTitle(spannableText);
                    // add a list
                    builder.setItems(options, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            sortOption = which;
                            switch (which) {
                                case 0:
                                    Collections.sort(items, new SpecialSectionItem.RankInverseComparator());
                                    break;
                                case 1:
                                    Collections.sort(items, new SpecialSectionItem.RankComparator());
                                    break;
                                case 2:
                                    Collections.sort(items, new SpecialSectionItem.PriceComparator());
                                    break;
                                case 3:
                                    Collections.sort(items, new SpecialSectionItem.PriceInverseComparator());
                                    break;
                                case 4:
                                    Collections.sort(items, new SpecialSectionItem.NameLexicographicComparator());
                                    break;
                                case 5:
                                    Collections.sort(items, new SpecialSectionItem.NameInverseLexicographicComparator());
                                    break;
                            }
                            // Sorting re-orders items, so every position changes and the whole
                            // list is redrawn. The stored clicked item and the map's selected item
                            // are then cleared, and the list scrolls to the top, so no selection
                            // points into the old order.
                            notifyDataSetChanged();
                            // Close selected item and scroll to top on sort
                            SpecialSectionListFragment listFragment = fragment;
                            SharedPreferences.Editor editor = listFragment.prefs.edit();
                            editor.putString("prefs_special_section_clicked_item", null);
                            editor.apply();
                            listFragment.recyclerView.scrollToPosition(0);
                            ((SpecialSectionPageFragment) listFragment.getParentFragment()).mapFragment.selectedItem = null;
                        }
                    });

                    // create and show the alert dialog
                    AlertDialog dialog = builder.create();
                    dialog.show();
                }
            });
        } else {
            // The other banner rows hide the header parts and load a 320x50 A9 ad into
            // bannerContainer with the configured ad unit id and the A9 enabled flag.
            // onViewRecycled empties the container again.
            titleView.setVisibility(View.GONE);
            sortSpecialSectionButton.setVisibility(View.GONE);
            bannerContainer.setVisibility(View.VISIBLE);
            FragmentActivity activity = fragment.getActivity();
            AppConfig appConfig = ((DefaultConfigManager) ((IMainApp) activity.getApplicationContext()).getConfigManager()).getAppConfig();
            A9AdUtil.loadA9Ad(fragment.getContext(), 320, 50, "A9_SLOT_UUID_PLACEHOLDER", appConfig.getAds().getAdUnitId(), null, "", bannerContainer, false, R.drawable.default_ad_320x50, false, appConfig.getAdsA9().getEnabled());
        }
        titleView.setTypeface(typeface, Typeface.BOLD);
    }

    private void onBindAdSectionViewHolder(ViewHolder_GoogleAd viewHolder, int position) {
        ViewGroup adContainer = viewHolder.adContainer;
        TextView titleView = viewHolder.titleView;
        Typeface typeface = boldTypeface;

        if(position == sortAdIndex) {
            titleView.setVisibility(View.VISIBLE);
        } else {
            titleView.setVisibility(View.GONE);
        }
        titleView.setTypeface(typeface, Typeface.BOLD);

        // The title visibility is set before this check, so it is correct even when no ad is made.
        // No ad is created when there is no activity, no network connection, or the app is ad
        // free.
        String ad_zone = fragment.getString(R.string.special_section_ad_zone);
        if(fragment.getActivity() == null || !ReachabilityUtil.isConnected(fragment.getActivity())
                || ((LatApp) fragment.getContext().getApplicationContext()).isAdFree())
            return;
        FragmentActivity activity = fragment.getActivity();
        try {
            AdManagerAdView adView = AdMobDFP.Ad.INSTANCE.createAdView(activity,
                    AdSize.MEDIUM_RECTANGLE,ad_zone, true, new AdResponseCallbacks() {});
            // adContainer was itself found by the id dfp_ad_container, and findViewById checks the
            // view itself first, so group is that same container. onViewRecycled destroys and
            // removes everything added here.
            ViewGroup group = (ViewGroup) adContainer.findViewById(R.id.dfp_ad_container);
            if (group != null && adView != null) {
                // A small spinner and a placeholder of the cube ad minimum height are placed with
                // the ad view in the RelativeLayout. Both are also stored as tags on the ad view,
                // so code that holds only the ad view can reach them.
                ProgressBar progressBar = new ProgressBar(activity, null, android.R.attr.progressBarStyleSmall);
                progressBar.setIndeterminate(true);
                RelativeLayout.LayoutParams progressParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                progressParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                progressBar.setLayoutParams(progressParams);
                adView.setTag(R.id.progress, progressBar);
                View placeholder = (RelativeLayout) ((LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                        .inflate(R.layout.ad_placeholder, null);
                RelativeLayout.LayoutParams placeholderParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                        (int) activity.getResources().getDimension(R.dimen.section_front_cube_ad_min_height));
                placeholder.setLayoutParams(placeholderParams);
                adView.setTag(R.id.ad_placeholder, placeholder);
                RelativeLayout.LayoutParams adParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                adParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                adView.setLayoutParams(progressParams);
                group.addView(progressBar, progressParams);
                group.addView(adView, adParams);
                // Added last, the placeholder is drawn above the spinner and the ad view.
                group.addView(placeholder, placeholderParams);
                group.setVisibility(View.VISIBLE);
                // The request targets the advertising id and the limit-ad-tracking flag read from
                // AdMobDFP.info.
                AdManagerAdRequest.Builder builder = new AdManagerAdRequest.Builder()
                        .addCustomTargeting("dc_rdid", AdMobDFP.info.getId())
                        .addCustomTargeting("dc_lat", String.valueOf(AdMobDFP.info.isLimitAdTrackingEnabled()));
                adView.loadAd(builder.build());
            }
        } catch (VerifyError e) {
            e.toString();
        }
    }

    private void onBindContentViewHolder(ViewHolder_Content viewHolder, int position) {
        ArrayList items = this.items;
        Typeface boldTypeface = this.boldTypeface;
        TextView titleView = viewHolder.titleView;
        TextView distanceView = viewHolder.distanceView;
        RoundNetworkImageView mainImage = viewHolder.mainImage;
        ImageView saveButton = viewHolder.saveButton;
        TextView rankView = viewHolder.rankView;
        TextView addressView = viewHolder.addressView;
        CardView cardView = viewHolder.cardView;

        SpecialSectionItem item;
        // The item index is the position minus the ads above it; rows past the end of items are
        // left unbound.
        if ((position - getAdCountBefore(position)) < items.size()) {
            item = (SpecialSectionItem) items.get(position - getAdCountBefore(position));
        } else {
            return;
        }
        // The old image is cleared first, so a recycled row does not show the previous item's
        // picture while the new one loads.
        mainImage.setVisibility(View.VISIBLE);
        mainImage.setImageDrawable(null);
        if (item == null) {
            return;
        }
        // longDescription is used as the image URL base. Plain rows append the window width.
        // Expanded rows replace a trailing /n/WxH with the row image size, so .../5/640x480 with a
        // 120 pixel size becomes .../120/120/.
        if (item.longDescription != null) {
            String imageUrl;
            if (viewHolder.imageContainer != null) {
                viewHolder.imageContainer.setVisibility(View.VISIBLE);
            }
            if (viewHolder.viewType == TYPE_CONTENT) {
                if(cachedWidth <= 0) {
                    cachedWidth = fragment.getActivity().getWindow().getDecorView().getWidth();
                }
                imageUrl = item.longDescription + cachedWidth;
            } else {
                String cachedSizeString = fragment.getResources().getDimensionPixelSize(R.dimen.article_row_image_size) + "/" + fragment.getResources().getDimensionPixelSize(R.dimen.article_row_image_size) + "/";
                imageUrl = item.longDescription.replaceFirst("/[0-9]+/[0-9]+x[0-9]+$", "/" + cachedSizeString);
            }
            AnimatedImageLoader imageLoader = ((LatApp)fragment.getActivity().getApplicationContext()).imageLoaders.animatedImageLoader;
            mainImage.setImageUrl(imageUrl, imageLoader.getImageLoader());
        }
        if (item.name != null) {
            // Names may hold HTML markup and are rendered as styled text in legacy mode.
            titleView.setText(Html.fromHtml(item.name, Html.FROM_HTML_MODE_LEGACY));
            titleView.setVisibility(View.VISIBLE);
            if (boldTypeface != null) {
                titleView.setTypeface(boldTypeface);
            }
        }
        rankView.setText(String.valueOf(item.rank));
        Typeface rankTypeface = this.rankTypeface;
        if (rankTypeface != null) {
            rankView.setTypeface(rankTypeface);
        }

        // The item's latitude comes from ratio and its longitude from rating. distanceTo gives
        // meters, which UIUtilities.toMiles converts for the label. The label is shown only when
        // the location manager reports location as enabled.
        Location location = SpecialSectionLocationManager.getInstance().location;
        Location itemLocation = new Location("");
        itemLocation.setLatitude(item.ratio);
        itemLocation.setLongitude(item.rating);

        float distanceInMeters = itemLocation.distanceTo(location);
        String distanceString = UIUtilities.toMiles(distanceInMeters) + " Miles away";
        if(SpecialSectionLocationManager.getInstance().locationEnabled) {
            distanceView.setText(distanceString);
            distanceView.setVisibility(View.VISIBLE);
        } else {
            distanceView.setVisibility(View.GONE);
        }

        // Adds one dollar sign per price unit, then a separator and linkUrl. Price 3 gives "$$$ |
        // " plus linkUrl, and price 0 or less gives just " | ".
        String priceAndCategory = "";
        for (int i = 0; i < item.price; i++) {
            priceAndCategory += "$";
        }
        priceAndCategory += " | ";

        addressView.setText(priceAndCategory + item.linkUrl);

        // The item is stored on the button, so the click handler reads the row's item from the
        // clicked view.
        saveButton.setTag(R.id.special_section_item, items.get(position - getAdCountBefore(position)));
        View view1 = (View) saveButton.getParent();
        // Posting to the parent runs ExpandTouchAreaRunnable later on the UI thread, after this
        // bind has returned.
        view1.post(new ExpandTouchAreaRunnable(saveButton, view1));
        saveButton.setVisibility(View.VISIBLE);
        FragmentActivity activity = fragment.getActivity();
        SharedPreferences prefs = this.prefs;
        final SpecialSectionItem rowItem = (SpecialSectionItem) items.get(position - getAdCountBefore(position));
        // toggleFavorite is called with a null name and true, and the returned set of saved names
        // decides the button level: 1 when saved, 0 when not. In the 1000004 section it also
        // decides the card color, which is white when saved.
        Set<String> set = UIUtilities.toggleFavorite(activity, prefs, null, true);
        saveButton.setImageLevel(set.contains(rowItem.name) ? 1 : 0);
        if (section.getKey().equals(String.valueOf(1000004))) {
            cardView.setCardBackgroundColor(set.contains(rowItem.name) ? Color.WHITE : fragment.getActivity().getColor(R.color.unsaved_state_background));
        }
        // A click toggles the item's name in the saved set. The last argument is true outside the
        // 1000004 section and false inside it. The new level, card color and message all come from
        // whether the returned set holds the name.
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String panel = section.getKey().equals(String.valueOf(1000004)) ? "favorites:front" : "front";
                SpecialSectionItem item = (SpecialSectionItem) v.getTag(R.id.special_section_item);
                Set<String> set = UIUtilities.toggleFavorite(fragment.getActivity(), SpecialSectionContentItemAdapter.this.prefs, item.name, !panel.equals("favorites:front"));
                int imageLevel = set.contains(item.name) ? 1 : 0;
                ImageView i = (ImageView) v;
                i.setImageLevel(imageLevel);
                if (panel.equals("favorites:front")) {
                    if (imageLevel == 0) {
                        cardView.setCardBackgroundColor(fragment.getActivity().getColor(R.color.unsaved_state_background));
                    } else {
                        cardView.setCardBackgroundColor(Color.WHITE);
                    }
                }
                ImageView imageView = new ImageView(fragment.getActivity());
                imageView.setTag(R.id.special_section_item, item);
                String message;
                if (imageLevel != 0) {
                    message = "Restaurant saved";
                } else {
                    message = "Restaurant unsaved";
                }
                // Duration 0 is Snackbar.LENGTH_LONG; the message text is centered horizontally.
                Snackbar bar = Snackbar.make(fragment.getActivity().findViewById(R.id.container), message, 0);
                TextView tv = (TextView)bar.getView().findViewById(R.id.snackbar_text);
                tv.setGravity(Gravity.CENTER_HORIZONTAL);
                bar.show();

                // The parent page refreshes its favorites after every toggle.
                SpecialSectionPageFragment parentFragment = (SpecialSectionPageFragment) fragment.getParentFragment();
                parentFragment.refreshFavorites();

                if (fragment.isAdded() && fragment.getContext() != null) {
                    AppConfig appConfig = ((DefaultConfigManager) ((IMainApp) fragment.getContext().getApplicationContext()).getConfigManager()).getAppConfig();
                    AdsConfig adsConfig = appConfig.getAds();
                    if (adsConfig != null && adsConfig.getAdUnitId() != null) {
                        String adUnitId = adsConfig.getAdUnitId();
                    }
                }
            }
        });


    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        ViewHolder viewHolder = (ViewHolder) holder;

        switch (viewHolder.viewType) {
            // Content rows lose their title and image, and their image views are hidden;
            // onBindContentViewHolder shows them again. Expanded rows have no case here.
            case TYPE_CONTENT: {
                ViewHolder_Content content = (ViewHolder_Content) holder;
                RoundNetworkImageView mainImage = content.mainImage;
                TextView titleView = content.titleView;
                if(titleView != null)
                    content.titleView.setText("");
                if (mainImage != null) {
                    mainImage.setImageBitmap(null);
                    mainImage.setVisibility(View.GONE);
                    if (content.imageContainer != null) {
                        content.imageContainer.setVisibility(View.GONE);
                    }
                }
                break;
            }
            case TYPE_GOOGLE_AD_NORMAL: {
                ViewGroup adContainer = ((ViewHolder_GoogleAd) viewHolder).adContainer;
                if(adContainer != null) {
                    // Every AdManagerAdView is destroyed before the children are removed, so the
                    // next bind starts with an empty container and rebuilds its own ad.
                    for (int i = 0; i < adContainer.getChildCount(); i++) {
                        View child = adContainer.getChildAt(i);
                        if (child instanceof AdManagerAdView) {
                            ((AdManagerAdView) child).destroy();
                        }
                    }
                    adContainer.removeAllViews();
                }
                break;
            }
            case TYPE_GOOGLE_AD_BANNER: {
                ViewGroup adContainer = ((ViewHolder_GoogleAdBanner) viewHolder).bannerContainer;
                if(adContainer != null)
                    adContainer.removeAllViews();
                break;
            }
        }
        super.onViewRecycled(viewHolder);
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        ViewHolder viewHolder = (ViewHolder) holder;
        super.onViewDetachedFromWindow(viewHolder);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The default case covers both content types. The banner holder gets its sort button and
        // label here, which onBindAdBannerViewHolder needs at position 0.
        switch (viewType) {
            case TYPE_GOOGLE_AD_NORMAL: {
                View view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.special_section_ad_google, parent, false);
                ViewHolder_GoogleAd viewHolder_googleAd = new ViewHolder_GoogleAd(viewType, view);
                viewHolder_googleAd.adContainer = (ViewGroup) view.findViewById(R.id.dfp_ad_container);
                viewHolder_googleAd.titleView = (TextView) view.findViewById(R.id.card_title);
                return viewHolder_googleAd;
            }
            case TYPE_GOOGLE_AD_BANNER: {
                View view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.special_section_ad_google_banner, parent, false);
                ViewHolder_GoogleAdBanner viewHolder_GoogleAdBanner = new ViewHolder_GoogleAdBanner(viewType, view);
                viewHolder_GoogleAdBanner.bannerContainer = (ViewGroup) view.findViewById(R.id.dfp_banner_container);
                viewHolder_GoogleAdBanner.titleView = (TextView) view.findViewById(R.id.card_title);
                viewHolder_GoogleAdBanner.sortButton = view.findViewById(R.id.btn_special_section_sort);
                viewHolder_GoogleAdBanner.sortText = (TextView) view.findViewById(R.id.btn_special_section_sort_text);
                return viewHolder_GoogleAdBanner;
            }
            default: {
                View view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.special_section_article_card, parent, false);
                return new ViewHolder_Content(view, viewType);
            }
        }
    }

    public static class Cancellable {

    }

    /**
     * Keeps the view type chosen at creation, so bind and recycle can cast to the right subclass.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public final int viewType;

        public ViewHolder(int itemViewType, View view) {
            super(view);
            this.viewType = itemViewType;
        }
    }

    public class ViewHolder_GoogleAdBanner extends ViewHolder {
        public View sortButton;
        public ViewGroup bannerContainer;
        public TextView titleView;
        public TextView sortText;

        public ViewHolder_GoogleAdBanner(int viewType, View view) {
            super(viewType, view);
        }
    }

    public class ViewHolder_Content extends ViewHolder {
        public final TextView titleView;
        public final TextView distanceView;
        public final RoundNetworkImageView mainImage;
        public final ImageView saveButton;
        public final static int UNSET = 0;
        public final TextView rankView;
        public final TextView addressView;
        public final View imageContainer;
        public final View mainArea;
        public final CardView cardView;

        public ViewHolder_Content(View itemView, int viewType) {
            super(viewType, itemView);

            ((ViewStub)itemView.findViewById(viewType == TYPE_CONTENT ? R.id.list_story_stub : R.id.fav_story_stub)).inflate();
            this.titleView = (TextView) itemView.findViewById(R.id.cell_title);
            this.distanceView = (TextView) itemView.findViewById(R.id.cell_distance);
            this.mainImage = (RoundNetworkImageView) itemView.findViewById(R.id.cell_main_image);
            this.imageContainer = itemView.findViewById(R.id.cell_main_image_container);
            this.mainArea = itemView.findViewById(R.id.cell_main_area);
            this.cardView = (CardView) itemView.findViewById(R.id.card_view);
            this.rankView = (TextView) itemView.findViewById(R.id.special_section_list_rank);
            this.addressView = (TextView) itemView.findViewById(R.id.cell_address);
            this.saveButton = (ImageView) itemView.findViewById(R.id.cell_button_save);
            // Row clicks are wired only when the layout has cell_main_area.
            if (this.mainArea != null) {
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A holder no longer tied to a position reports a negative adapter
                        // position and is ignored. Positions past the end of items are ignored
                        // too.
                        if(getAdapterPosition() < 0) {
                            return;
                        }
                        ArrayList items = SpecialSectionContentItemAdapter.this.items;
                        int position = getAdapterPosition();
                        if (position - getAdCountBefore(position) >= items.size()) {
                            return;
                        }
                        SpecialSectionItem rowItem = (SpecialSectionItem) items.get(position - getAdCountBefore(position));
                        // Records which panel the click came from and the clicked item's name,
                        // then passes the name and the whole items list to the activity, which
                        // must implement MainCallbacks. The sort dialog clears the clicked item
                        // again.
                        SharedPreferences.Editor editor = SpecialSectionContentItemAdapter.this.prefs.edit();

                        if (section.getKey().equals(String.valueOf(1000004))) {
                            editor.putString("prefs_special_section_last_panel", "prefs_special_section_favorite");
                        } else {
                            editor.putString("prefs_special_section_last_panel", "prefs_special_section_list");
                        }
                        editor.putString("prefs_special_section_clicked_item", rowItem.name);
                        editor.apply();
                        MainCallbacks mainActivity = ((MainCallbacks) fragment.getActivity());
                        mainActivity.onSelectionChanged(rowItem.name, SpecialSectionContentItemAdapter.this.items);
                    }
                });
            }
        }
    }

    public class ViewHolder_GoogleAd extends  ViewHolder {
        public TextView titleView;
        public ViewGroup adContainer;

        public ViewHolder_GoogleAd(int viewType, View view) {
            super(viewType, view);
        }
    }

}
