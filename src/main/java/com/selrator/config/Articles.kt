/*
 * Holds the article URL settings that AppConfig exposes as articles.
 */
package com.selrator.config

class Articles {
    @Deprecated("")
    var articleRequestUrl: String? = null
        private set

    var articleUrl: String? = null
        private set

    var fusionArticleUrl: String? = null
        private set
}
