/*
 * Activity-scoped view model that exposes bookmarked reader pages as LiveData. Each query is
 * passed to an IContentManager, with true as the final argument of every lookup. Instances come
 * from create, which lets a custom factory pass the content manager into the constructor.
 */
package com.sollario.reader_sdk.component.object.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModelProvider;

import com.sollario.reader_sdk.component.content.IContentManager;
import com.sollario.reader_sdk.component.object.content.BaseReaderPage;
import com.sollario.reader_sdk.component.object.content.ReaderEdition;

import java.util.List;

public class BookmarksViewModel extends AndroidViewModel {
    private IContentManager mContentManager;

    public BookmarksViewModel(@NonNull Application application, IContentManager contentManager) {
        super(application);

        mContentManager = contentManager;
    }

    /**
     * Scoping to the activity's ViewModelStore means repeated calls from the same activity return
     * the same instance. A null factory falls back to the activity's default provider factory.
     */
    public static BookmarksViewModel create(AppCompatActivity parentActivity, BookmarksViewModelFactory factory) {
        ViewModelProvider.Factory providerFactory = factory;
        if(providerFactory == null)
            providerFactory = parentActivity.getDefaultViewModelProviderFactory();

        return new ViewModelProvider(parentActivity.getViewModelStore(), providerFactory)
                .get(BookmarksViewModel.class);
    }

    public LiveData<List<BaseReaderPage>> getLiveBookmarks() {
        return mContentManager.getLivePageListFromDb(true);
    }

    /**
     * Queries by the edition's id, so edition must not be null.
     */
    public LiveData<List<BaseReaderPage>> getLiveBookmarksForEdition(ReaderEdition edition, String contentType) {
        return mContentManager.getLivePageListFromDb(edition.getId(), contentType, true);
    }

    public LiveData<List<BaseReaderPage>> getLiveBookmarksForEdition(String mEdition, String contentType) {
        return mContentManager.getLivePageListFromDb(mEdition, contentType, true);
    }

    public LiveData<List<BaseReaderPage>> getLiveBookmarksForEditionGuid(String guid) {
        return mContentManager.getLivePageListFromDb(guid, true);
    }

    public LiveData<List<BaseReaderPage>>  getLiveBookmarksForPageType(String pageTypeToSearchFor) {
        return mContentManager.getLivePageListFromDbOfType(pageTypeToSearchFor, true);
    }

    /**
     * Writes the page back through the content manager, with null as the second argument of
     * updatePage.
     */
    public void update(BaseReaderPage readerPage) {
        mContentManager.updatePage(readerPage, null);
    }
}
