package com.sollario.reader_sdk.component.sharing;

import android.content.Context;
import android.net.Uri;
import android.view.View;

/**
 * Shares reader content through the platform share and e-mail flows.
 */
public interface ISharingManager {
    void share(Context context, String title, String message, String link, View rootView);

    void share(Context context, String title, String message, String link, Uri image, View rootView);

    void email(Context context, String mailtoUri);

    void email(Context context, String to, String subject, String body);
}
