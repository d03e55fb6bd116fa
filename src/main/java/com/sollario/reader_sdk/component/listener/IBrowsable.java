/*
 * Read-only view of an item a reader can browse: names, ids, page number, dates, encryption flag
 * and image; getters marked Nullable declare that null is allowed.
 */
package com.sollario.reader_sdk.component.listener;

import org.jetbrains.annotations.Nullable;

public interface IBrowsable {

    String getName();

    String getId();

    String getDisplayName();

    boolean shouldUseCustomName();

    String getIosPid();

    int getPageNum();

    @Nullable
    String getDate();

    long getLastModified();

    boolean isEncrypted();

    String getPageId();

    @Nullable
    String getPubGuid();

    @Nullable
    String getEditionGuid();

    @Nullable
    String getImage();
}
