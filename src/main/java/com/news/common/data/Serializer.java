package com.news.common.data;

import java.io.InputStream;

/**
 * Contract for turning objects into a string or bytes and rebuilding them from a string or stream
 * for a given class.
 */
public interface Serializer {

    <T> T deserialize(final InputStream stream, final Class<T> type);

    <T> T deserialize(String json, final Class<T> type);

    <T> String serialize(final T object);

    <T> byte[] serializeToBytes(final T object);

}
