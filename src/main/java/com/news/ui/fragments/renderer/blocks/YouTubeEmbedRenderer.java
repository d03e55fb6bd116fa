/*
 * Embeds a YouTube video in a WebView as an iframe, optionally followed by a playlist of the other
 * YouTube items from a playlist module. setPlaylist fills playlistParameter and render formats it
 * into the URL, so setPlaylist must run before render for the list to take effect. onPause and
 * onResume pass the host lifecycle on to the WebView.
 */
package com.news.ui.fragments.renderer.blocks;

import android.graphics.Color;
import android.view.View;
import android.webkit.WebView;

import com.lorrebex.api.data.bs.article.VideoProvider;
import com.lorrebex.api.data.bs.article.blocks.PlaylistModule;
import com.lorrebex.api.data.bs.article.blocks.VideoEnhancement;
import com.lorsavan.annotations.Inflate;
import com.news.common.ui.fragments.BaseFragment;
import com.news.R;
import com.news.ui.fragments.news.stories.Common;
import com.news.ui.fragments.renderer.Renderer;

import java.util.List;

public class YouTubeEmbedRenderer extends Renderer<VideoEnhancement> {
    /**
     * The doubled percent sign gives a literal percent for the width; the first %s takes the video
     * id and the second takes the playlist suffix, which is empty by default, leaving the URL
     * ending in ?feature=oembed.
     */
    private static final String YOUTUBE_EMBED = "<iframe width=\"100%%\" height=\"270\" " +
            "src=\"https://www.youtube.com/embed/%s?feature=oembed%s\" " +
            "frameborder=\"0\" allow=\"accelerometer; autoplay; encrypted-media; gyroscope; " +
            "picture-in-picture\" allowfullscreen=\"false\"></iframe>";

    @Inflate(R.id.web)
    private WebView web;

    /**
     * This value stays set across renders, and a later setPlaylist call that finds no other
     * YouTube ids leaves the earlier value in place.
     */
    private String playlistParameter = "";

    public YouTubeEmbedRenderer(View itemView) {
        super(itemView);
    }

    @Override
    public void onPause() {
        web.onPause();
    }

    @Override
    public void onResume() {
        web.onResume();
    }

    @Override
    public void render(BaseFragment<?> fragment, VideoEnhancement item) {
        web.getSettings().setJavaScriptEnabled(true);
        web.setBackgroundColor(Color.BLACK);

        final String video = item.getVideoProviderId();
        final String html = String.format(YOUTUBE_EMBED, video, playlistParameter);

        Common.loadHtml(web, Common.process(html));
    }

    /**
     * Collects the ids of YouTube-provider items, skipping null entries, items without a provider
     * and the selected video, compared ignoring case. For items A, B and C, where C has a
     * different provider view and A is selected, the suffix becomes &playlist=B.
     */
    public void setPlaylist(PlaylistModule item, VideoEnhancement selected) {
        List<VideoEnhancement> items = item.getItems();

        if ((items != null) && (items.size() > 0)) {
            StringBuilder builder = new StringBuilder();

            String separator = "";

            final String YouTubeVideoProvider = "YouTubeVideoProvider";

            for (VideoEnhancement vid : items) {
                if (vid == null) {
                    continue;
                }

                VideoProvider provider = vid.getVideoProvider();

                if (provider == null) {
                    continue;
                }

                final String view = provider.getView();

                if ((view != null) && (view.equalsIgnoreCase(YouTubeVideoProvider))) {
                    String id = vid.getVideoProviderId();
                    if ((id != null) && (!id.equalsIgnoreCase(selected.getVideoProviderId()))) {
                        builder.append(separator).append(vid.getVideoProviderId());
                        separator = ",";
                    }
                }
            }

            final String playlist = builder.toString();

            if (playlist.length() > 0) {
                playlistParameter = "&playlist=" + playlist;
            }
        }
    }
}
