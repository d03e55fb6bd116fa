/*
 * Response record for one user: mutable identity fields plus a provider list that starts empty and
 * is never replaced.
 */
package com.dorbeza.paywall.network.response;

import java.util.ArrayList;
import java.util.HashMap;

public class LATUser {

    public String masterId;
    public String displayName;
    public String email;
    public final ArrayList<Provider> providers = new ArrayList<Provider>();

    public LATUser() {
        new HashMap();
    }

}
