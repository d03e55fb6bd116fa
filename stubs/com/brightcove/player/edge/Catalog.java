// Stand-in for Brightcove's Android player (com.brightcove.player, served only from Brightcove's own
// repository, not here): a plain player that plays nothing; only the members the older news screens call.
// The catalog can't be reached, so every lookup reports an error.
package com.brightcove.player.edge;

import com.brightcove.player.event.EventEmitter;

public class Catalog {
    private final String accountId;

    public Catalog(EventEmitter emitter, String accountId, String policy) {
        this.accountId = accountId;
    }

    /**
     * Calls onError at once; the SDK's catalog answers asynchronously.
     */
    public void findVideoByID(String videoId, VideoListener listener) {
        listener.onError("Brightcove catalog not available (account " + accountId + ", video " + videoId + ")");
    }
}
