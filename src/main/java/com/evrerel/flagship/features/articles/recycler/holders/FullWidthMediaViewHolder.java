/*
 * Shows one media item at full width. Depending on the URL suffix, the image loads through either
 * a network image view or Glide. It can also show a video or graphic header, an alt-text credit
 * line and a caption. The caption first collapses to one line ending in "More" and toggles to the
 * full text ending in "Less". ellipsizeCaption fills the shared visibleText and hiddenText fields,
 * and the caption click listener joins them when expanding. Any model that is not a MediaItem
 * hides the media parts. unbind clears the item and button click listeners.
 */
package com.evrerel.flagship.features.articles.recycler.holders;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorbeza.R;
import com.bumptech.glide.Glide;
import com.evrerel.flagship.features.articles.MediaOnClickListener;
import com.evrerel.flagship.features.articles.Utils;
import com.evrerel.flagship.features.articles.models.GalleryParentItem;
import com.evrerel.flagship.features.articles.models.MediaItem;
import com.evrerel.flagship.features.articles.recycler.ArticleContentViewHolder;
import com.evrerel.flagship.features.articles.recycler.RecyclerAdapterHelper;
import com.evrerel.text.GlobalFontAdjustmentSpan;
import com.evrerel.text.WpTextAppearanceSpan;
import com.evrerel.view.ProportionalLayout;
import com.evrerel.android.volley.toolbox.NetworkAnimatedImageView;

public class FullWidthMediaViewHolder extends ArticleContentViewHolder {
    public final ProportionalLayout mediaSlot;

    public final ImageView webpView;
    /**
     * Together these hold the caption split at the cut point. They stay on the holder across binds
     * until ellipsizeCaption overwrites them.
     */
    public String visibleText = "";
    public String hiddenText = "";

    public final TextView captionView;
    public final TextView creditView;
    public final NetworkAnimatedImageView mediaImage;
    public final View typePanel;
    public final View graphicButton;
    public final TextView typeTitle;

    public FullWidthMediaViewHolder(View view) {
        super(view);
        typePanel = itemView.findViewById(R.id.article_media_type_panel);
        graphicButton = itemView.findViewById(R.id.article_media_graphic_btn);
        typeTitle = (TextView) itemView.findViewById(R.id.article_media_type_title);

        mediaSlot = (ProportionalLayout) itemView.findViewById(R.id.article_media_slot);
        mediaImage = (NetworkAnimatedImageView) itemView.findViewById(R.id.article_media_image);
        captionView = (TextView) itemView.findViewById(R.id.article_media_caption);
        creditView = (TextView) itemView.findViewById(R.id.article_photo_credit_text);
        webpView=(ImageView) itemView.findViewById(R.id.webPImageView);
        final ImageView playbtn = (ImageView)itemView.findViewById(R.id.video_overlay);
        final ImageView logo = (ImageView)itemView.findViewById(R.id.logo);
        // The play overlay and logo are kept only as locals and hidden once at construction; this
        // holder never shows them.
        playbtn.setVisibility(View.GONE);
        logo.setVisibility(View.GONE);
    }

    @Override
    public final void bind(Object o, int position, final RecyclerAdapterHelper helper) {
        this.content = o;

        // Any other model hides the type panel, button, media slot and caption and returns before
        // any listener is set.
        if (!(o instanceof MediaItem)) {
            graphicButton.setVisibility(View.GONE);
            typePanel.setVisibility(View.GONE);
            typeTitle.setText(null);
            mediaSlot.setVisibility(View.GONE);
            captionView.setVisibility(View.GONE);
            return;
        }

        MediaItem item = (MediaItem) o;
        final Context context = itemView.getContext();

        String typeTitleText = null;
        // The header text appears only for visible items: a mediaType of "video" picks the video
        // string; any other value, including null, picks the graphic string.
        if(item.visible){
            if("video".equals(item.mediaType)){
                typeTitleText = context.getString(R.string.article_inline_title_video);
            }else {
                typeTitleText = context.getString(R.string.article_inline_title_graphic);
            }
        }

        // Graphic Button
        typeTitle.setText("");
        if (graphicButton != null) {
            // bind always leaves the graphic button hidden.
            graphicButton.setVisibility(View.GONE);
            graphicButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    helper.clickProvider.getArticleItemsClick().onMediaClicked(null);
                    throw null;
                }
            });
        }

        // With a type panel, the panel's visibility follows the header text. Without one, only
        // gallery items get a header, built from their gallery id. The title's visibility then
        // follows its text, which was reset to "" above, so non-gallery items hide it.
        if (typePanel != null) {
            typePanel.setVisibility(typeTitleText != null ? View.VISIBLE : View.GONE);
            if(typeTitleText != null){
                typeTitle.setText(helper.buildInlineHeader(typeTitleText));
            }
        } else {
            if (item instanceof GalleryParentItem) {
                GalleryParentItem galleryParentItem = ((GalleryParentItem) item);
                typeTitle.setText(helper.buildInlineHeader(galleryParentItem.galleryId));
            }
            typeTitle.setVisibility(TextUtils.isEmpty(typeTitle.getText()) ? View.GONE : View.VISIBLE);
        }

        String altText = item.altText;
        // Alt text becomes the credit line, styled with the caption-alt style; without it the
        // credit view is hidden.
        if (!TextUtils.isEmpty(altText)) {
            SpannableStringBuilder creditBuilder = styleText(helper.captionAltStyle, altText);
            creditView.setVisibility(View.VISIBLE);
            creditView.setText(creditBuilder);
        } else {
            creditView.setVisibility(View.GONE);
        }

        String mediaUrl = item.url;
        // A null result means there is no caption, and it is checked further down.
        final SpannableStringBuilder builder = helper.buildLabeledText(item.caption, null);

        // A null or blank URL hides the whole media slot, and no image load starts.
        if (mediaUrl != null && mediaUrl.trim().length() > 0) {
            mediaImage.setImageLoadListener(new NetworkAnimatedImageView.ImageLoadListener() {
                @Override public void onImageLoaded() {
                    ViewGroup.LayoutParams layoutParams = mediaSlot.getLayoutParams();
                    layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                }
            });
            // endsWith is case-sensitive: "photo.webp" and "anim.gif" go to Glide, while
            // "photo.jpg" or "photo.WEBP" go to the network image view with the helper's image
            // loader.
            if (!mediaUrl.trim().endsWith(".webp") && !mediaUrl.endsWith(".gif")) {
                webpView.setVisibility(View.GONE);
                mediaImage.setVisibility(View.VISIBLE);
                mediaImage.loadImage(helper.imageLoader, mediaUrl);
            }else {
                // WebP specific handling
                mediaImage.setVisibility(View.GONE);
                webpView.setVisibility(View.VISIBLE);
                // Asking for a Drawable lets Glide return an animated drawable for animated WebP
                // or GIF files.
                Glide.with(itemView.getContext()).as(Drawable.class).load(mediaUrl).into(webpView);
            }
            mediaSlot.setVisibility(View.VISIBLE);
            // The slot's proportions come from the item's reported width and height, before any
            // image has loaded.
            helper.applyMediaAspectRatio(item.width, item.height, mediaSlot);
            Utils.applyTabletMargins(context, getAdapterPosition(), mediaImage, mediaSlot);
        } else {
            mediaSlot.setVisibility(View.GONE);
        }

        if (builder != null) { // Text is present. Crop it

            captionView.setVisibility(View.VISIBLE);
            captionView.setText(builder);

            // Line breaks are unknown until the caption has been laid out. The listener removes
            // itself first, so the cut runs once per bind.
            captionView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    captionView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    // If the caption takes more than one line, it is cut to one line plus "More"
                    // and the tail is kept in hiddenText. Otherwise the full text is restored and
                    // taps are disabled.
                    captionView.setMaxLines(1);
                    if (captionView.getLineCount() > 1) {
                        hiddenText = ellipsizeCaption(FullWidthMediaViewHolder.this, captionView, helper);
                        captionView.setClickable(true);
                    } else {
                        captionView.setText(builder);
                        captionView.setClickable(false);
                    }
                }
            });

        } else {
            captionView.setVisibility(View.GONE);
        }

        // Tapping the item opens the media only when there is a URL; otherwise an earlier listener
        // is cleared.
        if (!(TextUtils.isEmpty(mediaUrl))) {
            itemView.setOnClickListener((item instanceof GalleryParentItem) ? new MediaOnClickListener(item, helper.clickProvider) :
                    new MediaOnClickListener(item, helper.clickProvider));
        } else {
            itemView.setOnClickListener(null);
        }

        captionView.setOnClickListener(new View.OnClickListener() {
            // 0 means collapsed, and any other value means expanded. A new listener is created on
            // each bind, so every bind starts collapsed.
            private int expanded = 0;

            @Override
            public void onClick(View v) {
                if (expanded == 0) {

                    // Expanding lifts the line limit and rebuilds the full caption from the two
                    // stored halves, followed by a " Less" label in the list label color.
                    captionView.setMaxLines(Integer.MAX_VALUE);
                    String caption = visibleText + hiddenText;
                    SpannableStringBuilder builder = styleText(helper.imageCaptionStyle, caption);
                    builder.append(Html.fromHtml("<font color=" + context.getResources().getColor(R.color.list_label_bg) + "> Less</font>", Html.FROM_HTML_MODE_LEGACY));
                    captionView.setText(builder);

                    expanded++;
                } else {

                    // Collapsing restores the original caption, limits it to one line and cuts it
                    // again. The returned tail is not stored, so hiddenText keeps the value from
                    // the layout callback.
                    captionView.setText(builder);
                    captionView.setMaxLines(1);
                    ellipsizeCaption(FullWidthMediaViewHolder.this, captionView, helper);
                    expanded = 0;
                }
            }
        });
    }

    @Override
    public final void unbind() {
        itemView.setOnClickListener(null);
        if (graphicButton != null) {
            graphicButton.setOnClickListener(null);
        }
    }

    /**
     * Wraps the text in the given appearance style and then the global font adjustment, both
     * covering the whole text; it uses captionView's context for any text passed in.
     */
    public final SpannableStringBuilder styleText(int style, String text) {
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        builder.setSpan(new WpTextAppearanceSpan(captionView.getContext(), style), 0, builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new GlobalFontAdjustmentSpan(), 0, builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return builder;
    }

    /**
     * Works only on a text view that has been laid out; with no layout it returns null and changes
     * nothing. The cut falls 10 characters before the end of the last allowed line, leaving room
     * for "..." and " More". Example: maxLines 1 and the line ends at 42, so visibleText is
     * characters 0–32 and the returned tail runs from 32 to the end. If the line ends before 10,
     * the window shrinks so visibleText is empty.
     */
    public static String ellipsizeCaption(FullWidthMediaViewHolder vh, TextView textView, RecyclerAdapterHelper helper) {

        if (textView.getLayout() != null) {
            Layout layout = textView.getLayout();
            int lastLineEnd = layout.getLineEnd(textView.getMaxLines() - 1);
            int endWindow = 10;
            if (lastLineEnd - endWindow < 0) {
                endWindow = lastLineEnd;
            }
            CharSequence trimmedText = textView.getText().subSequence(lastLineEnd - endWindow, textView.getText().toString().length());
            vh.visibleText = textView.getText().subSequence(0, lastLineEnd - endWindow).toString();

            // The result is converted to a plain String, and styleText then supplies the styling.
            String ellipsizedCaption = Html.fromHtml(vh.visibleText + "<font color='#787878'>...</font>", 0).toString();

            SpannableStringBuilder builder = vh.styleText(helper.imageCaptionStyle, ellipsizedCaption);
            builder.append(Html.fromHtml("<font color=" + textView.getResources().getColor(R.color.list_label_bg) + "> More</font>", 0));
            textView.setText(builder);

            // The returned tail includes the characters trimmed from the window, so visibleText
            // plus this tail rebuilds the whole caption.
            return trimmedText.toString();
        }
        return null;
    }
}
