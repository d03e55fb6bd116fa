/*
 * Plays a Brightcove video block by looking the video up in the Brightcove catalog with one of two
 * policies taken from string resources. render chooses which policy goes first from the market
 * code. prepareVideo runs the catalog lookup and, on error, retries once with the other policy.
 * When a video arrives, onVideoPrepared loads it, starts it and wires up the controls. Recycling
 * the holder pauses playback.
 */
package com.news.ui.fragments.renderer.blocks;

import android.view.View;

import androidx.annotation.NonNull;

import com.brightcove.player.edge.Catalog;
import com.brightcove.player.edge.VideoListener;
import com.brightcove.player.event.EventEmitter;
import com.brightcove.player.mediacontroller.BrightcoveMediaControlRegistry;
import com.brightcove.player.mediacontroller.BrightcoveMediaController;
import com.brightcove.player.mediacontroller.buttons.FullScreenButtonController;
import com.brightcove.player.model.Video;
import com.brightcove.player.view.BrightcoveExoPlayerVideoView;
import com.lorrebex.api.data.bs.article.blocks.VideoEnhancement;
import com.lorsavan.annotations.Inflate;
import com.news.common.ui.fragments.BaseFragment;
import com.lorsavan.utils.Logger;
import com.news.R;
import com.news.ui.fragments.renderer.Renderer;

public final class BrightCoveRenderer extends Renderer<VideoEnhancement> {
  @Inflate(R.id.brightcove_video_view) private BrightcoveExoPlayerVideoView videoView;

  public BrightCoveRenderer(@NonNull View view) {
    super(view);
  }

  /**
   * Replaces whatever the view held with this video and starts it, then installs a fresh media
   * controller whose full-screen button reports GONE as its visibility state.
   */
  private void onVideoPrepared(final BrightcoveExoPlayerVideoView view, Video video) {
    view.clear();
    view.add(video);
    view.start();

    view.setMediaController(new BrightcoveMediaController(view));

    final BrightcoveMediaControlRegistry mediaControlRegistry = view.getBrightcoveMediaController().getMediaControlRegistry();
    final FullScreenButtonController fullScreenButton =
        new FullScreenButtonController(view.getContext(), view, view.getBrightcoveMediaController().getBrightcoveControlBar(), null) {
          @Override public int getVisibilityState() {
            return View.GONE;
          }
        };
    mediaControlRegistry.register(fullScreenButton);
    Logger.i("On video prepared: start playing");
  }

  /**
   * A null secondaryPolicy marks the final attempt. getVideoProvider() is assumed non-null, which
   * Mapping checks before choosing this renderer.
   */
  private void prepareVideo(BaseFragment fragment, final BrightcoveExoPlayerVideoView view, @NonNull VideoEnhancement item,
      String primaryPolicy, String secondaryPolicy) {
    final EventEmitter eventEmitter = view.getEventEmitter();
    final Catalog catalog = new Catalog(eventEmitter, item.getVideoProvider().getAccountId(), primaryPolicy);
    final String id = item.getVideoProviderId();
    final VideoListener listener = new VideoListener() {
      @Override public void onVideo(Video video) {
        onVideoPrepared(view, video);
        Logger.i("On video prepared: " + item.getVideoProviderId());
      }

      @Override public void onError(String error) {
        // The retry passes null as its secondary policy, which ends the chain, so each render runs
        // at most two lookups.
        if (secondaryPolicy == null) {
          Logger.e("On video failed (last attempt): " + error);
        } else {
          Logger.e("On video failed: " + error);
          // Retry once with the other policy.
          prepareVideo(fragment, videoView, item, secondaryPolicy, null);
        }
      }
    };

    catalog.findVideoByID(id, listener);
  }

  /**
   * Only pauses; the loaded video stays in the view until the next onVideoPrepared clears it.
   */
  @Override public void onRecycle() {
    if (videoView != null) {
      videoView.pause();
    }
  }

  @Override public void render(BaseFragment<?> fragment, VideoEnhancement item) {
    String latPolicy = fragment.getString(R.string.lat_brightcove_policy);
    String sdutPolicy = fragment.getString(R.string.sdut_brightcove_policy);

    // Market "lat" (any case) tries the lat policy first and falls back to sdut; every other
    // market does the reverse.
    if (fragment.getString(R.string.market_code).equalsIgnoreCase("lat")) {
      prepareVideo(fragment, videoView, item, latPolicy, sdutPolicy);
    } else {
      prepareVideo(fragment, videoView, item, sdutPolicy, latPolicy);
    }
  }
}
