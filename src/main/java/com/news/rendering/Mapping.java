/*
 * Maps content items to RecyclerView-style view types, layouts and renderer classes, using one
 * ordered table. A type is the position of an entry in TABLE, and -1 means unknown.
 * getTypeByContent picks a type from the item's data class, with special cases for video and
 * header data. getLayoutIdByType and createRenderer turn that type back into a layout and a
 * renderer built by reflection. render then has the item fill the renderer.
 */
package com.news.rendering;

import android.view.View;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.lorrebex.api.data.bs.article.Image;
import com.lorrebex.api.data.bs.article.VideoPage;
import com.lorrebex.api.data.bs.article.VideoProvider;
import com.lorrebex.api.data.bs.article.blocks.FaqModule;
import com.lorrebex.api.data.bs.article.blocks.HtmlModule;
import com.lorrebex.api.data.bs.article.blocks.IFrameContentModule;
import com.lorrebex.api.data.bs.article.blocks.InfoboxModule;
import com.lorrebex.api.data.bs.article.blocks.OEmbedEnhancement;
import com.lorrebex.api.data.bs.article.blocks.PlaylistModule;
import com.lorrebex.api.data.bs.article.blocks.QuoteModule;
import com.lorrebex.api.data.bs.article.blocks.RecipeCard;
import com.lorrebex.api.data.bs.article.blocks.RichTextParagraphBlock;
import com.lorrebex.api.data.bs.article.blocks.SlideShowModule;
import com.lorrebex.api.data.bs.article.blocks.VideoEnhancement;
import com.lorsavan.utils.Logger;
import com.news.R;
import com.news.rendering.blocks.AboutBoxRenderer;
import com.news.rendering.blocks.AdRenderer;
import com.news.rendering.blocks.ElementalVideoRenderer;
import com.news.rendering.blocks.FaqRenderer;
import com.news.rendering.blocks.HtmlHolder;
import com.news.rendering.blocks.IFrameRenderer;
import com.news.rendering.blocks.ImageRenderer;
import com.news.rendering.blocks.InfoboxRenderer;
import com.news.rendering.blocks.NewsletterRenderer;
import com.news.rendering.blocks.OEmbedHolder;
import com.news.rendering.blocks.PlaylistRenderer;
import com.news.rendering.blocks.QuoteRenderer;
import com.news.rendering.blocks.RecipeRenderer;
import com.news.rendering.blocks.SliderRenderer;
import com.news.rendering.blocks.TextRenderer;
import com.news.rendering.blocks.TitleHolder;
import com.news.rendering.blocks.UnknownRenderer;
import com.news.rendering.blocks.VimeoEmbedRenderer;
import com.news.rendering.blocks.YouTubeEmbedRenderer;
import com.news.rendering.content.AdBlock;
import com.news.rendering.content.NewsletterDelegate;
import com.news.rendering.misc.AmendmentsRenderer;
import com.news.rendering.misc.AuthorsRenderer;
import com.news.rendering.misc.HeaderRenderer;
import com.news.rendering.misc.PromoRenderer;
import com.news.rendering.misc.VideoHeaderRenderer;
import com.news.rendering.misc.WeatherHolder;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

public final class Mapping {
    /**
     * An entry's index is its view type. Text is 0, Promo with promo is 13, Promo with
     * promo_featured is 14, and Weather is 24. Reordering or inserting entries changes every later
     * type number.
     */
    private static final List<Entry> TABLE = new ArrayList<Entry>() {{
        add(new Entry(TextRenderer.class, RichTextParagraphBlock.class, R.layout.block_text));
        add(new Entry(ImageRenderer.class, Image.class, R.layout.block_image));
        add(new Entry(SliderRenderer.class, SlideShowModule.class, R.layout.block_slider));
        add(new Entry(QuoteRenderer.class, QuoteModule.class, R.layout.block_quote));
        add(new Entry(PlaylistRenderer.class, PlaylistModule.class, R.layout.block_slider));
        add(new Entry(AdRenderer.class, AdBlock.class, R.layout.block_ad));
        add(new Entry(IFrameRenderer.class, IFrameContentModule.class, R.layout.block_html));
        add(new Entry(HtmlHolder.class, HtmlModule.class, R.layout.block_html));
        add(new Entry(OEmbedHolder.class, OEmbedEnhancement.class, R.layout.block_html));
        add(new Entry(RecipeRenderer.class, RecipeCard.class, R.layout.block_recipe));
        add(new Entry(NewsletterRenderer.class, NewsletterDelegate.class, R.layout.block_newsletter));
        add(new Entry(FaqRenderer.class, FaqModule.class, R.layout.block_faq));
        add(new Entry(InfoboxRenderer.class, InfoboxModule.class, R.layout.block_infobox));
        add(new Entry(PromoRenderer.class, PromoRenderer.Data.class, R.layout.promo));
        // Same renderer and data class as the line above. getTypeByContent and getTypeByRenderer
        // always stop at index 13, so this entry is reached only through
        // getTypeByLayout(R.layout.promo_featured).
        add(new Entry(PromoRenderer.class, PromoRenderer.Data.class, R.layout.promo_featured));
        // These three entries share a data class and are told apart only by the provider check in
        // getTypeByContent.
        add(new Entry(YouTubeEmbedRenderer.class, VideoEnhancement.class, R.layout.block_html));
        add(new Entry(VimeoEmbedRenderer.class, VideoEnhancement.class, R.layout.block_html));
        add(new Entry(ElementalVideoRenderer.class, VideoEnhancement.class, R.layout.block_elemental));
        add(new Entry(AmendmentsRenderer.class, AmendmentsRenderer.Data.class, R.layout.amendments));
        add(new Entry(AuthorsRenderer.class, AuthorsRenderer.Data.class, R.layout.authors));
        add(new Entry(AboutBoxRenderer.class, AboutBoxRenderer.Data.class, R.layout.about_box));
        add(new Entry(HeaderRenderer.StoryHeaderRenderer.class, HeaderRenderer.Data.class, R.layout.article_header));
        add(new Entry(VideoHeaderRenderer.class, HeaderRenderer.Data.class, R.layout.article_header));
        add(new Entry(TitleHolder.class, com.lorrebex.api.data.bs.modules.Module.class, R.layout.module_title));
        add(new Entry(WeatherHolder.class, WeatherHolder.Weather.class, R.layout.block_weather));
    }};

    private Mapping() {}

    /**
     * Looks up the renderer class and calls its public single-View constructor. Type -1 yields an
     * UnknownRenderer. A renderer without that constructor, or one that throws, is logged and
     * gives null.
     */
    public static Renderer<?> createRenderer(View v, int type) {
        try {
            final Class<? extends Renderer<?>> c = getRendererByType(type);
            return (c != null) ? c.getConstructor(View.class).newInstance(v) : new UnknownRenderer<>(v);
        } catch (IllegalAccessException | InstantiationException | InvocationTargetException | NoSuchMethodException e) {
            Logger.e(e);
        }

        return null;
    }

    /**
     * Any type other than -1 must be a valid index into TABLE, otherwise TABLE.get throws.
     */
    public static int getLayoutIdByType(int type) {
        return (type == -1) ? R.layout.block_default : TABLE.get(type).layoutId;
    }

    @Nullable
    static Class<? extends Renderer<?>> getRendererByType(int type) {
        return (type == -1) ? null : TABLE.get(type).rendererClass;
    }

    /**
     * Returns -1 when nothing matches. That maps to block_default and an UnknownRenderer.
     */
    public static <V> int getTypeByContent(Content<V> item) {
        final V data = item.getData();

        // Exact class comparison, here and in the loop below, so subclasses of a table data class
        // never match.
        if (data.getClass() == VideoEnhancement.class) {
            final VideoEnhancement us = (VideoEnhancement) data;
            final VideoProvider provider = us.getVideoProvider();
            if (provider != null) {
                String viewClass = provider.getView();

                if (viewClass != null) {
                    // Case-insensitive match, so a view of "vimeovideoprovider" also selects
                    // VimeoEmbedRenderer, which is type 16 with layout block_html.
                    if (viewClass.equalsIgnoreCase("YouTubeVideoProvider")) {
                        return getTypeByRenderer(YouTubeEmbedRenderer.class);
                    } else if (viewClass.equalsIgnoreCase("VimeoVideoProvider")) {
                        return getTypeByRenderer(VimeoEmbedRenderer.class);
                    } else if (viewClass.equalsIgnoreCase("ElementalVideoProvider")) {
                        return getTypeByRenderer(ElementalVideoRenderer.class);
                    } else {
                        Logger.w("Unknown provider: %s", viewClass);
                    }
                }
            } else {
                Logger.w("Invalid provider");
            }

            // Reached for a null provider, a null view name or an unrecognised name.
            // VideoEnhancement never falls through to the table loop.
            return -1;
        } else {
            // Header data always resolves here: a VideoPage story gives type 22 and any other
            // story gives 21.
            if (data.getClass() == HeaderRenderer.Data.class) {
                final HeaderRenderer.Data us = (HeaderRenderer.Data) data;
                if (us.getStory() instanceof VideoPage) {
                    Logger.i("Intercepting video header renderer");
                    return getTypeByRenderer(VideoHeaderRenderer.class);
                } else {
                    Logger.i("Proceed with regular header renderer");
                    return getTypeByRenderer(HeaderRenderer.StoryHeaderRenderer.class);
                }
            }

            // The first entry whose data class matches wins. For example, PromoRenderer.Data
            // always gives 13.
            for (final Entry entry : TABLE) {
                if (entry.dataClass == data.getClass())
                    return TABLE.indexOf(entry);
            }
        }

        return -1;
    }

    /**
     * Several layouts are shared, so the first entry wins. block_html gives 6 (IFrameRenderer),
     * block_slider gives 2, and article_header gives 21. A missing layout is logged and returns
     * -1.
     */
    public static int getTypeByLayout(@LayoutRes int layoutId) {
        for (final Entry entry : TABLE) {
            if (entry.layoutId == layoutId)
                return TABLE.indexOf(entry);
        }

        Logger.e("Not found");

        return -1;
    }

    /**
     * First match, so PromoRenderer gives 13. A class not in the table gives -1.
     */
    public static int getTypeByRenderer(Class<? extends Renderer<?>> renderer) {
        for (final Entry entry : TABLE) {
            if (entry.rendererClass == renderer)
                return TABLE.indexOf(entry);
        }

        return -1;
    }

    public static void render(Fragment fragment, Renderer<?> renderer, Content<?> item) {
        Logger.d("%s -> %s", item.getClass().getSimpleName(), renderer.getClass().getSimpleName());
        // The raw cast lets a wildcard-typed renderer be passed to item.update. A renderer that
        // does not fit the item's data is not caught here.
        item.update(fragment, (Renderer) renderer);
    }

    /**
     * Entry does not override equals, so TABLE.indexOf finds the same instance the loop is on and
     * returns its position.
     */
    private static final class Entry {
        private final Class<? extends Renderer<?>> rendererClass;
        private final Class<?> dataClass;
        private final int layoutId;

        Entry(Class<? extends Renderer<?>> rendererClass, Class<?> dataClass, @LayoutRes int layoutId) {
            this.rendererClass = rendererClass;
            this.dataClass = dataClass;
            this.layoutId = layoutId;
        }
    }
}
