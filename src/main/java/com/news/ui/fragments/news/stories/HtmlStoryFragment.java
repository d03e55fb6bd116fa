/*
 * Shows a story as raw HTML in a WebView. onCreate reads the promo and headline from the
 * arguments, sets the title, installs a client from Common, wires pull-to-refresh and starts a
 * load. load() shows the spinner and asks Common to fetch the promo's link, with this fragment as
 * the callback. onLoaded writes the HTML into the WebView and fires a screen view, and onFailed
 * offers a retry; both stop the spinner.
 */
package com.news.ui.fragments.news.stories;

import android.view.Menu;
import android.view.View;
import android.webkit.WebView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.lorrebex.api.data.bs.article.HtmlStory;
import com.lorrebex.api.data.bs.articles.Promo;
import com.lorsavan.annotations.Inflate;
import com.lorsavan.annotations.Layout;
import com.news.common.ui.fragments.Arguments;
import com.news.common.ui.fragments.BaseFragment;
import com.news.R;

@Layout(R.layout.article_html)
public final class HtmlStoryFragment extends BaseFragment<HtmlStoryFragment> implements Common.StoryLoader<HtmlStory> {

    public final static String CONTENT_TYPE = "HtmlStoryPage";

    @Inflate(R.id.web)
    private WebView web;
    private Promo promo;
    private String text;
    @Inflate(R.id.swipe_refresh)
    private SwipeRefreshLayout swipeToRefresh;

    /**
     * The promo and headline travel in the fragment arguments, so they survive recreation.
     */
    public static HtmlStoryFragment create(Promo promo, String headline) {
        return new HtmlStoryFragment().attach(new Arguments().attach(promo).attach("title", headline));
    }

    public void load() {
        swipeToRefresh.setRefreshing(true);
        // promo is set in onCreate from the arguments, so load() depends on that having run first.
        Common.load(promo.getLinkUrl(), this);
    }

    @Override
    protected View onCreate(View root) {
        setHasOptionsMenu(true);
        promo = extract().extract(Promo.class);
        text = extract().extractString("title");
        update(text, true);
        web.setWebViewClient(Common.createClient(this, true));
        swipeToRefresh.setOnRefreshListener(this::load);
        load();

        return root;
    }

    @Override
    public void onFailed(int code, String message) {
        // The spinner is stopped through runOnUiThread, so the view is touched on the main thread
        // whichever thread delivers the callback.
        runOnUiThread(() -> swipeToRefresh.setRefreshing(false));
        showSnackbar("Content is not available.", "Retry", () -> load());
    }

    @Override
    public void onLoaded(HtmlStory story) {
        runOnUiThread(() -> swipeToRefresh.setRefreshing(false));
        Common.loadHtml(web, story.getRawHtml());
        Common.ScreenView.fire(story);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Clears the menu so none of the host's actions appear on this screen.
        menu.clear();
    }
}
