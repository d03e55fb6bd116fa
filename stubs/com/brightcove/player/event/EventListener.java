// Stand-in for Brightcove's Android player (com.brightcove.player, served only from Brightcove's own
// repository, not here): a plain player that plays nothing; only the members the older news screens call.
package com.brightcove.player.event;

public interface EventListener {
    void processEvent(Event event);
}
