/*
 * Holds the shared styling and text-building state for rows in an article list. The constructor
 * reads the theme's article text styles, spacing and blockquote margin values once, and the other
 * methods use them to turn text from HTML into styled Spannable blocks. itemTypes maps content
 * item classes to view type numbers, and CustomItem lets extra item classes bring their own holder
 * factory. Text flows through textBuffer and textBlockInfo, which flushBlock styles, snapshots and
 * clears. URL spans pass through styleLink, which sends taps to the clickProvider's
 * ArticleItemsClick. detectHeadingTag records its result in headingTag, and applyMediaAspectRatio
 * sizes a ProportionalLayout before and after its bitmap loads.
 */
package com.evrerel.flagship.features.articles.recycler;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.QuoteSpan;
import android.text.style.URLSpan;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import com.evrerel.flagship.features.articles.liveblog.model.LiveBlogModel;
import com.evrerel.flagship.features.articles.models.ArticleARModelItem;
import com.evrerel.flagship.features.articles.models.ArticleModel;
import com.evrerel.flagship.features.articles.models.AuthorInfoModel;
import com.evrerel.flagship.features.articles.models.BylineModel;
import com.evrerel.flagship.features.articles.models.DateModel;
import com.evrerel.flagship.features.articles.models.DeckModel;
import com.evrerel.flagship.features.articles.models.EmbedModel;
import com.evrerel.flagship.features.articles.models.GalleryParentItem;
import com.evrerel.flagship.features.articles.models.GalleryTitleModel;
import com.evrerel.flagship.features.articles.models.InlineAdItem;
import com.evrerel.flagship.features.articles.models.InlinePlayableMediaContentItem;
import com.evrerel.flagship.features.articles.models.InstagramPlayableItem;
import com.evrerel.flagship.features.articles.models.InterstitialLinkModel;
import com.evrerel.flagship.features.articles.models.KickerModel;
import com.evrerel.flagship.features.articles.models.MediaItem;
import com.evrerel.flagship.features.articles.models.OlympicsMedalsModel;
import com.evrerel.flagship.features.articles.models.PlayableMediaItem;
import com.evrerel.flagship.features.articles.models.PullQuoteItem;
import com.evrerel.flagship.features.articles.models.QuoteItem;
import com.evrerel.flagship.features.articles.models.SponsorModel;
import com.evrerel.flagship.features.articles.models.TableModel;
import com.evrerel.flagship.features.articles.models.TextBlockInfo;
import com.evrerel.flagship.features.articles.models.TextItem;
import com.evrerel.flagship.features.articles.models.TextList;
import com.evrerel.flagship.features.articles.models.TitleModel;
import com.evrerel.flagship.features.articles.models.TwitterItem;
import com.evrerel.flagship.features.articles.CloseGalleryButtonVisibilityListener;
import com.evrerel.flagship.features.articles.models.CloseGalleryButtonItem;
import androidx.recyclerview.widget.RecyclerView;
import com.evrerel.text.BlockquoteSpan;
import com.evrerel.text.GlobalFontAdjustmentSpan;
import com.evrerel.text.WpTextAppearanceSpan;
import com.evrerel.view.ProportionalLayout;
import com.dorbeza.R;
import com.evrerel.android.volley.toolbox.AnimatedImageLoader;
import com.evrerel.android.volley.toolbox.NetworkAnimatedImageView;

import java.util.ArrayList;
import java.util.HashMap;

public class RecyclerAdapterHelper {
    // View type for each content item class
    public static final HashMap<Class<?>, Integer> itemTypes = new HashMap<>();
    static {
        itemTypes.put(PullQuoteItem.class, 8);
        itemTypes.put(TextItem.class, 3);
        itemTypes.put(InstagramPlayableItem.class, 6);
        itemTypes.put(TwitterItem.class, 7);
        // PlayableMediaItem and InlinePlayableMediaContentItem share view type 5, just as
        // GalleryParentItem and MediaItem share 9, so the type number alone does not tell either
        // pair apart. Keys are exact Class objects, so a HashMap lookup with a subclass's class
        // returns null.
        itemTypes.put(PlayableMediaItem.class, 5);
        itemTypes.put(InlinePlayableMediaContentItem.class, 5);
        itemTypes.put(GalleryParentItem.class, 9);
        itemTypes.put(MediaItem.class, 9);
        itemTypes.put(TextList.class, 10);
        itemTypes.put(BylineModel.class, 12);
        itemTypes.put(DateModel.class, 17);
        itemTypes.put(AuthorInfoModel.class, 13);
        itemTypes.put(InlineAdItem.class, 11);
        itemTypes.put(KickerModel.class, 15);
        itemTypes.put(TitleModel.class, 14);
        itemTypes.put(SponsorModel.class, 23);
        itemTypes.put(DeckModel.class, 16);
        itemTypes.put(GalleryTitleModel.class, 20);
        itemTypes.put(ArticleARModelItem.class, 18);
        itemTypes.put(OlympicsMedalsModel.class, 19);
        itemTypes.put(InterstitialLinkModel.class, 21);
        itemTypes.put(QuoteItem.class, 22);
        itemTypes.put(EmbedModel.class, 24);
        itemTypes.put(TableModel.class, 25);
        itemTypes.put(LiveBlogModel.class, 26);
    }
    /**
     * Static, so one raw SparseArray is shared by every RecyclerAdapterHelper instance in the
     * process.
     */
    public static final SparseArray holderCache = new SparseArray();
    public boolean inGallery;
    public boolean showTagline;
    public GalleryParentItem galleryParent;
    public GalleryBarVisibilityListener galleryBarVisibilityListener;
    public EmbeddedGalleryClick embeddedGalleryClick;
    public final int paragraphStyle;
    public final int header1Style;
    public final int header2Style;
    public final int header3Style;
    public final int header4Style;
    public final int header5Style;
    public final int header6Style;
    public final int footerStyle;
    public final int introStyle;
    public final int letterStyle;
    public final int linkStyle;
    public final int inlineHeaderStyle;
    public final int pullQuoteStyle;
    public final int pullQuoteCaptionStyle;
    public final int imageCaptionStyle;
    public final int imageCaptionPrependStyle;
    public final int bylineStyle;
    public final int datelineStyle;
    public final int headlineStyle;
    public final int sponsorStyle;
    public final int blockquoteMarginColor;
    public final int blockquoteMarginSize;
    public final int blockquoteMarginGap;
    public final int kickerStyle;
    public final int storyTypeStyle;
    public final int blockQuoteStyle;
    public final int captionAltStyle;
    public final boolean forceReload;
    public final float paragraphSpacing;
    public final float paragraphLineMultiplier;
    public final float headlineSpacing;
    public final float headlineLineMultiplier;
    public final AnimatedImageLoader imageLoader;
    public final Context context;
    /**
     * textBuffer collects text for the current block, and textBlockInfo marks where its last
     * styled run starts (offset) and what kind of run it is (text). flushBlock reads both and
     * resets them.
     */
    public final TextBlockInfo textBlockInfo = new TextBlockInfo();
    public final SpannableStringBuilder textBuffer = new SpannableStringBuilder();
    /**
     * Holds the last value set by detectHeadingTag and stays "" until a heading-wrapped body is
     * seen.
     */
    public CharSequence headingTag = "";
    public ArticleModel article;
    /**
     * It is dereferenced without a null check when a link built by styleLink is tapped, so it must
     * be set before such links can be clicked.
     */
    public ArticleItemsClickProvider clickProvider;
    public CloseGalleryButtonVisibilityListener closeGalleryButtonBinder;

    /**
     * Resolves each style from articleTextStyle in the theme, falling back to the packaged default
     * for each attribute the style leaves unset. The spacing metrics are then read from the
     * resolved paragraph and headline styles, so the first block must finish before the later two.
     */
    public RecyclerAdapterHelper(Context context, AnimatedImageLoader imageLoader, int articleTextStyle, boolean forceReload) {
        this.context = context;
        this.imageLoader = imageLoader;
        this.forceReload = forceReload;
        Resources.Theme theme = context.getTheme();
        int[] articleAttrs = R.styleable.articleAttrs;
        TypedArray textAppearance = theme.obtainStyledAttributes(articleTextStyle, articleAttrs);

        try {
            // Each index is a position in articleAttrs, paired with the default resource used when
            // the theme style omits that attribute.
            this.paragraphStyle = textAppearance.getResourceId(31, R.style.ArticleText);
            textAppearance.getResourceId(32, R.style.ArticleText_Subhead);
            this.header1Style = textAppearance.getResourceId(8, R.style.ArticleHeader1);
            this.header2Style = textAppearance.getResourceId(9, R.style.ArticleHeader2);
            this.header3Style = textAppearance.getResourceId(10, R.style.ArticleHeader3);
            this.header4Style = textAppearance.getResourceId(11, R.style.ArticleHeader4);
            this.header5Style = textAppearance.getResourceId(12, R.style.ArticleHeader5);
            this.header6Style = textAppearance.getResourceId(13, R.style.ArticleHeader6);
            this.footerStyle = textAppearance.getResourceId(27, R.style.ArticleText_Footer);
            this.introStyle = textAppearance.getResourceId(28, R.style.ArticleText_Intro);
            this.letterStyle = textAppearance.getResourceId(29, R.style.ArticleText_Letter);
            this.linkStyle = textAppearance.getResourceId(30, R.style.ArticleText_Link);
            this.inlineHeaderStyle = textAppearance.getResourceId(18, R.style.ArticleText_InlineHeader);
            this.pullQuoteStyle = textAppearance.getResourceId(24, R.style.ArticleText_PullQuote);
            this.pullQuoteCaptionStyle = textAppearance.getResourceId(23, R.style.ArticleText_PullQuote_Caption);
            this.imageCaptionStyle = textAppearance.getResourceId(16, R.style.ArticleText_ImageCaption);
            this.imageCaptionPrependStyle = textAppearance.getResourceId(15, R.style.ArticleText_ImageCaption_Prepend);
            textAppearance.getResourceId(17, R.style.ArticleText_ImageCredit);
            this.bylineStyle = textAppearance.getResourceId(4, R.style.ArticleText_Byline);
            this.datelineStyle = textAppearance.getResourceId(5, R.style.ArticleText_Dateline);
            this.headlineStyle = textAppearance.getResourceId(14, R.style.ArticleText_Headline);
            this.sponsorStyle = textAppearance.getResourceId(25, R.style.ArticleText_Sponsor);
            // The blockquote values are resolved right away to a color int and pixel sizes, so
            // BlockquoteSpan gets final values rather than resource ids.
            this.blockquoteMarginColor = context.getColor(textAppearance.getResourceId(1, R.color.article_text_blockquote_margin_color));
            this.blockquoteMarginSize = context.getResources().getDimensionPixelSize(textAppearance.getResourceId(2, R.dimen.article_text_blockquote_margin_color_size));
            this.blockquoteMarginGap = context.getResources().getDimensionPixelSize(textAppearance.getResourceId(3, R.dimen.article_text_blockquote_margin_gap_size));
            this.kickerStyle = textAppearance.getResourceId(19, R.style.ArticleText_Kicker);
            this.storyTypeStyle = textAppearance.getResourceId(26, R.style.ArticleText_Kicker_StoryType);
            textAppearance.getResourceId(6, R.style.ArticleText_Deck);
            textAppearance.getResourceId(7, R.style.ArticleText_GalleryTitle);
            textAppearance.getResourceId(33, R.style.ArticleVideoCaption);
            this.blockQuoteStyle = textAppearance.getResourceId(0, R.style.ArticleText_BlockQuote);
            this.captionAltStyle = textAppearance.getResourceId(22, R.style.ArticleText_ImageCaption);
        } finally {
            // Recycling in finally releases the TypedArray even if a lookup throws, and it must
            // not be read after this.
            textAppearance.recycle();
        }

        // Reuses articleAttrs on the paragraph style itself. Index 20 is read as whole pixels (0
        // if absent) and index 21 as a float multiplier (1.0 if absent).
        TypedArray paragraph = context.obtainStyledAttributes(this.paragraphStyle, articleAttrs);

        try {
            this.paragraphSpacing = (float)paragraph.getDimensionPixelSize(20, 0);
            this.paragraphLineMultiplier = paragraph.getFloat(21, 1.0F);
        } finally {
            paragraph.recycle();
        }

        // Reads the same two attributes from the headline style instead.
        TypedArray headline = context.obtainStyledAttributes(this.headlineStyle, articleAttrs);

        try {
            this.headlineSpacing = (float)headline.getDimensionPixelSize(20, 0);
            this.headlineLineMultiplier = headline.getFloat(21, 1.0F);
        } finally {
            headline.recycle();
        }

    }

    /**
     * For example, position 3 with type "text" gives "pos: 3::text".
     */
    public static String formatPosition(int position, String type) {
        return "pos: " + position + "::" + type;
    }

    /**
     * Matches case-insensitively because html is lowercased, so tag must be passed in lowercase.
     * Only the prefix is checked, so "<h2 class=x>Hi</H2>" with "h2" gives true, and null html
     * gives false.
     */
    public static boolean isTagWrapped(String html, String tag) {
        if (html != null) {
            html = html.toLowerCase();
            return html.startsWith("<" + tag) && html.endsWith("</" + tag + ">");
        } else {
            return false;
        }
    }

    /**
     * Turns the buffered text into one block appended to textBlocks, styling its last run first.
     * An empty buffer adds nothing and leaves textBlockInfo as it was.
     */
    public final void flushBlock(ArrayList<CharSequence> textBlocks) {
        SpannableStringBuilder textStyle = this.textBuffer;
        if (textStyle.length() > 0) {
            TextBlockInfo spannableString = this.textBlockInfo;
            spannableString.getClass();
            // A run is styled only if it starts inside the buffer. Otherwise the buffer is still
            // emitted below, but no appearance span is added and textBlockInfo keeps its values.
            if ((spannableString.offset < textStyle.length())) {
                // Style by run kind: "paragraph" and "blockquote" keep paragraphStyle, "extra" and
                // "trailer" use footerStyle, and "intro" and "letter" use their own styles. Any
                // other kind, null included, also keeps paragraphStyle.
                int alignment = this.paragraphStyle;
                if (!"paragraph".equals(spannableString.text)) {
                    if (!"extra".equals(spannableString.text) && !"trailer".equals(spannableString.text)) {
                        if ("intro".equals(spannableString.text)) {
                            alignment = this.introStyle;
                        } else if ("letter".equals(spannableString.text)) {
                            alignment = this.letterStyle;
                        } else if ("blockquote".equals(spannableString.text)) {
                            // Blockquote runs get the margin bar over the same range as the
                            // appearance span added below.
                            textStyle.setSpan(new BlockquoteSpan(this.blockquoteMarginSize, this.blockquoteMarginGap, this.blockquoteMarginColor), spannableString.offset, textStyle.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        } else {
                            // Unrecognised kinds strip QuoteSpans from the whole buffer, not just
                            // from offset onward.
                            QuoteSpan[] quoteSpans = textStyle.getSpans(0, textStyle.length(), QuoteSpan.class);

                            for (QuoteSpan quoteSpan : quoteSpans) {
                                textStyle.removeSpan(quoteSpan);
                            }
                        }
                    } else {
                        alignment = this.footerStyle;
                    }
                }

                // Exclusive at both edges: text inserted at either edge later is not
                // covered.
                textStyle.setSpan(new WpTextAppearanceSpan(this.context, alignment), spannableString.offset, textStyle.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                // Resets so the next run starts at the beginning of the next buffer, which is
                // cleared just below.
                spannableString.text = null;
                spannableString.offset = 0;
            }

            // The snapshot must be taken before clear(), which empties textBuffer in place. For
            // example, buffer "Hello world" with offset 6 and kind "intro" yields a block whose
            // "world" carries introStyle, while "Hello " keeps only spans it already had.
            SpannableString block = new SpannableString(textStyle);
            textStyle.clear();
            // INCLUSIVE_INCLUSIVE across the whole block, unlike the exclusive spans used
            // elsewhere here.
            block.setSpan(new GlobalFontAdjustmentSpan(), 0, block.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            textBlocks.add(block);
        }

    }

    /**
     * Builds the caption in imageCaptionStyle, preceded by label and a space in
     * imageCaptionPrependStyle. For example, "Sunset" with label "Photo:" gives "Photo: Sunset",
     * with the prepend style on 0..6 and the caption style on 7..13. It returns null only when
     * text is null or empty and label is null.
     */
    public final SpannableStringBuilder buildLabeledText(CharSequence text, String label) {
        SpannableStringBuilder result = new SpannableStringBuilder();
        Context context = this.context;
        // Empty text adds nothing, so a non-null label alone still produces label plus a trailing
        // space.
        if (text != null && text.length() > 0) {
            int start = result.length();
            result.append(text);
            result.setSpan(new WpTextAppearanceSpan(context, this.imageCaptionStyle), start, result.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        if (label != null) {
            // Inserting at 0 shifts the caption's exclusive span right rather than widening it, so
            // the label and space stay outside it. The space gets no style of its own.
            result.insert(0, " ");
            result.insert(0, label);
            result.setSpan(new WpTextAppearanceSpan(context, this.imageCaptionPrependStyle), 0, label.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        if (result.length() == 0) {
            return null;
        } else {
            result.setSpan(new GlobalFontAdjustmentSpan(), 0, result.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // URLSpans carried in from a Spanned text become clickable, link-styled spans.
            URLSpan[] urlSpans = result.getSpans(0, result.length(), URLSpan.class);
            if (urlSpans != null) {
                URLSpan[] linkSpans = urlSpans;
                int count = urlSpans.length;

                for (int index = 0; index < count; ++index) {
                    URLSpan span = linkSpans[index];
                    this.styleLink(result, span);
                }
            }

            return result;
        }
    }

    /**
     * Unlike buildLabeledText, null or empty input yields an empty builder, not null.
     */
    public final SpannableStringBuilder buildInlineHeader(String text) {
        SpannableStringBuilder result = new SpannableStringBuilder();
        if (TextUtils.isEmpty(text)) {
            return result;
        } else {
            int start = 0;
            result.append(text);
            result.setSpan(new WpTextAppearanceSpan(this.context, this.inlineHeaderStyle), start, start + text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            result.setSpan(new GlobalFontAdjustmentSpan(), start, start + text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            return result;
        }
    }

    /**
     * Stores and returns the opening tag of the heading level that wraps the whole trimmed body,
     * checking h1 through h6 in order. A body with no "<h" or "<H", or one not starting and ending
     * with the same level, gets "". For example, "  <H3>Title</H3> " gives "<h3>", always in
     * lowercase.
     */
    public final CharSequence detectHeadingTag(String htmlBody) {
        // The contains check is a cheap pre-filter before trimming and the lowercasing done in
        // isTagWrapped.
        if (htmlBody != null && (htmlBody.contains("<h") || htmlBody.contains("<H"))) {
            htmlBody = htmlBody.trim();
            if (isTagWrapped(htmlBody, "h1")) {
                this.headingTag = "<h1>";
            } else if (isTagWrapped(htmlBody, "h2")) {
                this.headingTag = "<h2>";
            } else if (isTagWrapped(htmlBody, "h3")) {
                this.headingTag = "<h3>";
            } else if (isTagWrapped(htmlBody, "h4")) {
                this.headingTag = "<h4>";
            } else if (isTagWrapped(htmlBody, "h5")) {
                this.headingTag = "<h5>";
            } else if (isTagWrapped(htmlBody, "h6")) {
                this.headingTag = "<h6>";
            } else {
                this.headingTag = "";
            }
        } else {
            this.headingTag = "";
        }

        return this.headingTag;
    }

    /**
     * Reads android:textAllCaps from the given style, or false when the style does not set it. The
     * null check in finally covers obtainStyledAttributes throwing before a is assigned.
     */
    public final boolean getTextAllCaps(int styleId) {
        TypedArray a = null;

        boolean allCaps;
        try {
            a = this.context.obtainStyledAttributes(styleId, new int[]{android.R.attr.textAllCaps});
            allCaps = a.getBoolean(0, false);
        } finally {
            if (a != null) {
                a.recycle();
            }

        }

        return allCaps;
    }

    /**
     * Returns a new builder holding text with every URLSpan replaced by styleLink's clickable,
     * link-styled span. text must not be null.
     */
    public final SpannableStringBuilder wrapLinks(CharSequence text) {
        SpannableStringBuilder result = new SpannableStringBuilder(text);
        int length = text.length();
        URLSpan[] urlSpans = result.getSpans(0, length, URLSpan.class);
        if (urlSpans != null) {
            URLSpan[] linkSpans = urlSpans;
            int count = urlSpans.length;

            for (int index = 0; index < count; ++index) {
                URLSpan span = linkSpans[index];
                this.styleLink(result, span);
            }
        }

        return result;
    }

    /**
     * Swaps span for a ClickableSpan on the same range with the same flags, then adds linkStyle
     * over that range. URLSpan is itself a ClickableSpan, so removing it leaves the new span as
     * the only click handler there.
     */
    public final void styleLink(SpannableStringBuilder result, URLSpan span) {
        int start = result.getSpanStart(span);
        int end = result.getSpanEnd(span);
        int spanFlags = result.getSpanFlags(span);
        final String url = span.getURL();
        ClickableSpan clickableSpan = new ClickableSpan() {
            public final void onClick(View widget) {
                // clickProvider and its ArticleItemsClick are looked up at tap time, so later
                // changes take effect. A null ArticleItemsClick drops the tap.
                ArticleItemsClick click = RecyclerAdapterHelper.this.clickProvider.getArticleItemsClick();
                if (click != null) {
                    click.onLinkClicked(url);
                }

            }
        };
        result.removeSpan(span);
        result.setSpan(clickableSpan, start, end, spanFlags);
        result.setSpan(new WpTextAppearanceSpan(this.context, this.linkStyle), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /**
     * Sets the initial proportions of image from the media's declared size, then adjusts them once
     * the bitmap arrives.
     */
    public final void applyMediaAspectRatio(Integer width, Integer height, final ProportionalLayout image) {
        NetworkAnimatedImageView media = (NetworkAnimatedImageView)image.findViewById(R.id.article_media_image);
        if (width == null) {
            width = 0;
        }

        int w = width + 0;
        if (height == null) {
            height = 0;
        }

        int h = height + 0;
        // The ratio is width over height only when both are positive. For example, 1600 by 900
        // gives about 1.78, while a null or zero side gives 0.
        float aspectRatio = w > 0 && h > 0 ? (float)w / (float)h : 0.0F;
        // Large and xlarge screens fill the width and wrap the height
        int screenSize = this.context.getResources().getConfiguration().screenLayout & 15;
        if (screenSize >= 3) {
            image.setAspectRatio(0.0F);
            image.getLayoutParams().width = -1;
            image.getLayoutParams().height = -2;
            image.requestLayout();
        } else {
            image.setAspectRatio(aspectRatio);
        }

        // After loading, a bitmap smaller than the laid-out view in both dimensions sets both
        // layout params to wrap content and drops the aspect ratio. For example, a 200 by 100
        // bitmap in a 1080 by 608 view does this, while a 1200 by 100 one leaves the earlier
        // sizing.
        media.setBitmapLoadListener(new NetworkAnimatedImageView.BitmapLoadListener() {
            public final void onBitmapLoaded(Bitmap bitmap) {
                int bw = bitmap.getWidth();
                if (bw < image.getWidth() && bitmap.getHeight() < image.getHeight()) {
                    ViewGroup.LayoutParams lp = image.getLayoutParams();
                    lp.width = -2;
                    lp.height = -2;
                    image.setAspectRatio(0.0F);
                    image.setLayoutParams(lp);
                }

            }
        });
    }

    /** Closes the embedded gallery parent from its close button. */
    public final void closeGallery(GalleryParentItem parent, CloseGalleryButtonItem button) {
        // galleryParent is set before the callback, so a listener reading this helper sees this
        // parent. With no embeddedGalleryClick, only the field changes.
        galleryParent = parent;
        if (embeddedGalleryClick != null) {
            embeddedGalleryClick.onGalleryParentClick(parent);
        }
    }

    /** An app's own body item type: the items it matches and the holder it makes for them. */
    public static class CustomItem {
        public final Class<?> itemClass;
        public final CustomHolderFactory factory;

        public CustomItem(Class<?> itemClass, CustomHolderFactory factory) {
            this.itemClass = itemClass;
            this.factory = factory;
        }

        /**
         * Uses isInstance, so subclasses of itemClass match too, unlike the exact-class keys of
         * itemTypes.
         */
        public boolean matches(Object item) {
            return itemClass.isInstance(item);
        }

        /**
         * Delegates to the factory, passing the helper along unchanged.
         */
        public RecyclerView.ViewHolder createHolder(ViewGroup parent, RecyclerAdapterHelper helper) {
            return factory.createHolder(parent, helper);
        }
    }

    /**
     * Supplied with each CustomItem, it receives the parent view and the adapter's helper.
     */
    public interface CustomHolderFactory {
        RecyclerView.ViewHolder createHolder(ViewGroup parent, RecyclerAdapterHelper helper);
    }
}
