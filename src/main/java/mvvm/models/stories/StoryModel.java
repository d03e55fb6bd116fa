/*
 * Generic base for story view models that are created with the promo being opened. The nested
 * Factory builds any subclass by reflection through its public (Application, Promo) constructor.
 * refresh loads the promo's link URL through Common.load. It publishes either the loaded story or
 * an error holder in data and sends a screen view on success.
 */
package mvvm.models.stories;

import android.app.Application;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.lorrebex.api.data.bs.article.Story;
import com.lorrebex.api.data.bs.articles.Promo;
import com.lorsavan.data.RemoteDataHolder;
import com.lorsavan.utils.Logger;
import com.news.ui.fragments.news.stories.Common;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

import mvvm.models.BaseViewModel;

public abstract class StoryModel<T extends Story> extends BaseViewModel {
    private final MutableLiveData<RemoteDataHolder<T>> data = new MutableLiveData<>();
    /**
     * Kept protected so that subclasses can act on the same promo, as VideoPageModel does for
     * bookmarks.
     */
    protected final Promo promo;

    StoryModel(Application application, Promo promo) {
        super(application);
        this.promo = promo;
    }

    /**
     * getConstructor finds public constructors only, so each subclass needs a public (Application,
     * Promo) constructor. Otherwise the error is logged and a RuntimeException with no message is
     * thrown.
     */
    public static class Factory implements ViewModelProvider.Factory {
        private final Application application;
        private final Promo promo;

        /**
         * The constructor is package-private; code elsewhere obtains a factory through
         * createFactory.
         */
        Factory(Application application, Promo promo) {
            this.application = application;
            this.promo = promo;
        }

        @Override
        public <T extends ViewModel> T create(Class<T> modelClass) {
            try {
                final Constructor<T> ctor = modelClass.getConstructor(Application.class, Promo.class);
                return ctor.newInstance(application, promo);
            } catch (NoSuchMethodException | IllegalAccessException | InstantiationException | InvocationTargetException e) {
                Logger.e(e);
            }
            throw new RuntimeException();
        }
    }

    public static StoryModel.Factory createFactory(Application application, Promo promo) {
        return new Factory(application, promo);
    }

    /**
     * With a null link URL nothing is requested and data is never set, so observers receive no
     * value at all.
     */
    private void retrieveData(MutableLiveData<RemoteDataHolder<T>> data) {
        final String url = promo.getLinkUrl();
        if (url != null) {
            Common.load(url, new Common.StoryLoader<T>() {
                @Override
                public void onFailed(int errorCode, String message) {
                    data.setValue(new RemoteDataHolder<T>(errorCode, message));
                }

                @Override
                public void onLoaded(T story) {
                    data.setValue(new RemoteDataHolder<>(story));
                    Common.ScreenView.fire(story);
                }
            });
        }
    }

    public MutableLiveData<RemoteDataHolder<T>> getData() {
        return data;
    }

    public void refresh() {
        retrieveData(getData());
    }
}
