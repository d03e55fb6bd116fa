/*
 * Sets up the shared user-article-status list screen for saved articles. It gives a screen title,
 * the status type to list, a hint on adding entries and an empty-list message.
 */
package com.evrerel.flagship.features.articles.mypost;

import com.dorbeza.R;
import com.evrerel.flagship.features.articles.models.UserArticleStatus;

public class SavedArticlesFragment extends UserArticleStatusRecyclerFragment {
  @Override public final String getTitle() {
    return getString(R.string.title_saved);
  }

  @Override
  public final UserArticleStatus.Type getStatusType() {
    // Saved articles are listed under the FAVORITE status type, not under a type named for saving.
    return UserArticleStatus.Type.FAVORITE;
  }

  @Override
  public final String getAddHint() {
    return getString(R.string.how_to_add_saved);
  }

  @Override
  public final String getEmptyMessage() {
    return getString(R.string.no_saved_articles_message);
  }
}
