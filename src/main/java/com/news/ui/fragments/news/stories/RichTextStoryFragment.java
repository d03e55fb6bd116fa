/*
 * Shows a rich-text story as a recycler list built in onLoaded. The list holds a header, then
 * corrections and updates from the amendments, then the body blocks, then an authors row at the
 * end. Module enhancements are unwrapped to their inner block, the dateline is prefixed to the
 * first paragraph, and ad blocks are injected after body items by list size. Mapping supplies the
 * view type, layout, holder and rendering for each item, and refresh or retry fetch the promo's
 * link again through Common.
 */
package com.news.ui.fragments.news.stories;

import android.text.TextUtils;
import android.view.Menu;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.lorrebex.api.data.bs.article.Body;
import com.lorrebex.api.data.bs.article.Revision;
import com.lorrebex.api.data.bs.article.RichTextStory;
import com.lorrebex.api.data.bs.article.Section;
import com.lorrebex.api.data.bs.article.blocks.Block;
import com.lorrebex.api.data.bs.article.blocks.ModuleEnhancement;
import com.lorrebex.api.data.bs.article.blocks.RichTextParagraphBlock;
import com.lorrebex.api.data.bs.articles.Promo;
import com.lorrebex.api.data.configuration.AdManager;
import com.lorrebex.api.data.configuration.Ads;
import com.lorrebex.api.data.configuration.Configuration;
import com.lorsavan.annotations.Inflate;
import com.lorsavan.annotations.Layout;
import com.lorsavan.ui.fragments.RecyclerFragment;
import com.lorsavan.utils.Logger;
import com.news.NewsActivity;
import com.news.NewsApplication;
import com.news.R;
import com.news.common.ui.fragments.Arguments;
import com.news.services.locator.ConfigurationService;
import com.news.services.locator.ServiceLocator;
import com.news.ui.fragments.news.AdBlock;
import com.news.ui.fragments.renderer.Mapping;
import com.news.ui.fragments.renderer.Renderer;
import com.news.ui.fragments.renderer.misc.AmendmentsRenderer;
import com.news.ui.fragments.renderer.misc.ArticleHeaderRenderer;
import com.news.ui.fragments.renderer.misc.AuthorsRenderer;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"FieldCanBeLocal", "WeakerAccess"})
@Layout(R.layout.article_fragment)
public final class RichTextStoryFragment extends RecyclerFragment<Renderer.Content, Renderer> implements Common.StoryLoader<RichTextStory> {

    // Keeps revisions of the given type in their original order; the result is an empty list,
    // never null.
    private static List<Revision> filter(List<Revision> amendments, Revision.UpdateType type) {
        List<Revision> result = new ArrayList<>();

        for (Revision revision : amendments) {
            if (revision.getUpdateType() == type) {
                result.add(revision);
            }
        }

        return result;
    }

    public final static String CONTENT_TYPE = "RichTextStoryPage";

    private Promo promo;
    private String text;
    private RichTextStory article;

    @Inflate(R.id.swipe_refresh)
    private SwipeRefreshLayout swipeToRefresh;
    private String adUnitPrefix;

    /**
     * The promo and headline travel in the fragment arguments, so they survive recreation.
     */
    public static RichTextStoryFragment create(Promo promo, String t) {
        return (RichTextStoryFragment) new RichTextStoryFragment().attach(new Arguments().attach(promo).attach("title", t));
    }

    // Walks from the configuration service through ads to the ad manager, and returns null if any
    // link is missing; a null or empty prefix turns off ad injection.
    private String getAdPrefix() {
        NewsApplication application = NewsApplication.instance();

        if (application != null) {
            ConfigurationService services = ServiceLocator.bind(ConfigurationService.class);

            if (services != null) {
                Configuration configuration = services.getConfiguration();

                if (configuration != null) {
                    Ads ads = configuration.getAds();

                    if (ads != null) {
                        AdManager adManager = ads.getAdManager();

                        if (adManager != null) {
                            return adManager.getAdUnitPrefix();
                        }
                    }
                }
            }
        }

        return null;
    }

    @Override
    protected int getItemLayoutId(int type) {
        return Mapping.getLayoutIdByType(type);
    }

    @Override
    protected int getItemViewType(Renderer.Content obj, int i) {
        if (obj == null) {
            Logger.e("Invalid block at position: %d", i);
            // A null item is logged with its position and given type -1.
            return -1;
        }

        return Mapping.getTypeByContent(obj);
    }

    // First ad goes after four items, then one after every nine more.
    private void injectAdvertisement(List<Renderer.Content> result) {
        Section section = article.getSection();

        // Returns with no ad while the list is shorter than four, the story has no section, or no
        // prefix is configured.
        if ((result.size() < 4) || (section == null) || TextUtils.isEmpty(adUnitPrefix)) {
            return;
        }

        if (result.size() == 4) {
            result.add(new Renderer.Content(0, new AdBlock(adUnitPrefix + section.getAdUnitId())));
        }
        else {
            // It is called after each body item is added, and the ad itself counts toward the
            // size. Example: at size 4 an ad makes it 5, and eight more blocks reach 13, where (13
            // - 4) % 9 is 0, so the next ad makes 14.
            if (((result.size() - 4) % 9) == 0) {
                result.add(new Renderer.Content(0, new AdBlock(adUnitPrefix + section.getAdUnitId())));
            }
        }
    }

    public void load() {
        swipeToRefresh.setRefreshing(true);
        // With no promo in the arguments, no request is made and the spinner keeps running.
        if (promo != null) {
            Common.load(promo.getLinkUrl(), this);
        }
    }

    @Override
    protected void onBindViewHolder(Renderer viewHolder, Renderer.Content obj, int i) {
        Mapping.render(RichTextStoryFragment.this, viewHolder, obj);
    }

    @Override
    protected View onCreate(View root) {
        root = super.onCreate(root);
        promo = extract().extract(Promo.class);
        text = extract().extractString("title");
        swipeToRefresh.setOnRefreshListener(this::load);
        load();
        setHasOptionsMenu(true);
        adUnitPrefix = getAdPrefix();
        update(text, true);
        // The cast assumes the host is a NewsActivity.
        NewsActivity activity = (NewsActivity) getActivity();

        if (activity != null) {
            activity.register(this);
        }

        return root;
    }

    @Override
    protected Renderer onCreateViewHolder(View root, int type) {
        return Mapping.createHolder(root, type);
    }

    @Override
    public void onFailed(int code, String message) {
        // A null message is logged as "Unknown".
        message = (message == null) ? "Unknown" : message;
        Logger.e(message);
        swipeToRefresh.setRefreshing(false);
        showSnackbar("Content is not available.", "Retry", () -> load());
    }

    @Override
    public void onLoaded(RichTextStory content) {
        // The story is kept so injectAdvertisement can read its section.
        article = content;
        List<Renderer.Content> result = new ArrayList<>();
        // Every item is built with type 0; the real view type comes from Mapping.getTypeByContent
        // in getItemViewType.
        result.add(new Renderer.Content(0, new ArticleHeaderRenderer.Data(content, promo)));

        List<Revision> revisions = content.getAmendments();

        if ((revisions != null) && (!revisions.isEmpty())) {
            // Only CORRECTION and UPDATE revisions are shown, each group under its own heading;
            // other types are dropped.
            List<Revision> corrections = filter(revisions, Revision.UpdateType.CORRECTION);

            if ((corrections != null) && (!corrections.isEmpty())) {
                result.add(new Renderer.Content(0, new AmendmentsRenderer.Data(corrections, getString(R.string.for_record))));
            }

            List<Revision> updates = filter(revisions, Revision.UpdateType.UPDATE);

            if ((updates != null) && (!updates.isEmpty())) {
                result.add(new Renderer.Content(0, new AmendmentsRenderer.Data(updates, getString(R.string.updates))));
            }
        }

        Body body = content.getBody();

        if (body != null) {
            List<Block> blocks = body.getBlocks();

            if (blocks != null) {
                @Nullable String dateline = content.getDateline();
                boolean hasDateline = (dateline != null) && (dateline.length() > 0);

                for (final Block block : blocks) {
                    if (block instanceof ModuleEnhancement) {
                        Block data = ((ModuleEnhancement) block).getContent();

                        if (data != null) {
                            result.add(new Renderer.Content(0, data));
                        }

                        // Runs even when the wrapped content is null and nothing was added.
                        injectAdvertisement(result);
                    }
                    else {
                        if (hasDateline && block instanceof RichTextParagraphBlock) {
                            RichTextParagraphBlock paragraph = (RichTextParagraphBlock) block;
                            // Changes the paragraph object in place so only the first paragraph
                            // carries the dateline; clearing the flag leaves later paragraphs as
                            // they are.
                            paragraph.setText(getString(R.string.dateline_format, dateline, paragraph.getText()));
                            hasDateline = false;
                        }

                        result.add(new Renderer.Content(0, block));
                        injectAdvertisement(result);
                    }
                }
            }
        }

        // The authors row closes the list whether or not the story has a body.
        result.add(new Renderer.Content(0, new AuthorsRenderer.Data(content.getAuthors())));
        setItems(result);
        Common.ScreenView.fire(content);
        swipeToRefresh.setRefreshing(false);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        menu.clear();
    }
}
