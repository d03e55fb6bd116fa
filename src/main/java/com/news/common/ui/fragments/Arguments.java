/*
 * Wraps a Bundle to pass values to fragments. Primitives, strings and integer lists go straight
 * into the bundle, while other objects are stored as JSON strings under a given key or their
 * canonical class name. Matching extract methods read them back. The type number lives only in a
 * field, so it is not carried by the bundle; an instance built from a bundle has type 0.
 */
package com.news.common.ui.fragments;

import android.os.Bundle;
import android.text.TextUtils;

import com.fasterxml.jackson.core.type.TypeReference;
import com.news.common.data.JacksonSerializer;
import com.news.common.data.Serializer;
import com.news.common.utils.Logger;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public final class Arguments {

    /**
     * One shared serializer for all instances, configured to ignore unknown JSON properties.
     */
    private static final JacksonSerializer SERIALIZER = new JacksonSerializer();

    private final Bundle bundle;
    private int type;

    public Arguments() {
        bundle = new Bundle();

    }

    public Arguments(final int type) {
        this();
        setType(type);
    }

    public <T> Arguments(final T object) {
        this();
        attach(object);
    }

    /**
     * The bundle may be null here; extract(Class), extractBoolean, extractDouble, extractInt,
     * extractLong and extractString then return null, false or 0.
     */
    Arguments(final Bundle bundle) {
        this.bundle = bundle;
    }

    /**
     * Keyed by the canonical class name, so extract(Promo.class) finds what attach(promo) stored.
     * A null object is skipped without error.
     */
    public <T> Arguments attach(final T object) {
        if (null != object) {
            attach(object.getClass().getCanonicalName(), object);
        }
        return this;
    }

    /**
     * object must not be null, since its class supplies the key.
     */
    public <T> Arguments attach(final T object, final Serializer serializer) {
        return attach(object.getClass().getCanonicalName(), object, serializer);
    }

    public Arguments attach(final String key, final double value) {
        bundle.putDouble(key, value);
        return this;
    }

    public Arguments attach(String key, final int value) {
        bundle.putInt(key, value);
        return this;
    }

    public Arguments attach(final String key, final long value) {
        bundle.putLong(key, value);
        return this;
    }

    /**
     * A String, ArrayList<Integer> or List argument binds to its more specific overload instead of
     * this one.
     */
    public <T> Arguments attach(final String key, final T object) {
        return attach(key, object, SERIALIZER);
    }

    public <T> Arguments attach(final String key, final T object, final Serializer serializer) {
        // If serialization fails, null is stored under the key, and extract later returns null.
        bundle.putString(key, serializer.serialize(object));
        return this;
    }

    public Arguments attach(String key, final String value) {
        bundle.putString(key, value);
        return this;
    }

    public Arguments attach(final String key, final ArrayList<Integer> list) {
        bundle.putIntegerArrayList(key, list);
        return this;
    }

    /**
     * Lists are stored as JSON and read back with extractList and a matching TypeReference. If
     * serialization fails, a warning is logged and nothing is stored.
     */
    public <T> Arguments attach(final String key, final List<T> objects) {
        final String json = SERIALIZER.serialize(objects);
        if (TextUtils.isEmpty(json)) {
            Logger.w("Can't attach object: " + key);
            return this;
        }
        return attach(key, json);
    }

    public Arguments attach(String key, final boolean value) {
        bundle.putBoolean(key, value);
        return this;
    }

    /**
     * Always uses the key "calendar", holding epoch milliseconds readable with
     * extractLong("calendar"); a second calendar overwrites the first.
     */
    public Arguments attach(final Calendar value) {
        bundle.putLong("calendar", value.getTimeInMillis());
        return this;
    }

    public <T> T extract(final Class<T> type) {
        return extract(type, SERIALIZER);
    }

    /**
     * Returns null when the bundle is null, the class key is absent or empty, or parsing fails.
     */
    public <T> T extract(final Class<T> type, final Serializer serializer) {
        if (null != bundle) {
            final String json = bundle.getString(type.getCanonicalName());
            if (!TextUtils.isEmpty(json)) {
                return serializer.deserialize(json, type);
            }
        }
        return null;
    }

    public ArrayList<Integer> extract(final String key) {
        return bundle.getIntegerArrayList(key);
    }

    /**
     * A missing key yields the Bundle defaults: false, 0.0, 0 or 0L.
     */
    public boolean extractBoolean(final String key) {
        return null != bundle && bundle.getBoolean(key);
    }

    public double extractDouble(final String key) {
        return null != bundle ? bundle.getDouble(key) : 0.0;
    }

    public int extractInt(final String key) {
        return null != bundle ? bundle.getInt(key) : 0;
    }

    /**
     * Returns null with a warning when the key is absent or empty; a parse error also gives null.
     */
    public <T> List<T> extractList(final String key, final TypeReference<List<T>> type) {
        final String json = bundle.getString(key);
        if (TextUtils.isEmpty(json)) {
            Logger.w("Can't extract object: " + key);
            return null;
        }
        return SERIALIZER.deserialize(json, type);
    }

    public long extractLong(final String key) {
        return null != bundle ? bundle.getLong(key) : 0;
    }

    public String extractString(final String key) {
        return null == bundle ? null : bundle.getString(key);
    }

    Bundle getBundle() {
        return bundle;
    }

    public int getType() {
        return type;
    }

    public Arguments setType(final int type) {
        this.type = type;
        return this;
    }
}
