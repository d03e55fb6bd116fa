/*
 * Serializer backed by a Jackson ObjectMapper. Every method catches Jackson's exceptions, logs
 * them and returns null, so callers must treat null as failure. String input that is null or empty
 * returns null without being parsed, and on a parse error the offending JSON is logged as well.
 */
package com.news.common.data;

import android.text.TextUtils;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.news.common.utils.Logger;

import java.io.IOException;
import java.io.InputStream;

public final class JacksonSerializer implements Serializer {

    private final ObjectMapper mapper;

    public JacksonSerializer() {
        // With unknown properties ignored, {"id":1,"extra":2} read into a class with only id sets
        // id and drops extra instead of failing.
        this.mapper = new ObjectMapper().configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
    }

    /**
     * The given mapper is used exactly as configured, without the unknown-property setting above.
     */
    public JacksonSerializer(final ObjectMapper mapper) {
        this.mapper = mapper;
    }

    @Override
    public <T> T deserialize(final InputStream stream, final Class<T> type) {
        try {
            return mapper.readValue(stream, type);
        } catch (final IOException e) {
            Logger.e(e);
        }
        return null;
    }

    /**
     * A TypeReference keeps generic arguments, e.g. new TypeReference<List<Promo>>(){} yields
     * Promo objects rather than plain maps.
     */
    public <T> T deserialize(final String json, final TypeReference<T> type) {
        T object = null;
        if (!TextUtils.isEmpty(json)) {
            try {
                object = mapper.readValue(json, type);
            } catch (final IOException e) {
                Logger.e(e);
                Logger.e(json);
            }
        }
        return object;
    }

    @Override
    public <T> T deserialize(final String json, final Class<T> type) {
        T object = null;
        if (!TextUtils.isEmpty(json)) {
            try {
                object = mapper.readValue(json, type);
            } catch (final IOException e) {
                Logger.e(e);
                Logger.e(json);
            }
        }
        return object;
    }

    @Override
    public <T> String serialize(final T object) {
        try {
            return mapper.writeValueAsString(object);
        } catch (final JsonProcessingException e) {
            Logger.e(e);
        }
        return null;
    }

    @Override
    public <T> byte[] serializeToBytes(final T object) {
        try {
            return mapper.writeValueAsBytes(object);
        } catch (final JsonProcessingException e) {
            Logger.e(e);
        }
        return null;
    }
}
