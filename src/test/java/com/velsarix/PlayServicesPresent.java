package com.velsarix;

import android.content.Context;

import com.google.android.gms.common.GoogleApiAvailability;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The test device has Google Play services: the availability check answers SUCCESS (0), as on a
 * phone with Play services installed (the host has no Play services package to check).
 */
@Implements(GoogleApiAvailability.class)
public class PlayServicesPresent {
    @Implementation
    public int isGooglePlayServicesAvailable(Context context, int minApkVersion) {
        // 0 is the success code. minApkVersion is ignored, so any version requirement passes.
        return 0;
    }
}
