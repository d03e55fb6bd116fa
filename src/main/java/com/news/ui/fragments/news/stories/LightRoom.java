/*
 * A full-screen image slideshow with one page per image, plus a caption, credit line and "n of m"
 * indicator for the current page. create stores the images and the starting index. onCreate builds
 * the pages and selects that index, and indicate refreshes the texts on each page change and then
 * calls the onImage hook. The system bars are hidden in onCreateView and shown again in onDestroy.
 * Tapping the caption shows or hides the credit and description.
 */
package com.news.ui.fragments.news.stories;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.news.R;
import com.news.api.data.bs.article.Image;
import com.news.common.annotations.Inflate;
import com.news.common.annotations.OnClick;
import com.news.common.annotations.Scalable;
import com.news.common.ui.fragments.BaseFragment;
import com.news.common.ui.fragments.PagerFragment;
import com.news.common.utils.Utils;
import com.news.ui.fragments.news.ImageFragment;

import java.util.ArrayList;
import java.util.List;

public class LightRoom extends PagerFragment {
  @Inflate(R.id.caption)
  @Scalable
  private     TextView    caption;
  @Inflate(R.id.credit)
  @Scalable
  private     TextView    credit;
  /**
   * Index of the page selected once the pages are built in onCreate.
   */
  private     int         current;
  @Inflate(R.id.image_description)
  @Scalable
  private     TextView    description;
  private     List<Image> images;
  @Inflate(R.id.indicator)
  @Scalable
  private     TextView    indicator;
  @Inflate(R.id.overlay)
  private     View        overlay;
  /**
   * Starts true, so credit and description are visible until the first caption tap.
   */
  private     boolean     showCaption = true;
  @Inflate(R.id.title)
  @Scalable
  private     TextView    title;

  public static LightRoom create(Image image) {
    List<Image> images = new ArrayList<>();
    images.add(image);

    return create(images, 0);
  }

  public static LightRoom create(List<Image> images, int current) {
    LightRoom lightRoom = new LightRoom();
    lightRoom.images = images;
    lightRoom.current = current;

    return lightRoom;
  }

  /**
   * The status bar is hidden first. The decor flags are skipped when there is no activity, window
   * or decor view.
   */
  private void hideSystemUI() {
    setStatusBarVisibility(false);

    Activity activity = getActivity();
    if (activity == null) {
      return;
    }

    Window window = activity.getWindow();
    if (window == null) {
      return;
    }

    View decorView = window.getDecorView();
    if (decorView == null) {
      return;
    }

    int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        | View.SYSTEM_UI_FLAG_FULLSCREEN;

    // Immersive mode is added only on KitKat and later.
    decorView.setSystemUiVisibility(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
        ? flags | View.SYSTEM_UI_FLAG_IMMERSIVE
        : flags);
  }

  @SuppressWarnings("unused")
  @OnClick(R.id.caption)
  private void onCaption() {
    // The caption's selected state follows the flag, so its look shows whether details are
    // visible.
    showCaption = !showCaption;
    caption.setSelected(showCaption);

    if (!showCaption) {
      credit.setVisibility(View.GONE);
      description.setVisibility(View.GONE);
    } else {
      credit.setVisibility(View.VISIBLE);
      description.setVisibility(View.VISIBLE);
    }
  }

  /**
   * A hook for subclasses, called after the texts are updated for each newly indicated image.
   */
  protected void onImage(Image image) {
    // No base content.
  }

  private void setImages(List<Image> images) {
    this.images = images;

    List<BaseFragment<?>> fragments = new ArrayList<>();

    // Each list entry, null included, gets one page, so page index i in indicate matches
    // images.get(i).
    for (Image image : images) {
      ImageFragment slide =
          ImageFragment.create(image, ImageView.ScaleType.FIT_CENTER, true);

      fragments.add(slide);
    }

    setFragments(fragments);
  }

  @Override
  protected int getLayoutId() {
    return R.layout.article_slideshow;
  }

  @Override
  protected void indicate(int index, int count) {
    if (images != null) {
      // The indicator shows index + 1, so the third page of five reads 3 and 5 in the format. It
      // is hidden when there is only one image.
      Image image = images.get(index);

      description.setText(Utils.INSTANCE.getString(image.getCaptionOverride(),
          image.getCaption()));
      indicator.setText(getString(R.string.indicator_format, index + 1, count));
      indicator.setVisibility(count > 1 ? View.VISIBLE : View.GONE);
      credit.setText(getString(R.string.byline_format,
          Utils.INSTANCE.getString(image.getCreditOverride(), image.getCredit())));

      onImage(image);
    }
  }

  @Override
  protected View onCreate(View view) {
    view = super.onCreate(view);

    // Brings the caption's selected state in line with the flag before any tap.
    caption.setSelected(showCaption);

    if (images != null) {
      // A null caption leaves the title empty. The pages must exist before select can move to the
      // starting index.
      setImages(images, null);

      select(current);
    }

    return view;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle state) {
    // The system bars are hidden before the layout is inflated.
    hideSystemUI();

    return super.onCreateView(inflater, container, state);
  }

  @Override
  public void onDestroy() {
    // The bars come back only after the base class has finished tearing down.
    super.onDestroy();

    showSystemUI();
  }

  /**
   * Always shows the overlay and sets the title. A null list keeps the existing pages and the
   * images field unchanged.
   */
  void setImages(List<Image> images, String caption) {
    overlay.setVisibility(View.VISIBLE);
    title.setText(caption);

    if (images != null) {
      setImages(images);
    }
  }

  private void showSystemUI() {
    setStatusBarVisibility(true);

    Activity activity = getActivity();
    if (activity == null) {
      return;
    }

    Window window = activity.getWindow();
    if (window == null) {
      return;
    }

    View decorView = window.getDecorView();
    if (decorView == null) {
      return;
    }

    // FULLSCREEN is left out so the status bar can return, while the layout flags stay. Dark
    // status bar icons are asked for only on Marshmallow and later.
    int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;

    decorView.setSystemUiVisibility(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
        ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        : flags);
  }
}
