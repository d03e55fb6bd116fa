/*
 * Maps article content blocks to the renderer (view holder) and layout that display them, using
 * each entry's position in one static table as the view type. getTypeByContent gives a content
 * item's type, and for that type getLayoutIdByType and createHolder give its layout and a new
 * holder. render then passes the content to the holder. Type -1 marks content with no match and
 * falls back to the default layout and UnknownRenderer. The table is the only shared state and
 * does not change after the class loads.
 */
package com.news.ui.fragments.renderer;

import android.view.View;

import androidx.annotation.NonNull;

import com.lorrebex.api.data.bs.article.Image;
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
import com.lorrebex.api.data.bs.articles.Promo;
import com.news.common.ui.fragments.BaseFragment;
import com.lorsavan.utils.Logger;
import com.news.R;
import com.news.ui.fragments.news.AdBlock;
import com.news.ui.fragments.renderer.blocks.AdRenderer;
import com.news.ui.fragments.renderer.blocks.BrightCoveRenderer;
import com.news.ui.fragments.renderer.blocks.ElementalVideoRenderer;
import com.news.ui.fragments.renderer.blocks.FaqRenderer;
import com.news.ui.fragments.renderer.blocks.HtmlHolder;
import com.news.ui.fragments.renderer.blocks.IFrameRenderer;
import com.news.ui.fragments.renderer.blocks.ImageRenderer;
import com.news.ui.fragments.renderer.blocks.InfoboxRenderer;
import com.news.ui.fragments.renderer.blocks.NewsletterRenderer;
import com.news.ui.fragments.renderer.blocks.OEmbedHolder;
import com.news.ui.fragments.renderer.blocks.PlaylistRenderer;
import com.news.ui.fragments.renderer.blocks.PromoModuleRenderer;
import com.news.ui.fragments.renderer.blocks.QuoteRenderer;
import com.news.ui.fragments.renderer.blocks.RecipeRenderer;
import com.news.ui.fragments.renderer.blocks.SliderRenderer;
import com.news.ui.fragments.renderer.blocks.TextRenderer;
import com.news.ui.fragments.renderer.blocks.UnknownRenderer;
import com.news.ui.fragments.renderer.blocks.VimeoEmbedRenderer;
import com.news.ui.fragments.renderer.blocks.YouTubeEmbedRenderer;
import com.news.ui.fragments.renderer.misc.AmendmentsRenderer;
import com.news.ui.fragments.renderer.misc.ArticleHeaderRenderer;
import com.news.ui.fragments.renderer.misc.AuthorsRenderer;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

import mvvm.models.stories.NewsletterDelegate;

public final class Mapping {
  // The index of an entry in this table is its view type; -1 stands for an unknown type.
  private static final List<Entry> TABLE =
      new ArrayList<Entry>() {
        {
          // Order matters: an entry's view type is its index, so inserting or reordering entries
          // shifts every later type (TextRenderer is 0, BrightCoveRenderer is 16, AuthorsRenderer
          // is 20). Several renderers share a layout.
          add(new Entry(TextRenderer.class, RichTextParagraphBlock.class, R.layout.block_text));
          add(new Entry(ImageRenderer.class, Image.class, R.layout.block_image));
          add(new Entry(SliderRenderer.class, SlideShowModule.class, R.layout.block_slider));
          add(new Entry(QuoteRenderer.class, QuoteModule.class, R.layout.block_quote));
          add(new Entry(PromoModuleRenderer.class, Promo.class, R.layout.article_item_small));
          add(new Entry(PlaylistRenderer.class, PlaylistModule.class, R.layout.block_slider));
          add(new Entry(AdRenderer.class, AdBlock.class, R.layout.block_ad));
          add(new Entry(IFrameRenderer.class, IFrameContentModule.class, R.layout.block_html));
          add(new Entry(HtmlHolder.class, HtmlModule.class, R.layout.block_html));
          add(new Entry(OEmbedHolder.class, OEmbedEnhancement.class, R.layout.block_html));
          add(new Entry(RecipeRenderer.class, RecipeCard.class, R.layout.block_recipe));
          add(new Entry(NewsletterRenderer.class, NewsletterDelegate.class, R.layout.block_newsletter));
          add(new Entry(FaqRenderer.class, FaqModule.class, R.layout.block_faq));
          add(new Entry(InfoboxRenderer.class, InfoboxModule.class, R.layout.block_infobox));
          // These four VideoEnhancement entries cannot be told apart by block class, so a plain
          // class lookup would return YouTubeEmbedRenderer; getTypeByContent picks among them by
          // provider instead.
          add(new Entry(YouTubeEmbedRenderer.class, VideoEnhancement.class, R.layout.block_html));
          add(new Entry(VimeoEmbedRenderer.class, VideoEnhancement.class, R.layout.block_html));
          add(new Entry(BrightCoveRenderer.class, VideoEnhancement.class, R.layout.block_brightcove));
          add(new Entry(ElementalVideoRenderer.class, VideoEnhancement.class, R.layout.block_elemental));
          add(new Entry(AmendmentsRenderer.class, AmendmentsRenderer.Data.class, R.layout.amendments));
          add(new Entry(ArticleHeaderRenderer.class, ArticleHeaderRenderer.Data.class, R.layout.article_header));
          add(new Entry(AuthorsRenderer.class, AuthorsRenderer.Data.class, R.layout.list_holder));
        }
      };

  /**
   * Builds the holder through the holder class's public single-View constructor, found by
   * reflection. A renderer without one fails here, is logged, and yields null, while type -1
   * yields an UnknownRenderer.
   */
  public static Renderer<?> createHolder(@NonNull View container, int type) {
    try {
      Class<? extends Renderer<?>> clazz = getHolderByType(type);

      if (clazz != null) {
        return clazz.getConstructor(View.class).newInstance(container);
      }

      return new UnknownRenderer<>(container);
    } catch (IllegalAccessException | InstantiationException | InvocationTargetException | NoSuchMethodException e) {
      Logger.e(e);
    }

    return null;
  }

  /**
   * Type -1 maps to null; any other value outside 0..20 makes the list throw
   * IndexOutOfBoundsException.
   */
  static Class<? extends Renderer<?>> getHolderByType(int type) {
    if (type == -1) {
      return null;
    }
    return TABLE.get(type).holderClass;
  }

  /**
   * Shared layouts mean different types can return the same id; for example, types 7, 8, 9, 14 and
   * 15 all give block_html.
   */
  public static int getLayoutIdByType(int type) {
    if (type == -1) {
      return R.layout.block_default;
    }
    return TABLE.get(type).layoutId;
  }

  public static <V> int getTypeByContent(@NonNull Content<V> content) {
    V data = content.getData();

    // A VideoEnhancement is typed by its provider's view name, matched case-insensitively. For
    // example, "brightcovevideoprovider" gives getTypeByHolder(BrightCoveRenderer.class) = 16. A
    // null provider, a null name or an unrecognised name gives -1, and only the null-name case
    // goes unlogged.
    if (data.getClass() == VideoEnhancement.class) {
      VideoProvider videoProvider = ((VideoEnhancement) data).getVideoProvider();

      if (videoProvider != null) {
        String provider = videoProvider.getView();

        if (provider != null) {
          if (provider.equalsIgnoreCase("YouTubeVideoProvider")) {
            return getTypeByHolder(YouTubeEmbedRenderer.class);
          }

          if (provider.equalsIgnoreCase("BrightcoveVideoProvider")) {
            return getTypeByHolder(BrightCoveRenderer.class);
          }

          if (provider.equalsIgnoreCase("VimeoVideoProvider")) {
            return getTypeByHolder(VimeoEmbedRenderer.class);
          }

          if (provider.equalsIgnoreCase("ElementalVideoProvider")) {
            return getTypeByHolder(ElementalVideoRenderer.class);
          }

          Logger.w("Unknown provider: %s", provider);
        }

        return -1;
      } else {
        Logger.w("Invalid provider");
        return -1;
      }
    } else {
      // Other content matches only when its runtime class is exactly an entry's block class, so a
      // subclass of a registered block gets -1. The first matching entry wins.
      for (Entry entry : TABLE) {
        if (entry.blockClass == data.getClass()) {
          return TABLE.indexOf(entry);
        }
      }
      return -1;
    }
  }

  /**
   * Linear scan for the entry that owns this holder class. A renderer not in the table gets -1,
   * which the other lookups treat as unknown.
   */
  public static int getTypeByHolder(@NonNull Class<? extends Renderer<?>> clazz) {
    for (Entry entry : TABLE) {
      if (entry.holderClass == clazz) {
        return TABLE.indexOf(entry);
      }
    }
    return -1;
  }

  /**
   * Logs the content-to-holder pairing, then leaves the binding itself to content.update.
   */
  public static <T extends Renderer<V>, V> void render(BaseFragment<?> fragment, @NonNull T holder, Content<V> content) {
    Logger.d("%s -> %s", content.getClass().getSimpleName(), holder.getClass().getSimpleName());

    content.update(fragment, holder);
  }

  /**
   * One table row: the holder class to instantiate, the exact block class it displays and the
   * layout resource inflated for it.
   */
  private static final class Entry {
    private final Class<? extends Renderer<?>> holderClass;
    private final Class<?> blockClass;
    private final int layoutId;

    Entry(Class<? extends Renderer<?>> holderClass, Class<?> blockClass, int layoutId) {
      this.holderClass = holderClass;
      this.blockClass = blockClass;
      this.layoutId = layoutId;
    }
  }
}
