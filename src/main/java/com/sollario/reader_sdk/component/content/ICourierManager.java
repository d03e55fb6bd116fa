/*
 * Passes objects between screens inside a Bundle or Intent and reads them back, with or without an
 * explicit key. The four-argument forms also take a second key, KeyArgId.
 */
package com.sollario.reader_sdk.component.content;

import android.content.Intent;
import android.os.Bundle;

public interface ICourierManager {
    Object obtainObjectFromBundle(Bundle bundle);
    Object obtainObjectFromIntent(Intent intent);
    void passObjectViaBundle(Bundle bundle, Object object, String key);
    void passObjectViaIntent(Intent intent, Object object, String key);
    Object obtainObjectFromBundle(Bundle bundle, String key);
    Object obtainObjectFromIntent(Intent intent, String key);
    void passObjectViaBundle(Bundle bundle, Object object, String key, String KeyArgId);
    void passObjectViaIntent(Intent intent, Object object, String key, String KeyArgId);
}
