package com.evrerel.flagship.features.articles;

import rx.internal.util.ScalarSynchronousObservable;

/**
 * The app's article manager for the article screens: the host sets it, the pager loads its
 * articles through it.
 */
public final class ArticleManagerHolder {
    /**
     * Static; null until a host calls setArticleManager.
     */
    private static ArticleManager articleManager;

    private ArticleManagerHolder() {
    }

    public static void setArticleManager(ArticleManager manager) {
        articleManager = manager;
    }

    /** Emits the article manager once; fails when no host has set one. */
    public static rx.Observable<ArticleManager> getArticleManager() {
        // Read once into a local so a concurrent set cannot change it between the null check and
        // the emit.
        ArticleManager manager = articleManager;
        if (manager == null) {
            return rx.Observable.error(new IllegalStateException("No article manager set"));
        }
        return ScalarSynchronousObservable.create(manager);
    }
}
