/*
 * Contract for any type that exposes a PreferencesStore through getStorage.
 */
package com.velsarix.android.interfaces;

import com.velsarix.android.PreferencesStore;

public interface StorageProvider {
    PreferencesStore getStorage();
}
