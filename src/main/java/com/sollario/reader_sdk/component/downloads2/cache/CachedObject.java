/*
 * Room entity that extends a Volley cache entry with the item's directory, filename, source URL,
 * hashed URL, type, origin flags and download id, so one object carries both the HTTP cache
 * metadata and the stored row. The no-argument constructor is for Room. The copy constructor takes
 * the Volley fields from an entry built while parsing a response, and the setters then fill in the
 * rest. The content options live only in memory.
 */
package com.sollario.reader_sdk.component.downloads2.cache;

import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

import com.android.volley.Cache;
import com.sollario.reader_sdk.component.content.ContentOptions;
import com.sollario.reader_sdk.util.PSUtils;

/**
 * Object representing a cache entry from our Cache Manager implementation
 */
@Entity
public class CachedObject extends Cache.Entry
{
    private static final String SLASH = "/";

    @PrimaryKey
    @ColumnInfo
    @NonNull
    private String mKey;

    @ColumnInfo
    private String mDirPath;

    @ColumnInfo
    private String mFilename;

    @ColumnInfo
    private String mUrl;

    @ColumnInfo
    private String mHashedUrl;

    @ColumnInfo
    private boolean mIsFromCache;

    @ColumnInfo
    private boolean mIsFromZip;

    @ColumnInfo
    private String mType;

    /**
     * The default is set here rather than in a constructor, so objects from both constructors
     * start at -1.
     */
    @ColumnInfo
    private long mDownloadId = -1L; //download id, -1 when not set
    
    /**
     * Excluded from the table, so an object read back through Room has null content options until
     * setContentOptions is called.
     */
    @Ignore
    private ContentOptions mContentOptions;

    /**
     * Room constructor
     */
    public CachedObject()
    {
        super();
    }

    /**
     * Creates a cached object from a volley cache entry
     */
    public CachedObject(Cache.Entry entry)
    {
        // Copies each public Volley field by reference, so the byte array and header maps are
        // shared with the source entry. Key, directory, filename and URL stay unset.
        this.data = entry.data;
        this.serverDate = entry.serverDate;
        this.lastModified = entry.lastModified;
        this.softTtl = entry.softTtl;
        this.ttl = entry.ttl;
        this.etag = entry.etag;
        this.responseHeaders = entry.responseHeaders;
        this.allResponseHeaders = entry.allResponseHeaders;
    }

    public ContentOptions getContentOptions() {
        return mContentOptions;
    }

    public void setContentOptions(ContentOptions contentOptions) {
        mContentOptions = contentOptions;
    }

    public long getDownloadId()
    {
        return mDownloadId;
    }

    public String getDirPath()
    {
        return mDirPath;
    }

    /**
     * Gets the filename
     */
    public String getFilename()
    {
        return mFilename;
    }

    /**
     * Gets the full file path
     */
    public String getFullPath()
    {
        // Treats the directory as a URI and appends the filename as an encoded path segment, e.g.
        // dir "/data/c" with file "a b.pdf" gives "/data/c/a%20b.pdf".
        return Uri.parse(mDirPath)
                .buildUpon()
                .appendPath(mFilename)
                .toString();
    }

    public String getUrl()
    {
        return mUrl;
    }

    public String getHashedUrl()
    {
        return mHashedUrl;
    }

    @NonNull
    public String getKey()
    {
        return mKey;
    }

    public String getType()
    {
        return mType;
    }

    /**
     * Volley's ttl is an absolute expiry time in milliseconds, not a duration.
     */
    public long getTtl()
    {
        return ttl;
    }

    public boolean isFromCache()
    {
        return mIsFromCache;
    }

    public boolean isFromZip()
    {
        return mIsFromZip;
    }

    public void setDownloadId(long id)
    {
        mDownloadId = id;
    }

    public void setDirPath(String dirPath)
    {
        mDirPath = dirPath;
    }

    public void setFilename(String filename)
    {
        mFilename = filename;
    }

    public void setUrl(@NonNull String stringUrl)
    {
        mUrl = stringUrl;
    }

    public void setHashedUrl(String hashedUrl)
    {
        mHashedUrl = hashedUrl;
    }

    public void setKey(@NonNull String key)
    {
        // The stored key is the PSUtils.getCacheKey form of the argument, so getKey returns that
        // form rather than the string passed in.
        mKey = PSUtils.getCacheKey(key);
    }

    public void setType(String type)
    {
        mType = type;
    }

    public void setTtl(long ttl)
    {
        this.ttl = ttl;
    }

    public void setIsFromCache(boolean isFromCache)
    {
        mIsFromCache = isFromCache;
    }

    public void setIsFromZip(boolean isFromZip)
    {
        mIsFromZip = isFromZip;
    }
}
