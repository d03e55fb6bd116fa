package com.selrator.utils;

import android.content.Intent;
import android.net.Uri;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Screens the navigation opens by intent.
 */
public final class Intents {

    private Intents() {
    }

    /** Opens a live blog, given by its address, in the screen that views it. */
    public static void openLiveBlog(AppCompatActivity activity, String content) {
        // A plain VIEW intent, so the system picks whichever app handles the address. If none
        // does, startActivity throws ActivityNotFoundException.
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(content)));
    }
}
