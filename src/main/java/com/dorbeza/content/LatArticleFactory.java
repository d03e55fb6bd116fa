package com.dorbeza.content;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.RequestFuture;
import com.android.volley.toolbox.StringRequest;
import com.dorbeza.LatApp;
import com.evrerel.flagship.features.articles.models.ArticleModel;
import com.evrerel.flagship.features.articles.models.AttachedImageItem;
import com.evrerel.flagship.features.articles.models.GalveNorModel;
import com.evrerel.flagship.json.GalleryItem;
import com.evrerel.flagship.json.VideoItem;
import com.evrerel.flagship.json.mapper.ArticleMapper;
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
        // A full URL is used as is. Anything else is appended to the section URL with no separator
        // added, so the section URL must end where the id begins.
        if (articleId.startsWith("http://") || articleId.startsWith("https://")) {
            return articleId;
        }
        return app.configManager.getAppConfig().getSections().getSectionUrl() + articleId;
    }

    /** Blocks until the article's JSON has loaded; refresh skips Volley's cache. */
    public String loadContent(String articleId, boolean refresh) throws Exception {
        // A null id gives null, and no request is made.
        if (articleId == null) {
            return null;
        }
        // The future is both the success and the error listener, so get returns the body or throws
        // the Volley error wrapped in an ExecutionException.
        RequestFuture<String> future = RequestFuture.newFuture();
        StringRequest request = new StringRequest(Request.Method.GET, getArticleUrl(articleId), future, future);
        request.setShouldCache(!refresh);
        // The future keeps the queued request, so cancelling the future cancels the request.
        future.setRequest(requestQueue.add(request));
        // Blocks up to 30 seconds and then throws a TimeoutException. Volley delivers on the main
        // thread, so a call from there can only time out.
        return future.get(30, TimeUnit.SECONDS);
    }

    public ArticleModel parseArticle(Object content) {
        Gson gson = new Gson();
        ArticleModel article = gson.fromJson(content.toString(), ArticleModel.class);
        // Object items are mapped here: a photo (a gallery's items are its photos), the article's
        // audio player ({"type":"trinity"}, it reads the article's content URL), a video or a
        // gallery through the article mapper. Other objects are dropped.
        for (int i = article.items.size() - 1; i >= 0; i--) {
            // The loop walks backwards so that removing an item doesn't shift the indices still to
            // visit. Items that Gson already typed are kept as they are.
            if (!(article.items.get(i) instanceof java.util.Map)) continue;
            java.util.Map<?, ?> json = (java.util.Map<?, ?>) article.items.get(i);
            Object item = null;
            // imageUrl is checked before any type, so any object with imageUrl becomes a photo
            // whatever its type.
            if (json.containsKey("imageUrl")) {
                item = gson.fromJson(gson.toJsonTree(json), AttachedImageItem.class);
            } else if ("trinity".equals(json.get("type"))) {
                item = new GalveNorModel();
            } else if ("video".equals(json.get("type"))) {
                item = ArticleMapper.INSTANCE.mapVideoItem(gson.fromJson(gson.toJsonTree(json), VideoItem.class), null);
            } else if ("gallery".equals(json.get("type"))) {
                item = ArticleMapper.INSTANCE.mapGalleryItem(gson.fromJson(gson.toJsonTree(json), GalleryItem.class), null);
            }
            if (item == null) article.items.remove(i); else article.items.set(i, item);
        }
        return article;
    }
}
