/*
 * Every access decision comes down to hasSubscription, which asks the PaywallHelper singleton. It
 * reads false while that helper has no billing helper. init finishes at once with a positive
 * verdict, and isLoggedIn and isRegistered always return false. isPageLocked adds a single
 * exception: a ReaderPage marked as preview is never locked. Each failure notification ends in the
 * page-index overload, which sends the listener a FAILED_ACCESS_CHECK ContentException tagged with
 * the runtime class name. A subclass can therefore override that overload alone to change how
 * refusals are handled.
 */
package com.sollario.reader_sdk.component.security;

import com.main.paywall.PaywallHelper;
import com.sollario.reader_sdk.IReaderManager;
import com.sollario.reader_sdk.ReaderManager;
import com.sollario.reader_sdk.component.content.BaseManager;
import com.sollario.reader_sdk.component.object.content.BaseReaderPage;
import com.sollario.reader_sdk.component.object.content.ContentException;
import com.sollario.reader_sdk.component.object.content.ReaderPage;

/**
 * The reader's access gate: editions and pages open only with the subscription that the app's
 * paywall reports (a store subscription or an all-access account); preview pages stay open. A
 * failed check is refused here; subclasses hand it on to the app.
 */
public class PSSecurityManager extends BaseManager implements ISecurityManager {
    /**
     * False until init runs, and changed only through onInitComplete.
     */
    private boolean mInitComplete;

    public PSSecurityManager(IReaderManager readerManager) {
        super(readerManager);
    }

    @Override
    public void init(ReaderManager.StartupListener startupListener) {
        // Marks completion before giving the verdict, so a startup listener that queries
        // isInitComplete already sees true.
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
        PaywallHelper paywall = PaywallHelper.getInstance();
        // Checks the billing helper first, so a paywall that is not yet set up reads as no
        // subscription without calling isPremiumUser.
        return paywall.getBillingHelper() != null && paywall.isPremiumUser();
    }

    @Override
    public boolean hasAccess(String feature, String editionGuid, String publicationGuid) {
        return hasAccess(feature, false, editionGuid, publicationGuid);
    }

    @Override
    public boolean hasAccess(String feature, boolean notifyOnFailure, String editionGuid, String publicationGuid) {
        boolean access = hasSubscription();
        // Passes a null listener, so in this class the notification does nothing; an overriding
        // subclass can act on it.
        if (!access && notifyOnFailure) {
            notifyAccessCheckFailure(ISecurityCheckListener.ACCESS_RESPONSE.INVALID_ACCESS, null);
        }
        return access;
    }

    @Override
    public boolean isPageLocked(BaseReaderPage page) {
        // Cases: a null page is unlocked, and a preview ReaderPage is unlocked. Any other page is
        // locked exactly when there is no subscription.
        return page != null && !(page instanceof ReaderPage && ((ReaderPage) page).isPreview()) && !hasSubscription();
    }

    @Override
    public void allowPageAccess(String publicationGuid, String editionGuid, String pageId, ISecurityCheckListener listener) {
        // Uses the non-notifying hasAccess so that a refusal reaches the listener once, through
        // the call below.
        if (hasAccess("Reader", editionGuid, publicationGuid)) {
            if (listener != null) {
                listener.success();
            }
        } else {
            notifyAccessCheckFailure(ISecurityCheckListener.ACCESS_RESPONSE.INVALID_ACCESS, listener);
        }
    }

    @Override
    public void notifyAccessCheckFailure(ISecurityCheckListener.ACCESS_RESPONSE response, int pageIndex, ISecurityCheckListener listener) {
        if (listener != null) {
            listener.failed(new ContentException(ContentException.Reason.FAILED_ACCESS_CHECK, getClass().getSimpleName()));
        }
    }

    @Override
    public void notifyAccessCheckFailure(ISecurityCheckListener.ACCESS_RESPONSE response, ISecurityCheckListener listener) {
        // Passes -1 as the page index and ends in the overload above.
        notifyAccessCheckFailure(response, -1, listener);
    }
}
