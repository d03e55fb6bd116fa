/*
 * Exposes files in the app's cache directory to other apps by content URI, always read-only.
 * onCreate must run before openFile, because it builds the matcher that openFile consults. The
 * other provider operations return null or zero.
 */
package com.sollario.timessdk.util

import android.content.ContentProvider
import android.content.ContentValues
import android.content.UriMatcher
import android.database.Cursor
import android.net.Uri
import android.os.ParcelFileDescriptor
import java.io.File
import java.io.FileNotFoundException

open class CachedFileProvider : ContentProvider() {
    private var uriMatcher: UriMatcher? = null

    final override fun onCreate(): Boolean {
        uriMatcher = UriMatcher(UriMatcher.NO_MATCH)
        // Code 1 matches any URI with one path segment under the package-name authority, and every
        // other URI gets NO_MATCH.
        uriMatcher!!.addURI(context?.packageName, "*", 1)
        return true
    }

    @Throws(FileNotFoundException::class)
    final override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor? {
        val pMatch = uriMatcher?.match(uri)
        if (pMatch == 1) {
            // Despite its name, this is the requested file: a URI whose last segment is a.pdf maps
            // to <cache>/a.pdf.
            val cacheDir = File(context?.cacheDir.toString() + File.separator + uri.lastPathSegment)
            val basePath = File(context?.cacheDir.toString()).canonicalPath
            val filePath = cacheDir.canonicalPath
            // Canonical paths resolve .. and links. Requiring the separator after basePath also
            // rejects sibling directories such as cache2.
            if (!filePath.startsWith(basePath + File.separator)) {
                throw FileNotFoundException(uri.toString())
            }
            return ParcelFileDescriptor.open(File(filePath), ParcelFileDescriptor.MODE_READ_ONLY)
        } else {
            // The base ContentProvider implementation throws FileNotFoundException here.
            return super.openFile(uri, mode)
        }
    }

    final override fun query(
        uri: Uri,
        projection: Array<out String>?,
        selection: String?,
        selectionArgs: Array<out String>?,
        sortOrder: String?
    ): Cursor? {
        return null
    }

    final override fun insert(uri: Uri, values: ContentValues?): Uri? {
        return null
    }

    final override fun update(
        uri: Uri,
        values: ContentValues?,
        selection: String?,
        selectionArgs: Array<out String>?
    ): Int {
        return 0
    }

    final override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?): Int {
        return 0
    }

    final override fun getType(uri: Uri): String? {
        return null
    }
}
