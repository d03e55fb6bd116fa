package com.dorbeza.paywall.network.response;

import java.util.HashMap;

public class LATUser {

    public LATUser() {
        new HashMap();
    }

}
