/*
 * Represents content tied to a zip download, extending ByteContent with the requested location
 * inside the archive. An instance can be created from a cache entry, taking the download id and
 * requested path from a CachedObject, or from a ZipDownloadStub, which supplies the id, url, file
 * name, directory and key. It can also be rebuilt from a Parcel, where mZipLocation comes after
 * the ByteContent data.
 */
package com.sollario.reader_sdk.component.object.content;

import android.os.Parcel;

import com.android.volley.Cache;
import com.sollario.downloads.objects.ZipDownloadStub;
import com.sollario.reader_sdk.component.content.ContentOptions;
import com.sollario.reader_sdk.component.downloads2.cache.CachedObject;

import org.apache.commons.io.FilenameUtils;

public class ZipContent extends ByteContent {

    private String mZipLocation;


    public ZipContent() {
    }


    public ZipContent(Cache.Entry parent) {
        super(parent);

        if (parent instanceof CachedObject) {
            CachedObject parentCopy = (CachedObject) parent;

            // Specific download id
            if (parentCopy.getDownloadId() > -1) {
                // Only download ids of 0 or more replace the id; a negative id leaves whatever
                // super assigned.
                mId = String.valueOf(parentCopy.getDownloadId());
            }

            // Details about where to look for requested file
            ContentOptions options = parentCopy.getContentOptions();
            if (options != null) {
                mZipLocation = options.requestedPath;
            }
        }
    }


    public ZipContent(ZipDownloadStub downloadStub) {
        mId = String.valueOf(downloadStub.mDownloadId);
        setUrl(downloadStub.mZipUrl);

        // The file name is the part after the last separator, for example "a.zip" from
        // "/data/zips/a.zip".
        String fileName = FilenameUtils.getName(downloadStub.mFileName);
        setFileName(fileName);

        // Full path of the file including the trailing separator
        String dir = null;
        String filePath = downloadStub.mFileName;
        if(filePath != null) {
            int prefixLength = FilenameUtils.getPrefixLength(filePath);

            if(prefixLength >= 0) {
                if (prefixLength >= filePath.length()) {
                    dir = FilenameUtils.getPrefix(filePath);
                } else {
                    int index = FilenameUtils.indexOfLastSeparator(filePath);
                    if (index < 0) {
                        dir = filePath.substring(0, prefixLength);
                    } else {
                        int dirIndex = index + 1;
                        if (dirIndex == 0) {
                            dirIndex += 1;
                        }
                        dir = filePath.substring(0, dirIndex);
                    }
                }
            }
        }
        setContentDir(dir);

        // The cache key is the zip url, so this must come after setUrl.
        String key = getUrl();
        setKey(key);
    }


    public String getZipLocation() {
        return mZipLocation;
    }


    public void setZipLocation(String zipLocation) {
        mZipLocation = zipLocation;
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(mZipLocation);
    }


    /**
     * Reads the zip location last, matching the order in writeToParcel.
     */
    public ZipContent(Parcel in) {
        super(in);
        mZipLocation = in.readString();
    }
}
