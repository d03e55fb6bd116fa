package com.sollario.reader_sdk.component.security;

import com.sollario.reader_sdk.IReaderManager;
import com.sollario.reader_sdk.ReaderManager;
import com.sollario.reader_sdk.component.content.BaseManager;
import com.sollario.reader_sdk.component.object.content.BaseReaderPage;

/**
 * The reader's own gate sets no paywall: every edition and page is open and there is no
 * subscription or login. Apps that sell access subclass it.
 */
public class PSSecurityManager extends BaseManager implements ISecurityManager {
    private boolean mInitComplete;

    public PSSecurityManager(IReaderManager readerManager) {
        super(readerManager);
    }

    @Override
    public void init(ReaderManager.StartupListener startupListener) {
        onInitComplete(true);
        if (startupListener != null) {
            startupListener.startupVerdict(true);
        }
    }

    protected void onInitComplete(boolean complete) {
        mInitComplete = complete;
    }

    @Override
    public boolean isInitComplete() {
        return mInitComplete;
    }

    @Override
    public boolean isLoggedIn() {
        return false;
    }

    @Override
    public boolean isRegistered() {
        return false;
    }

    @Override
    public boolean hasSubscription() {
        return false;
    }

    @Override
    public boolean hasAccess(String feature, String editionGuid, String publicationGuid) {
        return hasAccess(feature, false, editionGuid, publicationGuid);
    }

    @Override
    public boolean hasAccess(String feature, boolean notifyOnFailure, String editionGuid, String publicationGuid) {
        return true;
    }

    @Override
    public boolean isPageLocked(BaseReaderPage page) {
        return false;
    }

    @Override
    public void allowPageAccess(String publicationGuid, String editionGuid, String pageId, ISecurityCheckListener listener) {
        if (listener != null) {
            listener.success();
        }
    }

    @Override
    public void notifyAccessCheckFailure(ISecurityCheckListener.ACCESS_RESPONSE response, int pageIndex, ISecurityCheckListener listener) {
    }

    @Override
    public void notifyAccessCheckFailure(ISecurityCheckListener.ACCESS_RESPONSE response, ISecurityCheckListener listener) {
        notifyAccessCheckFailure(response, -1, listener);
    }
}
