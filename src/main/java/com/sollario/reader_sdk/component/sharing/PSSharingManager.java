/*
 * Builds ACTION_SEND and ACTION_SENDTO intents and always launches them through a chooser titled
 * with the share or mail subject. Link masking is per-instance state. maskUrl fills the
 * {{{urlMask}}} placeholder with the stored mask only when masking is enabled and the mask is
 * non-empty. buildShareBody joins the text and the masked link with a newline. share itself does
 * not call maskUrl, so it sends the link it is given.
 */
package com.sollario.reader_sdk.component.sharing;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.sollario.reader_sdk.IReaderManager;
import com.sollario.reader_sdk.component.content.BaseManager;

/**
 * Default sharing: a text share with the link, with the image attached when one is given, and
 * mailto e-mails.
 */
public class PSSharingManager extends BaseManager implements ISharingManager {

    public PSSharingManager(IReaderManager readerManager) {
        super(readerManager);
    }

    @Override
    public void share(Context context, String title, String message, String link, View rootView) {
        share(context, title, message, link, null, rootView);
    }

    @Override
    public void share(Context context, String title, String message, String link, Uri image, View rootView) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType(image != null ? "image/*" : "text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        // Message "Read" with link L gives "Read", a newline, then L; an empty message leaves only
        // the link, and an empty link leaves only the message.
        String text = TextUtils.isEmpty(message) ? link : (TextUtils.isEmpty(link) ? message : message + "\n" + link);
        intent.putExtra(Intent.EXTRA_TEXT, text);
        if (image != null) {
            intent.putExtra(Intent.EXTRA_STREAM, image);
            // Lets the receiving app read the content Uri without holding its own permission.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        startChooser(context, intent, title);
    }

    @Override
    public void email(Context context, String mailtoUri) {
        // Recipient, subject and body all come from the mailto Uri, and ACTION_SENDTO with a
        // mailto Uri offers only mail apps.
        startChooser(context, new Intent(Intent.ACTION_SENDTO, Uri.parse(mailtoUri)), null);
    }

    @Override
    public void email(Context context, String to, String subject, String body) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
        // EXTRA_EMAIL takes an array, here holding the single recipient.
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{to});
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, body);
        startChooser(context, intent, subject);
    }

    /**
     * Null until setUrlMask is called; while the mask is empty, maskUrl returns links unchanged.
     */
    private String urlMask;
    /**
     * False until enableUrlMasking(true) is called.
     */
    private boolean urlMasking;

    @Override
    public String getUrlMask() {
        return urlMask;
    }

    @Override
    public void setUrlMask(String urlMask) {
        this.urlMask = urlMask;
    }

    @Override
    public void enableUrlMasking(boolean enabled) {
        urlMasking = enabled;
    }

    @Override
    public String maskUrl(Context context, String url) {
        if (url == null || !urlMasking || TextUtils.isEmpty(urlMask)) return url;
        // replace swaps every occurrence: "a/{{{urlMask}}}/b" with mask m becomes "a/m/b".
        return url.replace("{{{urlMask}}}", urlMask);
    }

    @Override
    public String buildShareBody(Context context, String subject, String body, String url) {
        // The subject is used only when the body is empty.
        String text = TextUtils.isEmpty(body) ? subject : body;
        String link = maskUrl(context, url);
        // With no link the text alone is returned, which is null when the body is empty and the
        // subject is null.
        if (TextUtils.isEmpty(link)) return text;
        return TextUtils.isEmpty(text) ? link : text + "\n" + link;
    }

    private void startChooser(Context context, Intent intent, String title) {
        Intent chooser = Intent.createChooser(intent, title);
        // Starting an activity from a non-activity context needs NEW_TASK, or the platform throws.
        if (!(context instanceof android.app.Activity)) {
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(chooser);
    }
}
