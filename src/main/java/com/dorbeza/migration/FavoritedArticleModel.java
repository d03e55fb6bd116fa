/*
 * Gson target for one favorites.json entry, reading its contenturl key into contentUrl.
 */
package com.dorbeza.migration;

import com.google.gson.annotations.SerializedName;

public class FavoritedArticleModel {
    @SerializedName("contenturl")
    String contentUrl;
}
