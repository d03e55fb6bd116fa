/*
 * Holds app-wide paywall constants. The product code and phrase are read from string resources
 * through the application instance when the class loads, so that instance must exist before
 * anything touches this class. Two read-only maps turn an access-type key into a display name and
 * into a billing description, and both maps hold the same three keys.
 */
package com.dorbeza.paywall;

import com.dorbeza.R;
import com.dorbeza.LatApp;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class Constants {

    public static final String productCode = LatApp.instance.getString(R.string.product_code);
    public static final String productPhrase = LatApp.instance.getString(R.string.product_phrase);
    public static final Map<String, String> accessNames;
    public static final Map<String, String> billingDescriptions;
    static {
        LatApp.instance.getString(R.string.product_domain_abbreviation);
        Map<String, String> aNames = new HashMap<String, String>()
        {{
            put("APPSTORE-ALL", "Unlimited Digital Access");
            put("APPSTORE-APPONLY", "App-Only Access");
            put("DIGITAL", "Unlimited Digital Access");
        }};

        accessNames = Collections.unmodifiableMap(aNames);

        Map<String, String> bDescriptions = new HashMap<String, String>()
        {{
            put("APPSTORE-ALL", "Paid via AppStore");
            put("APPSTORE-APPONLY", "Paid via AppStore");
            put("DIGITAL", "Billed by Example Media");
        }};
        billingDescriptions = Collections.unmodifiableMap(bDescriptions);
    }
}
