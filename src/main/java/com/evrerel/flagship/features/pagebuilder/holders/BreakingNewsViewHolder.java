/*
 * Fills the breaking news bar from a breaking news item. Each bind clears the text and reports the
 * bar as visible through the trending bar view model scoped to the view's context. It builds the
 * text from the optional label and the first item's headline, then applies white text and a bold
 * typeface that each holder loads once. When the first item carries a link, it installs a click
 * listener that passes the item and URL to the environment.
 */
package com.evrerel.flagship.features.pagebuilder.holders;

import util.ToStringHelper;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStoreOwner;

import com.dorbeza.R;
import com.evrerel.flagship.features.sections.TrendingBarViewModel;
import com.evrerel.flagship.features.sections.model.BaseFeatureItem;
import com.evrerel.flagship.features.sections.model.BreakingNewsItemPageBuilder;
import com.evrerel.flagship.features.sections.model.FeatureItem;
import com.evrerel.flagship.features.sections.model.Headline;
import com.evrerel.flagship.features.sections.model.Item;
import com.evrerel.flagship.features.sections.model.Label;
import com.evrerel.flagship.features.sections.model.Link;
import com.evrerel.text.TypefaceCache;

import java.util.List;

public class BreakingNewsViewHolder extends PopupHolder {
  public static final int DEFAULT_ID = 0;

  public final TextView textView;

  public Typeface typeface = null;

  public BreakingNewsViewHolder(View itemView) {
    super(itemView);
    textView = (TextView) itemView.findViewById(R.id.breaking_news_text);
  }

  @Override
  public final void bind(Item item, int column) {
    super.bind(item, column);
    // Cleared before the type check, so a non-breaking item leaves the bar empty.
    textView.setText("");
    if (!(item instanceof BreakingNewsItemPageBuilder)) {
      return;
    }
    BreakingNewsItemPageBuilder breakingNewsItem = (BreakingNewsItemPageBuilder) item;
    Context context = itemView.getContext();
    // Requires the view's context to be a ViewModelStoreOwner; otherwise the cast throws
    // ClassCastException.
    TrendingBarViewModel trendingBarViewModel = new ViewModelProvider((ViewModelStoreOwner) context)
        .get(TrendingBarViewModel.class);
    trendingBarViewModel.postBreakingBarVisibility(true);
    List<BaseFeatureItem> items = breakingNewsItem.getItems();
    Label label = breakingNewsItem.getLabel();
    String url = null;
    String labelText = label == null ? null : breakingNewsItem.getLabel().getText();
    String breakingNewsLabel = "";
    // Text is the label, a space, then the headline, e.g. label "Live" and headline "Storm" give
    // "Live Storm"; an empty label gives just the headline, and a missing headline or a
    // non-feature first item gives an empty string.
    if (items.size() > 0) {
      BaseFeatureItem firstItem = items.get(0);
      if (firstItem instanceof FeatureItem) {
        Headline headline = ((FeatureItem) firstItem).getHeadline();
        if (headline != null) {
          StringBuilder builder = new StringBuilder();
          if (!TextUtils.isEmpty(labelText)) {
            breakingNewsLabel = ToStringHelper.concat(labelText, " ");
          }
          breakingNewsLabel = builder.append(breakingNewsLabel).append(headline.getText()).toString();
        }
      }
    }
    textView.setText(breakingNewsLabel);
    if (typeface == null) {
      typeface = TypefaceCache.getTypeface(context, "OpenSans-Bold.ttf");
    }
    textView.setTypeface(typeface);
    textView.setTextColor(context.getColor(android.R.color.white));
    List<BaseFeatureItem> linkItems = breakingNewsItem.getItems();
    if (linkItems.size() > 0) {
      BaseFeatureItem firstItem = linkItems.get(0);
      if (firstItem instanceof FeatureItem) {
        Link link = ((FeatureItem) firstItem).getLink();
        if (link != null) {
          url = link.getUrl();
        }
      }
    }
    // When the first item has no link, this bind sets no listener.
    if (url != null) {
      final String clickUrl = url;
      itemView.setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View v) {
          environment.onBreakingNewsClicked(item, clickUrl);
        }
      });
    }
  }
}
