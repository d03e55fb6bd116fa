/*
 * Binds a playable video item into an article row: a clickable thumbnail from the item's player
 * URL, an optional type header or caption prefix, and an embedded ElementsPlayer when the item's
 * poster URL holds any non-whitespace character. bind builds a new player each time that check
 * passes, replacing the previous one in the player layout, and subscribes it to every EventType so
 * that onPlayerEvent logs them all. resetViews hides the thumbnail and player parts and clears
 * their text, and unbind only drops the row click listener. setViewVisibility is the null-tolerant
 * helper used throughout, since some of these views may be absent from the layout.
 */
package com.evrerel.flagship.features.articles.recycler.holders;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.dorbeza.R;
import com.quadator.connatixplayersdk.external.AppSettings;
import com.quadator.connatixplayersdk.external.ConnatixPlayer;
import com.quadator.connatixplayersdk.external.ConnatixPlayerListener;
import com.quadator.connatixplayersdk.external.Customization;
import com.quadator.connatixplayersdk.external.ElementsConfig;
import com.quadator.connatixplayersdk.external.ElementsPlayer;
import com.quadator.connatixplayersdk.external.EventType;
import com.quadator.connatixplayersdk.external.NextVideoMode;
import com.quadator.connatixplayersdk.external.PlaybackMode;
import com.quadator.connatixplayersdk.external.PlayerEvent;
import com.quadator.connatixplayersdk.external.PlayerSettings;
import com.evrerel.flagship.features.articles.models.PlayableMediaItem;
import com.evrerel.flagship.features.articles.models.VideoData;
import com.evrerel.flagship.features.articles.recycler.ArticleContentViewHolder;
import com.evrerel.flagship.features.articles.recycler.RecyclerAdapterHelper;
import com.evrerel.view.ProportionalLayout;
import com.evrerel.android.volley.toolbox.NetworkAnimatedImageView;

import java.util.ArrayList;
import java.util.Collections;

public class PlayableMediaViewHolder extends ArticleContentViewHolder implements ConnatixPlayerListener {
    public final TextView captionView;
    public final ConstraintLayout constraintContainer;
    /**
     * Not final: bind replaces it with a new player each time it builds one, and the old one is
     * removed from playerLayout first.
     */
    public ElementsPlayer player;
    public final LinearLayout playerLayout;
    public final View mediaTypePanel;
    public final ProportionalLayout mediaSlot;
    public final NetworkAnimatedImageView mediaImage;
    public final TextView typeTitleView;
    public final ImageView videoOverlay;
    public final ImageView logo;

    public PlayableMediaViewHolder(View itemView) {
        super(itemView);
        this.mediaTypePanel = itemView.findViewById(R.id.article_media_type_panel);
        this.mediaSlot = (ProportionalLayout) itemView.findViewById(R.id.article_media_slot);
        this.mediaImage = (NetworkAnimatedImageView) itemView.findViewById(R.id.article_media_image);
        this.captionView = (TextView) itemView.findViewById(R.id.article_media_caption);
        this.typeTitleView = (TextView) itemView.findViewById(R.id.article_media_type_title);
        this.videoOverlay = (ImageView) itemView.findViewById(R.id.video_overlay);
        this.logo = (ImageView) itemView.findViewById(R.id.logo);
        this.playerLayout = (LinearLayout) itemView.findViewById(R.id.connatix_player_layout);
        this.constraintContainer = (ConstraintLayout) itemView.findViewById(R.id.connatix_constraint_container);
    }

    @Override
    public final void onPlayerEvent(PlayerEvent playerEvent) {
        String TAG = "PlayableMediaHolder";
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("Event Type: ");
        stringBuilder.append(playerEvent.getType().getEventName());
        stringBuilder.append("payload: ");
        stringBuilder.append(playerEvent.getPayload());
        Log.d(TAG, stringBuilder.toString());
    }

    @Override
    public final void bind(Object data, int index, RecyclerAdapterHelper helper) {
        this.boundItem = data;
        final PlayableMediaItem item = (PlayableMediaItem) data;
        final RecyclerAdapterHelper recyclerAdapterHelper = helper;
        // The click handler reads getArticleItemsClick at click time, so a handler set after
        // binding is still used, and a null one makes clicks do nothing.
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                if (recyclerAdapterHelper.clickProvider.getArticleItemsClick() != null) {
                    recyclerAdapterHelper.clickProvider.getArticleItemsClick().onMediaClicked(item);
                }
            }
        };
        this.itemView.setOnClickListener(clickListener);
        Context context = this.itemView.getContext();
        String screenshotUrl = item.posterUrl;
        String contentUrl = item.sourceUrl;
        String thumbUrl = item.playerUrl;
        CharSequence titleText = item.title;
        PlayableMediaItem mediaItem = item;
        // This is the video URL; it is used only for the YouTube host check, despite the variable
        // name.
        String itemCaption = ((VideoData) mediaItem.extra).videoUrl;
        String mediaTypeLabel = context.getString(R.string.article_inline_title_video);
        View panel = this.mediaTypePanel;
        // The type label goes into a caption prefix only when the layout has no type panel; with a
        // panel the label is shown there instead, and the prefix stays null.
        String itemCaption2 = null;
        if (panel != null) {
            panel.setVisibility(View.VISIBLE);
            this.typeTitleView.setText(helper.buildInlineHeader(mediaTypeLabel));
        } else if (mediaTypeLabel != null) {
            itemCaption2 = mediaTypeLabel.concat(": ");
        }
        // Once the thumbnail loads, the play overlay is shown and the slot width is set to -2
        // (ViewGroup.LayoutParams.WRAP_CONTENT).
        NetworkAnimatedImageView.ImageLoadListener imageLoadListener = new NetworkAnimatedImageView.ImageLoadListener() {
            @Override
            public final void onImageLoaded() {
                PlayableMediaViewHolder.this.videoOverlay.setVisibility(View.VISIBLE);
                PlayableMediaViewHolder.this.mediaSlot.getLayoutParams().width = -2;
            }
        };
        NetworkAnimatedImageView mediaImage = this.mediaImage;
        ProportionalLayout mediaSlote = this.mediaSlot;
        setViewVisibility(View.VISIBLE, mediaImage);
        mediaImage.setImageLoadListener(imageLoadListener);
        // The thumbnail and its slot appear only for a non-empty player URL; otherwise the slot is
        // hidden and no aspect ratio is applied.
        if (thumbUrl != null && !thumbUrl.isEmpty()) {
            // The logo is only made visible here for youtu.be or youtube.com URLs; nothing in this
            // class hides it again.
            if (itemCaption.contains("youtu.be") || itemCaption.contains("youtube.com")) {
                setViewVisibility(View.VISIBLE, this.logo);
            }
            mediaImage.loadImage(helper.imageLoader, thumbUrl);
            setViewVisibility(View.VISIBLE, mediaSlote);
            helper.applyMediaAspectRatio(item.duration, item.position, mediaSlote);
        } else {
            setViewVisibility(View.GONE, mediaSlote);
        }
        TextView captionView = this.captionView;
        // The title is combined with the optional "Video: " style prefix; a null result hides the
        // caption.
        titleText = helper.buildLabeledText(titleText, itemCaption2);
        if (titleText != null) {
            captionView.setText(titleText);
            captionView.setVisibility(View.VISIBLE);
        } else {
            setViewVisibility(View.GONE, captionView);
        }
        // Scans the poster URL code point by code point, so surrogate pairs are stepped over
        // whole; a null, empty or all-whitespace URL skips the player.
        if (screenshotUrl != null) {
            int length = screenshotUrl.length();
            int i = 0;
            while (i < length) {
                int codePoint = Character.codePointAt(screenshotUrl, i);
                // the player is only set up once the id holds a non-whitespace character
                if (!Character.isWhitespace(codePoint)) {
                    // Removes the player from an earlier bind so the layout never holds two of
                    // them.
                    if (this.player != null) {
                        this.playerLayout.removeView(this.player);
                    }
                    this.player = new ElementsPlayer(context, this);
                    FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                    setViewVisibility(View.VISIBLE, this.player);
                    setViewVisibility(View.VISIBLE, this.playerLayout);
                    setViewVisibility(View.VISIBLE, this.constraintContainer);
                    this.player.setLayoutParams(layoutParams);
                    // Index 0 puts the player ahead of any other children of the layout.
                    this.playerLayout.addView(this.player, 0);
                    // The config takes the poster URL and the content URL, scroll-to-play
                    // playback, next-video mode NEXT, and a customization built with true, 16 and
                    // 9.
                    ElementsConfig config = new ElementsConfig(screenshotUrl, "", new AppSettings("", "", Collections.unmodifiableList(new ArrayList<>(Collections.singletonList("news"))), true, false, "", null, null), new PlayerSettings(PlaybackMode.SCROLL_TO_PLAY, null, NextVideoMode.NEXT, new Customization(Boolean.valueOf(true), Integer.valueOf(16), Integer.valueOf(9), null, null, null, null, null, null, null, null, null, null, null, null, null), null, null, null, null, null, null, null, null, null, null), contentUrl, null, null, null, null, null, null, null, null);
                    this.player.setConfig(config);
                    ConnatixPlayer tmpPlayer = this.player;
                    for (EventType event : EventType.values()) {
                        tmpPlayer.listenForEvent(event);
                    }
                    setViewVisibility(View.VISIBLE, mediaSlote);
                    // With a player shown the caption is hidden, overriding the caption set above.
                    setViewVisibility(View.GONE, captionView);
                    this.constraintContainer.setVisibility(View.VISIBLE);
                    // Returns at the first non-whitespace code point, so at most one player is
                    // created per bind.
                    return;
                }
                i += Character.charCount(codePoint);
            }
        }
    }

    @Override
    public final void unbind() {
        this.itemView.setOnClickListener(null);
    }

    /**
     * Hides the type panel, overlay, media slot, image, caption and player views, and clears the
     * header and caption text; the logo is left as it is.
     */
    public final void resetViews(RecyclerAdapterHelper helper) {
        setViewVisibility(View.GONE, this.mediaTypePanel);
        if (this.typeTitleView != null) {
            this.typeTitleView.setText("");
        }
        setViewVisibility(View.GONE, this.videoOverlay);
        setViewVisibility(View.GONE, this.mediaSlot);
        if (this.mediaImage != null) {
            // Loads an empty address into the image view before hiding it, so the image from the
            // previous bind is not left attached.
            this.mediaImage.loadImage(helper.imageLoader, "");
            this.mediaImage.setVisibility(View.GONE);
        }
        setViewVisibility(View.GONE, this.captionView);
        if (this.captionView != null) {
            this.captionView.setText("");
        }
        setViewVisibility(View.GONE, this.player);
        setViewVisibility(View.GONE, this.playerLayout);
        setViewVisibility(View.GONE, this.constraintContainer);
    }

    /**
     * Skips null views, which happens when the inflated layout lacks an id and findViewById
     * returned null.
     */
    public static void setViewVisibility(int visibility, View view) {
        if (view != null) {
            view.setVisibility(visibility);
        }
    }
}
