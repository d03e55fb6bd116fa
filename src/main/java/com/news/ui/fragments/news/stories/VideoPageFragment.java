/*
 * Shows a video story: a lead video view, a title, a date, a subheadline and a bookmark toggle.
 * onCreate reads the promo and headline from the arguments, starts a load, sets the bookmark icon
 * and wires pull-to-refresh. onLoaded builds a VideoEnhancement block from the page's provider
 * fields and renders it through Mapping into leadHolder, then fills in the text fields. leadView
 * tracks the inserted view so a reload replaces it.
 */
package com.news.ui.fragments.news.stories;

import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.lorrebex.api.data.bs.article.VideoPage;
import com.lorrebex.api.data.bs.article.blocks.Block;
import com.lorrebex.api.data.bs.article.blocks.VideoEnhancement;
import com.lorrebex.api.data.bs.articles.Promo;
import com.lorsavan.annotations.Inflate;
import com.lorsavan.annotations.Layout;
import com.lorsavan.annotations.OnClick;
import com.lorsavan.annotations.Scalable;
import com.news.common.ui.fragments.Arguments;
import com.news.common.ui.fragments.BaseFragment;
import com.google.android.material.snackbar.Snackbar;
import com.news.R;
import com.news.services.PromoStorage;
import com.news.ui.fragments.renderer.Mapping;
import com.news.ui.fragments.renderer.Renderer;
import com.news.utils.Utils;

@SuppressWarnings({"WeakerAccess", "FieldCanBeLocal"})
@Layout(R.layout.video_page)
public final class VideoPageFragment extends BaseFragment<VideoPageFragment> implements Common.StoryLoader<VideoPage> {

    public final static String CONTENT_TYPE = "VideoPage";
    private Promo promo;
    @Scalable private String text;
    private VideoPage videoPage;
    // The video view currently inside leadHolder, which setVideo removes before adding a new one.
    private View leadView;

    @Inflate(R.id.title) @Scalable private TextView title;
    @Inflate(R.id.date) @Scalable private TextView date;
    @Inflate(R.id.sub_headline) @Scalable private TextView subheadline;
    @Inflate(R.id.swipe_refresh) private SwipeRefreshLayout swipeToRefresh;
    @Inflate(R.id.label) private RelativeLayout leadHolder;
    @Inflate(R.id.bookmark) private ImageView bookmark;

    /**
     * The promo and headline travel in the fragment arguments, so they survive recreation.
     */
    public static VideoPageFragment create(Promo promo, String headline) {
        return new VideoPageFragment().attach(new Arguments().attach(promo).attach("title", headline));
    }

    // The icon shows whether this promo is saved in the bookmark storage.
    private void initializeBookmark() {
        PromoStorage.Bookmarks bookmarks = PromoStorage.Bookmarks.getInstance(getContext());

        bookmark.setImageResource(bookmarks.isSaved(promo)
                ? R.drawable.bookmark : R.drawable.bookmark_border);
    }

    @OnClick(R.id.bookmark)
    private void onBookmark() {
        PromoStorage.Bookmarks bookmarks = PromoStorage.Bookmarks.getInstance(getContext());
        String message;

        // Toggles the saved state and picks the message from the success result; the icon is
        // refreshed afterwards from the storage.
        if (bookmarks.isSaved(promo)) {
            message = bookmarks.remove(getContext(), promo)
                    ? getString(R.string.story_is_removed)
                    : getString(R.string.unable_to_remove_story);
        }
        else {
            message = bookmarks.save(getContext(), promo)
                    ? getString(R.string.story_is_saved)
                    : getString(R.string.unable_to_save_story);
        }

        Snackbar.make(getView(), message, Snackbar.LENGTH_LONG).show();
        initializeBookmark();
    }

    @OnClick(R.id.share)
    private void onShare() {
        Common.share(getContext(), videoPage);
        // Sends a share event with the page permalink.
        dispatch("In-article", "Item Selected", Common.extractPermalink(videoPage));
    }

    private void setVideo(Block block) {
        // The view type comes from the block's content, then the layout for that type is inflated
        // with no parent and its padding is set to zero.
        int type = Mapping.getTypeByContent(new Renderer.Content<>(0, block));
        int id = Mapping.getLayoutIdByType(type);
        View root = getLayoutInflater().inflate(id, null);
        root.setPadding(0, 0, 0, 0);
        Renderer renderer = Mapping.createHolder(root, type);

        // If Mapping returns no holder, nothing is added and any earlier video view stays.
        if (renderer != null) {
            Mapping.render(this, renderer, new Renderer.Content<>(type, block));
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            // The previously added video view is replaced, so a refresh shows only one video.
            if (leadView != null) {
                leadHolder.removeView(leadView);
            }
            leadView = root;
            leadHolder.addView(root, layoutParams);
        }
    }

    public void load() {
        if(promo == null) {
            // A missing promo is reported as a failure with code 0, which shows the retry
            // snackbar.
            onFailed(0, "Invalid promo.");
            return;
        }

        swipeToRefresh.setRefreshing(true);
        Common.load(promo.getLinkUrl(), this);
    }

    @Override
    protected View onCreate(View root) {
        setHasOptionsMenu(true);
        promo = extract().extract(Promo.class);
        text = extract().extractString("title");
        update(text, true);
        load();
        // This reads promo, so it must follow the extraction above.
        initializeBookmark();
        swipeToRefresh.setOnRefreshListener(this::load);
        return root;
    }

    @Override
    public void onFailed(int code, String message) {
        swipeToRefresh.setRefreshing(false);
        showSnackbar("Content is not available.", "Retry", () -> load());
    }

    @Override
    public void onLoaded(VideoPage page) {
        videoPage = page;
        // Wraps the page's provider and id in a block so the page can reuse the in-article video
        // renderer.
        VideoEnhancement data = new VideoEnhancement();
        data.setVideoProvider(page.getVideoProvider());
        data.setVideoProviderId(page.getVideoProviderId());

        setVideo(data);
        title.setText(page.getTitle());
        // The publish date string is reformatted through Utils for display.
        date.setText(Utils.INSTANCE.string2dateTimeString(page.getPublishDate()));
        subheadline.setText(page.getSubHeadline());
        Common.ScreenView.fire(page);
        swipeToRefresh.setRefreshing(false);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        menu.clear();
    }
}
