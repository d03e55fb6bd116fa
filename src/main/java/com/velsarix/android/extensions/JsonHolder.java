/*
 * Holds one shared Json instance, built once at class load from Json.Default with JsonConfigurator
 * applied.
 */
package com.velsarix.android.extensions;

import com.velsarix.android.JsonConfigurator;
import kotlinx.serialization.json.Json;
import kotlinx.serialization.json.JsonKt;

public abstract class JsonHolder {

    public static final Json json = JsonKt.Json(Json.Default, JsonConfigurator.INSTANCE);
}
