package com.main.paywall.ui;

import android.app.ProgressDialog;

import com.main.paywall.IBillingHelper;
import com.main.paywall.PaywallHelper;
import com.selrator.BaseFragmentActivity;

/**
 * Base of screens that can sell a subscription: opens the buy screen and starts the store's
 * purchase flow through the paywall's billing helper.
 */
public abstract class BillingBaseActivity extends BaseFragmentActivity {

    /**
     * Made once and reused, so repeated show calls never stack dialogs.
     */
    private ProgressDialog progressDialog;

    /** The buy-subscription screen for this activity's container. */
    public BuySubscriptionFragment buySubscriptionFragment() {
        return new BuySubscriptionFragment();
    }

    /** Puts a framework (preference) fragment into the container. */
    public void openFragment(android.app.Fragment fragment, boolean addToBackStack) {
        // replace leaves one fragment in the container; with addToBackStack, Back undoes it.
        android.app.FragmentTransaction transaction = getFragmentManager().beginTransaction()
                .replace(getFragmentContainerViewId(), fragment);
        if (addToBackStack) {
            transaction.addToBackStack(null);
        }
        transaction.commit();
    }

    /** Shows or hides a modal "please wait" dialog. */
    public void openProgressDialogFragment(boolean show) {
        if (show) {
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(this);
                // Not cancelable: the user cannot dismiss it while a purchase runs, and only
                // openProgressDialogFragment(false) closes it.
                progressDialog.setCancelable(false);
            }
            progressDialog.show();
        } else if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /** Starts buying sku; the thank-you screen follows a successful purchase. */
    public void purchase(String sku) {
        // Shown before the store flow starts; the callback hides it for every result.
        openProgressDialogFragment(true);
        PaywallHelper.getInstance().getBillingHelper().startPurchaseFlow(sku, this,
                new IBillingHelper.StoreHelperPurchaseCallback() {
                    @Override
                    public void purchaseFinishedWithResult(IBillingHelper.PurchaseResult result) {
                        openProgressDialogFragment(false);
                        // Every status other than RESULT_OK goes to complain() with the result's
                        // message.
                        if (result.getStatus() == IBillingHelper.PurchaseResultStatus.RESULT_OK) {
                            onPurchaseSucceeded();
                        } else {
                            complain(result.getMessage());
                        }
                    }
                });
    }

    /** After a purchase: thanks a logged-in user, or asks to log in to link it. */
    protected void onPurchaseSucceeded() {
        // The login state is read when the purchase finishes, not when it starts.
        if (PaywallHelper.getInstance().isUserLoggedIn()) {
            updateUIWithThankYou();
        } else {
            updateUIPromptingLoginPostPurchase();
        }
    }

    public abstract void complain(String message);

    public abstract void alert(String message);

    public abstract void setWaitScreen(boolean set);

    public abstract void updateUIWithThankYou();

    public abstract void updateUIPromptingLoginPostPurchase();
}
