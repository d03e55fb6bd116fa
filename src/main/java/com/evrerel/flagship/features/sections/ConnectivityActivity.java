/*
 * Callback a host activity implements to be told that section content could not be loaded.
 */
package com.evrerel.flagship.features.sections;

public interface ConnectivityActivity {
    void onConnectionError();
}
