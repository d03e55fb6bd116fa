/*
 * Runs a text search against the CMS and returns each page of results as plain promo rows. search
 * resets the loaded count and calls load(page). load(page) first fetches the section description,
 * takes its Type/Story filter, adds the query as parameter q, then fetches the articles. Each load
 * call returns its own new LiveData, while isRefreshing is shared and lowered on every outcome.
 * Every failure, an empty page included, posts code -1 with the same message.
 */
package mvvm.models.lists;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

import com.lorrebex.api.CmsClient;
import com.lorrebex.api.data.bs.articles.Articles;
import com.lorrebex.api.data.bs.articles.Promo;
import com.lorrebex.api.data.bs.section.Item;
import com.lorrebex.api.data.bs.section.Section;
import com.lorrebex.api.data.configuration.Configuration;
import com.lorrebex.api.data.configuration.ConsumerApi;
import com.lorsavan.data.RemoteDataHolder;
import com.lorsavan.utils.Logger;
import com.news.NewsApplication;
import com.news.services.locator.ConfigurationService;
import com.news.services.locator.ServiceLocator;
import com.news.ui.fragments.renderer.Content;
import com.news.utils.Helper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mvvm.models.BaseViewModel;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SearchResultsModel extends BaseViewModel {

    // Data members.

    private CmsClient cms;

    private Configuration configuration;

    protected final MutableLiveData<Boolean> isRefreshing = new MutableLiveData<>();


    /**
     * Running total of promos received since the last search, summed across pages.
     */
    private int articlesLoaded = 0;

    /**
     * Default page size, replaced by the configured stories-per-section count when there is one.
     */
    private int articlesPerPage = 30;

    private String query;

    // Constructors.

    public SearchResultsModel(@NonNull Application application) {
        super(application);

        configuration = ServiceLocator.bind(ConfigurationService.class).getConfiguration();
        // The client is built before the null checks, so it exists even without a configuration;
        // the early returns only keep the default page size.
        cms = new CmsClient(configuration);

        if (null == configuration) {
            return;
        }

        ConsumerApi api = configuration.getConsumerApi();
        if (null == api) {
            return;
        }

        Integer count = api.getStoriesPerSection();
        if (null == count) {
            return;
        }

        articlesPerPage = count;
    }

    /**
     * Second step of a page load: fetches one page of articles for the built filters and posts the
     * rows into the holder that load(page) returned.
     */
    private void load(MutableLiveData<RemoteDataHolder<List<Content>>> content, Map<String, String> filters, int page) {
        cms.fetchArticles(filters, page, new Callback<Articles>() {
            @Override
            public void onFailure(Call<Articles> call, Throwable e) {
                isRefreshing.postValue(false);
                content.postValue(new RemoteDataHolder<>(-1, "Failed"));
            }

            @Override
            public void onResponse(Call<Articles> call, Response<Articles> response) {
                Articles articles = response.body();
                if (null == articles) {
                    isRefreshing.postValue(false);
                    content.postValue(new RemoteDataHolder<>(-1, "Failed"));
                    return;
                }

                List<Promo> promos = articles.getResults();
                // An empty page is reported as a failure, the same as a network error, not as an
                // empty list.
                if ((promos == null) || promos.isEmpty()) {
                    isRefreshing.postValue(false);
                    content.postValue(new RemoteDataHolder<>(-1, "Failed"));
                    return;
                }
                articlesLoaded += promos.size();

                List<Content> result;
                result = new ArrayList<>();

                for (Promo promo : promos) {
                    // Every result becomes a type 1 row; search results get no headers, ads or
                    // first-promo row.
                    result.add(new Content(1, promo));
                }
                Logger.i("Loaded: %d stories", articlesLoaded);

                isRefreshing.postValue(false);
                content.postValue(new RemoteDataHolder<>(result));
            }
        });
    }

    // Properties.

    public MutableLiveData<Boolean> getStatus() {
        return isRefreshing;
    }

    /**
     * Ignores both arguments and compares the running total with the page size. With a page size
     * of 30, a first page of 12 results gives 12 < 30, so true. A first page of 30 gives false, as
     * does any later total of 30 or more.
     */
    public boolean isLoadMoreAvailable(int page, int count) {
        return articlesLoaded < articlesPerPage;
    }

    // Public methods.

    public MutableLiveData<RemoteDataHolder<List<Content>>> load(int page) {
        Logger.i("Loading page: %d", page);
        MutableLiveData<RemoteDataHolder<List<Content>>> content = new MutableLiveData<>();

        isRefreshing.postValue(true);
        cms.fetchSections(new Callback<Section>() {
            @Override
            public void onFailure(Call<Section> call, Throwable e) {
                Logger.e("Can't fetch sections: %s", e.getMessage());

                isRefreshing.postValue(false);
                content.postValue(new RemoteDataHolder<>(-1, "Failed"));
            }

            @Override
            public void onResponse(Call<Section> call, Response<Section> response) {
                Logger.i(call.request().url().toString());

                Section section = response.body();
                if (null == section) {
                    isRefreshing.postValue(false);
                    content.postValue(new RemoteDataHolder<>(-1, "Failed"));
                    return;
                }

                Item item;
                // When Helper finds no filter for Type and Story, no article request is made and
                // the call fails.
                item = Helper.INSTANCE.getFilter("Type", "Story", section.getFilters());
                if (null == item) {
                    isRefreshing.postValue(false);
                    content.postValue(new RemoteDataHolder<>(-1, "Failed"));
                    return;
                }

                Map<String, String> filters = new HashMap<>();

                String key, value;

                key = item.getParameterName();
                value = item.getParameterValue();
                // A filter item with a null name or value adds no parameter, but the query is
                // still sent.
                if ((key != null) && (value != null)) {
                    filters.put(key, value);
                }

                // query holds whatever the last search set; calling load(page) before any search
                // sends null.
                filters.put("q", query);
                load(content, filters, page);
            }
        });

        return content;
    }

    public MutableLiveData<RemoteDataHolder<List<Content>>> search(String query) {
        this.query = query;
        // Reset so the count for a new query starts from zero; search always asks for page 1.
        articlesLoaded = 0;
        return load(1);
    }
}
