/*
 * Holds a global debug flag and an empty nested DownloadDatabase class.
 */
package com.sollario.downloads.components;

public class DownloadConsts {
    public static boolean debugEnabled;
    public class DownloadDatabase{
    }
}
