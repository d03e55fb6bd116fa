package com.dorbeza.content;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.RequestFuture;
import com.android.volley.toolbox.StringRequest;
import com.dorbeza.LatApp;
import com.evrerel.flagship.features.articles.models.ArticleModel;
import com.evrerel.flagship.features.articles.models.AttachedImageItem;
import com.google.gson.Gson;

import java.util.concurrent.TimeUnit;

/**
 * Loads articles: an article id is its URL, or a path under the configured section URL.
 */
public class LatArticleFactory {

    public final LatApp app;
    public final RequestQueue requestQueue;

    public LatArticleFactory(LatApp app, RequestQueue requestQueue) {
        this.app = app;
        this.requestQueue = requestQueue;
    }

    public String getArticleUrl(String articleId) {
        if (articleId.startsWith("http://") || articleId.startsWith("https://")) {
            return articleId;
        }
        return app.configManager.getAppConfig().getSections().getSectionUrl() + articleId;
    }

    /** Blocks until the article's JSON has loaded; refresh skips Volley's cache. */
    public String loadContent(String articleId, boolean refresh) throws Exception {
        if (articleId == null) {
            return null;
        }
        RequestFuture<String> future = RequestFuture.newFuture();
        StringRequest request = new StringRequest(Request.Method.GET, getArticleUrl(articleId), future, future);
        request.setShouldCache(!refresh);
        future.setRequest(requestQueue.add(request));
        return future.get(30, TimeUnit.SECONDS);
    }

    public ArticleModel parseArticle(Object content) {
        Gson gson = new Gson();
        ArticleModel article = gson.fromJson(content.toString(), ArticleModel.class);
        // A gallery's items are its photos.
        for (int i = 0; i < article.items.size(); i++) {
            if (article.items.get(i) instanceof java.util.Map && ((java.util.Map) article.items.get(i)).containsKey("imageUrl")) {
                article.items.set(i, gson.fromJson(gson.toJsonTree(article.items.get(i)), AttachedImageItem.class));
            }
        }
        return article;
    }
}
