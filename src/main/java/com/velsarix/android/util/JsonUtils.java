/*
 * Holds a shared Json instance, built at class load from Json.Default with JsonConfigurator
 * applied.
 */
package com.velsarix.android.util;

import com.velsarix.android.JsonConfigurator;
import kotlinx.serialization.json.Json;
import kotlinx.serialization.json.JsonKt;

public abstract class JsonUtils {

    public static final Json json = JsonKt.Json(Json.Default, JsonConfigurator.INSTANCE);
}
