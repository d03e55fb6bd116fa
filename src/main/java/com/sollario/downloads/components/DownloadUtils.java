/*
 * Declares an empty public class with no fields or methods.
 */
package com.sollario.downloads.components;

public class DownloadUtils {
}
