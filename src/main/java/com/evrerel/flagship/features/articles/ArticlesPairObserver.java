/*
 * Observer that reloads an article when the pair it receives has true as its first value. The
 * second value is the URL. The fragment's provider emits the article manager, which is asked for
 * that URL with forceRefresh and sync both true. The result is delivered on the Android main
 * thread to an ArticlesFragmentSubscriber.
 */
package com.evrerel.flagship.features.articles;

import androidx.lifecycle.Observer;

import kotlin.Pair;

import rx.android.schedulers.AndroidSchedulers;

public final class ArticlesPairObserver implements Observer<Pair<? extends Boolean, ? extends String>> {

    public final ArticlesFragment fragment;

    public ArticlesPairObserver(ArticlesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onChanged(Pair<? extends Boolean, ? extends String> onChanged) {
        Pair<? extends Boolean, ? extends String> enterPair = onChanged;
        // Unboxing throws NullPointerException if the pair's first value is null.
        boolean onBackPressed = (Boolean) enterPair.getFirst();
        String itemSelected = (String) enterPair.getSecond();

        if (onBackPressed) {
            ArticlesFragment fragment = this.fragment;
            fragment.articleManagerProvider.getArticleObservable()
                .flatMap(manager -> ((ArticleManager) manager).fetchArticle(true, itemSelected, true))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ArticlesFragmentSubscriber(fragment));
        }
    }
}
