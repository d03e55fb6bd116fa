/*
 * Sets up the shared user-article-status list screen for reading history. Each override gives it a
 * screen title, the status type of the records to list, a hint on how entries get added, and the
 * message shown when nothing is there.
 */
package com.evrerel.flagship.features.articles.mypost;

import com.dorbeza.R;
import com.evrerel.flagship.features.articles.models.UserArticleStatus;

public class ReadingHistoryFragment extends UserArticleStatusRecyclerFragment {
  @Override public final String getTitle() {
    return getString(R.string.title_history);
  }

  @Override
  public final UserArticleStatus.Type getStatusType() {
    return UserArticleStatus.Type.READING_HISTORY;
  }

  @Override
  public final String getAddHint() {
    return getString(R.string.how_add_history);
  }

  @Override
  public final String getEmptyMessage() {
    return getString(R.string.no_reading_history);
  }
}
