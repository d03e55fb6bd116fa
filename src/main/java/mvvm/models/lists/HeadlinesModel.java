/*
 * Loads a section front's modules from the CMS and turns them into a flat list of typed Content
 * rows: section headers, promos, a newsletter block, ads and an optional weather row. The
 * constructor pulls clients, ad settings and page size from the shared configuration. initialize
 * then takes the section from the screen arguments and calls refresh, which runs load. load raises
 * isRefreshing, fetches through OnModulesCallback and posts either the built rows or an error code
 * into content. Weather conditions come from a separate two-step lookup, and update reloads when
 * article access changes for a non-subscriber audience.
 */
package mvvm.models.lists;

import android.app.Application;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.MutableLiveData;

import com.lorrebex.api.CmsClient;
import com.lorrebex.api.MemberCenterClient;
import com.lorrebex.api.WeatherClient;
import com.lorrebex.api.data.bs.article.blocks.NewsletterModule;
import com.lorrebex.api.data.bs.articles.Promo;
import com.lorrebex.api.data.bs.modules.Module;
import com.lorrebex.api.data.bs.modules.Modules;
import com.lorrebex.api.data.configuration.AdManager;
import com.lorrebex.api.data.configuration.Ads;
import com.lorrebex.api.data.configuration.Configuration;
import com.lorrebex.api.data.configuration.ConsumerApi;
import com.lorrebex.api.data.configuration.Section;
import com.lorrebex.api.data.configuration.Weather;
import com.lorrebex.api.data.weather.Condition;
import com.lorrebex.api.data.weather.Location;
import com.lorsavan.analytics.CustomDimensions;
import com.lorsavan.data.RemoteDataHolder;
import com.lorsavan.ui.Arguments;
import com.lorsavan.utils.Launcher;
import com.lorsavan.utils.Logger;
import com.news.NewsApplication;
import com.news.R;
import com.news.services.AuthFlow;
import com.news.services.ChartBeatBroker;
import com.news.services.locator.ConfigurationService;
import com.news.services.locator.ServiceLocator;
import com.news.repositories.MemberCenterRepository;
import com.news.ui.fragments.news.AdBlock;
import com.news.ui.fragments.news.stories.Common;
import com.news.ui.fragments.renderer.Content;
import com.news.utils.Assert;
import com.news.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import mvvm.models.BaseViewModel;
import mvvm.models.stories.NewsletterDelegate;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class HeadlinesModel extends BaseViewModel {

    public static final String PARAMETER_SHOW_WEATHER = "show";

    // Inner classes.

    public abstract static class OnModulesCallback implements Callback<Modules> {

        /**
         * Called with code -1 on a transport failure, a null body or a null module list, and with
         * the HTTP code and message for an unsuccessful status.
         */
        public abstract void onFailed(int code, String info);

        /**
         * Gets a non-null module list, possibly empty; the newsletter is passed through as is and
         * may be null.
         */
        public abstract void onLoaded(List<Module> modules, NewsletterModule newsletter);

        @Override
        public void onFailure(Call<Modules> call, Throwable e) {
            Logger.w(call.request().url().toString());
            // Logs only the request URL; the exception message becomes the failure info.
            onFailed(-1, e.getMessage());
        }

        @Override
        public void onResponse(Call<Modules> call, Response<Modules> response) {
            Logger.d("Modules fetched from: %s", call.request().url().toString());
            // Checks run in order, so a non-2xx response never reaches body parsing, and an empty
            // but non-null list still counts as loaded.
            if (!response.isSuccessful()) {
                onFailed(response.code(), response.message());
                return;
            }

            Modules modules = response.body();
            if (modules == null) {
                onFailed(-1, "Modules object is invalid");
                return;
            }

            List<Module> items = modules.getListModules();
            if (items == null) {
                onFailed(-1, "Modules are empty");
                return;
            }

            onLoaded(items, modules.getNewsletter());
        }
    }

    // Data members.

    private String adUnitId;

    private String audience;

    protected AuthFlow authentication;

    protected String adUnitPrefix;

    protected Configuration configuration;

    protected final MutableLiveData<RemoteDataHolder<List<Content>>> content = new MutableLiveData<>();

    protected CmsClient cms;

    protected final MutableLiveData<Boolean> isRefreshing = new MutableLiveData<>();

    protected MemberCenterClient memberCenterClient;

    private List<String> ids;

    private String path;

    private String sectionPath;

    private String sectionId;

    private String sectionName;

    /**
     * Default page size, replaced by the configured stories-per-section count when one is present.
     */
    protected int articlesPerPage = 30;

    /**
     * Set from the screen arguments in initialize; when true, modules2data puts a weather row
     * first.
     */
    private boolean showWeather = false;

    /**
     * Article access seen at construction or at the last reload; update compares it to decide
     * whether to reload.
     */
    private boolean hasAccess = false;

    private Weather weather;

    // Constructors.

    public HeadlinesModel(@NonNull Application application) {
        super(application);

        {
            // Clients are built even when the configuration is null; the null check below guards
            // only the ad and page-size settings.
            configuration = ServiceLocator.bind(ConfigurationService.class).getConfiguration();
            cms = new CmsClient(configuration);

            authentication = ServiceLocator.bind(AuthFlow.class);
            memberCenterClient = ServiceLocator.bind(MemberCenterRepository.class).getWebService();
            hasAccess = authentication.hasArticleAccess();
        }

        if (configuration != null) {
            Ads adsConfiguration = configuration.getAds();
            if (adsConfiguration != null) {
                AdManager manager = adsConfiguration.getAdManager();
                if (manager != null) {
                    adUnitPrefix = manager.getAdUnitPrefix();
                }

                audience = adsConfiguration.getAudience();
            }

            ConsumerApi api = configuration.getConsumerApi();
            if (api != null) {
                Integer count = api.getStoriesPerSection();
                if (count != null) {
                    articlesPerPage = count;
                }
            }
        }
    }

    // Private methods.

    private static void fetchCondition(MutableLiveData<Condition> condition, WeatherClient client, String key) {
        // Posts null on a transport failure but posts nothing when the body is null or empty,
        // leaving the holder without a value.
        client.fetchConditions(key, new Callback<List<Condition>>() {
            @Override
            public void onFailure(Call<List<Condition>> call, Throwable e) {
                Logger.e(e.getMessage());
                condition.postValue(null);
            }

            @Override
            public void onResponse(Call<List<Condition>> call, Response<List<Condition>> response) {
                List<Condition> items = response.body();
                if ((items == null) || (items.size() < 1)) {
                    return;
                }

                condition.postValue(items.get(0));
            }
        });
    }

    /**
     * Returns an empty holder at once. It is filled later, after the first location's key is used
     * to fetch conditions. A failed or empty location lookup leaves it empty.
     */
    private MutableLiveData<Condition> getCondition(WeatherClient client, String zipCode) {
        MutableLiveData<Condition> condition = new MutableLiveData<>();

        client.fetchLocations(zipCode, new Callback<List<Location>>() {
            @Override
            public void onFailure(Call<List<Location>> call, Throwable e) {
                Logger.e(e.getMessage());
            }

            @Override
            public void onResponse(Call<List<Location>> call, Response<List<Location>> response) {
                List<Location> locations = response.body();
                if ((locations == null) || (locations.size() < 1)) {
                    return;
                }

                Location location;
                String key;

                location = locations.get(0);
                key = location.getKey();
                fetchCondition(condition, client, key);
            }
        });

        return condition;
    }

    /**
     * Walks modules in order, and type counts every module, skipped ones included. Example with
     * weather off, a newsletter, ads required and an ad unit id: module A with 3 linked promos
     * gives rows 2,1,1 and no ad, since 3 is not over 5. Module B has no results, so it is skipped
     * but moves type to 2. Module C with 7 promos gets header row 0, then 2,1,1,1,1,1,1, and
     * because type is 2 the newsletter row 5 takes the place of its ad.
     */
    private static List<Content> modules2data(List<Module> modules, NewsletterModule newsletter, MemberCenterClient client, AuthFlow flow, String adUnitPrefix, String audience, String adUnitId, boolean hasWeather) {
        Logger.Timing timing = new Logger.Timing("Parsing items");
        List<Module> items = modules;
        List<Content> result = new ArrayList<>();
        boolean first;
        String text;
        List<Promo> promos;
        int type = 0;
        int ad = 0;

        if (hasWeather) {
            // The weather row carries no payload and comes before every module row.
            result.add(new Content(4, null));
        }

        for (Module item : items) {
            promos = item.getResults();
            if ((promos == null) || (promos.isEmpty())) {
                Logger.w("Skipping module.");
                type++;
                continue;
            }

            if (type > 0) {
                // We don't want a header for the first module.
                text = item.getDisplayName();
                if ((text != null) && (text.length() > 0)) {
                    result.add(new Content(0, text));
                } else {
                    Logger.w("Module has empty title.");
                }
            }

            first = true;
            for (Promo promo : promos) {
                // Promos without a link URL are dropped. The first kept promo of each module gets
                // type 2 and the rest get type 1.
                if (!TextUtils.isEmpty(promo.getLinkUrl())) {
                    result.add(new Content((first ? 2 : 1), promo));
                    first = false;
                }
            }

            // Only the third module by position, counting skipped ones, can get the newsletter,
            // and that module then gets no ad.
            if ((type == 2) && (newsletter != null)) {
                result.add(new Content(5, new NewsletterDelegate(newsletter, client, flow, false)));
            } else if (!Utils.INSTANCE.isAdsRequired(audience, flow)) {
                Logger.d("Ads are not required for %s", audience);
            } else {
                Logger.d("Ads are required for %s", audience);
                // The size check counts every promo in the module, including those dropped for
                // lacking a link.
                if ((adUnitId != null) && (promos.size() > 5)) {
                    // ad is pre-incremented, so positions run 1, 2, 3 across the modules that
                    // actually get an ad. The subscribed flag is read from the auth flow when the
                    // rows are built.
                    result.add(new Content(3, new AdBlock(adUnitPrefix + adUnitId, new AdBlock.Targeting().setPageType("sectionfront").setPosition(++ad).setIsSubscribed(flow.hasArticleAccess() || flow.hasENewspaperAccess()))));
                } else {
                    Logger.w("Invalid ad unit ID or less than 5 stories in the module.");
                }
            }

            type++;
        }

        Logger.d(timing);

        return result;
    }

    // Properties.

    public MutableLiveData<RemoteDataHolder<List<Content>>> getContent() {
        return content;
    }

    public MutableLiveData<Boolean> getStatus() {
        return isRefreshing;
    }

    /**
     * Returns null when weather is disabled; otherwise returns a new holder that is filled
     * asynchronously.
     */
    public MutableLiveData<Condition> getWeather() {
        // Also stores the weather config in the field that onWeatherClick reads, so this must run
        // before a weather click.
        weather = configuration.getWeather();
        Boolean enabled = (weather != null) ? weather.getEnabled() : null;
        // A missing config, a null flag and a false flag all count as disabled.
        if ((weather == null) || (enabled == null) || (!enabled)) {
            Logger.i("Weather is disabled.");
            return null;
        }

        String zipCode = weather.getDefaultZipCode();
        if (TextUtils.isEmpty(zipCode)) {
            // Falls back to the city resource when no default zip code is configured.
            zipCode = getApplication().getString(R.string.city);
        }

        // Each call builds a new client and a new holder, so lookups start fresh.
        return getCondition(new WeatherClient(getApplication(), configuration), zipCode);
    }

    // Protected methods.

    protected void load(String path, List<String> ids, int count) {
        // Raised before the request and lowered in both callback paths.
        isRefreshing.postValue(true);

        cms.fetchModules(path, ids, count, new OnModulesCallback() {

            @Override
            public void onFailed(int code, String info) {
                content.postValue(new RemoteDataHolder<>(code, info));
                isRefreshing.postValue(false);
            }

            @Override
            public void onLoaded(List<Module> modules, NewsletterModule newsletter) {
                // Rows are built with the ad, auth and weather settings in effect when the
                // response arrives.
                content.postValue(new RemoteDataHolder<>(modules2data(modules, newsletter)));
                isRefreshing.postValue(false);
            }
        });
    }

    protected List<Content> modules2data(List<Module> modules, NewsletterModule newsletter) {
        // Overridable entry point for subclasses; the static version takes every input explicitly.
        return modules2data(modules, newsletter, memberCenterClient, authentication, adUnitPrefix, audience, adUnitId, showWeather);
    }

    // Public methods.

    public void initialize(Arguments data) {
        Section section;

        // Without a Section in the arguments, ids stays null and the refresh below does nothing.
        section = data.extract(Section.class);
        if (section != null) {
            adUnitId = section.getAdUnit();
            path = section.getListModulesPath();
            sectionPath = section.getPath();
            sectionId = section.getId();
            sectionName = section.getDisplayName();
            ids = section.getListModules();
        }

        // Read before refresh, so the first build already knows whether to add the weather row.
        showWeather = data.extractBoolean(PARAMETER_SHOW_WEATHER);

        refresh();
    }

    public void onWeatherClick(Fragment fragment) {
        // Depends on getWeather having stored a weather config first; weather is null until then.
        Launcher.INSTANCE.openCustomChromeTab(fragment.requireContext(), weather.getWeatherDetailPage());
    }

    public void refresh() {
        // No request is made until a section has supplied module ids and a CMS client exists.
        if (null == ids) {
            return;
        }
        if (null == cms) {
            return;
        }

        load(path, ids, articlesPerPage);
    }

    public void reportScreen() {
        // Reports the section path as the screen, with the section id as custom dimension 5, then
        // records the view with path and name through a second tracking service.
        Common.dispatch(sectionPath, new CustomDimensions().add(5, sectionId));

        NewsApplication application = NewsApplication.instance();
        ServiceLocator.bind(ChartBeatBroker.class).trackView(application.getApplicationContext(), sectionPath, sectionName);
    }

    public void update() {
        // Fails the assertion and returns without touching hasAccess when no auth flow is bound.
        if (authentication == null) {
            Assert.fail("Authentication is invalid in Headlines model.");
            return;
        }

        boolean access = authentication.hasArticleAccess();
        // Reloads only for a non-subscriber audience, where ads depend on access. A null audience
        // never reloads. hasAccess is updated only when a reload happens.
        if ((hasAccess != access) && "non-subscribers".equalsIgnoreCase(audience)) {
            Logger.i("Headlines need to be refreshed.");
            refresh();
            // Stored only when a reload happens; for any other audience it keeps its constructor
            // value.
            hasAccess = access;
        } else {
            Logger.i("Headlines don't need to be refreshed.");
        }
    }

    /**
     * Callbacks a list screen implements for opening, saving or unsaving, and sharing a promo.
     */
    public interface OnPromoListener {

        void onPromoOpen(Promo promo);

        void onPromoSaved(Promo promo, boolean saved);

        void onPromoShared(Promo promo);
    }
}
