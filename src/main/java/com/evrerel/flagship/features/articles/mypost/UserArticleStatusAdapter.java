/*
 * Feeds a RecyclerView with a user's article status records and adds one footer row after them
 * when the list is not empty. Each status's version picks a text row or a photo row, and statuses
 * in the hidden list are bound as collapsed rows. A row tap goes through clickListener, which must
 * be the list fragment's ArticleClickListener, to that fragment's article opener. The opener gets
 * the tapped position and the fragment's URL list.
 */
package com.evrerel.flagship.features.articles.mypost;

import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorbeza.R;
import com.evrerel.flagship.features.articles.models.UserArticleStatus;
import com.evrerel.view.ImageStreamModule;
import com.evrerel.view.StreamModuleView;
import com.evrerel.android.volley.toolbox.AnimatedImageLoader;

import java.util.ArrayList;
import java.util.List;

public class UserArticleStatusAdapter extends AbstractAdapter {

  /**
   * Set by the host; a tap does nothing while this is null, and a non-null value must be an
   * ArticleClickListener or the cast in onClick throws.
   */
  public AbstractAdapter.ClickListener clickListener;
  /**
   * Passed to every bound row so its module view uses night styling.
   */
  public boolean nightMode;

  /**
   * Plain holder used for the footer row, which gets no binding.
   */
  public static class BaseViewHolder extends RecyclerView.ViewHolder {
    public BaseViewHolder(View itemView) {
      super(itemView);
    }
  }

  public static class ArticleActivityHolder extends BaseViewHolder {
    public StreamModuleView moduleView;

    public ArticleActivityHolder(View itemView) {
      super(itemView);
      setupViews(itemView);
    }

    /**
     * Clears the time label and sets the date text straight on the view, then has the view
     * recompute its time/blurb text and layout; the blurb is set last.
     */
    public void bind(UserArticleStatus status, boolean nightMode1) {
      moduleView.setNightMode(nightMode1);
      moduleView.setHeadline(status.url);
      moduleView.setTime(status.status);
      StreamModuleView streamModuleView = moduleView;
      streamModuleView.timeLabel = "";
      streamModuleView.dateText = status.date;
      streamModuleView.updateTimeAndBlurb();
      streamModuleView.updateLayout();
      moduleView.setBlurb(status.title);
    }

    /**
     * Runs from the constructor, so an override runs during super(itemView), before the subclass
     * constructor body.
     */
    public void setupViews(View itemView) {
      moduleView = itemView.findViewById(R.id.sf_module_text_panel);

      TextView timeView = moduleView.getTimeAndBlurbView();
      // Caps the time/blurb text at the resource line count and ends it with an ellipsis.
      timeView.setMaxLines(itemView.getResources().getInteger(R.integer.max_lines));
      timeView.setEllipsize(TextUtils.TruncateAt.END);
    }

  }

  /**
   * Raw list of UserArticleStatus items; adapter positions index it directly, so the footer sits
   * at position statuses.size().
   */
  public List statuses = new ArrayList();
  /**
   * Statuses that keep their slot but show collapsed; contains matches them by the status class's
   * equals.
   */
  public final ArrayList hiddenStatuses = new ArrayList();

  public final AnimatedImageLoader imageLoader;

  public UserArticleStatusAdapter(AnimatedImageLoader imageLoader) {
    this.imageLoader = imageLoader;
  }

  @Override
  public final int getItemCount() {
    // Adds one footer slot only when there are statuses: 4 statuses give 5 items, while 0 give 0,
    // so an empty list shows no footer.
    return statuses.size() > 0 ? statuses.size() + 1 : 0;
  }

  @Override
  public final int getItemViewType(int position) {
    // With 4 statuses, position 4 is the footer and gets type 3; any other row takes its status's
    // version, and onCreateViewHolder maps 1 to a text row and all else to a photo row.
    return statuses.size() > 0 && position == statuses.size() ?
        3 : ((UserArticleStatus) statuses.get(position)).version;
  }

  @Override
  public final void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, int pos) {
    // Footer holders have nothing to bind.
    if (!(viewHolder instanceof ArticleActivityHolder)) {
      return;
    }

    final ArticleActivityHolder articleHolder = (ArticleActivityHolder) viewHolder;
    UserArticleStatus status = (UserArticleStatus) statuses.get(pos);
    // Hidden rows stay in the adapter but are GONE, so positions still line up with statuses.
    if (!hiddenStatuses.contains(status)) {
      articleHolder.moduleView.setTag(pos);
      articleHolder.moduleView.setOnClickListener(new View.OnClickListener() {
        @Override public final void onClick(View v) {
          AbstractAdapter.ClickListener clickListener = UserArticleStatusAdapter.this.clickListener;
          if (clickListener != null) {
            // Read at tap time instead of the bound pos, because rows may have moved since
            // binding.
            int pos = articleHolder.getAdapterPosition();
            UserArticleStatusRecyclerFragment fragment = ((UserArticleStatusRecyclerFragment.ArticleClickListener) clickListener).fragment;
            // onAttach leaves the opener null when the host activity opens no articles; the tap
            // then does nothing.
            if (fragment.articleOpener == null) {
              return;
            }
            // The tapped position is used as an index into the fragment's URL list.
            if (!fragment.articleUrls.isEmpty()) {
              fragment.articleOpener.openArticles(pos, fragment.getTitle(), fragment.articleUrls);
            } else {
              Log.d("com.evrerel.flagship.features.articles.mypost.UserArticleStatusRecyclerFragment",
                  "No urls are present.");
            }
          }
        }
      });

      // A recycled holder may last have been collapsed for a hidden status, so it is shown again
      // here.
      articleHolder.moduleView.setVisibility(View.VISIBLE);
      articleHolder.itemView.setBackgroundColor(Color.TRANSPARENT);
      articleHolder.bind(status, nightMode);
    } else {
      articleHolder.moduleView.setVisibility(View.GONE);
    }
  }

  @Override
  public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    LayoutInflater inflater = LayoutInflater.from(parent.getContext());
    if (viewType == 3) {
      return new BaseViewHolder(inflater.inflate(R.layout.footer_item, parent,
          false));
    }
    // Any type other than 3 or 1 gets a photo holder, whatever other version value the status
    // carries.
    if (viewType == 1) {
      return new ArticleActivityHolder(inflater.inflate(R.layout.sf_module_stream_text, parent,
          false));
    } else {
      return new MenuSavedPhotoItemHolder(inflater.inflate(R.layout.sf_module_stream_photo,
          parent,
          false));
    }
  }

  /**
   * Inner rather than static so that bind can reach the adapter's imageLoader.
   */
  public class MenuSavedPhotoItemHolder extends ArticleActivityHolder {
    @Override
    public final void bind(UserArticleStatus item, boolean nightMode) {
      super.bind(item, nightMode);
      // The photo layout's panel must be an ImageStreamModule for this cast to work.
      ImageStreamModule imageModule = (ImageStreamModule) moduleView;
      // Forces a square image area.
      imageModule.setAspectRatio(1.0f);
      imageModule.imageView.loadImage(item.type, imageLoader, false, true);
    }

    @Override
    public final void setupViews(View view) {
      // Called from the base constructor during super(view); it looks up the photo layout's panel
      // id instead of the text one.
      moduleView = view.findViewById(R.id.sf_module_phone_panel);
      TextView timeView = ((ImageStreamModule) moduleView).getTimeAndBlurbView();
      timeView.setMaxLines(view.getResources().getInteger(R.integer.max_lines));
      timeView.setEllipsize(TextUtils.TruncateAt.END);
    }

    public MenuSavedPhotoItemHolder(View view) {
      super(view);
    }
  }
}
