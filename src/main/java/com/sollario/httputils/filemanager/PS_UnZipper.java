/*
 * Unzips one archive on its own thread. unzip starts a thread that opens the zip and reports the
 * entry count as both the total and the progress maximum. For each entry, the thread checks that
 * it stays inside the destination, then creates the directory or copies the file and reports the
 * running count and the finished entry. finishedSuccessfully follows the last entry, and any
 * exception ends the run with unZipError instead. All listener calls happen on that worker thread.
 */
package com.sollario.httputils.filemanager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Extracts the zip at location + fileName into destination on a background thread, reporting
 * progress and each extracted entry to the listener.
 */
public class PS_UnZipper {

    public interface PS_UnZipListener {
        void setTotal(int total);

        void setCurrent(int current);

        void progressBarMax(int max);

        void progressBarUpdate(int progress);

        void finishedEntry(ZipEntry entry, String entryPath, boolean isDir);

        void finishedSuccessfully();

        void unZipError(Exception exception);
    }

    private final String mZipPath;
    private final String mDestination;
    private final PS_UnZipListener mListener;

    public PS_UnZipper(String fileName, String location, String destination, PS_UnZipListener listener) {
        // Plain concatenation, so location needs its trailing separator, as in "/data/files/" +
        // "a.zip".
        mZipPath = location + fileName;
        mDestination = destination;
        mListener = listener;
    }

    public void unzip() {
        new Thread(this::extract, getClass().getSimpleName()).start();
    }

    private void extract() {
        try (ZipFile zipFile = new ZipFile(mZipPath)) {
            File target = new File(mDestination.startsWith("file:") ? android.net.Uri.parse(mDestination).getPath() : mDestination);
            // The trailing separator stops a sibling such as "/out2" from passing the prefix check
            // for "/out".
            String targetPath = target.getCanonicalPath() + File.separator;
            int total = zipFile.size();
            mListener.setTotal(total);
            mListener.progressBarMax(total);
            int current = 0;
            java.util.Enumeration<? extends ZipEntry> entries = zipFile.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                File out = new File(target, entry.getName());
                // Names such as "../x" resolve outside the target and stop the whole run; files
                // already written stay on disk.
                if (!out.getCanonicalPath().startsWith(targetPath)) {
                    throw new java.io.IOException("Zip entry outside the target: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    out.mkdirs();
                } else {
                    // Parents are created here because an archive need not list directory entries
                    // before their files.
                    out.getParentFile().mkdirs();
                    try (InputStream in = zipFile.getInputStream(entry); OutputStream os = new FileOutputStream(out)) {
                        byte[] buffer = new byte[8192];
                        int count;
                        while ((count = in.read(buffer)) != -1) {
                            os.write(buffer, 0, count);
                        }
                    }
                }
                current++;
                mListener.setCurrent(current);
                mListener.progressBarUpdate(current);
                mListener.finishedEntry(entry, out.getPath(), entry.isDirectory());
            }
            mListener.finishedSuccessfully();
        } catch (Exception e) {
            mListener.unZipError(e);
        }
    }
}
