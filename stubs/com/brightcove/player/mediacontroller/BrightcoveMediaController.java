// Stand-in for Brightcove's Android player (com.brightcove.player, served only from Brightcove's own
// repository, not here): a plain player that plays nothing; only the members the older news screens call.
package com.brightcove.player.mediacontroller;

import com.brightcove.player.view.BrightcoveExoPlayerVideoView;

public class BrightcoveMediaController {
    private final BrightcoveMediaControlRegistry registry = new BrightcoveMediaControlRegistry();
    private final BrightcoveControlBar controlBar = new BrightcoveControlBar();

    public BrightcoveMediaController(BrightcoveExoPlayerVideoView videoView) {
    }

    public BrightcoveMediaControlRegistry getMediaControlRegistry() {
        return registry;
    }

    public BrightcoveControlBar getBrightcoveControlBar() {
        return controlBar;
    }

    public void setShowHideTimeout(int timeout) {
    }

    /**
     * Does nothing here; in the SDK it hides the control bar.
     */
    public void hide() {
    }

    public void removeListeners() {
    }
}
