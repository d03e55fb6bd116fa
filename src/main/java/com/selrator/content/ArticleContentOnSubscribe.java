package com.selrator.content;

import com.dorbeza.content.LatArticleFactory;

import rx.Observable;
import rx.Subscriber;

/**
 * Loads one article's content through the article factory and emits it (null when there is
 * none), then completes; a failed load is an error.
 */
public class ArticleContentOnSubscribe implements Observable.OnSubscribe<String> {

    /**
     * Only articleFactory, articleId and refresh feed the load; the load runs again on every
     * subscription, so nothing is shared between subscribers.
     */
    public final LatArticleFactory articleFactory;
    public final String articleId;
    public final boolean refresh;
    public final boolean cache;

    public ArticleContentOnSubscribe(LatArticleFactory articleFactory, String articleId, boolean refresh, boolean cache) {
        this.articleFactory = articleFactory;
        this.articleId = articleId;
        this.refresh = refresh;
        this.cache = cache;
    }

    @Override
    public void call(Subscriber<? super String> subscriber) {
        try {
            String content = articleFactory.loadContent(articleId, refresh);
            // Checked after the load, which may take a while, so a subscriber that left meanwhile
            // gets neither the value nor completion.
            if (!subscriber.isUnsubscribed()) {
                subscriber.onNext(content);
                subscriber.onCompleted();
            }
        } catch (Exception e) {
            if (!subscriber.isUnsubscribed()) {
                subscriber.onError(e);
            }
        }
    }
}
