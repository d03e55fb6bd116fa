/*
 * Web fragment for the account center that takes its title and url as arguments and reports no
 * cookies unless the parent class supplies a non-empty list.
 */
package com.news.ui.fragments.preferences;

import androidx.annotation.Nullable;

import com.lorsavan.extensions.FragmentFunctions;
import com.lorsavan.ui.Arguments;
import com.news.ui.fragments.news.stories.PersistentWeb;

import java.util.List;

public final class AccountCenter extends PersistentWeb {
  public static AccountCenter create(String title, String url) {
    return (AccountCenter) FragmentFunctions.attach(new AccountCenter(), new Arguments().attach("title", title).attach("url", url));
  }

  @Nullable @Override protected List<String> getCookies(String url) {
    List<String> result = super.getCookies(url);

    // An empty list is folded into null, the same as having no cookies.
    if (result != null) {
      if (!result.isEmpty()) {
        return result;
      }
    }

    return null;
  }
}
