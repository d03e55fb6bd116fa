/*
 * A paged promo gallery that shows one image page per non-null promo, a row of white bars marking
 * the current page, and that promo's title. create stores the promos, onCreate builds the pages,
 * setupIndicator draws one bar per page, and indicate fades the inactive bars and updates the
 * title. The play button, and type 1 messages from the image pages, both send the promo on the
 * current page to this fragment's receivers. promoAt turns a page index into a promo by skipping
 * nulls, so pages and promos stay aligned.
 */
package com.news.ui.fragments.news;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.news.R;
import com.lorrebex.api.data.bs.articles.Promo;
import com.news.common.annotations.Inflate;
import com.news.common.annotations.OnClick;
import com.news.common.ui.fragments.Arguments;
import com.news.common.ui.fragments.BaseFragment;
import com.news.common.ui.fragments.PagerFragment;

import java.util.ArrayList;
import java.util.List;

public class VideoGallery extends PagerFragment {
  private static final int   MARGIN_HORIZONTAL  = 5;
  private static final int   MARGIN_VERTICAL    = 0;
  private static final float ALPHA_ITEM_ACTIVE   = 1.0f;
  private static final float ALPHA_ITEM_INACTIVE = 0.5f;
  private static final int   PROGRESS_ITEM_WIDTH  = 50;
  private static final int   PROGRESS_ITEM_HEIGHT = 4;

  @Inflate(R.id.progress)
  private LinearLayout progress;
  @Inflate(R.id.title)
  private TextView     title;

  private              List<Promo> promos;

  /**
   * The list is kept by reference on the new instance and read later by onCreate, indicate and
   * promoAt.
   */
  public static VideoGallery create(List<Promo> promos) {
    VideoGallery slider = new VideoGallery();
    slider.promos = promos;
    return slider;
  }

  @Override
  protected int getLayoutId() {
    return R.layout.video_gallery;
  }

  @Override
  protected void indicate(int index, int count) {
    // A bar keeps full opacity only at the current index, and every other bar drops to half
    // opacity.
    if (promos != null && !promos.isEmpty()) {
      for (int i = 0; i < progress.getChildCount(); i++) {
        progress.getChildAt(i).setAlpha(i == index ? ALPHA_ITEM_ACTIVE : ALPHA_ITEM_INACTIVE);
      }

      // The page index counts only the non-null promos, since null promos get no page.
      Promo promo = promoAt(index);
      title.setText(promo.getTitle());
    }
  }

  /**
   * The index counts down only on non-null entries, because the && skips the decrement for nulls.
   * With [A, null, B] and index 1, A moves the index to 0, the null is passed over, and B is
   * returned. Returns null when the index reaches past the non-null promos.
   */
  private Promo promoAt(int index) {
    for (Promo promo : promos) {
      if (promo != null && index-- == 0) {
        return promo;
      }
    }
    return null;
  }

  @Override
  protected View onCreate(View view) {
    view = super.onCreate(view);

    List<BaseFragment<?>> fragments = new ArrayList<>();

    // Pages are added in list order, so page i matches promoAt(i). Each page gets this fragment as
    // its receiver, so its messages arrive in onMessage.
    if (promos != null) {
      for (Promo promo : promos) {
        if (promo != null) {
          BaseFragment<?> fragment =
              ImageFragment.create(promo.getImage(), ImageView.ScaleType.CENTER_INSIDE, false)
                  .addReceiver(this);
          fragments.add(fragment);
        }
      }
    }

    setFragments(fragments);

    return view;
  }

  @Override
  public void onMessage(BaseFragment<?> from, Arguments arguments) {
    // Messages of any other type are ignored.
    if (arguments.getType() == 1) {
      send(new Arguments().attach(promoAt(getPosition())));
    }
  }

  @OnClick(R.id.button)
  public void onPlay() {
    send(new Arguments().attach(promoAt(getPosition())));
  }

  @Override
  protected void setupIndicator() {
    // Bars are rebuilt from scratch, so repeated calls never stack them. With zero or one page the
    // row stays empty.
    progress.removeAllViews();

    int count = getCount();
    if (count <= 1) {
      return;
    }

    int   scale;
    float density = getResources().getDisplayMetrics().density;
    // The density is truncated to a whole number, so at 2.75 the scale is 2, giving 100 by 8 pixel
    // bars with 10 pixel side margins.
    scale = (int) density;

    LinearLayout.LayoutParams params =
        new LinearLayout.LayoutParams(
            PROGRESS_ITEM_WIDTH * scale, PROGRESS_ITEM_HEIGHT * scale);
    params.setMargins(
        MARGIN_HORIZONTAL * scale, MARGIN_VERTICAL * scale, MARGIN_HORIZONTAL * scale,
        MARGIN_VERTICAL * scale);
    params.gravity = Gravity.CENTER_VERTICAL;

    for (int i = 0; i < count; i++) {
      View child = new View(getContext());
      child.setLayoutParams(params);
      child.setBackgroundColor(Color.WHITE);
      progress.addView(child);
    }

    // The base class runs only after the bars exist, so a first indicate call can find a bar for
    // each page.
    super.setupIndicator();
  }
}
