/*
 * Binds an Instagram post. Still posts use the item's url and caption, while auto-play posts use
 * playerUrl and title. The image loads through one Picasso instance that all holders share and
 * that is created lazily, and the video overlay appears only after a successful load of a playable
 * post. A blank caption is hidden, and the username view is always hidden. Only playable posts get
 * a tap listener, which forwards the item to the click handler; unbind removes it.
 */
package com.evrerel.flagship.features.articles.recycler.holders;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorbeza.R;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.evrerel.flagship.features.articles.models.InstagramPlayableItem;
import com.evrerel.flagship.features.articles.recycler.ArticleContentViewHolder;
import com.evrerel.flagship.features.articles.recycler.RecyclerAdapterHelper;

public class InstagramPostViewHolder extends ArticleContentViewHolder {
    public final TextView captionView;
    public final TextView usernameView;
    public final ImageView mediaView;
    public final FrameLayout photoSlot;
    public final ImageView overlayView;
    /**
     * Static, so one Picasso instance serves every holder of this class; it is built on the first
     * bind that has media.
     */
    public static Picasso picassoSingleton;

    public InstagramPostViewHolder(View view) {
        super(view);
        overlayView = (ImageView) view.findViewById(R.id.video_overlay);
        captionView = (TextView) view.findViewById(R.id.article_media_caption);
        usernameView = (TextView) view.findViewById(R.id.username);
        photoSlot = (FrameLayout) view.findViewById(R.id.photo_slot);
        mediaView = (ImageView) view.findViewById(R.id.article_media_image);
    }
    @Override public final void bind(Object o, int position, final RecyclerAdapterHelper helper) {
        this.content = o;

        final InstagramPlayableItem item = (InstagramPlayableItem) o;

        // autoPlay decides both which URL and which text are used and whether the overlay and tap
        // handling apply.
        final boolean isPlayable = item.autoPlay;
        CharSequence caption;
        String mediaUrl;

        if (!isPlayable) {
            mediaUrl = item.url;
            caption = helper.buildLabeledText(item.caption, null);
        } else {
            mediaUrl = item.playerUrl;
            caption = helper.buildLabeledText(item.title, null);
        }

        // Hidden before loading, so a recycled view never shows a stale overlay over a new image.
        overlayView.setVisibility(View.GONE);

        if (mediaUrl != null && mediaUrl.trim().length() > 0) {
            photoSlot.setVisibility(View.VISIBLE);
            Context context = mediaView.getContext();
            if (picassoSingleton == null) {
                synchronized (Picasso.class) {
                    // Checked again inside the lock, so two binds that both saw null build only
                    // one instance.
                    if (picassoSingleton == null) {
                        picassoSingleton = new Picasso.Builder(context).build();
                    }
                }
            }
            Picasso picasso = picassoSingleton;
            if (mediaUrl.trim().length() == 0) {
                throw new IllegalArgumentException("Path must not be empty.");
            }
            Uri uri = Uri.parse(mediaUrl);
            // The overlay appears only on success for playable posts; on error it stays hidden,
            // but the photo slot remains visible.
            picasso.load(uri).into(mediaView, new Callback() {
                @Override
                public void onSuccess() {
                    if(isPlayable) {
                        overlayView.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onError(Exception e) {
                }
            });

        } else {
            // The photo slot is hidden here and shown again when a later bind has media.
            photoSlot.setVisibility(View.GONE);
        }

        // Blank is judged on the plain text, so a caption of only spaces hides the caption view.
        if (caption != null && caption.toString().trim().length() > 0) {
            captionView.setText(caption);
            captionView.setVisibility(View.VISIBLE);
        } else {
            captionView.setVisibility(View.GONE);
        }
        usernameView.setVisibility(View.GONE);

        // Still posts set no listener here; a listener from a previous playable bind remains until
        // unbind clears it.
        if (isPlayable) {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The handler is looked up on each tap, and the tap is ignored if none is
                    // present.
                    if (helper.clickProvider.getArticleItemsClick() != null) {
                        helper.clickProvider.getArticleItemsClick().onMediaClicked(item);
                    }
                }
            });
        }
    }
    @Override
    public final void unbind() {
        itemView.setOnClickListener(null);
    }
}
