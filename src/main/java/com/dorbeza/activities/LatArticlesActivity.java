package com.dorbeza.activities;

import com.selrator.articles.ArticlesActivity;

/**
 * The app's article screen (the class its navigation passes to ArticlesActivity.createIntent).
 */
public class LatArticlesActivity extends ArticlesActivity {
}
