/*
 * Imports favorites from favorites.json in the app files dir. migrate reads and parses the file,
 * then hands the entries to an AsyncTask that, off the main thread, asks the content manager to
 * fetch each URL with the FAVORITE status type. On each completion, on the main thread, the URL is
 * added to a copy of the current favorites set and that copy is published on favoritesChanged.
 */
package com.dorbeza.migration;

import android.os.AsyncTask;
import android.util.Log;

import com.google.gson.Gson;
import com.dorbeza.LatApp;
import com.dorbeza.specialsection.ThirdPartyContentManager;
import com.selrator.IMainApp;
import com.selrator.content.ContentManager;
import com.evrerel.flagship.features.articles.ArticleManager;
import com.evrerel.flagship.features.articles.models.UserArticleStatus;

import java.io.File;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.internal.util.ScalarSynchronousObservable;
import rx.subjects.BehaviorSubject;
import rx.subjects.PublishSubject;

public class FavoritesMigrator {

    /**
     * Holds the latest favorites set; the import copies its current value, or starts from an empty
     * set when none has been set.
     */
    public static final BehaviorSubject<Set<String>> favoritesSubject = BehaviorSubject.create();

    /**
     * Emits the updated set after each imported URL; subscribers get no values sent before they
     * subscribed.
     */
    public static final PublishSubject<Set<String>> favoritesChanged = PublishSubject.create();

    public static void migrate(LatApp app){
        File file = new File(app.getFilesDir(), "favorites.json");
        if(file.exists()){
            String content = ThirdPartyContentManager.readFileToString(app, file);
            if(content.isEmpty()) {
                file.delete();
                return;
            }
            FavoritedArticleModel[] favoritedArticles = new Gson().fromJson(content, FavoritedArticleModel[].class);
            ImportFavoritesTask task = new ImportFavoritesTask();
            task.observable = null;
            ContentManager cm = ((IMainApp) app.getApplicationContext()).getMainAppController().getContentManager();
            // Wraps the content manager in a one-item observable, and the task's flatMap receives
            // that item as its ArticleManager.
            task.observable = ScalarSynchronousObservable.create(cm);
            task.execute(favoritedArticles);

            // The entries are already in memory, so the file can be deleted while the import is
            // still running; a failed delete is only logged.
            if(!file.delete()) {
                Log.i("MIGRATOR", "File not deleted");
            }
        }
    }

    public static class ImportFavoritesTask extends AsyncTask<FavoritedArticleModel, Void, Void> {

        public ScalarSynchronousObservable observable;

        @Override
        public Void doInBackground(FavoritedArticleModel... params) {
            if(observable == null){
                return null;
            }

            for(FavoritedArticleModel t : params){
                final String url = t.contentUrl;
                // The set is read per entry, so each URL gets its own copy of the current
                // favorites, and each published set is that copy plus its one URL.
                final Set<String> s = favoritesSubject.getValue();
                final HashSet<String> favoriteSet;
                if(s == null){
                    favoriteSet = new HashSet<>();
                } else {
                    favoriteSet = new HashSet<>(s);
                }
                observable
                        .take(1)
                        .flatMap(new Func1<ArticleManager, Observable<Void>>() {
                            @Override
                            public Observable<Void> call(ArticleManager articleManager) {
                                return articleManager.fetchUserArticles(true,
                                        Collections.singletonList(url), UserArticleStatus.Type.FAVORITE);
                            }
                        })
                        .take(1)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Subscriber<Void>() {
                            final HashSet<String> favorites = favoriteSet;
                            final String contentUrl = url;

                            @Override
                            public void onCompleted() {
                                favorites.add(contentUrl);
                                favoritesChanged.onNext(favorites);
                            }

                            @Override
                            public void onError(Throwable e) {

                            }

                            @Override
                            public void onNext(Void aVoid) {
                            }
                        });
            }

            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Runs on the main thread after the loop has subscribed every entry, while the fetches
            // may still be under way.
            observable = null;
        }
    }
}
