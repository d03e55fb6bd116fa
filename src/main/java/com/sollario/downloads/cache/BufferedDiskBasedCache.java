/*
 * Extends Volley's DiskBasedCache with its own writer and reader. putFile writes a header, then
 * the raw body; the header holds the magic number, the key, the etag, four timestamps, the header
 * count and the name/value pairs. getAbsoluteCacheFile reads that same layout back from any path.
 * Ints and longs go little-endian, byte by byte, and strings as an 8-byte length plus UTF-8 bytes,
 * so the private write and read helpers must stay in step.
 */
package com.sollario.downloads.cache;

import com.android.volley.Cache;
import com.android.volley.toolbox.DiskBasedCache;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.TreeMap;

/**
 * Volley disk cache that can also write an entry into a given directory (putFile) and read such a
 * file back by its path (getAbsoluteCacheFile). Those files use Volley's cache file layout and
 * its file naming (getFilenameForKey).
 */
public class BufferedDiskBasedCache extends DiskBasedCache {
    /**
     * Written first and checked first on read; a file that starts with any other four bytes is
     * rejected.
     */
    private static final int CACHE_MAGIC = 0x20150306;

    public BufferedDiskBasedCache(File rootDirectory) {
        super(rootDirectory);
    }

    /**
     * Hashes each half of the key separately and joins the two decimal hash codes: "abcd" gives
     * 3105 for "ab" and 3169 for "cd", so "31053169". For odd lengths the first half is shorter,
     * so "abc" splits into "a" and "bc". A negative hash keeps its minus sign in the name.
     */
    public static String getFilenameForKey(String key) {
        int firstHalfLength = key.length() / 2;
        String localFilename = String.valueOf(key.substring(0, firstHalfLength).hashCode());
        localFilename += String.valueOf(key.substring(firstHalfLength).hashCode());
        return localFilename;
    }

    public static String getCacheKey(String url) {
        return getFilenameForKey(url);
    }

    /**
     * Writes into the given directory instead of the cache root and creates the directory if it is
     * absent.
     */
    public void putFile(String key, File directory, Cache.Entry entry) throws IOException {
        if (!directory.exists()) {
            directory.mkdirs();
        }
        try (OutputStream os = new BufferedOutputStream(new FileOutputStream(new File(directory, getFilenameForKey(key))))) {
            writeInt(os, CACHE_MAGIC);
            writeString(os, key);
            // A null etag is stored as an empty string and read back as null.
            writeString(os, entry.etag == null ? "" : entry.etag);
            writeLong(os, entry.serverDate);
            writeLong(os, entry.lastModified);
            writeLong(os, entry.ttl);
            writeLong(os, entry.softTtl);
            Map<String, String> headers = entry.responseHeaders;
            // A null header map is written as count 0, which reads back as an empty map.
            writeInt(os, headers == null ? 0 : headers.size());
            if (headers != null) {
                for (Map.Entry<String, String> header : headers.entrySet()) {
                    writeString(os, header.getKey());
                    writeString(os, header.getValue());
                }
            }
            // The body has no length prefix; the reader takes everything after the headers, up to
            // the end of the file.
            os.write(entry.data);
        }
    }

    public Cache.Entry getAbsoluteCacheFile(File file) throws IOException {
        try (InputStream is = new BufferedInputStream(new FileInputStream(file))) {
            if (readInt(is) != CACHE_MAGIC) {
                throw new IOException("Not a cache file: " + file);
            }
            Cache.Entry entry = new Cache.Entry();
            // The stored key is read only to move past it.
            readString(is);
            entry.etag = readString(is);
            if (entry.etag.isEmpty()) {
                entry.etag = null;
            }
            entry.serverDate = readLong(is);
            entry.lastModified = readLong(is);
            entry.ttl = readLong(is);
            entry.softTtl = readLong(is);
            int headerCount = readInt(is);
            // Headers come back in a case-insensitive map, so lookups ignore the case of header
            // names.
            entry.responseHeaders = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
            for (int i = 0; i < headerCount; i++) {
                entry.responseHeaders.put(readString(is), readString(is));
            }
            ByteArrayOutputStream data = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int count;
            while ((count = is.read(buffer)) != -1) {
                data.write(buffer, 0, count);
            }
            entry.data = data.toByteArray();
            return entry;
        }
    }

    /**
     * Least significant byte first: 0x01020304 is written as 04 03 02 01.
     */
    private static void writeInt(OutputStream os, int n) throws IOException {
        os.write(n & 0xff);
        os.write((n >> 8) & 0xff);
        os.write((n >> 16) & 0xff);
        os.write((n >> 24) & 0xff);
    }

    private static void writeLong(OutputStream os, long n) throws IOException {
        for (int shift = 0; shift < 64; shift += 8) {
            os.write((byte) (n >>> shift));
        }
    }

    /**
     * The length counts UTF-8 bytes, not characters, so "é" is written with length 2.
     */
    private static void writeString(OutputStream os, String s) throws IOException {
        byte[] bytes = s.getBytes(StandardCharsets.UTF_8);
        writeLong(os, bytes.length);
        os.write(bytes);
    }

    private static int readByte(InputStream is) throws IOException {
        int b = is.read();
        // A truncated file ends in an EOFException instead of returning -1 as data.
        if (b == -1) {
            throw new EOFException();
        }
        return b;
    }

    private static int readInt(InputStream is) throws IOException {
        int n = 0;
        for (int shift = 0; shift < 32; shift += 8) {
            // Each byte here is 0 to 255, so OR-ing the bytes at their shifts rebuilds the int,
            // with the sign coming from the top byte.
            n |= readByte(is) << shift;
        }
        return n;
    }

    private static long readLong(InputStream is) throws IOException {
        long n = 0;
        for (int shift = 0; shift < 64; shift += 8) {
            // The cast to long comes before the shift; an int shifted by 32 or more would wrap its
            // shift distance and lose the upper bytes.
            n |= ((long) readByte(is)) << shift;
        }
        return n;
    }

    private static String readString(InputStream is) throws IOException {
        byte[] bytes = new byte[(int) readLong(is)];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) readByte(is);
        }
        return new String(bytes, StandardCharsets.UTF_8);
    }
}
