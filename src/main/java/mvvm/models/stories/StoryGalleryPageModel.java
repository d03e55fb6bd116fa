/*
 * Loads a story gallery page for a promo and publishes it as renderer rows: one header row
 * followed by one type-2 row per gallery item, in page order. Failures publish an error holder
 * with the server's code and message, and a successful load also sends a screen view.
 */
package mvvm.models.stories;

import android.app.Application;
import android.content.Context;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.lorrebex.api.data.bs.article.StoryGalleryPage;
import com.lorrebex.api.data.bs.articles.Promo;
import com.lorsavan.data.RemoteDataHolder;
import com.news.ui.fragments.news.stories.Common;
import com.news.ui.fragments.renderer.Content;
import com.news.ui.fragments.renderer.misc.ArticleHeaderRenderer;

import java.util.ArrayList;
import java.util.List;

public final class StoryGalleryPageModel extends AndroidViewModel {
    private final MutableLiveData<RemoteDataHolder<List<Content>>> data = new MutableLiveData<>();

    public StoryGalleryPageModel(Application application) {
        super(application);
    }

    /**
     * The header comes first, then each item with type 2. getItems() must not be null here or the
     * loop throws.
     */
    private List<Content> buildBlocks(Context context, StoryGalleryPage data, Promo promo) {
        final List<Content> channel = new ArrayList<>();
        channel.add(new Content(0, new ArticleHeaderRenderer.Data(data, promo)));
        for (Promo item : data.getItems()) {
            channel.add(new Content(2, item));
        }
        return channel;
    }

    public MutableLiveData<RemoteDataHolder<List<Content>>> getData() {
        return data;
    }

    public void refresh(Promo promo) {
        Common.load(promo.getLinkUrl(), new Common.StoryLoader<StoryGalleryPage>() {
            @Override
            public void onFailed(int errorCode, String message) {
                // Unlike RichTextStoryModel, the server's own message is kept in the error holder.
                data.setValue(new RemoteDataHolder<List<Content>>(errorCode, message));
            }

            @Override
            public void onLoaded(StoryGalleryPage data) {
                // The qualified field name is needed because the callback parameter named data
                // hides the field.
                StoryGalleryPageModel.this.data.setValue(new RemoteDataHolder<>(buildBlocks(getApplication(), data, promo)));
                Common.ScreenView.fire(data);
            }
        });
    }
}
