package com.sollario.utilities;

import android.graphics.Color;
import android.text.TextUtils;

/**
 * Parses config colours: "#RRGGBB", "#AARRGGBB", colour names, "rgb(r, g, b)" and
 * "rgba(r, g, b, a)" with alpha 0..1. Empty or unreadable values give 0.
 */
public class ColourUtils {

    public static int parseColour(String colour) {
        try {
            if (TextUtils.isEmpty(colour)) {
                return 0;
            }
            String value = colour.trim();
            // The "rgb" prefix is case-sensitive. Alpha is a..1 scaled to 0..255, so 0.5 gives
            // Math.round(127.5) = 128.
            if (value.startsWith("rgb")) {
                String[] parts = value.substring(value.indexOf('(') + 1, value.indexOf(')')).split(",");
                int alpha = parts.length > 3 ? Math.round(Float.parseFloat(parts[3].trim()) * 255) : 255;
                // Channel values are passed unchecked; a non-number is caught below and gives 0.
                return Color.argb(alpha, Integer.parseInt(parts[0].trim()), Integer.parseInt(parts[1].trim()), Integer.parseInt(parts[2].trim()));
            }
            // Names and hex forms unknown to Color.parseColor throw and give 0.
            return Color.parseColor(value);
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    public static int toColour(String colour) {
        return parseColour(colour);
    }
}
