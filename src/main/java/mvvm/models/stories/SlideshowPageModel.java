/*
 * Slideshow story view model that uses StoryModel's loading and also reports a screen view for
 * each selected image of the loaded story.
 */
package mvvm.models.stories;

import android.app.Application;

import com.lorrebex.api.data.bs.article.Image;
import com.lorrebex.api.data.bs.article.SlideshowPage;
import com.lorrebex.api.data.bs.article.Story;
import com.lorrebex.api.data.bs.articles.Promo;
import com.lorsavan.data.RemoteDataHolder;
import com.news.ui.fragments.news.stories.Common;

public final class SlideshowPageModel extends StoryModel<SlideshowPage> {
    public SlideshowPageModel(Application application, Promo promo) {
        super(application, promo);
    }

    public void onImageSelected(Image image) {
        // Call only once the story has loaded: until then getValue() is null, and after a failure
        // the holder carries no story.
        Common.ScreenView.fire((Story) ((RemoteDataHolder) getData().getValue()).data, image);
    }
}
