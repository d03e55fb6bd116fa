/*
 * Shows one section's headlines as a recycler list built from CMS modules. onCreate reads the ad
 * unit prefix and stories-per-page from configuration, takes section data from the fragment
 * arguments, creates the promo listener and registers with the activity. onStart and
 * swipe-to-refresh call load, which fetches modules through CmsClient into an OnModulesCallback.
 * modules2data then turns them into typed Renderer.Content rows for setItems. Each row type picks
 * its layout, holder and bind method in matching switches, and a failure clears the list and
 * offers a retry.
 */
package com.news.ui.fragments.news.lists;

import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.lorrebex.api.CmsClient;
import com.lorrebex.api.data.bs.articles.Promo;
import com.lorrebex.api.data.bs.modules.Module;
import com.lorrebex.api.data.bs.modules.Modules;
import com.lorrebex.api.data.configuration.AdManager;
import com.lorrebex.api.data.configuration.Ads;
import com.lorrebex.api.data.configuration.Configuration;
import com.lorrebex.api.data.configuration.ConsumerApi;
import com.lorrebex.api.data.configuration.Section;
import com.lorrebex.api.data.configuration.Weather;
import com.lorsavan.analytics.CustomDimensions;
import com.lorsavan.annotations.Inflate;
import com.lorsavan.annotations.Layout;
import com.news.common.ui.fragments.Arguments;
import com.lorsavan.ui.fragments.PagerFragment;
import com.lorsavan.ui.fragments.RecyclerFragment;
import com.lorsavan.utils.Logger;
import com.news.NewsActivity;
import com.news.NewsApplication;
import com.news.R;
import com.news.repositories.WeatherRepository;
import com.news.rendering.PromoHelper;
import com.news.services.locator.ConfigurationService;
import com.news.services.locator.ServiceLocator;
import com.news.ui.fragments.news.AdBlock;
import com.news.ui.fragments.renderer.Renderer;
import com.news.ui.fragments.renderer.blocks.AdRenderer;
import com.news.utils.Analytics;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import mvvm.models.lists.HeadlinesModel;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

@Layout(R.layout.articles_logo)
public class Headlines extends RecyclerFragment<Renderer.Content, RecyclerFragment.ViewHolder> implements PagerFragment.OnPageSelected {
    /**
     * Argument key for the weather flag written by create and read in initialize.
     */
    private static final String PARAMETER_SHOW_WEATHER = "show";

    /**
     * Row types; each must appear in getItemLayoutId, onCreateViewHolder and onBindViewHolder,
     * where an unknown type is logged and gets -1, null or no binding.
     */
    protected static final int TYPE_TITLE          = 0;
    protected static final int TYPE_PROMO          = 1;
    protected static final int TYPE_PROMO_FEATURED = 2;
    protected static final int TYPE_AD             = 3;
    protected static final int TYPE_WEATHER        = 4;

    @Inflate(R.id.swipe_refresh) private SwipeRefreshLayout swipeToRefresh;
    private String adUnitId;
    private String adUnitPrefix;
    private String sectionPath;
    private String sectionId;
    private String path;
    private List<String> ids;
    /**
     * Default page size, replaced in onCreate when the consumer API configures stories per
     * section.
     */
    private int articlesPerPage = 30;
    private boolean showWeather = false;

    protected CmsClient cms;
    protected ConfigurationService services;
    protected Configuration configuration;
    /**
     * Created in onCreate through createPromoListener and handed to every promo row when bound.
     */
    protected OnPromoListener listener;

    public interface OnPromoListener extends HeadlinesModel.OnPromoListener {
        void onPromoOpen(Promo promo);
        void onPromoShared(Promo promo);
        void onPromoSaved(Promo promo, boolean saved);
    }

    /**
     * Turns a Retrofit callback into onLoaded or onFailed. A non-2xx response, a null body and a
     * null module list each go to onFailed; an empty list still reaches onLoaded.
     */
    public static abstract class OnModulesCallback implements Callback<Modules> {
        protected OnModulesCallback() {}

        public abstract void onLoaded(List<Module> modules);
        public abstract void onFailed(String message);

        @Override
        public void onResponse(Call<Modules> call, Response<Modules> response) {
            Logger.d("Modules fetched from: %s", call.request().url().toString());
            if (!response.isSuccessful())
            {
                // Message is code, reason and request URL joined by commas, for example 404, Not
                // Found, then the URL.
                onFailed(String.format(Locale.US, "%d, %s, %s",
                        response.code(), response.message(), call.request().url().toString()));
                return;
            }

            Modules modules = response.body();
            if (modules == null)
            {
                onFailed("Modules object is invalid");
                return;
            }

            List<Module> list = modules.getListModules();
            if (list == null)
            {
                onFailed("Modules are empty");
                return;
            }

            onLoaded(list);
        }

        @Override
        public void onFailure(Call<Modules> call, Throwable t) {
            // Called for transport errors and exceptions; the throwable's message may be null.
            Logger.w(call.request().url().toString());
            onFailed(t.getMessage());
        }
    }



    /**
     * ids and cms are set during onCreate; when either is missing the failure path shows the retry
     * snackbar instead of fetching.
     */
    protected void load() {
        showProgress(true);

        if (ids == null)
        {
            onFailed("Invalid IDs.");
            return;
        }

        if (cms == null)
        {
            onFailed("Invalid CMS client.");
            return;
        }

        load(path, ids, articlesPerPage);
    }

    /**
     * Results replace the whole list through onLoaded; failures go through onFailed.
     */
    protected void load(String path, List<String> ids, int perPage) {
        cms.fetchModules(path, ids, perPage, new OnModulesCallback() {
            @Override
            public void onLoaded(List<Module> modules) {
                Headlines.this.onLoaded(modules2data(modules));
            }

            @Override
            public void onFailed(String message) {
                Headlines.this.onFailed(message);
            }
        });
    }

    /**
     * An optional weather row comes first. Each non-empty module then adds a title row (except the
     * first module), one featured promo, the rest as small promos, and an ad row when an ad unit
     * is set and the module has six or more promos. Example: weather on, module A with 7 promos
     * and module B titled Sports with 3: weather, A featured, 6 small, ad, Sports title, B
     * featured, 2 small, giving 13 rows.
     */
    protected List<Renderer.Content> modules2data(List<Module> modules) {
        Logger.Timing timing = new Logger.Timing("Parsing items");

        List<Renderer.Content> data = new ArrayList<>();

        if (showWeather)
        {
            Renderer.Content weather = new Renderer.Content(TYPE_WEATHER, null);
            data.add(weather);
        }

        // Cleared only after a non-empty module, so skipped empty modules never take the untitled
        // first slot.
        boolean first = true;
        for (Module module : modules)
        {
            List<Promo> results = module.getResults();
            if (results == null || results.isEmpty())
            {
                // skip empty modules.
                Logger.w("Skipping module.");
                continue;
            }

            if (!first)
            {
                String title = module.getDisplayName();
                if (title == null || title.length() <= 0)
                {
                    Logger.w("Module has empty title.");
                } else {
                    Renderer.Content content = new Renderer.Content(TYPE_TITLE, title);
                    data.add(content);
                }
            }

            // Only the first promo of each module uses the featured layout.
            boolean featured = true;
            for (Promo promo : results)
            {
                Renderer.Content content = new Renderer.Content(featured ? TYPE_PROMO_FEATURED : TYPE_PROMO, promo);
                data.add(content);
                featured = false;
            }

            // The ad row needs an ad unit ID and more than five promos; the ID is joined to the
            // configured prefix.
            if (adUnitId == null || results.size() <= 5)
            {
                Logger.w("Invalid ad unit ID or less than 5 stories in the module.");
            } else {
                AdBlock block = new AdBlock(adUnitPrefix + adUnitId);
                Renderer.Content content = new Renderer.Content(TYPE_AD, block);
                data.add(content);
            }

            first = false;
        }

        Logger.d(timing);

        return data;
    }

    @Override
    protected int getItemLayoutId(int type) {
        switch (type) {
            case TYPE_TITLE:   return R.layout.module_title;
            case TYPE_PROMO:   return R.layout.article_item_small;
            case TYPE_PROMO_FEATURED: return R.layout.article_item;
            case TYPE_AD:      return R.layout.block_ad;
            case TYPE_WEATHER: return R.layout.block_weather;
        }

        Logger.w("Unknown view type: " + type);
        return -1;
    }

    @Override
    public ViewHolder onCreateViewHolder(View view, int type) {
        switch (type) {
            case TYPE_WEATHER: return new PromoHolder.WeatherHolder(view);
            case TYPE_PROMO_FEATURED:
            case TYPE_PROMO:   return new PromoHolder(view, type);
            case TYPE_AD:      return new AdRenderer(view);
            case TYPE_TITLE:   return new PromoHolder.TitleHolder(view);
        }

        Logger.w("Unknown view type: " + type);
        return null;
    }

    @Override
    protected int getItemViewType(Renderer.Content module, int position) {
        return module.type;
    }

    @Override
    protected void onBindViewHolder(ViewHolder holder, Renderer.Content data, int position) {
        switch (data.type) {
            case TYPE_PROMO_FEATURED:
            case TYPE_PROMO:   bindPromo((PromoHolder)holder, (Promo) data.getData()); break;
            case TYPE_AD:      bindAd   ((AdRenderer)holder,  (AdBlock) data.getData()); break;
            case TYPE_TITLE:   bindTitle((PromoHolder.TitleHolder)holder, (String) data.getData()); break;
            case TYPE_WEATHER: bindWeatherViewHolder((PromoHolder.WeatherHolder) holder); break;
            default: Logger.w("Unknown type: " + data.type); break;
        }
    }

    /**
     * Uses the configured default zip code, falling back to R.string.city when it is empty. The
     * result is observed with the view lifecycle owner, so updates stop when the view is
     * destroyed.
     */
    private void bindWeatherViewHolder(PromoHolder.WeatherHolder holder) {
        Weather weather = configuration.getWeather();
        String cityCode = weather != null ? weather.getDefaultZipCode() : null;
        if (TextUtils.isEmpty(cityCode)) cityCode = getString(R.string.city);
        ServiceLocator.bind(WeatherRepository.class).getWeatherCondition(cityCode).observe(getViewLifecycleOwner(), holder::invalidate);
    }

    private void bindTitle(PromoHolder.TitleHolder holder, String data) {
        holder.title.setText(data);
    }

    private void bindPromo(PromoHolder holder, Promo data) {
        holder.initialize(this, data, listener);
    }

    private void bindAd(AdRenderer holder, AdBlock block) {
        holder.render(this, block);
    }

    /**
     * Replaces the whole list and stops the refresh spinner.
     */
    protected void onLoaded(List<Renderer.Content> data) {
        Logger.i("Loading %d objects to the list.", data.size());
        showProgress(false);
        setItems(data);
    }

    /**
     * The old count is read before adding, so the inserted range starts at the previous end: 10
     * rows plus 4 new ones notify 4 insertions at position 10.
     */
    void onAppend(List<Renderer.Content> data) {
        Logger.i("Appending %d objects to the list.", data.size());
        showProgress(false);
        int count = getAdapter().getItemCount();
        getItems().addAll(data);
        getAdapter().notifyItemRangeInserted(count, data.size());
    }

    /**
     * Clears the list so the empty view set in onCreate shows; the snackbar's Retry runs load
     * again.
     */
    protected void onFailed(String message) {
        Logger.e("Loading failed: %s", message);
        showProgress(false);
        setItems(new ArrayList<>());
        showSnackbar("Content is not available.", "Retry", () -> load());
    }

    /**
     * Packs the section and the weather flag into arguments that initialize reads back.
     */
    public static Headlines create(Section section, boolean showWeather) {
        return (Headlines) new Headlines().attach(new Arguments().attach(section).attach(PARAMETER_SHOW_WEATHER, showWeather));
    }

    /**
     * Without a section in the arguments ids stays null, and load then fails with "Invalid IDs.".
     */
    private void initialize(Arguments arguments) {
        Section section = arguments.extract(Section.class);
        if (section != null)
        {
            adUnitId = section.getAdUnit();
            path = section.getListModulesPath();
            sectionPath = section.getPath();
            sectionId = section.getId();
            ids = section.getListModules();
        }

        showWeather = arguments.extractBoolean(PARAMETER_SHOW_WEATHER);
    }

    @Override
    protected View onCreate(View root) {
        Logger.Timing timing = new Logger.Timing("Creation");

        setEmptyViewLayoutId(R.layout.empty_list);

        View view = super.onCreate(root);

        // cms is created only when the service exists, and receives whatever configuration it
        // returns.
        services = ServiceLocator.bind(ConfigurationService.class);
        if (services != null)
        {
            configuration = services.getConfiguration();
            cms = new CmsClient(configuration);
        }

        if (configuration != null) {
            Ads ads = configuration.getAds();
            if (ads != null)
            {
                AdManager manager = ads.getAdManager();
                if (manager != null) adUnitPrefix = manager.getAdUnitPrefix();
            }

            ConsumerApi consumerApi = configuration.getConsumerApi();
            if (consumerApi != null) {
                Integer storiesPerSection = consumerApi.getStoriesPerSection();
                if (storiesPerSection != null) articlesPerPage = storiesPerSection;
            }
        }

        initialize(extract());

        // execution might be overridden in some cases.
        listener = createPromoListener();
        // Pulling to refresh reruns the full load and replaces the list.
        if (swipeToRefresh != null) swipeToRefresh.setOnRefreshListener(this::load);

        Logger.d(timing);

        // The cast requires a NewsActivity host; a null activity skips registration.
        NewsActivity activity = (NewsActivity) getActivity();
        if (activity != null) activity.register(this);

        return view;
    }

    /**
     * Progress is shown only through the swipe refresh spinner; without that view nothing appears.
     */
    @Override
    public void showProgress(boolean show) {
        if (swipeToRefresh != null)
        {
            if (show) swipeToRefresh.setRefreshing(true);
            else
                swipeToRefresh.setRefreshing(false);
        }
    }

    /**
     * Default analytics category is the home bottom menu; subclasses can return another listener.
     */
    protected OnPromoListener createPromoListener() {
        return report(this, "Bottom Menu (Home)");
    }

    /** Returns a Headlines.OnPromoListener that forwards each call to an Analytics.PromoAnalyticsReporter. */
    public static OnPromoListener report(Fragment fragment, String category) {
        final PromoHelper.OnPromoListener reporter = new Analytics.PromoAnalyticsReporter(fragment, category);
        return new OnPromoListener() {
            @Override public void onPromoOpen(Promo promo) { reporter.onPromoOpen(promo); }
            @Override public void onPromoShared(Promo promo) { reporter.onPromoShared(promo); }
            @Override public void onPromoSaved(Promo promo, boolean saved) { reporter.onPromoSaved(promo, saved); }
        };
    }

    /**
     * Reports the screen under the section path, with custom dimension 5 carrying the section ID.
     */
    protected void reportScreen() {
        dispatch(sectionPath, new CustomDimensions().add(5, sectionId));
    }

    @Override
    public void onPageSelected() {
        reportScreen();
    }

    /**
     * Each start refetches, so returning to the screen reloads the modules.
     */
    @Override
    public void onStart() {
        super.onStart();

        load();
    }
}
