/*
 * Builds its view in code on each onCreateView: a title, then one button per SKU from the billing
 * helper, in list order. An empty list leaves only the title.
 */
package com.main.paywall.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.main.paywall.PaywallHelper;

import java.util.List;

/**
 * Lists the subscriptions on sale (the paywall config's purchase SKUs); a tap buys one through
 * the host {@link BillingBaseActivity}.
 */
public class BuySubscriptionFragment extends Fragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LinearLayout layout = new LinearLayout(getActivity());
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(getActivity());
        title.setText("Subscribe");
        layout.addView(title);
        List<String> skus = PaywallHelper.getInstance().getBillingHelper().getValidPurchaseSubscriptionSKUs();
        // sku is final so each click listener captures its own value.
        for (final String sku : skus) {
            Button button = new Button(getActivity());
            button.setText(sku);
            // The tag lets code that holds only the View recover its SKU.
            button.setTag(sku);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Hosted by any other activity, a tap does nothing; inside BillingBaseActivity
                    // it starts purchase, which shows the wait dialog and the store flow.
                    if (getActivity() instanceof BillingBaseActivity) {
                        ((BillingBaseActivity) getActivity()).purchase(sku);
                    }
                }
            });
            layout.addView(button);
        }
        return layout;
    }
}
