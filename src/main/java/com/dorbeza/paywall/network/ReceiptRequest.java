/*
 * Volley GET whose form parameters describe a store receipt. receiptStore is fixed to "Google" and
 * the other five entries are left null; the URL and both listeners are null.
 */
package com.dorbeza.paywall.network;

import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

class ReceiptRequest extends StringRequest {

    @Override
    public Map<String, String> getParams() {
        HashMap<String, String> params = new HashMap<>();
        params.put("ssor_id", null);
        params.put("email", null);
        params.put("receiptProductId", null);
        params.put("receiptStore", "Google");
        params.put("market_code", null);
        params.put("receiptData", null);
        return params;
    }

    protected ReceiptRequest() {
        super(Method.GET, null, null, null);
    }

}
