/*
 * Reads and deletes TemplateArticle rows by articleGuid. Lookups return the requested articles in
 * the order their guids were given, or every article when no guids are given.
 */
package com.sollario.reader_sdk.component.object.db.dao;

import androidx.annotation.NonNull;
import androidx.room.Dao;
import androidx.room.Query;

import com.sollario.reader_sdk.component.object.content.template.TemplateArticle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

@SuppressWarnings({"unused"})
@Dao
public abstract class TemplateArticleDao implements BaseDao<TemplateArticle> {

    private static final String TAG = "PS_TemplateArticleDao";

    @Query("DELETE FROM TemplateArticle WHERE `articleGuid` in (:excludedArticleGuids)")
    public abstract void deleteByGuid(List<String> excludedArticleGuids);

    @Query("SELECT * FROM TemplateArticle WHERE `articleGuid` in (:articleGuids)")
    public abstract List<TemplateArticle> getArticlesUnordered(List<String> articleGuids);

    @Query("SELECT * FROM TemplateArticle")
    public abstract List<TemplateArticle> getAllArticlesUnordered();

    // With a non-empty list, matching rows are sorted by each guid's position in the list; for
    // input [b, a, c] and stored rows a and b, the result is b, a, and c is simply absent. A null
    // or empty list returns all articles instead, with a null result replaced by an empty list.
    @NonNull
    public List<TemplateArticle> getArticles(List<String> articleGuids) {
        if(articleGuids != null && !articleGuids.isEmpty()){
            List<TemplateArticle> unordered = getArticlesUnordered(articleGuids);
            Collections.sort(unordered, Comparator.comparing(i -> indexOfArticleGuid(articleGuids, i)));
            return unordered;
        }

        List<TemplateArticle> templateArticles = getAllArticlesUnordered();
        return templateArticles != null ? templateArticles : new ArrayList<>();
    }

    // indexOf gives the first position, so a guid repeated in the input sorts by its earliest
    // occurrence.
    private static Integer indexOfArticleGuid(List<String> articleGuids, TemplateArticle i) {
        return articleGuids.indexOf(i.getArticleGuid());
    }
}
