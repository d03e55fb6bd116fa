/*
 * Loads a rich text story for a promo and turns it into an ordered list of renderer rows. The rows
 * are: the article header, correction and update notes, body blocks with embedded modules
 * unpacked, ads interleaved by position, the story-level newsletter and, last, the authors. The ad
 * unit prefix and audience are read from the configuration once, at construction. The auth flow
 * and member-center client are resolved there too and handed to each NewsletterDelegate. adIndex
 * is shared state between buildBlocks, injectAdvertisement and create: it numbers the ads within
 * one build.
 */
package mvvm.models.stories;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.lorrebex.api.MemberCenterClient;
import com.lorrebex.api.data.bs.article.Body;
import com.lorrebex.api.data.bs.article.Revision;
import com.lorrebex.api.data.bs.article.RichTextStory;
import com.lorrebex.api.data.bs.article.Section;
import com.lorrebex.api.data.bs.article.Story;
import com.lorrebex.api.data.bs.article.blocks.Block;
import com.lorrebex.api.data.bs.article.blocks.ContainerModule;
import com.lorrebex.api.data.bs.article.blocks.ModuleEnhancement;
import com.lorrebex.api.data.bs.article.blocks.NewsletterModule;
import com.lorrebex.api.data.bs.article.blocks.RichTextParagraphBlock;
import com.lorrebex.api.data.bs.articles.Promo;
import com.lorrebex.api.data.configuration.AdManager;
import com.lorrebex.api.data.configuration.Ads;
import com.lorrebex.api.data.configuration.Configuration;
import com.lorsavan.data.RemoteDataHolder;
import com.lorsavan.utils.Logger;
import com.news.NewsApplication;
import com.news.R;
import com.news.services.AuthFlow;
import com.news.services.locator.ConfigurationService;
import com.news.services.locator.ServiceLocator;
import com.news.repositories.MemberCenterRepository;
import com.news.ui.fragments.news.AdBlock;
import com.news.ui.fragments.news.stories.Common;
import com.news.ui.fragments.renderer.Content;
import com.news.ui.fragments.renderer.misc.AmendmentsRenderer;
import com.news.ui.fragments.renderer.misc.ArticleHeaderRenderer;
import com.news.ui.fragments.renderer.misc.AuthorsRenderer;
import com.news.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public final class RichTextStoryModel extends AndroidViewModel {
    /**
     * Row type for promos found inside container modules. Every other row built here uses type 0.
     */
    public static final int PROMO_FEATURED = Integer.MAX_VALUE - 1;
    private final MutableLiveData<RemoteDataHolder<List<Content>>> data = new MutableLiveData<>();
    private MemberCenterClient memberCenterClient;
    private AuthFlow authentication;
    private String adUnitPrefix;
    /**
     * Ad position counter: buildBlocks resets it and create increments it before use, so a story's
     * first ad gets position 1.
     */
    private int adIndex = 0;
    private String audience;

    public RichTextStoryModel(Application application) {
        super(application);

        {
            final Configuration config = ServiceLocator.bind(ConfigurationService.class).getConfiguration();
            if (config != null) {
                final Ads ads = config.getAds();
                if (ads != null) {
                    final AdManager manager = ads.getAdManager();
                    if (manager != null) {
                        adUnitPrefix = manager.getAdUnitPrefix();
                    }
                    // The audience is read even without an ad manager. adUnitPrefix then stays
                    // null, and injectAdvertisement adds no ads.
                    audience = ads.getAudience();
                }
            }
            authentication = ServiceLocator.bind(AuthFlow.class);
            memberCenterClient = ServiceLocator.bind(MemberCenterRepository.class).getWebService();
        }
    }

    /**
     * A null newsletter adds no row. isBottom separates a newsletter embedded in the body (false)
     * from the story-level one (true).
     */
    private void appendNewsletter(List<Content> data, NewsletterModule newsletter, boolean isBottom) {
        if (newsletter != null) {
            Logger.d("Adding newsletter module.");
            data.add(new Content(0,
                    new NewsletterDelegate(newsletter, memberCenterClient, authentication, isBottom)));
        }
    }

    private List<Content> buildBlocks(Context context, RichTextStory data, Promo promo) {
        final List<Content> channel = new ArrayList<>();

        // Reset on every build so that ad positions restart from 1 for each loaded story.
        adIndex = 0;

        channel.add(new Content(0, new ArticleHeaderRenderer.Data(data, promo)));

        final List<Revision> amendments = data.getAmendments();
        if (amendments != null && !amendments.isEmpty()) {
            // Corrections are listed before updates. A revision of any other update type appears
            // in neither list.
            final List<Revision> corrections = filter(amendments, Revision.UpdateType.CORRECTION);
            if (!corrections.isEmpty()) {
                channel.add(new Content(0,
                        new AmendmentsRenderer.Data(corrections, context.getString(R.string.for_record))));
            }

            final List<Revision> updates = filter(amendments, Revision.UpdateType.UPDATE);
            if (!updates.isEmpty()) {
                channel.add(new Content(0,
                        new AmendmentsRenderer.Data(updates, context.getString(R.string.updates))));
            }
        }

        final Body body = data.getBody();
        if (body != null) {
            final List<Block> blocks = body.getBlocks();
            if (blocks != null) {
                final String dateline = data.getDateline();
                // The dateline is prepended to the first paragraph only.
                boolean injectDateline = dateline != null && dateline.length() > 0;

                for (Block block : blocks) {
                    // An enhancement is replaced by its content. A newsletter becomes a delegate
                    // row, a container is spread into one row per column item, and any other
                    // module becomes a single row. Enhancements never receive the dateline.
                    if (block instanceof ModuleEnhancement) {

                        final ModuleEnhancement enhancement = (ModuleEnhancement)block;
                        final Block module = enhancement.getContent();
                        if (module != null) {
                            if (module instanceof NewsletterModule) {
                                appendNewsletter(channel, (NewsletterModule)module, false);
                            } else if (module instanceof ContainerModule) {

                                final List<Block> items = ((ContainerModule)module).getColumnContents();
                                if (items != null && items.size() > 0) {
                                    for (Block item : items) {
                                        // Promos inside a container get PROMO_FEATURED so they can
                                        // render differently from the other column items, which
                                        // use type 0.
                                        final int type = item instanceof Promo
                                                ? PROMO_FEATURED
                                                : 0;
                                        channel.add(new Content(type, item));
                                    }
                                }
                            } else {
                                channel.add(new Content(0, module));
                            }
                        } else {
                            Logger.w("Invalid block.");
                        }

                        // The ad check runs after every enhancement, even one with null content
                        // that added no row.
                        injectAdvertisement(data, channel);
                        continue;
                    }

                    // Only the first paragraph block gets the dateline, because the flag is
                    // cleared right after.
                    if (injectDateline && (block instanceof RichTextParagraphBlock)) {
                        final RichTextParagraphBlock paragraph = (RichTextParagraphBlock)block;
                        final String formatted = context.getString(R.string.dateline_format, dateline, paragraph.getText());

                        // This rewrites the text on the story's own block object, not a copy held
                        // by the row.
                        paragraph.setText(formatted);
                        injectDateline = false;
                    }

                    channel.add(new Content(0, block));
                    injectAdvertisement(data, channel);
                }
            }
        }

        // The story-level newsletter goes after all body rows and ads and before the authors row.
        appendNewsletter(channel, data.getNewsletter(), true);

        channel.add(new Content(0, new AuthorsRenderer.Data(data.getAuthors())));
        return channel;
    }

    /**
     * The ad unit is the prefix joined to the section's ad unit id. The targeting records this
     * ad's position and marks the user subscribed when they have either article or e-newspaper
     * access.
     */
    private AdBlock create(String prefix, Section section, Story story) {
        adIndex++;
        return new AdBlock(prefix + section.getAdUnitId(), new AdBlock.Targeting()
                .setSlug(story.getSlug())
                .setPageType("story")
                .setPosition(adIndex)
                .setTags(story.getTags())
                .setIsSubscribed(authentication.hasArticleAccess() || authentication.hasENewspaperAccess()));
    }

    private static List<Revision> filter(List<Revision> list, Revision.UpdateType type) {
        final List<Revision> result = new ArrayList<>();
        for (Revision item : list) {
            if (item.getUpdateType() == type) {
                result.add(item);
            }
        }
        return result;
    }

    // Places an ad after the fourth item and then after every ninth item.
    private void injectAdvertisement(RichTextStory story, List<Content> channel) {
        // Called after each body row is appended, and the size it tests counts every row, header,
        // amendments and earlier ads included. An ad goes in at size 4, and later whenever (size -
        // 4) is a multiple of 9, that is at sizes 13, 22 and so on. A container that appends
        // several rows at once can step past one of these sizes, and that slot then gets no ad.
        final Section section = story.getSection();
        // Fewer than four rows, or a story without a section, means no ad at this point.
        if (channel.size() < 4 || section == null)
            return;

        if (Utils.INSTANCE.isAdsRequired(audience, authentication)) {
            Logger.d("Ads are required for %s", audience);
        } else {
            Logger.d("Ads are not required for %s", audience);
            return;
        }

        // An empty or missing ad unit prefix disables ads even when the audience requires them.
        if (!TextUtils.isEmpty(adUnitPrefix)) {
            if (channel.size() == 4) {
                channel.add(new Content(0, create(adUnitPrefix, section, story)));
            } else {
                if ((channel.size() - 4) % 9 == 0) {
                    channel.add(new Content(0, create(adUnitPrefix, section, story)));
                }
            }
        }
    }

    public MutableLiveData<RemoteDataHolder<List<Content>>> getData() {
        return data;
    }

    public void refresh(Promo promo) {
        Common.load(promo.getLinkUrl(), new Common.StoryLoader<RichTextStory>() {
            @Override
            public void onFailed(int errorCode, String message) {
                // The server's message is discarded; the holder keeps only the error code and the
                // fixed text "Failed".
                data.setValue(new RemoteDataHolder<List<Content>>(errorCode, "Failed"));
            }

            @Override
            public void onLoaded(RichTextStory story) {
                data.setValue(new RemoteDataHolder<>(buildBlocks(getApplication(), story, promo)));
                // The screen view is sent only after the rows have been published.
                Common.ScreenView.fire(story);
            }
        });
    }
}
