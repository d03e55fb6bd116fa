/*
 * Reader screen config that adds a unique id and a showEditionDownloadOnRead flag to the generic
 * view config. The id falls back to the one held in settings.
 */
package com.sollario.reader_sdk.component.object.config;

import android.text.TextUtils;

import com.sollario.reader_sdk.ReaderManager;
import com.sollario.reader_sdk.component.object.content.ContentException;

public class PSConfigGenericReader extends PSConfigGenericView {

    private static final String TAG = PSConfigGenericReader.class.getSimpleName();

    public String uniqueId;

    public boolean showEditionDownloadOnRead = false;

    public String getUniqueId() {
        try {
            // A null or empty own id falls through to settings. If both are empty, or an error
            // occurs, null is returned. Reading settings may create them.
            if (!TextUtils.isEmpty(uniqueId)) {
                return uniqueId;
            } else {
                PSConfigGenericReaderSettings settings = getSettings();
                if (settings != null && !TextUtils.isEmpty(settings.uniqueId)) {
                    return settings.uniqueId;
                }
            }
        } catch (Throwable t) {
            ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            contentException.setInternalException(t);
            ReaderManager.reportError(contentException);
        }
        return null;
    }

    @Override
    public PSConfigGenericReaderSettings getSettings() {
        // Fills the inherited settings field with a reader settings object when it is null, then
        // returns the superclass getter's result cast to the reader type.
        if (this.settings == null) {
            this.settings = new PSConfigGenericReaderSettings();
        }
        return (PSConfigGenericReaderSettings) super.getSettings();
    }
}
