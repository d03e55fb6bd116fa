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

    /**
     * The string is parsed as given, so it must be a complete mailto URI.
     */
    void email(Context context, String mailtoUri);

    void email(Context context, String to, String subject, String body);

    /** The app code that share links carry in place of their {{{urlMask}}} placeholder. */
    String getUrlMask();

    /**
     * A null or empty mask leaves the placeholder in links.
     */
    void setUrlMask(String urlMask);

    /**
     * Off by default; while off, links pass through unchanged.
     */
    void enableUrlMasking(boolean enabled);

    /** The link with its mask placeholder filled when masking is on; else the link unchanged. */
    String maskUrl(Context context, String url);

    /** The text of a share: body (or subject) followed by the masked link. */
    String buildShareBody(Context context, String subject, String body, String url);
}
