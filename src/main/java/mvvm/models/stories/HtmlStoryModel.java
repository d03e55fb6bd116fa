/*
 * Story view model for HTML stories; it uses StoryModel's promo-based loading unchanged.
 */
package mvvm.models.stories;

import android.app.Application;

import com.lorrebex.api.data.bs.article.HtmlStory;
import com.lorrebex.api.data.bs.articles.Promo;

public final class HtmlStoryModel extends StoryModel<HtmlStory> {
    public HtmlStoryModel(Application application, Promo promo) {
        super(application, promo);
    }
}
