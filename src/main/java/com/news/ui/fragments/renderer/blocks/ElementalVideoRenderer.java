/*
 * Shows an Elemental video block through the shared ExoPlayer broker. Each render opens a player
 * session for the block's first video source and resumes from the state the broker keeps under the
 * video's provider id. Control events go to a controller created once per holder. Detaching or
 * recycling the holder abandons the current session.
 */
package com.news.ui.fragments.renderer.blocks;

import android.content.Context;
import android.view.View;

import com.lorrebex.api.data.bs.article.VideoProvider;
import com.lorrebex.api.data.bs.article.blocks.VideoEnhancement;
import com.news.common.ui.fragments.BaseFragment;
import com.lorsavan.utils.Logger;
import com.news.R;
import com.news.exo.ExoPlayerBroker;
import com.news.exo.ExoPlayerController;
import com.news.exo.ExoPlayerFullscreen;
import com.news.exo.ExoPlayerSession;
import com.news.exo.ExoPlayerState;
import com.news.ui.fragments.renderer.Renderer;

import java.util.List;

public final class ElementalVideoRenderer extends Renderer<VideoEnhancement> {
  private final ExoPlayerController controller;
  private final ExoPlayerBroker broker = ExoPlayerBroker.instance();
  private ExoPlayerSession session;

  public ElementalVideoRenderer(View view) {
    super(view);

    final Context context = view.getContext();

    controller = new ExoPlayerController(context, view);
  }

  /**
   * session stays null until the first successful render and is passed to abandonSession as it is.
   */
  @Override public void onDetached() {
    super.onDetached();

    Logger.i("Detached: %s", session != null ? session.getTitle() : null);

    broker.abandonSession(session);
  }

  @Override public void onRecycle() {
    super.onRecycle();

    Logger.i("Recycled.");

    broker.abandonSession(session);
  }

  @Override public void render(BaseFragment<?> fragment, VideoEnhancement item) {
    final Context context = fragment.getContext();

    if (context == null) {
      return;
    }

    // A missing context, provider or source list, or an empty list, returns early and leaves the
    // holder and session untouched.
    final VideoProvider provider = item.getVideoProvider();

    if (provider == null) {
      return;
    }

    final List<VideoProvider.VideoSource> sources = provider.getVideoSources();

    if (sources == null) {
      return;
    }

    if (sources.size() == 0) {
      return;
    }

    final ExoPlayerState state = broker.retrieveState(item.getVideoProviderId());

    // %05d zero-pads the position; for example, 42 is logged as 00042.
    Logger.d("Rendering preview: (%s, %05d, %s)", hashCode(), state.getPosition(), item.getTitle());

    final String uri = sources.get(0)
        .getSrc();
    final String mediaTailorSessionEndpoint = provider.getMediaTailorSessionEndpoint();

    // The fullscreen handler adds an ExoPlayerFullscreen fragment to the hosting fragment. The
    // controller's parent is set only after the session is prepared.
    session = broker.createSession(fragment.getContext())
        .setListener(
            controller.setFullscreenHandler(
                R.drawable.ic_fullscreen, () ->
                        fragment.add(new ExoPlayerFullscreen()),
                null))
        .setTitle(item.getTitle())
        .setVideoUrl(uri)
        .setMediaSessionTaylorUrl(mediaTailorSessionEndpoint)
        .setLanguage(null)
        .setPosterUrl(provider.getPosterUrl())
        .setState(state)
        .setListener(controller)
        .prepare(context);
    controller.setParent(fragment);
  }
}
