/*
 * Contract for the reader's access decisions. init reports through a StartupListener, and the
 * boolean queries answer synchronously. allowPageAccess and notifyAccessCheckFailure answer
 * through an ISecurityCheckListener. The hasAccess overload with notifyOnFailure lets a refusal
 * also trigger a notification.
 */
package com.sollario.reader_sdk.component.security;

import com.sollario.reader_sdk.ReaderManager;
import com.sollario.reader_sdk.component.object.content.BaseReaderPage;

/**
 * Access gate of the reader: whether the user may open an edition or page.
 */
public interface ISecurityManager {
    void init(ReaderManager.StartupListener startupListener);

    boolean isInitComplete();

    boolean isLoggedIn();

    boolean isRegistered();

    boolean hasSubscription();

    boolean hasAccess(String feature, String editionGuid, String publicationGuid);

    boolean hasAccess(String feature, boolean notifyOnFailure, String editionGuid, String publicationGuid);

    boolean isPageLocked(BaseReaderPage page);

    void allowPageAccess(String publicationGuid, String editionGuid, String pageId, ISecurityCheckListener listener);

    void notifyAccessCheckFailure(ISecurityCheckListener.ACCESS_RESPONSE response, int pageIndex, ISecurityCheckListener listener);

    void notifyAccessCheckFailure(ISecurityCheckListener.ACCESS_RESPONSE response, ISecurityCheckListener listener);
}
