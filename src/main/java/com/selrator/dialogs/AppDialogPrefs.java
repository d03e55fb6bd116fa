/*
 * Preference key shared by code that reads and writes the review prompt flag.
 */
package com.selrator.dialogs;

public class AppDialogPrefs {
    public static final String ENABLE_REVIEW_APP = "SHOULD_REVIEW_APP";
}
