// Stand-in for Brightcove's Android player (com.brightcove.player, served only from Brightcove's own
// repository, not here): a plain player that plays nothing; only the members the older news screens call.
package com.brightcove.player.mediacontroller;

import com.brightcove.player.mediacontroller.buttons.FullScreenButtonController;

import java.util.ArrayList;
import java.util.List;

public class BrightcoveMediaControlRegistry {
    private final List<FullScreenButtonController> buttons = new ArrayList<>();

    public void register(FullScreenButtonController button) {
        buttons.add(button);
    }
}
