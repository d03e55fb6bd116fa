/*
 * Extracts every file entry of a zip archive into a directory, recreating parent folders as
 * needed. Entries are read one after another from a single ZipInputStream, and each is copied
 * through a 4 KB buffer into its own output file. Directory entries, entries whose path resolves
 * outside the target, and entries whose parent folder cannot be created are skipped. Only a
 * missing output file is tolerated; other I/O errors propagate to the caller.
 */
package com.evrerel.android.commons.util;

import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ZipUtil {

    public static void unzip(File archive, File outputDir) throws IOException {
        FileInputStream in = new FileInputStream(archive);
        BufferedInputStream bin = new BufferedInputStream(in);
        ZipInputStream zin = new ZipInputStream(bin);
        ZipEntry entry;
        while ((entry = zin.getNextEntry()) != null) {
            // Runs of question marks are stripped from the entry name before it is joined to the
            // output directory.
            File outFile = new File(outputDir, entry.getName().replaceAll("\\?+", ""));
            if (entry.isDirectory()) {
                continue;
            }
            // skip entries whose path would leave the output directory
            if (outputDir != null && !outFile.getCanonicalPath().startsWith(outputDir.getCanonicalPath() + File.separator)) {
                continue;
            }
            // Folders come from each file's parent rather than from directory entries, which are
            // skipped above.
            File path = outFile.getParentFile();
            if (!path.exists()) {
                if (!path.mkdirs()) {
                    String errMsg = "unable to create path: " + path.getPath();
                    if (LogUtil.isDebug) {
                        Log.e("extract", errMsg);
                    }
                    continue;
                }
            }
            OutputStream out = null;
            try {
                out = new BufferedOutputStream(new FileOutputStream(outFile));
                byte[] data = new byte[4096];
                int count;
                // read returns -1 at the end of the current entry, so the loop copies exactly one
                // entry; the next getNextEntry call moves past it.
                while ((count = zin.read(data)) > 0) {
                    out.write(data, 0, count);
                }
            } catch (FileNotFoundException e) {
                // A file that cannot be opened is logged only in debug builds and skipped, and
                // extraction continues with the next entry.
                if (LogUtil.isDebug) {
                    Log.e("extract", "unable to create file: " + outFile.getAbsolutePath(), e);
                }
            } finally {
                if (out != null) {
                    out.close();
                }
            }
        }
        // Reached only when every entry has been handled without an exception propagating.
        in.close();
        bin.close();
        zin.close();
    }
}
