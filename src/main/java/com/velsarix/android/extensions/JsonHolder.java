package com.velsarix.android.extensions;

import kotlinx.serialization.json.Json;
import kotlinx.serialization.json.JsonKt;

/**
 * Holds one shared Json instance built once when the class loads.
 */
public abstract class JsonHolder {

    /**
     * Configured by JsonConfigurer; every user shares these settings.
     */
    public static final Json json = JsonKt.a(JsonConfigurer.INSTANCE);
}
