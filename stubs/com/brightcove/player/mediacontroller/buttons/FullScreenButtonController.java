// Stand-in for Brightcove's Android player (com.brightcove.player, served only from Brightcove's own
// repository, not here): a plain player that plays nothing; only the members the older news screens call.
package com.brightcove.player.mediacontroller.buttons;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;

import com.brightcove.player.mediacontroller.BrightcoveControlBar;
import com.brightcove.player.view.BrightcoveExoPlayerVideoView;

public class FullScreenButtonController {
    public FullScreenButtonController(Context context, BrightcoveExoPlayerVideoView videoView, BrightcoveControlBar controlBar, Typeface font) {
    }

    public int getVisibilityState() {
        return View.VISIBLE;
    }
}
