package com.velsarix.android.util;

import kotlinx.serialization.json.Json;
import kotlinx.serialization.json.JsonKt;

/**
 * Shared Json instance configured by JsonOptions.
 */
public abstract class JsonUtils {

    public static final Json json = JsonKt.a(JsonOptions.INSTANCE);
}
