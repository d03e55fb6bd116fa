/*
 * Builds the app config once, at construction, from the bundled raw resource. Construction also
 * seeds five server trees from their files in the files dir. load() then sends one Volley GET per
 * tree whose URL the config supplies. A tree is replaced, and its file rewritten, only when a
 * response parses to a non-null object. No URL, a network error or an unparsable body leaves the
 * cached or null value in place. The getters return these fields directly, so until a cached file
 * or a fetch supplies a tree, its getter returns null.
 */
package com.selrator.config;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.dorbeza.R;
import com.google.gson.Gson;

import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Reads the bundled app config (raw/config) when built, and the section bar, menu, site service,
 * settings and topic trees from the URLs that config names once {@link #load} runs. Each tree's
 * last answer is kept in the files dir, so a start without network still has the previous one.
 */
public class DefaultConfigManager implements IConfigManager {

    /** Sent once the topic tree has been loaded; SplashActivity waits for it. */
    public static final String ACTION_YOUR_NEWS_CONFIG_UPDATED = "com.ixtania.INTENT_YOUR_NEWS_CONFIG_UPDATED";

    private static final String TAG = "DefaultConfigManager";

    /**
     * Holds the application context, which later supplies the files dir for the tree files and the
     * broadcast for topic updates.
     */
    private final Context context;
    private final Gson gson = new Gson();
    private final JSONObject rawConfig;
    private final com.config.AppConfig appConfig;
    private SiteServiceConfig sectionsBarConfig;
    private SiteServiceConfig sectionsMenuConfig;
    private SiteServiceConfig siteServiceConfig;
    private SettingsConfig settingsConfig;
    private YourNewsTopicsConfig yourNewsTopicsConfig;

    public DefaultConfigManager(Context context) {
        this.context = context.getApplicationContext();
        // Starting from "{}" means a missing or unreadable resource still goes through the same
        // parsing below and yields an empty JSON object.
        String json = "{}";
        try (InputStream in = this.context.getResources().openRawResource(R.raw.config)) {
            json = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (Exception e) {
            Log.e(TAG, "bundled config unreadable", e);
        }
        JSONObject root;
        // Invalid JSON also falls back to an empty object; url() then returns "" for every key, so
        // load() sends no requests.
        try {
            root = new JSONObject(json);
        } catch (Exception e) {
            root = new JSONObject();
        }
        rawConfig = root;
        // Gson builds the typed app config from the same JSON, while the tree URLs are read from
        // rawConfig with optString.
        appConfig = gson.fromJson(root.toString(), com.config.AppConfig.class);
        // Each tree starts from its last saved answer, or null when there is no file or it fails
        // to parse.
        sectionsBarConfig = cached("sections_bar", SiteServiceConfig.class);
        sectionsMenuConfig = cached("sections_menu", SiteServiceConfig.class);
        siteServiceConfig = cached("site_service", SiteServiceConfig.class);
        settingsConfig = cached("settings", SettingsConfig.class);
        yourNewsTopicsConfig = cached("your_news_topics", YourNewsTopicsConfig.class);
    }

    /**
     * Fetches every tree whose URL the app config names; a failed fetch keeps the previous tree.
     */
    public void load(RequestQueue queue) {
        // The V2 key wins: if "siteServiceV2BarUrl" is absent or "" the "siteServiceBarUrl" value
        // is used, and if both are empty fetch() returns without a request.
        fetch(queue, url("siteServiceV2BarUrl", "siteServiceBarUrl"), "sections_bar", SiteServiceConfig.class);
        fetch(queue, url("siteServiceV2MenuUrl", "siteServiceMenuUrl"), "sections_menu", SiteServiceConfig.class);
        // A null fallback key means only this one key is consulted.
        fetch(queue, url("siteServiceUrl", null), "site_service", SiteServiceConfig.class);
        fetch(queue, url("settingsConfigUrl", null), "settings", SettingsConfig.class);
        fetch(queue, url("yourNewsTopicsUrl", null), "your_news_topics", YourNewsTopicsConfig.class);
    }

    private String url(String key, String fallbackKey) {
        String value = rawConfig.optString(key, "");
        if (TextUtils.isEmpty(value) && fallbackKey != null) {
            value = rawConfig.optString(fallbackKey, "");
        }
        return value;
    }

    private <T> void fetch(RequestQueue queue, String url, final String name, final Class<T> type) {
        // An empty URL sends nothing, so the field keeps whatever the constructor read from the
        // file.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        queue.add(new StringRequest(Request.Method.GET, url, response -> {
            try {
                // Gson gives null for an empty body, and that case is skipped, so a blank answer
                // neither clears the tree nor overwrites its file.
                T value = gson.fromJson(response, type);
                if (value != null) {
                    // The field is set before the file is written, so if the write throws, the new
                    // tree is still in use and the failure is only logged.
                    store(name, value);
                    // The response text is saved exactly as received, and cached() later parses
                    // that same text on the next start.
                    try (FileOutputStream out = new FileOutputStream(cacheFile(name))) {
                        out.write(response.getBytes(StandardCharsets.UTF_8));
                    }
                }
            } catch (Exception e) {
                Log.e(TAG, "bad " + name + " config", e);
            }
        }, error -> Log.e(TAG, name + " config not loaded: " + error)));
    }

    /**
     * The name strings must match those passed by load() and the constructor; any name not listed
     * falls to default and is cast to YourNewsTopicsConfig.
     */
    private void store(String name, Object value) {
        switch (name) {
            case "sections_bar":
                sectionsBarConfig = (SiteServiceConfig) value;
                break;
            case "sections_menu":
                sectionsMenuConfig = (SiteServiceConfig) value;
                break;
            case "site_service":
                siteServiceConfig = (SiteServiceConfig) value;
                break;
            case "settings":
                settingsConfig = (SettingsConfig) value;
                break;
            default:
                yourNewsTopicsConfig = (YourNewsTopicsConfig) value;
                // setPackage keeps the broadcast inside this app. It is sent after each successful
                // topic fetch, never for the tree read from the file at construction.
                context.sendBroadcast(new Intent(ACTION_YOUR_NEWS_CONFIG_UPDATED).setPackage(context.getPackageName()));
                break;
        }
    }

    private File cacheFile(String name) {
        // For example, "settings" maps to config_settings.json in the files dir.
        return new File(context.getFilesDir(), "config_" + name + ".json");
    }

    private <T> T cached(String name, Class<T> type) {
        File file = cacheFile(name);
        if (!file.exists()) {
            return null;
        }
        try {
            // Any read or parse failure returns null, the same as having no file.
            return gson.fromJson(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8), type);
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public com.config.AppConfig getAppConfig() {
        return appConfig;
    }

    @Override
    public SiteServiceConfig getSectionsBarConfig() {
        return sectionsBarConfig;
    }

    @Override
    public SiteServiceConfig getSiteServiceConfig() {
        return siteServiceConfig;
    }

    @Override
    public java.util.List<Section> getSections() {
        // When the site service tree exists, it is used even if its sections are null; the empty
        // list is returned and the menu tree is not consulted.
        SiteServiceConfig config = siteServiceConfig != null ? siteServiceConfig : sectionsMenuConfig;
        if (config == null || config.getSections() == null) {
            return java.util.Collections.emptyList();
        }
        return config.getSections();
    }

    @Override
    public SiteServiceConfig getSectionsMenuConfig() {
        return sectionsMenuConfig;
    }

    @Override
    public SettingsConfig getSettingsConfig() {
        return settingsConfig;
    }

    @Override
    public YourNewsTopicsConfig getYourNewsTopicsConfig() {
        return yourNewsTopicsConfig;
    }
}
