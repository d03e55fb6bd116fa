/*
 * Shows search results in a list, driven by a SearchView placed in the options menu. Submitting a
 * query stores it and calls load(), which clears the list, shows progress, resets the loaded count
 * and requests page 1. Each page loads in two stages: sections are fetched to find the
 * "Type"/"Story" filter, then articles are fetched with that filter and "q", and every promo is
 * appended as a TYPE_PROMO row. A missing body, a missing filter or an empty page goes to
 * onFailed, which shows the empty text and a retry snackbar. onCreate may replace the page limit
 * with the configured stories-per-section count, and isLoadMoreAvailable uses that limit to stop
 * paging.
 */
package com.news.ui.fragments.news.lists;

import android.app.SearchManager;
import android.content.Context;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.FragmentActivity;

import com.lorrebex.api.data.bs.articles.Articles;
import com.lorrebex.api.data.bs.articles.Promo;
import com.lorrebex.api.data.bs.section.Item;
import com.lorrebex.api.data.bs.section.Section;
import com.lorrebex.api.data.configuration.Configuration;
import com.lorrebex.api.data.configuration.ConsumerApi;
import com.lorsavan.annotations.Inflate;
import com.lorsavan.annotations.Layout;
import com.news.common.ui.fragments.Arguments;
import com.lorsavan.utils.Logger;
import com.news.NewsApplication;
import com.news.R;
import com.lorrebex.api.CmsClient;
import com.news.services.locator.ConfigurationService;
import com.news.services.locator.ServiceLocator;
import com.news.ui.fragments.renderer.Renderer;
import com.news.utils.Analytics;
import com.news.utils.Helper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

@SuppressWarnings("WeakerAccess")
@Layout(R.layout.search_results)
public class SearchResults extends Headlines {

    /**
     * Empty-state text. load() and onCreate hide it, and onFailed shows it.
     */
    @Inflate(R.id.empty_text)
    private TextView empty;
    /**
     * Limit on total stories across pages. It defaults to 30 and onCreate overrides it when the
     * configuration supplies a value.
     */
    private int articlesPerPage = 30;
    /**
     * Running total of promos appended since the last fresh load(). It is reset to zero there
     * before page 1 is requested.
     */
    private int articlesLoaded = 0;
    /**
     * Last submitted query. load() does nothing while it is null or empty, and the search view
     * refills its field from it.
     */
    private String query;
    boolean isMenuInitialized = false;

    public static SearchResults create() {
        return (SearchResults) new SearchResults().attach(new Arguments());
    }

    /**
     * Builds the search action view once per menu; calls for a menu whose item already has the
     * view return early so listeners and the expanded state are not set up again.
     */
    private void initializeSearch(Menu menu) {
        // Both conditions are required, because a recreated menu can have a fresh item with no
        // action view even after an earlier setup.
        if(isMenuInitialized && menu.findItem(R.id.action_search).getActionView() != null) {
            return;
        }

        MenuItem searchItem = menu.findItem(R.id.action_search);
        Context context = getContext();

        if (context == null) {
            return;
        }

        // The view is installed before the activity check. If the activity is null, the flag stays
        // false, so the next menu creation builds the view again.
        searchItem.setActionView(new SearchView(context));
        FragmentActivity activity = getActivity();

        if (activity == null) {
            return;
        }

        SearchManager searchManager = (SearchManager) activity.getSystemService(Context.SEARCH_SERVICE);
        final SearchView searchView = (SearchView) searchItem.getActionView();

        if (searchView != null) {
            searchView.setSearchableInfo(searchManager.getSearchableInfo(getActivity().getComponentName()));
            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextChange(String newText) {
                    // Returning true consumes each keystroke without searching; only submit
                    // triggers a request.
                    return true;
                }

                @Override
                public boolean onQueryTextSubmit(String query) {
                    // This query is the submitted text, which shadows the field; search() copies
                    // it into the field.
                    search(query);
                    searchView.onActionViewCollapsed();
                    return true;
                }
            });

            // Expands the item right away, so the search field is open when the screen first
            // appears.
            searchItem.expandActionView();
            searchItem.setOnActionExpandListener(new MenuItem.OnActionExpandListener() {
                @Override
                public boolean onMenuItemActionExpand(MenuItem item) {
                    // Refills the field with the last query on re-expansion, so the user can edit
                    // it instead of retyping.
                    searchView.setQuery(query, false);
                    return true;
                }

                @Override
                public boolean onMenuItemActionCollapse(MenuItem item) {
                    // Under the MenuItem contract, returning false suppresses the collapse, so the
                    // action view stays expanded.
                    return false;
                }
            });
            searchView.setQueryHint(getString(R.string.search_hint));
            searchView.onActionViewExpanded();
            // Also restores the last query whenever the field regains focus.
            searchView.setOnQueryTextFocusChangeListener((view, hasFocus) -> {
                if (hasFocus) {
                    searchView.setQuery(query, false);
                }
            });
        }

        isMenuInitialized = true;
    }

    /**
     * First stage: fetch sections only to find the story-type filter, then pass the same page
     * number to the article request.
     */
    private void load(int page) {
        Logger.i("Loading page: %d", page);
        cms.fetchSections(new Callback<Section>() {
            @Override
            public void onResponse(@NonNull Call<Section> call, @NonNull Response<Section> response) {
                Logger.i(call.request().url().toString());
                Section section = response.body();

                    if (section != null) {
                        // Picks the filter whose pairing is "Type" to "Story" from the section's
                        // filters.
                        Item filter = Helper.INSTANCE.getFilter(
                                "Type", "Story", section.getFilters());

                        if (filter != null) {
                            Map<String, String> parameters = new HashMap<>();
                            String key = filter.getParameterName();
                            String value = filter.getParameterValue();

                            // A filter with a null name or value adds nothing, but the query is
                            // still sent.
                            if ((key != null) && (value != null)) {
                                parameters.put(key, value);
                            }

                            // Because "q" is put last, it overwrites a filter parameter that is
                            // also named "q".
                            parameters.put("q", query);
                            load(parameters, page);
                        } else {
                            // Without a story filter, no article request is made and the load
                            // counts as failed.
                            onFailed(null);
                        }
                    }
                    else {
                        onFailed(null);
                    }
            }

            @Override
            public void onFailure(@NonNull Call<Section> call, @NonNull Throwable t) {
                Logger.e("Can't fetch sections: %s", t.getMessage());
                onFailed(t.getMessage());
            }
        });
    }


    /**
     * Second stage: fetch one page of articles for the built parameters and append the results.
     */
    private void load(Map<String, String> parameters, int page) {
        cms.fetchArticles(parameters, page, new Callback<Articles>() {
            @Override
            public void onResponse(@NonNull Call<Articles> call, @NonNull Response<Articles> response) {
                Articles articles = response.body();

                    if (articles != null) {
                        List<Promo> results = articles.getResults();

                        // An empty page goes to onFailed like any other failure, including a page
                        // past the last result.
                        if ((results != null) && (!results.isEmpty())) {
                            // Example: with a limit of 30 and pages of 10, the count goes 10, 20,
                            // 30, and isLoadMoreAvailable turns false after the third page.
                            articlesLoaded += results.size();
                            List<Renderer.Content> items = new ArrayList<>();

                            for (Promo promo : results) {
                                items.add(new Renderer.Content(TYPE_PROMO, promo));
                            }

                            Logger.i("Loaded: %d stories", articlesLoaded);
                            // Appends to the current list. load() empties the list first, so a new
                            // search does not mix with old results.
                            onAppend(items);
                        }
                        else {
                            onFailed(null);
                        }
                    }
                    else {
                        onFailed(null);
                    }
            }

            @Override
            public void onFailure(@NonNull Call<Articles> call, @NonNull Throwable t) {
                onFailed(t.getMessage());
            }
        });
    }

    private void search(String query) {
        this.query = query;

        load();
    }

    @Override
    protected OnPromoListener createPromoListener() {
        // Promo taps are reported under the "Search" label.
        return report(this, "Search");
    }

    @Override
    protected boolean isLoadMoreAvailable(int itemCount, int lastVisibleItemPosition) {
        // The scroll arguments are ignored; paging depends only on the running total against the
        // limit.
        return articlesLoaded < articlesPerPage;
    }

    @Override
    protected void load() {
        // Covers both null and "", so retry and refresh do nothing before the first submit.
        if (TextUtils.isEmpty(query)) {
            Logger.w("Empty query.");
            return;
        }

        empty.setVisibility(View.GONE);
        setItems(new ArrayList<>());
        showProgress(true);
        // The header shows the query upper-cased in quotes, for example mars becomes "MARS".
        update("\"" + query.toUpperCase() + "\"", getString(R.string.search_results), true);
        // The count is reset before page 1, so the limit applies to this search alone.
        articlesLoaded = 0;
        load(1);
    }

    @Override
    protected View onCreate(View root) {
        root = super.onCreate(root);
        // If the service is not bound, cms is not assigned here and the page limit keeps its
        // default.
        ConfigurationService services = ServiceLocator.bind(ConfigurationService.class);

        if (services != null) {
            Configuration configuration = services.getConfiguration();
            // The client is built even when getConfiguration returns null.
            cms = new CmsClient(configuration);

            if (configuration != null) {
                ConsumerApi consumerApi = configuration.getConsumerApi();

                if (consumerApi != null) {
                    Integer result = consumerApi.getStoriesPerSection();

                    if (result != null) {
                        articlesPerPage = result;
                    }
                }
            }
        }

        setHasOptionsMenu(true);
        empty.setVisibility(View.GONE);
        // Starts with an empty header until a query is submitted.
        update("", true);

        return root;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        initializeSearch(menu);
        setTitle(R.string.search_results);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        hideKeyboard();
    }

    @Override
    protected void onFailed(String message) {
        super.onFailed(message);
        empty.setVisibility(View.VISIBLE);
        // Retry calls the full load(), which restarts from page 1 instead of repeating the failed
        // page.
        showSnackbar("Content is not available.", "Retry", () -> load());
    }

    @Override
    protected void onLoadMoreRequested(int page) {
        // The base class supplies the page number, which enters the two-stage load.
        load(page);
    }

    @Override
    protected void reportScreen() {
        dispatch("/search-ui");
    }
}
