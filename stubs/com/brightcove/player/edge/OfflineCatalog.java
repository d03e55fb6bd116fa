// Stand-in for Brightcove's Android player (com.brightcove.player, served only from Brightcove's own
// repository, not here): a plain player that plays nothing; only the members the older news screens call.
// No video is ever found, so no download starts: the network rules have nothing to govern.
package com.brightcove.player.edge;

import android.content.Context;

import com.brightcove.player.event.EventEmitter;
import com.brightcove.player.offline.MediaDownloadable;

import java.util.ArrayList;
import java.util.List;

public class OfflineCatalog extends Catalog {
    private final List<MediaDownloadable.DownloadEventListener> downloadListeners = new ArrayList<>();

    OfflineCatalog(EventEmitter emitter, String accountId, String policy) {
        super(emitter, accountId, policy);
    }

    /**
     * Ignored here; in the SDK these allow or bar downloads over mobile, metered or roaming
     * networks.
     */
    public void setMobileDownloadAllowed(boolean allowed) {
    }

    public void setMeteredDownloadAllowed(boolean allowed) {
    }

    public void setRoamingDownloadAllowed(boolean allowed) {
    }

    public void addDownloadEventListener(MediaDownloadable.DownloadEventListener listener) {
        downloadListeners.add(listener);
    }

    public void removeDownloadEventListener(MediaDownloadable.DownloadEventListener listener) {
        downloadListeners.remove(listener);
    }

    public static class Builder {
        private final EventEmitter emitter;
        private final String accountId;
        private String policy;

        public Builder(Context context, EventEmitter emitter, String accountId) {
            this.emitter = emitter;
            this.accountId = accountId;
        }

        public Builder setPolicy(String policy) {
            this.policy = policy;
            return this;
        }

        public Builder setBaseURL(String baseUrl) {
            return this;
        }

        public OfflineCatalog build() {
            return new OfflineCatalog(emitter, accountId, policy);
        }
    }
}
