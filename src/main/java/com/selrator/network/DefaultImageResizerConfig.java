/*
 * Image size settings for the resizing proxy, taken from the app config entry closest to the
 * current screen. Width and height share one lazily filled cache, so whichever is asked first
 * loads the entry for both; until the app config is available each call retries and reports 1000.
 */
package com.selrator.network;

import android.content.Context;

import com.dorbeza.LatApp;
import com.selrator.IMainApp;
import com.selrator.config.AppConfig;
import com.selrator.config.ImageConfig;
import com.evrerel.android.commons.config.BaseConfig;

public class DefaultImageResizerConfig implements ImageResizerProxy.ImageRewriterConfig {
    public final Context context;
    public ImageConfig imageConfig;

    public DefaultImageResizerConfig(LatApp app) {
        // The application context must implement IMainApp, since getAppConfig casts it to reach
        // the config manager.
        this.context = app.getApplicationContext();
    }

    // Lazily picks the image config closest to the current screen; falls back to 1000px.
    public final int getImageWidth() {
        if (this.imageConfig == null) {
            AppConfig appConfig = getAppConfig();
            if (appConfig != null) {
                this.imageConfig = appConfig.getClosestScreenConfig(this.context);
            }
        }
        ImageConfig cached = this.imageConfig;
        if (cached != null) {
            return cached.imgWidth;
        }
        return 1000;
    }

    public final int getImageHeight() {
        // Same lookup as getImageWidth; if that already ran, the cached entry is reused here.
        if (this.imageConfig == null) {
            AppConfig appConfig = getAppConfig();
            if (appConfig != null) {
                this.imageConfig = appConfig.getClosestScreenConfig(this.context);
            }
        }
        ImageConfig cached = this.imageConfig;
        if (cached != null) {
            return cached.imgHeight;
        }
        return 1000;
    }

    public final AppConfig getAppConfig() {
        BaseConfig config = ((IMainApp) this.context).getConfigManager().getAppConfig();
        // Any other config type yields null, which the size getters treat as missing and answer
        // with 1000.
        if (config instanceof AppConfig) {
            return (AppConfig) config;
        }
        return null;
    }
}
