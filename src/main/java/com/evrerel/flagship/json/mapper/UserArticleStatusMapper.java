package com.evrerel.flagship.json.mapper;

import com.evrerel.flagship.features.articles.models.ArticleModel;
import com.evrerel.flagship.features.articles.models.UserArticleStatus;

/**
 * The saved status of a loaded article: an article read back from the saved list is a favorite.
 */
public final class UserArticleStatusMapper {

    private UserArticleStatusMapper() {
    }

    /**
     * The article is not read. Every call returns FAVORITE's name.
     */
    public static String map(ArticleModel articleModel) {
        return UserArticleStatus.Type.FAVORITE.name();
    }
}
