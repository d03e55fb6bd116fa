package com.lorsavan.ui;

import android.os.Bundle;
import android.text.TextUtils;

import com.lorsavan.data.JacksonSerializer;
import com.lorsavan.data.Serializer;
import com.lorsavan.utils.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * A wrapper to Android's bundle. Allows attaching and extracting data from bundle to avoid code blocks for these actions.
 */
public final class Arguments {
    /**
     * One shared serializer for all instances; attach and extract through it must agree on the
     * format.
     */
    private static final JacksonSerializer SERIALIZER = new JacksonSerializer();

    private final Bundle bundle;

    public Arguments() {
        this(new Bundle());
    }

    /**
     * Starts with provided args.
     *
     * @param bundle - Type: (Bundle)
     */
    public Arguments(Bundle bundle) {
        // The bundle may be null; the extract methods guard for that, while attach and
        // extract(String) do not.
        this.bundle = bundle;
    }

    /**
     * Allows to construct arguments with an attache object.
     *
     * @param value - The object.
     * @param <T>   - Type: Any
     */
    public <T> Arguments(T value) {
        this();
        attach(value);
    }

    /**
     * Keyed by the value's canonical class name, which extract(Class) looks up; a null value
     * attaches nothing, and anonymous or local classes have no canonical name.
     */
    public <T> Arguments attach(T value) {
        if (value != null)
            attach(value.getClass().getCanonicalName(), value);
        return this;
    }

    public Arguments attach(String key, double value) {
        bundle.putDouble(key, value);
        return this;
    }

    public Arguments attach(String key, int value) {
        bundle.putInt(key, value);
        return this;
    }

    public <T> Arguments attach(String key, T value) {
        return attach(key, value, SERIALIZER);
    }

    /**
     * Attaches an object to arguments using the serializer.
     *
     * @param key   - The name of the object attached.
     * @param value - The object.
     * @param parser - The parser.
     * @param <T>   - Type: Any
     * @return The arguments instance.
     */
    public <T> Arguments attach(String key, T value, final Serializer parser) {
        // The value is stored as the serializer's string form, so it must be read back with
        // extract and a matching serializer.
        bundle.putString(key, parser.serialize(value));
        return this;
    }

    public Arguments attach(String key, String value) {
        // A null string is skipped, leaving any earlier value for the key in place.
        if (value != null)
            bundle.putString(key, value);
        return this;
    }

    public Arguments attach(String key, ArrayList<Integer> args) {
        bundle.putIntegerArrayList(key, args);
        return this;
    }

    public <T> Arguments attach(String key, List<T> list) {
        final String json = SERIALIZER.serialize(list);
        // An empty serialized result is logged and nothing is stored, so extract later returns
        // null for this key.
        if (TextUtils.isEmpty(json)) Logger.w("Can't attach object: " + key);
        else attach(key, json);
        return this;
    }

    public Arguments attach(String key, boolean value) {
        bundle.putBoolean(key, value);
        return this;
    }

    /**
     * Extract an object from a bundle when the object is attached by a class method call on a model instance.
     *
     * @param clazz - The class
     * @param <T>   - Type: Any
     * @return An instance.
     */
    public <T> T extract(Class<T> clazz) {
        return extract(clazz, SERIALIZER);
    }

    /**
     * Extract an object from a bundle when the object is attached by a class method call on a model instance.
     *
     * @param clazz - The class.
     * @param parser - The object parser.
     * @param <T>   - Type: Any
     * @return An instance.
     */
    public <T> T extract(Class<T> clazz, final Serializer parser) {
        if (bundle != null) {
            final String s = bundle.getString(clazz.getCanonicalName());
            // A missing or empty entry returns null rather than being handed to the serializer.
            if (!TextUtils.isEmpty(s))
                return parser.deserialize(s, clazz);
        }
        return null;
    }

    public ArrayList<Integer> extract(String key) {
        return bundle.getIntegerArrayList(key);
    }

    public boolean extractBoolean(String key) {
        // Missing bundle or key reads as false; extractInt likewise reads as 0.
        return bundle != null && bundle.getBoolean(key);
    }

    public int extractInt(String key) {
        return bundle != null ? bundle.getInt(key) : 0;
    }

    public String extractString(String key) {
        return bundle == null ? null : bundle.getString(key);
    }

    public Bundle getBundle() {
        return bundle;
    }
}
