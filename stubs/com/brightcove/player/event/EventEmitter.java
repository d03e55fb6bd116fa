// Stand-in for Brightcove's Android player (com.brightcove.player, served only from Brightcove's own
// repository, not here): a plain player that plays nothing; only the members the older news screens call.
package com.brightcove.player.event;

public interface EventEmitter {
    int on(String type, EventListener listener);

    int once(String type, EventListener listener);

    void off();

    void emit(String type);
}
