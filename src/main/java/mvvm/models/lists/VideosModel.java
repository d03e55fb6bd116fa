/*
 * Loads the video section's module lists from the CMS and flattens them into renderer rows for a
 * list screen, publishing them in content along with an isRefreshing flag. The video section is
 * read from the configuration once, in the constructor. refresh depends on it and does nothing
 * beyond logging when it is absent. Each refresh issues two independent fetches: the list modules
 * go through load and modules2data into content, and a single featured module goes into featured.
 * Both fetches post from their callbacks. reportScreen sends the analytics screen event and, when
 * the section is known, a Chartbeat view.
 */
package mvvm.models.lists;

import android.app.Application;

import androidx.lifecycle.MutableLiveData;

import com.lorrebex.api.CmsClient;
import com.lorrebex.api.data.bs.article.blocks.NewsletterModule;
import com.lorrebex.api.data.bs.articles.Promo;
import com.lorrebex.api.data.bs.modules.Module;
import com.lorrebex.api.data.configuration.Configuration;
import com.lorrebex.api.data.configuration.ConsumerApi;
import com.lorrebex.api.data.configuration.Section;
import com.lorsavan.data.RemoteDataHolder;
import com.lorsavan.utils.Logger;
import com.news.NewsApplication;
import com.news.services.ChartBeatBroker;
import com.news.services.locator.ConfigurationService;
import com.news.services.locator.ServiceLocator;
import com.news.ui.fragments.news.stories.Common;
import com.news.ui.fragments.renderer.Content;
import com.news.utils.Assert;

import java.util.ArrayList;
import java.util.List;

import mvvm.models.BaseViewModel;

public final class VideosModel extends BaseViewModel {
    private final MutableLiveData<RemoteDataHolder<List<Content>>> content = new MutableLiveData<>();
    private final MutableLiveData<Boolean> isRefreshing = new MutableLiveData<>();
    private final MutableLiveData<Module> featured = new MutableLiveData<>();
    /**
     * Null when the configuration or its consumer API is missing. refresh and reportScreen then
     * skip all section-dependent work.
     */
    private Section video;
    private CmsClient cms;

    public VideosModel(Application application) {
        super(application);


        {
            // The section is resolved once here, so later refreshes keep using whatever this
            // lookup found.
            final Configuration config = ServiceLocator.bind(ConfigurationService.class).getConfiguration();
            if (config != null) {
                final ConsumerApi consumerApi = config.getConsumerApi();
                if (consumerApi != null) {
                    video = consumerApi.getVideo();
                }
            }
            cms = new CmsClient(config);
        }
    }

    /**
     * Each module with promos yields an optional type-0 header row with its display name, then one
     * type-1 row per promo. Example: module A titled "Top" with 2 promos plus module B with no
     * promos gives [header "Top", promo, promo]. B contributes nothing, not even its title.
     */
    private List<Content> modules2data(List<Module> modules) {
        final Logger.Timing timing = new Logger.Timing("Parsing items");

        final List<Content> data = new ArrayList<>();
        for (Module module : modules) {
            final List<Promo> promos = module.getResults();
            // A module without promos is dropped whole, including its header, so the list never
            // shows an empty section.
            if (promos == null || promos.isEmpty()) {
                Logger.w("Skipping module.");
                continue;
            }
            final String title = module.getDisplayName();
            // A missing or empty title only omits the header row; the module's promos are still
            // added.
            if (title != null && title.length() > 0) {
                data.add(new Content(0, title));
            } else {
                Logger.w("Module has empty title.");
            }
            for (Promo promo : promos) {
                data.add(new Content(1, promo));
            }
        }

        Logger.d(timing);
        return data;
    }

    public MutableLiveData<RemoteDataHolder<List<Content>>> getContent() {
        return content;
    }

    public MutableLiveData<Module> getFeatured() {
        return featured;
    }

    public MutableLiveData<Boolean> getStatus() {
        return isRefreshing;
    }

    /**
     * Both outcomes clear the refreshing flag. A failure replaces the whole content with an error
     * holder rather than keeping earlier rows.
     */
    protected void load(String modulesPath, List<String> modules, int pageSize) {
        cms.fetchModules(modulesPath, modules, pageSize, new HeadlinesModel.OnModulesCallback() {
            @Override
            public void onFailed(int errorCode, String message) {
                content.postValue(new RemoteDataHolder<List<Content>>(errorCode, message));
                isRefreshing.postValue(false);
            }

            @Override
            public void onLoaded(List<Module> modules, NewsletterModule newsletter) {
                // The newsletter argument of the shared callback is ignored here.
                content.postValue(new RemoteDataHolder<>(modules2data(modules)));
                isRefreshing.postValue(false);
            }
        });
    }

    public void refresh() {
        // Raised before the request starts; the list request's callbacks in load are what lower it
        // again.
        isRefreshing.postValue(true);
        if (cms != null && video != null) {
            final String modulePath = video.getListModulesPath();
            final List<String> moduleIds = video.getListModules();
            final int pageSize = video.getPageSize();

            // The list and featured requests are independent, and either may finish first.
            load(modulePath, moduleIds, pageSize);

            // The featured module is fetched separately from the list modules.
            cms.fetchModules(video.getListModulesPath(), new ArrayList<String>() {
                { add(video.getFeaturedListModuleId()); }
            }, video.getPageSize(), new HeadlinesModel.OnModulesCallback() {
                @Override
                public void onFailed(int errorCode, String message) {
                    // A failed featured fetch is only logged: featured keeps its previous value
                    // and the refreshing flag is untouched.
                    Logger.e(message);
                }

                @Override
                public void onLoaded(List<Module> modules, NewsletterModule newsletter) {
                    // Only the first returned module is used, and an empty result leaves featured
                    // unchanged.
                    if (modules.size() > 0) {
                        featured.postValue(modules.get(0));
                    }
                }
            });
        } else {
            Logger.e("No CMS client or video module.");
        }
    }

    /**
     * Chartbeat tracking is skipped when the constructor found no video section.
     */
    public void reportScreen() {
        // The analytics screen event is sent whether or not a video section was found.
        Common.dispatch("/video", null);
        if (video != null) {
            ServiceLocator.bind(ChartBeatBroker.class).trackView(getContext(),
                    video.getPath(), video.getDisplayName());
        }
    }
}
