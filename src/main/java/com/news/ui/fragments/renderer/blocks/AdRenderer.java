/*
 * Displays an ad block by placing the ad view that AdBroker returns for that block into the holder
 * layout, stretched to full width.
 */
package com.news.ui.fragments.renderer.blocks;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.lorsavan.annotations.Inflate;
import com.news.common.ui.fragments.BaseFragment;
import com.lorsavan.utils.Logger;
import com.google.android.gms.ads.admanager.AdManagerAdView;
import com.news.R;
import com.news.services.AdBroker;
import com.news.ui.fragments.news.AdBlock;
import com.news.ui.fragments.renderer.Renderer;

public final class AdRenderer extends Renderer<AdBlock> {
  @Inflate(R.id.holder) protected RelativeLayout holder;

  public AdRenderer(@NonNull View view) {
    super(view);
  }

  @Override public void render(BaseFragment<?> fragment, @NonNull AdBlock item) {
    Logger.d("Attach ad with id = %s", item.getAdUnitId());

    Context context = fragment.getContext();

    // Without a context no ad is created, and the holder keeps whatever it showed before.
    if (context == null) {
      Logger.w("Invalid context.");
      return;
    }

    // The returned view may still sit in another parent, and Android refuses to add a child that
    // already has one, so it is detached first.
    AdManagerAdView view = AdBroker.instance().create(context, item);
    ViewGroup parent = (ViewGroup) view.getParent();

    if (parent != null) {
      parent.removeView(view);
    }
    view.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
        RelativeLayout.LayoutParams.WRAP_CONTENT));

    // Drops any ad this reused holder showed before, so it ends up holding exactly one ad view.
    holder.removeAllViews();
    holder.addView(view);

    Logger.d("Adding ad view: %s", view);
  }
}
