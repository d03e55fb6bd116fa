/*
 * Video story view model that adds sharing and bookmarking on top of StoryModel's loading. The
 * bookmark state of the promo is published in isBookmarked and re-read from PromoStorage on every
 * refresh and toggle. Sharing needs the loaded story and also sends an in-article analytics event.
 */
package mvvm.models.stories;

import android.app.Application;

import androidx.lifecycle.MutableLiveData;

import com.lorrebex.api.data.bs.article.Story;
import com.lorrebex.api.data.bs.article.VideoPage;
import com.lorrebex.api.data.bs.articles.Promo;
import com.lorsavan.data.RemoteDataHolder;
import com.news.common.ui.fragments.BaseFragment;
import com.news.R;
import com.news.services.PromoStorage;
import com.news.ui.fragments.news.stories.Common;

public final class VideoPageModel extends StoryModel<VideoPage> {
    /**
     * Category and action of the analytics event sent when the story is shared.
     */
    private static final String EVENT_CATEGORY = "In-article";
    private static final String EVENT_ACTION = "Item Selected";
    private final MutableLiveData<Boolean> isBookmarked = new MutableLiveData<>();
    private final PromoStorage.Bookmarks bookmarks;

    public VideoPageModel(Application application, Promo promo) {
        super(application, promo);
        bookmarks = PromoStorage.Bookmarks.getInstance(application);
    }

    public MutableLiveData<Boolean> isBookmarked() {
        return isBookmarked;
    }

    @Override
    public void refresh() {
        super.refresh();

        // The bookmark state is read right away, while the story itself arrives later through the
        // load callback.
        isBookmarked.setValue(bookmarks.isSaved(promo));
    }

    public void share() {
        final RemoteDataHolder data = getData().getValue();
        // Nothing happens before the story has loaded, or after a failed load whose holder carries
        // no story.
        if (data != null) {
            final Story story = (Story) data.data;
            if (story != null) {
                Common.share(getContext(), story);
                Common.dispatch(EVENT_CATEGORY, EVENT_ACTION, Common.extractPermalink(story));
            }
        }
    }

    /**
     * Returns a new LiveData holding a string resource id for the outcome. Example: a saved promo
     * that is removed successfully yields R.string.story_is_removed.
     */
    public MutableLiveData<Integer> toggleBookmark(BaseFragment fragment) {
        final MutableLiveData<Integer> livedata = new MutableLiveData<>();
        if (bookmarks.isSaved(promo)) {
            livedata.setValue(bookmarks.remove(getContext(), promo) ? R.string.story_is_removed : R.string.unable_to_remove_story);
        } else {
            livedata.setValue(bookmarks.save(fragment, promo) ? R.string.story_is_saved : R.string.unable_to_save_story);
        }
        // Re-read from storage rather than inferred from the toggle, so a failed save leaves the
        // flag false.
        isBookmarked.setValue(bookmarks.isSaved(promo));
        return livedata;
    }
}
