package com.sollario.reader_sdk.component.content;

import java.util.concurrent.ConcurrentHashMap;

/**
 * In-memory hand-over of objects too large for an Intent or Bundle: the sender saves the object
 * under a key and passes the key, the receiver reads it back.
 */
public class PSDataHolder {
    /**
     * One store for the whole process. Entries live until removed or emptied, so receivers should
     * remove what they read.
     */
    private static final PSDataHolder sInstance = new PSDataHolder();

    private final ConcurrentHashMap<String, Object> mData = new ConcurrentHashMap<>();

    public static PSDataHolder getInstance() {
        return sInstance;
    }

    public void saveData(String key, Object data) {
        if (key == null) {
            return;
        }
        // A null value removes the key, because ConcurrentHashMap rejects null values.
        if (data == null) {
            mData.remove(key);
        } else {
            mData.put(key, data);
        }
    }

    public Object getData(String key) {
        // A null key returns null instead of the exception ConcurrentHashMap throws.
        return key != null ? mData.get(key) : null;
    }

    public void removeData(String key) {
        if (key != null) {
            mData.remove(key);
        }
    }

    public void emptyTheVaults() {
        mData.clear();
    }
}
