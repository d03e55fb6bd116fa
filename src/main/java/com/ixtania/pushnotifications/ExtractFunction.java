/*
 * Single Function whose kind, fixed at construction, selects what it pulls from its input: 0 gives
 * the Boolean value of a SimpleImmutableEntry, 1 a Field's name, 2 a Method's toString, 3 an
 * entry's value, and any other kind an entry's key. The input must match the kind or the casts
 * throw ClassCastException.
 */
package com.ixtania.pushnotifications;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.AbstractMap;
import java.util.Map;
import java.util.function.Function;

public final class ExtractFunction implements Function {
    public final int kind;
    public ExtractFunction(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object apply(Object raw) {
        switch (kind)
        {
            case 0:
                Map.Entry<String, Boolean> entry = (Map.Entry<String, Boolean>) raw;
                // Kind 0 requires an AbstractMap.SimpleImmutableEntry, which is the type
                // AlertTopicsOnSubscribe builds its saved-flag list from.
                return (Boolean) ((AbstractMap.SimpleImmutableEntry) entry).getValue();
            case 1:
                Field field = (Field) raw;
                return field.getName();
            case 2:
                Method method = (Method) raw;
                return method.toString();
            case 3:
                Map.Entry<String, String> entryString = (Map.Entry<String, String>) raw;
                return (CharSequence) entryString.getValue();
            default:
                Map.Entry<String, String> entryings = (Map.Entry<String, String>) raw;
                return (CharSequence) entryings.getKey();

        }
    }
}
