/*
 * Writes a Serializable value with Java object serialization, either to a stream or to a private
 * file in the app's files directory, and reads it back cast to T.
 */
package com.elrifen.impl

import android.content.Context
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.io.InputStream
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.io.OutputStream
import java.io.Serializable

internal class ObjectSerializer<T : Serializable> {
    @Throws(IOException::class, ClassNotFoundException::class)
    fun restore(filename: String, context: Context): T? {
        val cachedFile = File(context.filesDir, filename)
        // A missing or unreadable file gives null instead of an exception; failures while reading
        // still throw.
        if (!cachedFile.canRead()) return null
        FileInputStream(cachedFile).use { input -> return restore(input) }
    }

    @Throws(IOException::class)
    fun save(`object`: T, filename: String?, context: Context) {
        // MODE_PRIVATE replaces any existing file of that name, and use closes the stream even
        // when writing fails.
        context.openFileOutput(filename, Context.MODE_PRIVATE).use { output -> save(`object`, output) }
    }

    @Throws(IOException::class)
    fun save(`object`: T, output: OutputStream?) {
        ObjectOutputStream(output).use { out -> out.writeObject(`object`) }
    }

    @Throws(IOException::class, ClassNotFoundException::class)
    fun restore(input: InputStream?): T {
        ObjectInputStream(input).use { `in` -> return `in`.readObject() as T }
    }
}
