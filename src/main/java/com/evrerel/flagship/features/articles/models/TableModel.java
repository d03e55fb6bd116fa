/*
 * Article item for a table, holding raw header and row lists that start null.
 */
package com.evrerel.flagship.features.articles.models;

import com.evrerel.flagship.ArticleModelItem;

import java.util.ArrayList;

public class TableModel extends ArticleModelItem {

    public ArrayList headers;
    public ArrayList rows;

    public TableModel() {
    }
}
